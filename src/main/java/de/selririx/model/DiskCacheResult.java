/*
 * Generic holder that wraps one BaseResponse of type T, set and read through plain accessors.
 */
package de.selririx.model;

public class DiskCacheResult<T> {

	private BaseResponse<T> baseListResponse;

	public BaseResponse<T> getBaseListResponse() {
		return baseListResponse;
	}

	public void setBaseListResponse(BaseResponse<T> baseListResponse) {
		this.baseListResponse = baseListResponse;
	}

}

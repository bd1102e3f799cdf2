/*
 * Generic response envelope pairing a JsonMeta status block with a typed data payload.
 */
package de.selririx.model;

public class JsonDataObject<T> {

	private JsonMeta meta;

	private T data;

	public JsonMeta getMeta() {
		return meta;
	}

	public void setMeta(JsonMeta meta) {
		this.meta = meta;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}

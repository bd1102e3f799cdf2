/*
 * Response metadata held as plain bean properties: an int code with its text description, a long
 * cost value and a hostname, with no logic of its own.
 */
package de.selririx.model;

public class JsonMeta {

	private int code;

	private String desc;

	private long cost;

	private String hostname;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getCost() {
		return cost;
	}

	public void setCost(long cost) {
		this.cost = cost;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

}

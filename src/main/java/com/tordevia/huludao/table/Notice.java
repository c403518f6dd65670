/*
 * Holds one notice table row as seven strings. cityno and flag can only be set; uuid, title,
 * createTime, url and state have both a getter and a setter.
 */
package com.tordevia.huludao.table;

/**
 * Row of the notice table.
 */
public class Notice {
	private String uuid;
	private String cityno;
	private String title;
	private String createTime;
	private String url;
	/**
	 * state is free text with no default, so it reads null until setState is called.
	 */
	private String state;
	private String flag;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCityno(String cityno) {
		this.cityno = cityno;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}

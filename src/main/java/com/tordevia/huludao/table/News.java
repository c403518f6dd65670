/*
 * Holds one news table row as five strings; every field has a setter and none has a getter here.
 */
package com.tordevia.huludao.table;

/**
 * Row of the news table.
 */
public class News {
	private String uuid;
	private String title;
	private String createTime;
	private String url;
	private String state;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setState(String state) {
		this.state = state;
	}

}

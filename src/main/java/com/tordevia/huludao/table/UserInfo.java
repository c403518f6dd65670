/*
 * Holds one userinfo table row as seven strings; userid has a setter only, and the other six have
 * both a getter and a setter.
 */
package com.tordevia.huludao.table;

/**
 * Row of the userinfo table.
 */
public class UserInfo {
	private String userid;
	private String name;
	private String sex;
	/**
	 * birday stays a string in whatever format it was set; no date parsing happens here.
	 */
	private String birday;
	private String tname;
	private String address;
	/**
	 * Every field starts null, so a getter for an unset field returns null.
	 */
	private String ycode;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirday() {
		return birday;
	}

	public void setBirday(String birday) {
		this.birday = birday;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getYcode() {
		return ycode;
	}

	public void setYcode(String ycode) {
		this.ycode = ycode;
	}

}

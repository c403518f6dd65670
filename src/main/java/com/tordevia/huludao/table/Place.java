/*
 * Holds one load point as six strings with plain accessors. Being Serializable lets a list of them
 * go into an Intent extra.
 */
package com.tordevia.huludao.table;

import java.io.Serializable;

/**
 * One load point; a list of them is passed to FillPlaceMap as a Serializable extra.
 */
public class Place implements Serializable {
	private String equipmentno;
	private String elocal;
	/**
	 * equipstate is kept as given, with no allowed set of values checked here.
	 */
	private String equipstate;
	/**
	 * ejd and ewd stay strings; turning them into numbers, and handling an empty or bad value, is
	 * left to the caller.
	 */
	private String ejd;
	private String ewd;
	private String eaddress;

	public String getEquipmentno() {
		return equipmentno;
	}

	public void setEquipmentno(String equipmentno) {
		this.equipmentno = equipmentno;
	}

	public String getElocal() {
		return elocal;
	}

	public void setElocal(String elocal) {
		this.elocal = elocal;
	}

	public String getEquipstate() {
		return equipstate;
	}

	public void setEquipstate(String equipstate) {
		this.equipstate = equipstate;
	}

	public String getEjd() {
		return ejd;
	}

	public void setEjd(String ejd) {
		this.ejd = ejd;
	}

	public String getEwd() {
		return ewd;
	}

	public void setEwd(String ewd) {
		this.ewd = ewd;
	}

	public String getEaddress() {
		return eaddress;
	}

	public void setEaddress(String eaddress) {
		this.eaddress = eaddress;
	}

}

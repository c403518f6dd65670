/*
 * Holds one order as thirteen strings with plain setters and getters. Being Serializable lets a
 * whole Order go into an Intent extra. With no serialVersionUID declared, Java derives one from
 * the class, so adding or renaming a field changes it.
 */
package com.tordevia.huludao.bean;

import java.io.Serializable;

/**
 * One order; passed to OrderDetail as a Serializable extra.
 */
public class Order implements Serializable {
	/**
	 * Money and poundage stay text; no parsing, rounding or range check happens here, so callers
	 * see exactly what was set.
	 */
	private String cardNo;
	private String cityNo;
	private String finishTime;
	private String orderMoney;
	private String orderNo;
	/**
	 * orderState and orderType are free strings, not an enum, so an unknown value is kept as is.
	 */
	private String orderState;
	/**
	 * The time fields (orderTime, payTime, finishTime, supplyTime) are strings in whatever format
	 * the setter got; nothing here orders or compares them.
	 */
	private String orderTime;
	private String orderType;
	private String payTime;
	private String poundage;
	private String payType;
	private String cardTx;
	private String supplyTime;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getCardTx() {
		return cardTx;
	}

	public void setCardTx(String cardTx) {
		this.cardTx = cardTx;
	}

	public String getSupplyTime() {
		return supplyTime;
	}

	public void setSupplyTime(String supplyTime) {
		this.supplyTime = supplyTime;
	}

}

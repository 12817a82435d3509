/*
 * Holds one approval process row as Strings with plain accessors: ADD_DATE, SUBMIT_DATE,
 * APPROVE_DATE and APPROVE_NOT_DATE, a bill status, the customer name, an identity number and a
 * sequence number. ProcessResponse carries a list of these rows.
 */
package com.brinevik.mbank.app.android.model.approval;

import com.brinevik.android.model.SerializableBean;

public class ProcessItem extends SerializableBean {

	/**
	 * The four dates are text, so ordering or range checks need parsing unless every value shares
	 * one fixed-width format.
	 */
	private String ADD_DATE;
	private String APPROVE_DATE;
	private String APPROVE_NOT_DATE;
	private String SUBMIT_DATE;
	private String BILLSTATUS;
	private String CUSTOMER_NAME;
	private String IDENTITY_NO;
	/**
	 * Sequence number kept as text: as a String "10" sorts before "2", so numeric order needs a
	 * parse.
	 */
	private String NUM;// 序号

	public String getADD_DATE() {
		return ADD_DATE;
	}

	public String getAPPROVE_DATE() {
		return APPROVE_DATE;
	}

	public String getAPPROVE_NOT_DATE() {
		return APPROVE_NOT_DATE;
	}

	public String getSUBMIT_DATE() {
		return SUBMIT_DATE;
	}

	public String getBILLSTATUS() {
		return BILLSTATUS;
	}

	public String getCUSTOMER_NAME() {
		return CUSTOMER_NAME;
	}

	public String getIDENTITY_NO() {
		return IDENTITY_NO;
	}

	public String getNUM() {
		return NUM;
	}

	public void setADD_DATE(String aADD_DATE) {
		ADD_DATE = aADD_DATE;
	}

	public void setAPPROVE_DATE(String aAPPROVE_DATE) {
		APPROVE_DATE = aAPPROVE_DATE;
	}

	public void setAPPROVE_NOT_DATE(String aAPPROVE_NOT_DATE) {
		APPROVE_NOT_DATE = aAPPROVE_NOT_DATE;
	}

	public void setSUBMIT_DATE(String aSUBMIT_DATE) {
		SUBMIT_DATE = aSUBMIT_DATE;
	}

	public void setBILLSTATUS(String aBILLSTATUS) {
		BILLSTATUS = aBILLSTATUS;
	}

	public void setCUSTOMER_NAME(String aCUSTOMER_NAME) {
		CUSTOMER_NAME = aCUSTOMER_NAME;
	}

	public void setIDENTITY_NO(String aIDENTITY_NO) {
		IDENTITY_NO = aIDENTITY_NO;
	}

	public void setNUM(String aNUM) {
		NUM = aNUM;
	}

}

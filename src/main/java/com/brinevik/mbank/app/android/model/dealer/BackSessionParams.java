/*
 * Holds session data: device, login and user details, the current dealer, a list of dealers as
 * EnpInfo entries, and a STATUS and MSG pair. Every scalar is a String with a plain getter and
 * setter, so flags such as IS_BINDING or IS_CHANGEPWD and the value LAST_LOGIN_TIME have no type
 * or range checks. The DEALER_ID, DEALER_NAME, DEALER_FLAG and FILE_PATH fields match those of
 * EnpInfo, so one entry of DEALER_LIST can supply the current-dealer values.
 */
package com.brinevik.mbank.app.android.model.dealer;

import com.brinevik.android.model.SerializableBean;

import java.util.List;

public class BackSessionParams extends SerializableBean {

	/**
	 * Matters only to Java serialization: changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 8752553931471664326L;

	private String DEVICE_TYPE;
	private String DEVICE_STATUS;
	private String DEVICE_ID;
	private String FILE_PATH;
	private String IMAGEURL;
	/**
	 * These IS_ flags are Strings, not booleans, so callers test for the exact text they expect
	 * and must handle null when the field was absent.
	 */
	private String IS_BINDING;
	private String IS_CHANGEPWD;
	private String IS_INUSER;
	/**
	 * Time kept as text; this class does no parsing or format check on it.
	 */
	private String LAST_LOGIN_TIME;
	private String LOGIN_ID;
	private String LOGIN_IP;
	private String ROLE_ID;
	private String USER_ID;
	private String USER_NAME;
	private String DEALER_ID;
	private String DEALER_NAME;
	private String DEALER_FLAG;
	/**
	 * Held by reference: the setter stores the list it gets and the getter returns that same list,
	 * so changes made through either side show here.
	 */
	private List<EnpInfo> DEALER_LIST;
	/**
	 * STATUS and MSG mirror the pair in ProcessResponse, and both are plain Strings.
	 */
	private String MSG;
	private String STATUS;

	public String getDEVICE_TYPE() {
		return DEVICE_TYPE;
	}

	public String getDEVICE_STATUS() {
		return DEVICE_STATUS;
	}

	public String getDEVICE_ID() {
		return DEVICE_ID;
	}

	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public String getIMAGEURL() {
		return IMAGEURL;
	}

	public String getIS_BINDING() {
		return IS_BINDING;
	}

	public String getIS_CHANGEPWD() {
		return IS_CHANGEPWD;
	}

	public String getIS_INUSER() {
		return IS_INUSER;
	}

	public String getLAST_LOGIN_TIME() {
		return LAST_LOGIN_TIME;
	}

	public String getLOGIN_ID() {
		return LOGIN_ID;
	}

	public String getLOGIN_IP() {
		return LOGIN_IP;
	}

	public String getROLE_ID() {
		return ROLE_ID;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public String getDEALER_ID() {
		return DEALER_ID;
	}

	public String getDEALER_NAME() {
		return DEALER_NAME;
	}

	public String getDEALER_FLAG() {
		return DEALER_FLAG;
	}

	public List<EnpInfo> getDEALER_LIST() {
		return DEALER_LIST;
	}

	public void setDEVICE_TYPE(String aDEVICE_TYPE) {
		DEVICE_TYPE = aDEVICE_TYPE;
	}

	public void setDEVICE_STATUS(String aDEVICE_STATUS) {
		DEVICE_STATUS = aDEVICE_STATUS;
	}

	public void setDEVICE_ID(String aDEVICE_ID) {
		DEVICE_ID = aDEVICE_ID;
	}

	public void setFILE_PATH(String aFILE_PATH) {
		FILE_PATH = aFILE_PATH;
	}

	public void setIMAGEURL(String aIMAGEURL) {
		IMAGEURL = aIMAGEURL;
	}

	public void setIS_BINDING(String aIS_BINDING) {
		IS_BINDING = aIS_BINDING;
	}

	public void setIS_CHANGEPWD(String aIS_CHANGEPWD) {
		IS_CHANGEPWD = aIS_CHANGEPWD;
	}

	public void setIS_INUSER(String aIS_INUSER) {
		IS_INUSER = aIS_INUSER;
	}

	public void setLAST_LOGIN_TIME(String aLAST_LOGIN_TIME) {
		LAST_LOGIN_TIME = aLAST_LOGIN_TIME;
	}

	public void setLOGIN_ID(String aLOGIN_ID) {
		LOGIN_ID = aLOGIN_ID;
	}

	public void setLOGIN_IP(String aLOGIN_IP) {
		LOGIN_IP = aLOGIN_IP;
	}

	public void setROLE_ID(String aROLE_ID) {
		ROLE_ID = aROLE_ID;
	}

	public void setUSER_ID(String aUSER_ID) {
		USER_ID = aUSER_ID;
	}

	public void setUSER_NAME(String aUSER_NAME) {
		USER_NAME = aUSER_NAME;
	}

	public void setDEALER_ID(String aDEALER_ID) {
		DEALER_ID = aDEALER_ID;
	}

	public void setDEALER_NAME(String aDEALER_NAME) {
		DEALER_NAME = aDEALER_NAME;
	}

	public void setDEALER_FLAG(String aDEALER_FLAG) {
		DEALER_FLAG = aDEALER_FLAG;
	}

	public void setDEALER_LIST(List<EnpInfo> aDEALER_LIST) {
		DEALER_LIST = aDEALER_LIST;
	}

	public String getMSG() {
		return MSG;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setMSG(String aMSG) {
		MSG = aMSG;
	}

	public void setSTATUS(String aSTATUS) {
		STATUS = aSTATUS;
	}

}

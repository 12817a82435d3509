/*
 * Holds the result of a version check: a version number, a description, a download address and an
 * upgrade-need flag whose expected values are the three constants.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.SerializableBean;

public class UpdateInfo extends SerializableBean {

	private static final long serialVersionUID = -9163814378407974954L;

	/** 0-无需升级，1-选择升级，2强制升级 */
	public static final String FLAG_PUD_NO = "0";
	/**
	 * The flags are Strings, so a check against IS_NEED_UPD has to use equals. For example,
	 * FLAG_PUD_FORCE.equals(info.getIS_NEED_UPD()) also works when the field is unset.
	 */
	public static final String FLAG_PUD_OPT = "1";
	public static final String FLAG_PUD_FORCE = "2";

	private String APP_VER_DESC;
	private String APP_VER_NO;
	private String APP_VER_URL;
	private String IS_NEED_UPD;

	public String getAPP_VER_DESC() {
		return APP_VER_DESC;
	}

	public String getAPP_VER_NO() {
		return APP_VER_NO;
	}

	public String getAPP_VER_URL() {
		return APP_VER_URL;
	}

	public String getIS_NEED_UPD() {
		return IS_NEED_UPD;
	}

	public void setAPP_VER_DESC(String aAPP_VER_DESC) {
		APP_VER_DESC = aAPP_VER_DESC;
	}

	public void setAPP_VER_NO(String aAPP_VER_NO) {
		APP_VER_NO = aAPP_VER_NO;
	}

	public void setAPP_VER_URL(String aAPP_VER_URL) {
		APP_VER_URL = aAPP_VER_URL;
	}

	public void setIS_NEED_UPD(String aIS_NEED_UPD) {
		IS_NEED_UPD = aIS_NEED_UPD;
	}

}

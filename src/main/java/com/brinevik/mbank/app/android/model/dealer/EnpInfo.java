/*
 * Describes one dealer entry as a flag, id, name and file path, all Strings. BackSessionParams
 * keeps a list of these entries and repeats the same four fields for the current dealer.
 */
package com.brinevik.mbank.app.android.model.dealer;

import com.brinevik.android.model.SerializableBean;

public class EnpInfo extends SerializableBean {

	/**
	 * Flag held as text, so callers must match exact values.
	 */
	private String DEALER_FLAG;
	private String DEALER_ID;
	private String DEALER_NAME;
	private String FILE_PATH;

	public String getDEALER_FLAG() {
		return DEALER_FLAG;
	}

	public String getDEALER_ID() {
		return DEALER_ID;
	}

	public String getDEALER_NAME() {
		return DEALER_NAME;
	}

	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public void setDEALER_FLAG(String aDEALER_FLAG) {
		DEALER_FLAG = aDEALER_FLAG;
	}

	public void setDEALER_ID(String aDEALER_ID) {
		DEALER_ID = aDEALER_ID;
	}

	public void setDEALER_NAME(String aDEALER_NAME) {
		DEALER_NAME = aDEALER_NAME;
	}

	public void setFILE_PATH(String aFILE_PATH) {
		FILE_PATH = aFILE_PATH;
	}

}

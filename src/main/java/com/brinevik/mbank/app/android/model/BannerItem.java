/*
 * Describes one banner entry as seven String fields with plain accessors; BannerResponse collects
 * these into its bannerList.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.SerializableBean;

public class BannerItem extends SerializableBean {

	/**
	 * Matters only to Java serialization: changing it makes previously serialized instances
	 * unreadable. Notice declares the same number.
	 */
	private static final long serialVersionUID = 4899538278040152828L;

	private String ADV_CLICK_URL;
	private String BANNER_CODE;
	private String BANNER_ID;
	private String BANNER_NAME;
	/**
	 * The sort key is held as text, and as Strings "10" compares before "9", so ordering by number
	 * needs a parse first.
	 */
	private String BANNER_SORT;
	private String FILE_PATH;
	/**
	 * Also text, so any size arithmetic needs a parse; a null or non-numeric value is left to the
	 * caller.
	 */
	private String FILE_SIZE;

	public String getADV_CLICK_URL() {
		return ADV_CLICK_URL;
	}

	public String getBANNER_CODE() {
		return BANNER_CODE;
	}

	public String getBANNER_ID() {
		return BANNER_ID;
	}

	public String getBANNER_NAME() {
		return BANNER_NAME;
	}

	public String getBANNER_SORT() {
		return BANNER_SORT;
	}

	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public String getFILE_SIZE() {
		return FILE_SIZE;
	}

	public void setADV_CLICK_URL(String aADV_CLICK_URL) {
		ADV_CLICK_URL = aADV_CLICK_URL;
	}

	public void setBANNER_CODE(String aBANNER_CODE) {
		BANNER_CODE = aBANNER_CODE;
	}

	public void setBANNER_ID(String aBANNER_ID) {
		BANNER_ID = aBANNER_ID;
	}

	public void setBANNER_NAME(String aBANNER_NAME) {
		BANNER_NAME = aBANNER_NAME;
	}

	public void setBANNER_SORT(String aBANNER_SORT) {
		BANNER_SORT = aBANNER_SORT;
	}

	public void setFILE_PATH(String aFILE_PATH) {
		FILE_PATH = aFILE_PATH;
	}

	public void setFILE_SIZE(String aFILE_SIZE) {
		FILE_SIZE = aFILE_SIZE;
	}

}

/*
 * Describes one notice as ten String fields with plain accessors, and BannerResponse carries a
 * list of them next to its banners. Dates, flags and sort order all arrive as text, so no type or
 * range is enforced here.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.SerializableBean;

public class Notice extends SerializableBean {

	/**
	 * Same value as BannerItem; it affects only Java serialization of stored instances.
	 */
	private static final long serialVersionUID = 4899538278040152828L;

	/**
	 * The start, end and update dates are Strings, so comparing them as text orders correctly only
	 * when every value uses the same fixed-width format.
	 */
	private String END_DATE;
	/**
	 * Flag kept as text rather than a boolean; callers must match the exact value they expect.
	 */
	private String IS_POPUP;
	private String IS_USE;
	private String NOTICE_CONT;
	private String NOTICE_ID;
	/**
	 * Text sort key: as a String "10" compares below "9", so numeric order needs a parse.
	 */
	private String NOTICE_SORT;
	private String NOTICE_TITLE;
	private String NOTICE_TYPE;
	private String START_DATE;
	private String UPD_DATE;

	public String getEND_DATE() {
		return END_DATE;
	}

	public String getIS_POPUP() {
		return IS_POPUP;
	}

	public String getIS_USE() {
		return IS_USE;
	}

	public String getNOTICE_CONT() {
		return NOTICE_CONT;
	}

	public String getNOTICE_ID() {
		return NOTICE_ID;
	}

	public String getNOTICE_SORT() {
		return NOTICE_SORT;
	}

	public String getNOTICE_TITLE() {
		return NOTICE_TITLE;
	}

	public String getNOTICE_TYPE() {
		return NOTICE_TYPE;
	}

	public String getSTART_DATE() {
		return START_DATE;
	}

	public String getUPD_DATE() {
		return UPD_DATE;
	}

	public void setEND_DATE(String aEND_DATE) {
		END_DATE = aEND_DATE;
	}

	public void setIS_POPUP(String aIS_POPUP) {
		IS_POPUP = aIS_POPUP;
	}

	public void setIS_USE(String aIS_USE) {
		IS_USE = aIS_USE;
	}

	public void setNOTICE_CONT(String aNOTICE_CONT) {
		NOTICE_CONT = aNOTICE_CONT;
	}

	public void setNOTICE_ID(String aNOTICE_ID) {
		NOTICE_ID = aNOTICE_ID;
	}

	public void setNOTICE_SORT(String aNOTICE_SORT) {
		NOTICE_SORT = aNOTICE_SORT;
	}

	public void setNOTICE_TITLE(String aNOTICE_TITLE) {
		NOTICE_TITLE = aNOTICE_TITLE;
	}

	public void setNOTICE_TYPE(String aNOTICE_TYPE) {
		NOTICE_TYPE = aNOTICE_TYPE;
	}

	public void setSTART_DATE(String aSTART_DATE) {
		START_DATE = aSTART_DATE;
	}

	public void setUPD_DATE(String aUPD_DATE) {
		UPD_DATE = aUPD_DATE;
	}

}

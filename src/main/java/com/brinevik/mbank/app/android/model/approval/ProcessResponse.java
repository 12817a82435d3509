/*
 * Carries one page of ProcessItem rows in DATA, together with STATUS, MSG, END_PAGE and TOL_NUM,
 * which are all Strings.
 */
package com.brinevik.mbank.app.android.model.approval;

import com.brinevik.android.model.SerializableBean;

import java.util.List;

public class ProcessResponse extends SerializableBean {
	private List<ProcessItem> DATA;
	/**
	 * END_PAGE and TOL_NUM are text, so any paging decision based on them needs parsing first, and
	 * a null means the field was never set.
	 */
	private String END_PAGE;
	private String MSG;
	private String STATUS;
	private String TOL_NUM;

	public List<ProcessItem> getDATA() {
		return DATA;
	}

	public String getEND_PAGE() {
		return END_PAGE;
	}

	public String getMSG() {
		return MSG;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public String getTOL_NUM() {
		return TOL_NUM;
	}

	public void setDATA(List<ProcessItem> aDATA) {
		DATA = aDATA;
	}

	public void setEND_PAGE(String aEND_PAGE) {
		END_PAGE = aEND_PAGE;
	}

	public void setMSG(String aMSG) {
		MSG = aMSG;
	}

	public void setSTATUS(String aSTATUS) {
		STATUS = aSTATUS;
	}

	public void setTOL_NUM(String aTOL_NUM) {
		TOL_NUM = aTOL_NUM;
	}

}

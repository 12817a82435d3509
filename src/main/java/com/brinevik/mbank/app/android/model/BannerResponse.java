/*
 * Carries two lists from one response, banners and notices, which Gson fills from the JSON keys
 * bannerList and noticeList.
 */
package com.brinevik.mbank.app.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.android.model.SerializableBean;

import java.util.List;

public class BannerResponse extends SerializableBean {

	private static final long serialVersionUID = 1L;

	@Expose
    @SerializedName(value="bannerList")
	private List<BannerItem> dataList;
	@Expose
    @SerializedName(value="noticeList")
	private List<Notice> noticeList;

	public List<BannerItem> getDataList() {
		return dataList;
	}

	public List<Notice> getNoticeList() {
		return noticeList;
	}

	public void setDataList(List<BannerItem> dataList) {
		this.dataList = dataList;
	}

	public void setNoticeList(List<Notice> noticeList) {
		this.noticeList = noticeList;
	}

}

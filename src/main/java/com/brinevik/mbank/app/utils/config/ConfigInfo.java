/*
 * Holds the version state of one named configuration. Gson fills the type and server version from
 * the CACHE_TYPE and CACHE_ID keys, while the local version and content start empty and are set
 * once content is saved, so comparing the two versions shows whether the cached copy is stale.
 */
package com.brinevik.mbank.app.utils.config;

import com.google.gson.annotations.SerializedName;
import com.brinevik.android.model.SerializableBean;

public class ConfigInfo extends SerializableBean {

	private static final long serialVersionUID = 4899538278040152828L;

	@SerializedName("CACHE_TYPE")
	private String configType;
	
	@SerializedName("CACHE_ID")
	private String configServerVersion;
	
	private String configLocalVersion = "";
	
	private String configLocalContent ="";
	
	public String getConfigLocalContent() {
		return configLocalContent;
	}

	public String getConfigLocalVersion() {
		return configLocalVersion;
	}

	public String getConfigServerVersion() {
		return configServerVersion;
	}

	public String getConfigType() {
		return configType;
	}
	
	/**
	 * 本地版本与服务器版本不同时返回true
	 */
	public boolean isConfigUpdate(){
		// With server version "5" and the default local "", this gives true; once the local
		// version is set to "5", false. A null server version also gives true.
		return !this.configLocalVersion.equals(this.configServerVersion);
	}

	public void setConfigLocalContent(String configLocalContent) {
		this.configLocalContent = configLocalContent;
	}

	public void setConfigLocalVersion(String configLocalVersion) {
		this.configLocalVersion = configLocalVersion;
	}

	public void setConfigServerVersion(String configServerVersion) {
		this.configServerVersion = configServerVersion;
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}
	
}

/*
 * Lazily created singleton mapping configuration names to ConfigInfo entries; saving content
 * writes the server version and content to preferences and copies both into the entry, so
 * needsUpdate for that name then returns false.
 */
package com.brinevik.mbank.app.utils.config;

import com.brinevik.utils.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置管理器
 */
public class ConfigManager {
	/**
	 * volatile lets the double-checked lock in getInstance publish the built instance to other
	 * threads.
	 */
	private volatile static ConfigManager instance;
	private Map<String, ConfigInfo> configs = new HashMap<String, ConfigInfo>();

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				if (instance == null) {
					instance = new ConfigManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 保存配置信息
	 */
	public void saveConfigContent(String name, String content) {
		ConfigInfo config = configs.get(name);
		// A name with no entry is ignored and nothing is written.
		if (config != null) {
			PrefsUtil.putString(name, config.getConfigServerVersion());
			PrefsUtil.putString(name + "_CONTENT", content);
			config.setConfigLocalVersion(config.getConfigServerVersion());
			config.setConfigLocalContent(content);
		}
	}

	public boolean needsUpdate(String name) {
		ConfigInfo config = configs.get(name);
		if (config == null) {
			// A name with no entry counts as needing an update.
			return true;
		} else {
			return config.isConfigUpdate();
		}
	}
}

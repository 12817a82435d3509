package com.brinevik.android.model;

import java.io.Serializable;

/**
 * 可序列化的基类
 */
public class SerializableBean implements Serializable {

	/**
	 * 可序列化支持
	 */
	private static final long serialVersionUID = -2579386368620865598L;
	
	
}

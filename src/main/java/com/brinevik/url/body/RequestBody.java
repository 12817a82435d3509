package com.brinevik.url.body;

/**
 * Request body; ApiClient reads only its content type and body string.
 */
public interface RequestBody {

	/**
	 * 添加数据
	 * 
	 * @param name
	 *        标识
	 * @param value
	 *        数据值 简单对象使用toString
	 */
	public void addParam(String name, Object value);

	/**
	 * 获取请求类型
	 * 
	 * @return
	 */
	public String getContentType();

	/**
	 * 获取Body中的字符串内容
	 * 
	 * @return
	 */
	public String getBodyString();
}

package com.brinevik.android.application;

/**
 * 异常处理回调事件
 *
 */
public interface ExceptionCallback {

	/**
	 * 异常处理回调
	 * @return true表示已经处理了异常,false表示不需要处理异常（默认）
	 */
	boolean handle(Throwable ex);
	
}

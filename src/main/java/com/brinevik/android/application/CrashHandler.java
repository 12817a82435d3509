/*
 * Handles exceptions no thread caught: each registered ExceptionCallback is offered the exception
 * in list order until one returns true, then the application's session is cleared and the
 * exception passes on to the earlier default handler.
 */
package com.brinevik.android.application;

import java.util.ArrayList;
import java.util.List;

/**
 * CrashHandler 统一异常处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

	private YTBaseApplication app;

	private Thread.UncaughtExceptionHandler defaultHandler = null;

	private List<ExceptionCallback> listeners = new ArrayList<ExceptionCallback>();

	public CrashHandler(YTBaseApplication application) {
		app = application;
		// Read before onCreate installs this object as default, so it holds the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	/**
	 * 异常处理回调
	 */
	public void handleException(Throwable ex) {
		if (ex != null && listeners != null && listeners.size() > 0) {
			for (ExceptionCallback handler : listeners) {
				if (handler.handle(ex)) {
					break;
				}
			}
		}
	}

	/**
	 * 统一异常处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(ex);
		app.clearSession();
		defaultHandler.uncaughtException(thread, ex);
	}
}

/*
 * Application base that, on start, records the static instance, installs a CrashHandler for
 * uncaught exceptions and creates the SessionManager that clearSession and restoreSession act on.
 */
package com.brinevik.android.application;

import android.app.Application;

/**
 * Application基类，提供了CrashHandler机制
 * 如果具体的项目需要重载Application的时候可以请继承本类
 */
public class YTBaseApplication extends Application {

	protected CrashHandler crashHandler;
	protected SessionManager sessionManager;
	
	protected static YTBaseApplication instance;
	
	//获取全局唯一实例
	public static YTBaseApplication getInstance(){
		return instance;
	}
	public void clearSession(){
		if(sessionManager!=null){
			sessionManager.clear();
		}
	}
	public void restoreSession(){
		if(sessionManager!=null&&sessionManager.getSession()!=null){
			sessionManager.restore(sessionManager.getSession());
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
		crashHandler=new CrashHandler(instance);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// Made after the handler is installed; until then clearSession finds it null and does
		// nothing.
		sessionManager=new SessionManager(this);
	}
}

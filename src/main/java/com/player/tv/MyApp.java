/*
 * Application subclass that stores itself statically on creation and installs a process-wide crash
 * handler.
 */
package com.player.tv;

import android.app.Application;

public class MyApp extends Application {
	private static MyApp instance;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		
	}

}

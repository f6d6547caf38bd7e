/*
 * Checks that application start under Robolectric fills AppConfig with the application context and
 * the debuggable flag, and installs MainApplication's uncaught exception handler.
 */
package com.ixtanex.hz.selfportrait;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startFillsConfigAndRegistersHandler() {
		AppConfig config = AppConfig.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), config.appContext);
		assertTrue(config.isDebuggable);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MainApplication.MainExceptionHandler);
	}
}

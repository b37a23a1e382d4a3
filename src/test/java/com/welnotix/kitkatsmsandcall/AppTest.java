package com.welnotix.kitkatsmsandcall;

import com.welnotix.kitkatsmsandcall.db.Database;

import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the app's static singletons outlive one test, so each test starts
 * with fresh ones.
 */
public abstract class AppTest {

	@Before
	public void resetSingletons() {
		ReflectionHelpers.setStaticField(Database.class, "instance", null);
		ReflectionHelpers.setStaticField(com.welnotix.kitkatsmsandcall.util.BroadcastHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(com.welnotix.kitkatsmsandcall.service.BlockService.class, "isServiceRunning", false);
		// The list tasks run their background part at once; their results still go through the
		// main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}
}

package com.welnotix.kitkatsmsandcall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.service.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the app's static singletons outlive one test, so each test starts
 * with fresh ones. Its helpers tap views as a user would.
 */
public abstract class AppTest {

	Application app;
	Database db;
	MainActivity activity;
	ListView list;

	@Before
	public void resetSingletons() {
		// Each static goes back to its starting value, so a database, listener, running flag or
		// mute count left by an earlier test cannot leak into this one.
		ReflectionHelpers.setStaticField(Database.class, "instance", null);
		ReflectionHelpers.setStaticField(com.welnotix.kitkatsmsandcall.util.BroadcastHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(com.welnotix.kitkatsmsandcall.service.BlockService.class, "isServiceRunning", false);
		ReflectionHelpers.setStaticField(com.welnotix.kitkatsmsandcall.receiver.SmsReceiver.class, "mutedMessages", 0);
		// The list tasks run their background part at once; their results still go through the
		// main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		db = Database.getInstance(app);
	}

	@After
	public void closeDatabase() {
		// Closes this test's database; the next test opens its own after resetSingletons.
		db.close();
	}

	// Opens the main screen
	void startMain() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = activity.findViewById(R.id.listView);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Taps a view that a user can see and lets what it posted run
	static void click(View view) {
		// Fails the test when the view is hidden or disabled, since a user could not tap it then.
		assertTrue(view.isShown() && view.isEnabled());
		view.performClick();
		idle();
	}

	// The list's laid out row at a position
	static View row(ListView list, int position) {
		idle();
		// getChildAt counts from the first row on screen, so the position is made relative to it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	// What the system lists as the enabled notification listeners
	void enableListener(boolean on) {
		// Each entry is package/class of a listener; with off, no component is written, so
		// NotificationService is not enabled.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				on ? app.getPackageName() + "/" + NotificationService.class.getName() : "");
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}

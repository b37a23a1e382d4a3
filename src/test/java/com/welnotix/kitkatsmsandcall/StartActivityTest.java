/*
 * Tests the start screen's prompt about the notification listener. On a first start with the
 * listener off, a dialog asks. No stores first.start as false, opens MainActivity and finishes.
 * Yes opens the listener settings, keeps the activity, and the prompt shows again on each resume.
 * `assertOpensMainAtOnce` covers the starts that skip the prompt.
 */
package com.welnotix.kitkatsmsandcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

import com.welnotix.kitkatsmsandcall.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTest {

	@Test
	public void firstStartShowsPromptAndNoOpensMain() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(prompt.isShowing());

		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the work the click posted, so the started intent and the finish are recorded
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertFalse(Preferences.getInstance(activity).getBoolean("first.start", true));
	}

	@Test
	public void yesOpensListenerSettingsWithAToastAndThePromptComesBackOnResume() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity activity = controller.get();
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// After a pause and resume a new prompt shows and the first one is no longer showing, so
		// resuming replaces the prompt rather than stacking a second one.
		controller.pause().resume();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertTrue(prompt.isShowing());

		click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(activity.getString(R.string.preferences_toast_set_notification_listener), ShadowToast.getTextOfLatestToast());
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());

		// Coming back from the listener settings shows the prompt again and starts nothing
		// further.
		controller.pause().resume();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void mainOpensAtOnceWhenTheListenerIsOnOrOnALaterStart() {
		// The two starts that skip the prompt: listener on during a first start, and listener off
		// with first.start already false.
		enableListener(true);
		assertOpensMainAtOnce();

		enableListener(false);
		Preferences.getInstance(app).setBoolean("first.start", false);
		assertOpensMainAtOnce();
	}

	private static void assertOpensMainAtOnce() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// No dialog may have been shown, and MainActivity must be started with the start screen
		// finishing at once.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}

/*
 * Tests the settings fragment opened from the main menu. It covers the block-all toggles kept in
 * Preferences and shown by icon drawables, the link buttons' intents, the licences dialog and the
 * notification button. `openSettings` starts main only once, so after `goUp` returns to
 * MainFragment a second call reopens settings in the same activity. `icon` reads which drawable
 * resource a background came from, and `clickForIntent` reads the activity a click started.
 */
package com.welnotix.kitkatsmsandcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.welnotix.kitkatsmsandcall.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	// Opens the settings screen from the main screen's menu
	private View openSettings() {
		// `activity` stays null until `startMain`, so later calls reuse the running activity and
		// the preferences it has saved.
		if (activity == null) {
			startMain();
		}
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	private void goUp() {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
	}

	private static int icon(View screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private Intent clickForIntent(View screen, int id) {
		click(screen.findViewById(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void blockAllTogglesKeepTheirStateAcrossAReturnAndUpGoesBack() {
		View screen = openSettings();
		Preferences preferences = Preferences.getInstance(app);
		assertEquals("Version 1.0.22", text(screen, R.id.settings_version_title));
		// A grey round button means the toggle is off, and round_button means it is on.
		assertEquals(R.drawable.round_button_grey, icon(screen, R.id.settings_block_calls_icon));

		click(screen.findViewById(R.id.settings_block_calls));
		click(screen.findViewById(R.id.settings_block_sms));
		assertTrue(preferences.getBoolean("pref.block.all.calls", false));
		assertTrue(preferences.getBoolean("pref.block.all.messages", false));
		assertEquals(R.drawable.round_button, icon(screen, R.id.settings_block_calls_icon));
		assertEquals(R.drawable.round_button, icon(screen, R.id.settings_block_sms_icon));

		// Going up must bring back MainFragment, with the app name as the title and the home-as-up
		// flag cleared.
		goUp();
		ActionBar bar = activity.getActionBar();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
		assertEquals(app.getString(R.string.app_name), bar.getTitle());
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		// The reopened screen must read both toggles back from Preferences as on. Tapping calls
		// again turns only calls off.
		screen = openSettings();
		assertEquals(R.drawable.round_button, icon(screen, R.id.settings_block_calls_icon));
		assertEquals(R.drawable.round_button, icon(screen, R.id.settings_block_sms_icon));
		click(screen.findViewById(R.id.settings_block_calls));
		assertFalse(preferences.getBoolean("pref.block.all.calls", true));
		assertTrue(preferences.getBoolean("pref.block.all.messages", false));
		assertEquals(R.drawable.round_button_grey, icon(screen, R.id.settings_block_calls_icon));
	}

	@Test
	public void linksSendTheirIntentsAndLicencesShowInADialogThatCloses() {
		View screen = openSettings();
		String store = "details?id=" + app.getPackageName();

		Intent otherApps = clickForIntent(screen, R.id.settings_other_apps);
		assertEquals(Intent.ACTION_VIEW, otherApps.getAction());
		assertTrue(otherApps.getDataString().startsWith("https://play.google.com/store/apps/developer"));
		assertEquals("market://" + store, clickForIntent(screen, R.id.settings_give_feedback).getDataString());
		Intent chooser = clickForIntent(screen, R.id.settings_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

		click(screen.findViewById(R.id.settings_licences));
		Dialog licences = ShadowDialog.getLatestDialog();
		// The licences page arrives through the WebView's loadData, so its text is read from the
		// last loaded data.
		String html = shadowOf((WebView) licences.findViewById(R.id.webView)).getLastLoadData().data;
		assertTrue(html.contains("libphonenumber") && html.trim().endsWith("</html>"));
		click(licences.findViewById(R.id.buttonClose));
		assertFalse(licences.isShowing());
	}

	@Test
	public void notificationButtonOpensListenerSettingsWithTheToastThatFits() {
		View screen = openSettings();
		// With the listener off, the icon is grey and the tap opens the listener settings with the
		// "set" toast.
		assertEquals(R.drawable.round_button_grey, icon(screen, R.id.settings_notification_icon));
		Intent listeners = clickForIntent(screen, R.id.settings_notification);
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", listeners.getAction());
		assertEquals(app.getString(R.string.preferences_toast_set_notification_listener), ShadowToast.getTextOfLatestToast());

		// With the listener on, the reopened screen shows the icon on and pref.notifications true,
		// and the same tap gives the "remove" toast instead.
		enableListener(true);
		goUp();
		screen = openSettings();
		assertEquals(R.drawable.round_button, icon(screen, R.id.settings_notification_icon));
		assertTrue(Preferences.getInstance(app).getBoolean("pref.notifications", false));
		clickForIntent(screen, R.id.settings_notification);
		assertEquals(app.getString(R.string.preferences_toast_remove_notification_listener), ShadowToast.getTextOfLatestToast());
	}
}

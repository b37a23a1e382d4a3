/*
 * Settings screen that shows three on/off rows and a set of link rows, all routed through one
 * click handler. The notification row reflects whether the system lists this package as an enabled
 * notification listener, and mirrors that into the "pref.notifications" preference. The
 * block-calls and block-SMS rows are toggled and redrawn from stored preferences. onViewCreated
 * must bind the icon fields before onResume redraws them; onResume repeats the redraw each time,
 * so a return from the system settings screen refreshes the notification icon. The other rows
 * start share, store-page, web and dialog actions.
 */
package com.welnotix.kitkatsmsandcall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotix.kitkatsmsandcall.abstractClass.BaseFragment;
import com.welnotix.kitkatsmsandcall.dialog.LicencesDialog;
import com.welnotix.kitkatsmsandcall.util.Common;
import com.welnotix.kitkatsmsandcall.util.Preferences;

/**
 * Registers itself as the listener for every row, so onClick tells rows apart by comparing the
 * clicked view with the stored fields.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

	// Strings
	static final String TAG = SettingsFragment.class.getSimpleName();

	// Objects
	private TextView version;
	/**
	 * Bound in onViewCreated and restyled by the set*Button methods; they must be set before
	 * onResume or any click calls those methods.
	 */
	private ImageView notificationIcon, blockCallsIcon, blockSMSIcon;
	private LinearLayout notificationButton, otherAppsButton, feedbackButton, shareButton, blockSMSButton,
			blockCallsButton, licencesButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Text
		version = (TextView) view.findViewById(R.id.settings_version_title);
		// Joins the title string, a space and getAppVersion(), e.g. "<title> 1.0.22".
		version.setText(getString(R.string.preferences_version_title) + " " + getAppVersion());

		// Icons
		notificationIcon = (ImageView) view.findViewById(R.id.settings_notification_icon);
		blockCallsIcon = (ImageView) view.findViewById(R.id.settings_block_calls_icon);
		blockSMSIcon = (ImageView) view.findViewById(R.id.settings_block_sms_icon);

		// Buttons
		notificationButton = (LinearLayout) view.findViewById(R.id.settings_notification);
		otherAppsButton = (LinearLayout) view.findViewById(R.id.settings_other_apps);
		feedbackButton = (LinearLayout) view.findViewById(R.id.settings_give_feedback);
		shareButton = (LinearLayout) view.findViewById(R.id.settings_share);
		blockSMSButton = (LinearLayout) view.findViewById(R.id.settings_block_sms);
		blockCallsButton = (LinearLayout) view.findViewById(R.id.settings_block_calls);
		licencesButton = (LinearLayout) view.findViewById(R.id.settings_licences);

		// Register OnClickListener
		notificationButton.setOnClickListener(this);
		otherAppsButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		blockSMSButton.setOnClickListener(this);
		blockCallsButton.setOnClickListener(this);
		licencesButton.setOnClickListener(this);

		// Hide buttons at old devices
		if (!Common.apiMoreEqual_44()) {
			notificationButton.setVisibility(View.GONE);
			view.findViewById(R.id.settings_notification_divider).setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Navigation Back Button
		((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((MainActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getActivity().getResources().getDrawable(R.drawable.ic_arrow_back));

		// Set Buttons
		setNotificationButton();
		// Passing false redraws from the stored value without flipping it; only a click passes
		// true.
		setBlockCallsButton(false);
		setBlockSMSButton(false);

	}

	@Override
	public void setTitle() {
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.preferences_title));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to true so the home case reports the event as handled even when nothing is
		// popped.
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// Pops only when an entry exists; with an empty back stack the up arrow does
				// nothing.
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides the actions that belong to other screens while this fragment is shown.
		menu.findItem(R.id.action_settings).setVisible(false);
		menu.findItem(R.id.action_clear_all).setVisible(false);
		menu.findItem(R.id.action_help).setVisible(false);
	}

	@Override
	public void onClick(View v) {

		// Identity checks against the fields bound in onViewCreated; a view matching none of them
		// does nothing.
		if (v == notificationButton) {
			if (Common.apiMoreEqual_44()) {
				Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				getActivity().startActivity(i);

				// Runs right after the settings screen is started, before the user acts there, so
				// it reads the state before any change: registered shows the "remove" hint,
				// otherwise the "set" hint.
				if (isNotificationServiceRegistered(getActivity()) == true) {
					KitkatBlocker.getInstance().showToast(getActivity(), getString(R.string.preferences_toast_remove_notification_listener), Toast.LENGTH_LONG);
				} else {
					KitkatBlocker.getInstance().showToast(getActivity(), getString(R.string.preferences_toast_set_notification_listener), Toast.LENGTH_LONG);
				}

			} else {
				KitkatBlocker.getInstance().showToast(getActivity(), getString(R.string.preferences_toast_version_too_low), Toast.LENGTH_SHORT);
				// Redraws the icon from the current listener state after the version toast.
				setNotificationButton();
			}
		} else if (v == blockCallsButton) {
			// True flips the stored flag and the icon in one step.
			setBlockCallsButton(true);
		} else if (v == blockSMSButton) {
			setBlockSMSButton(true);
		} else if (v == otherAppsButton) {
			String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
			Uri uri = Uri.parse(url);
			Intent intentWWW = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentWWW);
		} else if (v == feedbackButton) {
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// Without an app that handles the market scheme, startActivity throws; the catch only
			// logs, so the click has no visible effect.
			try {
				getActivity().startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (v == licencesButton) {
			new LicencesDialog(getActivity());
		} else if (v == shareButton) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// Share text is the localized message followed by a store link built from this app's
			// package name.
			String shareBody = getString(R.string.preferences_share_message) + " http://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.preferences_share_subject));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			// A chooser lets the user pick the target app for the plain-text send.
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.preferences_share_via)));
		}

	}

	/**
	 * Static so StartActivity can call it with its own context. Reads the secure setting
	 * "enabled_notification_listeners" and returns true only if it is non-null and contains this
	 * package name as a substring; below the API level checked by Common.apiMoreEqual_44() it
	 * always returns false.
	 */
	public static boolean isNotificationServiceRegistered(Context context) {
		if (Common.apiMoreEqual_44()) {
			String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(),
					"enabled_notification_listeners");
			String packageName = context.getPackageName();
			if (enabledNotificationListeners == null ||
					!enabledNotificationListeners.contains(packageName)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	// complete version
	private String getAppVersion() {
		// Fixed values, so the result is always "1.0" + "." + "22" = "1.0.22".
		int versionCode = 22;
		String versionName = "1.0";

		return versionName + "." + String.valueOf(versionCode);
	}

	// Notification preferences button appearance
	private void setNotificationButton() {

		// Reads the system state on every call and writes it to "pref.notifications", keeping that
		// preference in step with the listener setting.
		boolean serviceEnabled = isNotificationServiceRegistered(getActivity());

		if (serviceEnabled == true) {
			notificationIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));
			notificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
			Preferences.getInstance(getActivity()).setBoolean("pref.notifications", true);
		} else {
			notificationIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_grey));
			notificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
			Preferences.getInstance(getActivity()).setBoolean("pref.notifications", false);
		}
	}

	// Block all calls preferences button appearance
	private void setBlockCallsButton(boolean onClick) {

		// An absent key reads as false, so on first use the row shows the grey close icon.
		boolean serviceEnabled = Preferences.getInstance(getActivity()).getBoolean("pref.block.all.calls", false);

		// With onClick true the stored value is inverted: true becomes false with the grey close
		// icon, false becomes true with the done icon. With onClick false the icon matches the
		// stored value and the same value is written back.
		if (onClick == true) {
			if (serviceEnabled == true) {
				blockCallsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_grey));
				blockCallsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
				Preferences.getInstance(getActivity()).setBoolean("pref.block.all.calls", false);
			} else {
				blockCallsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));
				blockCallsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
				Preferences.getInstance(getActivity()).setBoolean("pref.block.all.calls", true);
			}
		} else {
			if (serviceEnabled == true) {
				blockCallsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));
				blockCallsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
				Preferences.getInstance(getActivity()).setBoolean("pref.block.all.calls", true);
			} else {
				blockCallsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_grey));
				blockCallsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
				Preferences.getInstance(getActivity()).setBoolean("pref.block.all.calls", false);
			}
		}
	}

	// Block all sms preferences button appearance
	private void setBlockSMSButton(boolean onClick) {

		// Same toggle and redraw logic as setBlockCallsButton, applied to the
		// "pref.block.all.messages" key and the SMS icon.
		boolean serviceEnabled = Preferences.getInstance(getActivity()).getBoolean("pref.block.all.messages", false);

		if (onClick == true) {
			if (serviceEnabled == true) {
				blockSMSIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_grey));
				blockSMSIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
				Preferences.getInstance(getActivity()).setBoolean("pref.block.all.messages", false);
			} else {
				blockSMSIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));
				blockSMSIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
				Preferences.getInstance(getActivity()).setBoolean("pref.block.all.messages", true);
			}
		} else {
			if (serviceEnabled == true) {
				blockSMSIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));
				blockSMSIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
				Preferences.getInstance(getActivity()).setBoolean("pref.block.all.messages", true);
			} else {
				blockSMSIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_grey));
				blockSMSIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
				Preferences.getInstance(getActivity()).setBoolean("pref.block.all.messages", false);
			}
		}
	}

}

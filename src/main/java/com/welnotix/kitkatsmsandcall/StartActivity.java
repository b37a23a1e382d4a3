/*
 * Launch gate that decides on each resume whether to go straight to MainActivity or first ask the
 * user to enable the notification listener. It skips the prompt on devices below the API level
 * checked by Common.apiMoreEqual_44(), when the listener is already registered, or once
 * "first.start" has been cleared by the dialog's negative button. The positive button opens the
 * system listener settings, so the next resume checks again.
 */
package com.welnotix.kitkatsmsandcall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.welnotix.kitkatsmsandcall.abstractClass.BaseActivity;
import com.welnotix.kitkatsmsandcall.util.Common;
import com.welnotix.kitkatsmsandcall.util.Preferences;

public class StartActivity extends BaseActivity {

	// Alert Dialog
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		getSupportActionBar().hide();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Common.apiMoreEqual_44()) {
			if (SettingsFragment.isNotificationServiceRegistered(this)) {
				goToMain();
			} else {
				// "first.start" reads true until the negative button stores false, so the prompt
				// returns on every resume until the user declines or registers the listener.
				if (Preferences.getInstance(this).getBoolean("first.start", true)) {

					if (alertDialog == null) {
						showAlert();
					} else {
						alertDialog.dismiss();
						showAlert();
					}
				} else {
					goToMain();
				}
			}
		} else {
			goToMain();
		}

	}

	private void goToMain() {
		Intent mainActivity = new Intent(this, MainActivity.class);
		startActivity(mainActivity);
		// Finishing removes this screen so back from MainActivity does not return here.
		finish();
	}

	private void showAlert() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog));

		// Not cancelable, so the dialog closes only through one of its two buttons.
		alertDialogBuilder.setMessage(getResources().getString(R.string.alert_dialog_text)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.alert_dialog_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Does not clear "first.start"; if the user leaves settings without
						// enabling the listener, onResume shows the prompt again.
						if (Common.apiMoreEqual_43()) {
							Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
							startActivity(i);

							KitkatBlocker.getInstance().showToast(StartActivity.this, getString(R.string.preferences_toast_set_notification_listener), Toast.LENGTH_LONG);

						}

						dialog.cancel();
					}
				});

		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.alert_dialog_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Declining both leaves for MainActivity and stores false, so later launches skip
				// the prompt.
				goToMain();
				Preferences.getInstance(StartActivity.this).setBoolean("first.start", false);

				dialog.cancel();
			}

		});

		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}

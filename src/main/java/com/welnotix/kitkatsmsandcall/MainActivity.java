/*
 * Starts the blocking service if needed, grants the app SMS writing through Common, then places
 * MainFragment in the container on first creation. The menu opens settings behind an interstitial
 * ad, clears the logged data, or shows a help dialog.
 */
package com.welnotix.kitkatsmsandcall;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.welnotix.kitkatsmsandcall.abstractClass.BaseActivity;
import com.welnotix.kitkatsmsandcall.ads.Callback;
import com.welnotix.kitkatsmsandcall.ads.InterstitialAdProvider;
import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.service.BlockService;
import com.welnotix.kitkatsmsandcall.util.Common;

/**
 * Holds the fragments in one container, MainFragment first, and owns the options menu.
 */
public class MainActivity extends BaseActivity {

	/**
	 * Built once per onCreate; the settings item swaps fragments only inside the callback it hands
	 * to showAd.
	 */
	private InterstitialAdProvider interstitialAdProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//start block service if it is not running yet
		if (!BlockService.isBlockServiceRunning()) {
			startService(new Intent(this, BlockService.class));
		}

		//let the app write sms on KitKat
		Common.getInstance().setAllowed(this, getPackageName(), true);

		interstitialAdProvider = new InterstitialAdProvider(this);

		// On recreation the fragment manager restores MainFragment itself, and adding it again
		// would stack a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				interstitialAdProvider.showAd(new Callback() {
					@Override
					public void execute() {
						// The replacement is put on the back stack, so Back returns to
						// MainFragment.
						getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment())
								.addToBackStack(SettingsFragment.TAG).commit();
					}
				});
				return true;
			case R.id.action_clear_all:
				Database.getInstance(this).clearData();
				return true;
			case R.id.action_help:
				new AlertDialog.Builder(this).setTitle(R.string.action_help).setMessage(R.string.help_text)
						.setPositiveButton(android.R.string.ok, null).show();
				return true;
			default:
				//home (up) is handled by SettingsFragment
				return super.onOptionsItemSelected(item);
		}
	}
}

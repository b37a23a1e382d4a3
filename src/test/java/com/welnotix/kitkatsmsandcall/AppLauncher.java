/*
 * Runs one Robolectric test through the app's first two screens and renders each to a PNG using
 * native graphics. As an AppTest subclass it begins with the singletons reset.
 */
package com.welnotix.kitkatsmsandcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welnotix.kitkatsmsandcall.util.TestValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher tap would, with Robolectric as its host: StartActivity, its
 * first-start prompt answered No, then the MainActivity it asks for. Saves a screenshot of each
 * screen under target/screenshots. Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

	@Test
	public void launch() throws Exception {
		new TestValues(RuntimeEnvironment.getApplication());

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		// The prompt is read as the latest dialog, so it must be taken before anything else opens
		// one.
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		screenshot(prompt.getWindow().getDecorView(), "start_prompt.png");

		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's work is posted to the main looper; idling runs it so the next activity gets
		// requested.
		shadowOf(Looper.getMainLooper()).idle();

		// Robolectric records started activities instead of launching them, so MainActivity is
		// built from the recorded intent.
		Intent next = shadowOf(start).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		screenshot(main.getWindow().getDecorView(), "main_screen.png");
	}

	private static void screenshot(View view, String name) throws Exception {
		// Size comes from the laid out view; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screenshots", name);
		// The path is relative to the working directory, and mkdirs creates the folder if it is
		// absent.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}

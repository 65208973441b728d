/*
 * Drives the app once without asserting anything. It seeds preferences and the SIM operator,
 * builds Logo from a launcher intent and runs the main looper past the splash. It then builds
 * whichever activity Logo started and draws its window to a PNG, falling back to Logo when nothing
 * was started.
 */
package com.lorvolio.YemenMobileChat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: launches Logo as a phone's launcher does, with the SIM operator of
 * -Doperator (default 42103) and the preferences of -Dprefs (key=value,...), lets the splash run
 * out, prints the activity reached and writes its screenshot to -Dscreenshot (target/screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// Each comma-separated entry splits at its first '=', so a=b=c gives key a and value b=c;
		// entries without '=' are skipped, as is the empty default.
		for (String pair : System.getProperty("prefs", "").split(",")) {
			if (pair.contains("=")) {
				pref(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator(System.getProperty("operator", "42103"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final Logo logo = Robolectric.buildActivity(Logo.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		settle(() -> shadowOf(logo).peekNextStartedActivity() != null);
		// The intent is taken off Robolectric's queue here; when it is null, the screenshot is of
		// Logo itself.
		Intent next = shadowOf(logo).getNextStartedActivity();
		Activity shown = logo;
		if (next != null) {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(screen, next).setup().get();
		}
		System.out.println("Activity reached: " + shown.getClass().getSimpleName());
		View root = shown.getWindow().getDecorView();
		// The qualifiers give 360x640dp at xhdpi (2x), so the decor view comes to 720x1280 pixels
		// and sets the bitmap's size.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		String file = System.getProperty("screenshot", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality argument has no effect for PNG, which is lossless.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}

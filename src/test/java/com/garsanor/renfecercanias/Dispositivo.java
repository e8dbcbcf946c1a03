package com.garsanor.renfecercanias;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Plays the device and the launcher around the app under Robolectric: the ANDROID_ID and the
 * location fix that a phone has, the launcher activity taken from the manifest, and the hand-over
 * from one screen to the next.
 */
public final class Dispositivo {

	public static final double LATITUD = 40.4168;
	public static final double LONGITUD = -3.7038;

	private Dispositivo() {
	}

	/** What a phone has and Robolectric lacks: an ANDROID_ID and a location fix on both providers. */
	public static void preparar() {
		if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
		Context ctx = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		for (String proveedor : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadowOf(lm).setProviderEnabled(proveedor, true);
			Location loc = new Location(proveedor);
			loc.setLatitude(LATITUD);
			loc.setLongitude(LONGITUD);
			loc.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(loc);
		}
	}

	/** Starts the launcher activity of the manifest, as the home screen does. */
	public static Activity lanzar() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		return abrir(intent);
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity abrir(Intent intent) throws Exception {
		ComponentName c = intent.getComponent();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper and the background work until the activity starts another; then shows it. */
	public static Activity siguiente(Activity desde, long maxMillis) throws Exception {
		long fin = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent next = shadowOf(desde).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return abrir(next);
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Lets queued work and the background tasks of the screen run for a while: at least that long
	 * on the clock and on the main looper's clock, however slow the machine.
	 */
	public static void esperar(long millis) throws InterruptedException {
		long fin = System.currentTimeMillis() + millis;
		for (long looper = 0; looper < millis || System.currentTimeMillis() < fin; looper += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** The texts the screen shows, in view order. */
	public static String textos(View v) {
		StringBuilder sb = new StringBuilder();
		recoger(v, sb);
		return sb.toString();
	}

	private static void recoger(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				recoger(g.getChildAt(i), sb);
			}
		}
	}

	/** Writes a PNG of the screen (needs Robolectric's native graphics). */
	public static void captura(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = 480;
		int h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A new fix on both providers, as the phone's GPS hands it to the screens that listen. */
	public static void posicion(double latitud, double longitud) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String proveedor : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location loc = new Location(proveedor);
			loc.setLatitude(latitud);
			loc.setLongitude(longitud);
			loc.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(loc);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

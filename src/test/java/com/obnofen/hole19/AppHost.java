package com.obnofen.hole19;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/**
 * The host's part of a run under Robolectric: the backend stand-in on loopback with the app's wsUrl setting
 * pointed at it, the permissions a user grants, and each screen the app asks for started as Android would start it.
 */
public class AppHost {
	public final BackendServer backend;
	public final Application app;
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	public AppHost() throws Exception {
		backend = BackendServer.start(Integer.getInteger("port", 0));
		app = RuntimeEnvironment.getApplication();
		PreferenceHelper.getInstance(app).saveParam("wsUrl", backend.url());
		C.wsUrl = null;
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
	}

	/** What an earlier start leaves in the settings: the guide seen for this version. */
	public void guideSeen() {
		PreferenceHelper.getInstance(app).saveParam("seenGuide", true);
		PreferenceHelper.getInstance(app).saveParam("seenVersion", com.obnofen.util.U.getVersion(app));
	}

	public void stop() {
		backend.stop();
	}

	/** Starts a screen as the launcher or another app would. */
	public Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		return c.get();
	}

	public Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	/** Lets 20 ms pass for the app's background calls and its main looper; starts the screen the app asked for, if any. */
	public Activity step() throws Exception {
		Thread.sleep(20);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Steps until the condition holds, or fails after the given seconds. */
	public void waitFor(String what, double seconds, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			step();
		}
	}

	/** Steps until a screen of the class is started. */
	public <T extends Activity> T waitForScreen(Class<T> cls, double seconds) throws Exception {
		waitFor(cls.getSimpleName(), seconds, () -> cls.isInstance(top()));
		return cls.cast(top());
	}

	/** The texts a screen shows, in view order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}

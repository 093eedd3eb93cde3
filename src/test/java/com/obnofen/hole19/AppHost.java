package com.obnofen.hole19;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.domain.Session;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.WaitingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The host's part of a run under Robolectric: the backend stand-in on loopback with the app's wsUrl setting
 * pointed at it, the permissions a user grants, and the screens the app asks for, started, paused, resumed and
 * finished as Android would, with results handed back to the screen that asked for them; plus a user's hands
 * (typing, clicking, answering dialogs).
 */
public class AppHost {
	public final BackendServer backend;
	public final Application app;
	private final List<Screen> screens = new ArrayList<>();

	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Taken from the "port" system property, where 0 means any free port. After the first start it
	 * holds that port, so every AppHost in this JVM uses the same address.
	 */
	private static int port = Integer.getInteger("port", 0);

	/** A fresh start of the app's process (each test class runs in a JVM of its own; the tests of one class share it). */
	public AppHost() throws Exception {
		backend = BackendServer.start(port);
		port = Integer.parseInt(backend.url().replaceAll(".*:(\\d+)/.*", "$1"));
		app = RuntimeEnvironment.getApplication();
		PreferenceHelper.getInstance(app).saveParam("wsUrl", backend.url());
		// Static state left by an earlier test in the same JVM is reset here.
		C.wsUrl = null;
		C.location = null;
		C.session = new Session();
		// the api singletons (api/*Api) keep the context, and so the settings, of the app a test before started
		for (String api : new String[] {"UserApi", "CommonApi", "ClubApi", "BookingApi", "MatchApi", "NewsApi", "PayApi", "ProductApi"})
			for (java.lang.reflect.Field f : Class.forName("com.obnofen.api." + api).getDeclaredFields())
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == f.getDeclaringClass()) {
					f.setAccessible(true);
					f.set(null, null);
				}
		// Granted in advance so no screen stops at a permission request.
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

	/** Starts a screen as the launcher would. */
	public Activity start(Intent intent) throws Exception {
		return start(intent, -1);
	}

	/**
	 * Order as on Android: the screen below is paused, the new one is created, started and
	 * resumed, and only then is the one below stopped. A finishing screen below is left for step()
	 * to close.
	 */
	private Activity start(Intent intent, int requestCode) throws Exception {
		// The intent must name a component class. startNext only passes such intents.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		if (below != null && !below.controller.get().isFinishing()) below.controller.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(new Screen(c, requestCode));
		if (below != null && !below.controller.get().isFinishing()) below.controller.stop();
		return c.get();
	}

	public Activity top() {
		return screens.get(screens.size() - 1).controller.get();
	}

	/**
	 * Lets 20 ms pass for the app's background calls and its main looper; then closes the finished screens (handing
	 * their result back) and starts the screen the app asked for, if any, which it returns.
	 */
	public Activity step() throws Exception {
		// Real time for the background threads, then 20 ms of looper time for the main thread.
		Thread.sleep(20);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		// as Android does: a screen that asks for another and finishes leaves the new one on top, the one below stays stopped
		Activity started = null;
		// When the top screen finishes after starting another, the new one is started first. The
		// finishing screen is then no longer on top, so the loop below does not restart the screen
		// under it. peek does not consume the intent that startNext takes.
		Intent asked = screens.size() > 1 && top().isFinishing() ? shadowOf(top()).peekNextStartedActivity() : null;
		if (asked != null && asked.getComponent() != null) {
			screens.get(screens.size() - 1).controller.pause();
			started = startNext();
		}
		// Walks down from the top and stops above index 0, so the first screen is never closed.
		for (int i = screens.size() - 1; i > 0; i--) {
			Screen s = screens.get(i);
			if (!s.controller.get().isFinishing()) continue;
			screens.remove(i);
			// After the removal, i equals the size only if s was on top.
			boolean wasTop = i == screens.size();
			if (wasTop) s.controller.pause();
			Screen back = screens.get(i - 1);
			// as Android does: the screen below starts again, gets the result, then resumes
			boolean restart = wasTop && !back.controller.get().isFinishing();
			if (restart) back.controller.restart();
			// A requestCode of -1 means the screen was opened with start(Intent) and hands back no
			// result.
			if (s.requestCode >= 0) {
				Activity a = s.controller.get();
				shadowOf(back.controller.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			if (restart) back.controller.resume();
			// Stopped and destroyed last, after the result has reached the screen below.
			s.controller.stop().destroy();
		}
		return started != null ? started : startNext();
	}

	private Activity startNext() throws Exception {
		// getNextStartedActivityForResult consumes the intent, so each request starts one screen
		// only.
		IntentForResult next = screens.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
		// an intent without a component is for another app (a browser, the dialer): it stays recorded only
		return next == null || next.intent.getComponent() == null ? null : start(next.intent, next.requestCode);
	}

	/** Steps until the condition holds, or fails after three times the given seconds (a loaded machine is slow). */
	public void waitFor(String what, double seconds, BooleanSupplier done) throws Exception {
		// Three times the seconds in milliseconds, e.g. 10 gives 30 000 ms.
		long end = System.currentTimeMillis() + (long) (seconds * 3000);
		while (!holds(done)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; screen " + top().getClass().getSimpleName() + " shows " + texts(top()));
			step();
		}
	}

	// a screen in the middle of an update (a list cleared before it is filled again) does not hold yet
	private static boolean holds(BooleanSupplier done) {
		try {
			return done.getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Steps until the top screen is of the class. */
	public <T extends Activity> T waitForScreen(Class<T> cls, double seconds) throws Exception {
		waitFor(cls.getSimpleName(), seconds, () -> cls.isInstance(top()));
		return cls.cast(top());
	}

	/** Steps for the given seconds: for calls whose answer shows nothing new to wait for. */
	public void settle(double seconds) throws Exception {
		// Plain seconds here, without the factor of three that waitFor applies.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) step();
	}

	/** On the login screen the app opened: types the mobile and password, logs in and waits until the screen closes. */
	public void logIn(String mobile, String password) throws Exception {
		Activity login = waitForScreen(com.obnofen.module.login.LoginActivity.class, 10);
		type(R.id.usercode, mobile);
		type(R.id.password, password);
		click(R.id.login_confirm);
		// Compares against this login screen instance, not its class.
		waitFor("the login screen to close", 10, () -> top() != login);
	}

	/** From the home screen, the "我的" tab, logged in as the seed member: the member's page. */
	public void openMyPage() throws Exception {
		start(new Intent(app, com.obnofen.module.main.MainActivity.class));
		click(((ViewGroup) top().findViewById(R.id.tab4)).getChildAt(0));
		logIn();
	}

	/** The seed member of the backend stand-in (stubs/server/seed.json). */
	public void logIn() throws Exception {
		logIn("13800138000", "golf2024");
	}

	/** Types into a field of the top screen. */
	public void type(int id, String text) {
		((TextView) top().findViewById(id)).setText(text);
	}

	/** Clicks a view of the top screen (its onClick, e.g. doWork) and runs what the click posts. */
	public void click(int id) throws Exception {
		click(top().findViewById(id));
	}

	public void click(View v) throws Exception {
		// An unknown id gives null from findViewById. Failing here names the screen instead of
		// throwing a bare NullPointerException.
		if (v == null) throw new AssertionError("no such view on " + top().getClass().getSimpleName());
		v.performClick();
		step();
	}

	/** The dialog shown last, if it is still showing and is not the waiting dialog of a call in progress. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The waiting dialog is left out so a call in progress is never taken for the dialog that
		// answers it.
		return d != null && d.isShowing() && !(d instanceof WaitingDialog) ? d : null;
	}

	/** The texts the dialog shown last shows (its message among them). */
	public static List<String> dialogTexts() {
		Dialog d = dialog();
		if (d == null) throw new AssertionError("no dialog showing");
		List<String> out = new ArrayList<>();
		if (d instanceof AlertDialog) {
			CharSequence m = shadowOf((AlertDialog) d).getMessage();
			if (m != null) out.add(m.toString());
		}
		if (d.getWindow() != null) collect(d.getWindow().getDecorView(), out);
		return out;
	}

	/** Presses the OK (positive) button of the dialog showing. */
	public void pressOk() throws Exception {
		Dialog d = dialog();
		if (d == null) throw new AssertionError("no dialog showing");
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step();
	}

	/** Asks the backend stand-in itself, with the token the app keeps: its answer {"rel","msg","data"}. */
	public com.google.gson.JsonObject ask(String action, String params) throws Exception {
		String token = PreferenceHelper.getInstance(app).getString("token", "");
		// The token and params are appended without encoding. params must begin with "&" and be
		// encoded already.
		java.net.URL u = new java.net.URL(backend.url() + "?action=" + action + "&token=" + token + params);
		return com.google.gson.JsonParser.parseString(new String(u.openStream().readAllBytes(), "UTF-8")).getAsJsonObject();
	}

	/**
	 * Holds a QR code of the text (none when null) before the camera of the scanner on top: Robolectric's camera hands
	 * the scanner one NV21 preview frame, white with the code's modules black in its middle.
	 */
	public void scan(String text) throws Exception {
		// The top screen must be a ScannerActivity. Its private camera field is read directly.
		java.lang.reflect.Field f = tpl.views.ScannerActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		android.hardware.Camera camera = (android.hardware.Camera) f.get(top());
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 uses width × height luminance bytes followed by half as many interleaved chroma
		// bytes. For 640 × 480 that is 307 200 + 153 600 = 460 800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		// Luminance 255 is white. Chroma 128 is neutral, so the frame has no colour.
		java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		if (text != null) {
			com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300,
					java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
			// The 300 × 300 code is centred. The preview must be at least 300 pixels each way, or
			// the offsets go negative and the writes leave the frame.
			int left = (size.width - m.getWidth()) / 2, top = (size.height - m.getHeight()) / 2;
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					if (m.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
		}
		shadowOf(camera).invokePreviewCallback(frame);
		step();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a screen shows, in view order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Views that are not visible are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}

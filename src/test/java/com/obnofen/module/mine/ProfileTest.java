/*
 * Checks profile editing end to end. After a login from the fourth tab the test opens
 * MyProfileActivity, checks the loaded fields, rejects an empty name, saves new values and then
 * replaces the photo through a faked camera result. Saved values are read back from C.session.m
 * and from host.ask GetLoginInfo through member(), which ties the screen, the session and the
 * backend together.
 */
package com.obnofen.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnofen.domain.C;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The member's profile from "我的": name, sex, birthday and signature saved; a new photo taken, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		host.guideSeen();
		// Unlike the other setups here, this one marks the guide as seen, starts from
		// SplashActivity, waits for MainActivity and taps the first child of tab4 before logging
		// in.
		host.start(new Intent(host.app, SplashActivity.class));
		host.waitForScreen(MainActivity.class, 15);
		host.click(((ViewGroup) host.top().findViewById(R.id.tab4)).getChildAt(0));
		host.logIn();
		host.waitForScreen(MyselfActivity.class, 10);
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	private JsonObject member() throws Exception {
		return host.ask("GetLoginInfo", "").getAsJsonObject("data");
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editProfileAndPhoto() throws Exception {
		host.click(R.id.my_profile);
		MyProfileActivity p = host.waitForScreen(MyProfileActivity.class, 10);
		assertEquals("张伟", text(p, R.id.input_name));
		assertEquals("1985-06-18", text(p, R.id.input_birthday));
		assertEquals("享受每一杆", text(p, R.id.input_remarks));
		assertTrue(((RadioButton) p.findViewById(R.id.male_radio)).isChecked());

		// An empty name must be refused with the withdraw_hint_name toast.
		host.type(R.id.input_name, "");
		host.click(R.id.profile_submit);
		assertEquals(p.getString(R.string.withdraw_hint_name), AppHost.toast());
		host.type(R.id.input_name, "张大伟");
		host.type(R.id.input_remarks, "一杆进洞");
		host.click(R.id.female_radio);
		host.click(R.id.input_birthday);
		DatePickerDialog date = (DatePickerDialog) AppHost.dialog();
		// DatePicker months are zero-based, so month 2 is March and the field must read
		// 1990-03-15.
		date.updateDate(1990, 2, 15);
		host.pressOk();
		assertEquals("1990-03-15", text(p, R.id.input_birthday));
		host.click(R.id.profile_submit);
		// The save is awaited through the session's Name, then the success toast and every stored
		// field are checked; choosing the female radio must store GuestSex as F.
		host.waitFor("the save", 10, () -> "张大伟".equals(C.session.m.Name));
		assertEquals(p.getString(R.string.profile_success), AppHost.toast());
		JsonObject m = member();
		assertEquals("张大伟", m.get("Name").getAsString());
		assertEquals("F", m.get("GuestSex").getAsString());
		assertEquals("1990-03-15", m.get("GuestBirth").getAsString());
		assertEquals("一杆进洞", m.get("Signature").getAsString());

		p.findViewById(R.id.profile_photo).performClick();
		// Item 0 of the photo chooser must start an image capture for a result; the test answers
		// it itself with a solid 64 by 64 bitmap in the data extra.
		shadowOf((AlertDialog) AppHost.dialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xff336699);
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		// The upload counts as done when SmallImgUrl contains /files/. The same URL must then be
		// stored for the member, the name saved earlier must survive, and the URL must serve a
		// non-empty body.
		host.waitFor("the new photo", 10, () -> C.session.m.SmallImgUrl.contains("/files/"));
		String url = C.session.m.SmallImgUrl;
		assertEquals(url, member().get("SmallImgUrl").getAsString());
		assertEquals("张大伟", member().get("Name").getAsString());
		host.waitFor("the photo shown", 10, () -> ((ImageView) p.findViewById(R.id.profile_photo)).getDrawable() != null);
		assertTrue(new java.net.URL(url).openStream().readAllBytes().length > 0);
	}
}

/*
 * Drives the home-club screens from my page through the test host, and checks each step twice:
 * once against what the lists and dialogs show, and once against the backend's own answer read
 * back with host.ask. setUp fixes a location property, opens my page and waits for it; tearDown
 * clears the property and stops the host. The single test is one ordered sequence in which each
 * step rests on the server state the previous one left: one starting club, a refused bind, a bind
 * confirmed by SMS code, a new default, then an unbind.
 */
package com.obnofen.module.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My home clubs from my page: binding a membership with the code the club sends, the default club, unbinding. */
@RunWith(RobolectricTestRunner.class)
public class MyHomeClubTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// Set before AppHost is built and cleared in tearDown, so the fixed position only applies
		// to this class's tests.
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		host.openMyPage();
		host.waitForScreen(MyselfActivity.class, 10);
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	/**
	 * The list has header or footer views around its rows, so its adapter is a
	 * HeaderViewListAdapter; the wrapped adapter counts and indexes only the club rows.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Finds the row by ClubName in the wrapped adapter but renders it from the outer adapter at
	 * the same index, which lines up only while no header view sits before the rows. An absent
	 * club fails the test instead of returning null.
	 */
	private static View item(ListView list, String club) {
		for (int i = 0; i < rows(list).getCount(); i++)
			if (((MyRow) rows(list).getItem(i)).getString("ClubName").equals(club)) return list.getAdapter().getView(i, null, list);
		throw new AssertionError("no club " + club);
	}

	/**
	 * Returns the ClubID of every bound club in the order the server lists them, so the list
	 * asserts below check order as well as membership.
	 */
	private List<String> bound() throws Exception {
		List<String> out = new ArrayList<>();
		for (JsonElement c : host.ask("BindMemerClubList", "").getAsJsonArray("data")) out.add(c.getAsJsonObject().get("ClubID").getAsString());
		return out;
	}

	@Test
	public void bindWithTheCodeMakeDefaultAndUnbind() throws Exception {
		host.click(R.id.my_homeclub);
		MyHomeClubActivity home = host.waitForScreen(MyHomeClubActivity.class, 10);
		ListView homes = (ListView) home.findViewById(R.id.myhome_listView);
		// Exactly one club is bound at the start; the counts of 2 and then 1 further down build on
		// this.
		host.waitFor("the home club", 10, () -> rows(homes).getCount() == 1);
		assertTrue(AppHost.texts(home).contains("深圳湾高尔夫俱乐部"));

		host.click(R.id.myhome_add);
		MyHomeAddActivity add = host.waitForScreen(MyHomeAddActivity.class, 10);
		ListView clubs = (ListView) add.findViewById(R.id.near_club_listView);
		host.waitFor("the clubs", 10, () -> rows(clubs).getCount() > 1);
		// A club that is already bound shows the delete label in the add list, so tapping its
		// button asks to remove the club rather than bind it.
		assertTrue(AppHost.texts(add).contains(host.app.getString(R.string.myhome_delete)));
		host.click(item(clubs, "深圳湾高尔夫俱乐部").findViewById(R.id.myhome_add));
		assertEquals(host.app.getString(R.string.remove_home_msg), AppHost.dialogTexts().get(0));
		// Cancelling the removal prompt keeps the binding untouched for the rest of the test.
		AppHost.dialog().cancel();

		host.click(item(clubs, "广州九龙湖高尔夫球会").findViewById(R.id.myhome_add));
		Dialog d = AppHost.dialog();
		// The bind dialog arrives prefilled with the logged-in member's mobile.
		assertEquals("13800138000", ((EditText) d.findViewById(R.id.input_mobile)).getText().toString());
		host.click(d.findViewById(R.id.get_verify_code));
		// The server refuses to send a code for a club whose roster lacks this mobile, and the
		// refusal arrives as a toast.
		host.waitFor("the refusal", 10, () -> "该手机号不是本球会会员".equals(AppHost.toast()));
		d.cancel();
		// Lets the cancelled dialog go away before the next row is tapped.
		host.step();

		host.click(item(clubs, "观澜湖高尔夫球会").findViewById(R.id.myhome_add));
		Dialog bind = AppHost.dialog();
		host.click(bind.findViewById(R.id.get_verify_code));
		// Reads the code from the fake backend's SMS record for this bind key and mobile; waiting
		// until it exists shows the request reached the server.
		host.waitFor("the code", 10, () -> host.backend.smsCode("bind-1002", "13800138000") != null);
		host.waitFor("the countdown", 5, () -> !bind.findViewById(R.id.get_verify_code).isEnabled());
		String code = host.backend.smsCode("bind-1002", "13800138000");
		((EditText) bind.findViewById(R.id.txtcheckcode)).setText(code.equals("000000") ? "111111" : "000000");
		host.click(bind.findViewById(R.id.btn_ok));
		host.waitFor("the wrong code refused", 10, () -> "验证码错误".equals(AppHost.toast()));
		((EditText) bind.findViewById(R.id.txtcheckcode)).setText(code);
		host.click(bind.findViewById(R.id.btn_ok));
		// The dialog closing is the sign that the correct code was accepted.
		host.waitFor("bound", 10, () -> !bind.isShowing());
		assertEquals(host.app.getString(R.string.add_success), AppHost.toast());
		// The earlier club stays first and the new one is appended after it.
		assertEquals(List.of("1001", "1002"), bound());

		add.finish();
		// The home screen must be on top again and show both clubs before the default button is
		// tapped.
		host.waitFor("both home clubs", 10, () -> host.top() == home && rows(homes).getCount() == 2);
		host.click(item(homes, "观澜湖高尔夫球会").findViewById(R.id.default_image));
		// Making the second club the default moves it to row 0; the server order flips to match.
		host.waitFor("the new default", 10, () -> rows(homes).getCount() == 2 && ((MyRow) rows(homes).getItem(0)).getString("ClubID").equals("1002"));
		assertTrue(((MyRow) rows(homes).getItem(0)).getBoolean("IsDefault"));
		assertEquals(List.of("1002", "1001"), bound());

		host.click(item(homes, "深圳湾高尔夫俱乐部").findViewById(R.id.remove_image));
		// Confirms the removal prompt, which unbinds the original club.
		host.pressOk();
		host.waitFor("the club unbound", 10, () -> rows(homes).getCount() == 1);
		assertEquals(host.app.getString(R.string.remove_success), AppHost.toast());
		assertEquals(List.of("1002"), bound());
	}
}

/*
 * Exercises the friend features reached from my page. The tests rename and delete friends, add one
 * after a scanned code, check what the add and AA pay screens do with the backend stopped, and
 * invite a phone contact who then accepts. friends() reads the list from host.ask
 * CustomerFriendList, so every change made on screen is checked against the backend too. The
 * invitation test registers the Contacts provider below under the contacts authority, then logs
 * out and logs in as the invited member to accept.
 */
package com.obnofen.module.myfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.mine.NofityActivity;
import com.obnofen.module.mine.SettingActivity;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import tpl.views.ScannerActivity;

/** My friends from my page: the list, renaming and deleting one, adding one by QR code, inviting one from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendTest {
	private AppHost host;
	private MyselfActivity me;

	@Before
	public void setUp() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		host.openMyPage();
		me = host.waitForScreen(MyselfActivity.class, 10);
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Builds one "Name Mobile" string per friend in the order host.ask returns them, so the
	 * assertions compare names, numbers and order together.
	 */
	private List<String> friends() throws Exception {
		List<String> out = new ArrayList<>();
		for (JsonElement f : host.ask("CustomerFriendList", "").getAsJsonArray("data"))
			out.add(f.getAsJsonObject().get("Name").getAsString() + " " + f.getAsJsonObject().get("Mobile").getAsString());
		return out;
	}

	/**
	 * Opens MyFriendActivity from my page and returns only once its list has a row, so callers can
	 * look up rows at once.
	 */
	private MyFriendActivity openFriends() throws Exception {
		host.click(R.id.my_friend);
		MyFriendActivity a = host.waitForScreen(MyFriendActivity.class, 10);
		ListView list = (ListView) a.findViewById(R.id.myfriend_listView);
		host.waitFor("the friends", 10, () -> rows(list).getCount() > 0);
		return a;
	}

	/**
	 * Finds the data row with the given Name and builds the view at that index from the list's
	 * adapter; an unknown name fails the test with an AssertionError instead of returning null.
	 */
	private View row(MyFriendActivity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.myfriend_listView);
		for (int i = 0; i < rows(list).getCount(); i++)
			if (((MyRow) rows(list).getItem(i)).getString("Name").equals(name)) return list.getAdapter().getView(i, null, list);
		throw new AssertionError("no friend " + name);
	}

	@Test
	public void friendsListRenameAndDelete() throws Exception {
		MyFriendActivity a = openFriends();
		assertTrue(AppHost.texts(a).containsAll(List.of("老李", "13900139001", "王芳", "13700137002")));

		host.click(row(a, "老李").findViewById(R.id.btn_friend_edit));
		EditText name = (EditText) AppHost.dialog().findViewById(R.id.et_name);
		assertEquals("老李", name.getText().toString());
		// An empty name must be refused with a toast while the dialog stays open, so the same
		// EditText takes the valid name next.
		name.setText("");
		host.pressOk();
		assertEquals(host.app.getString(R.string.myfriend_add_name_empty), AppHost.toast());
		name.setText("李总");
		host.pressOk();
		host.waitFor("the new name", 10, () -> AppHost.texts(a).contains("李总"));
		// The rename must reach the backend with the mobile unchanged, and the confirmed delete
		// must leave only the renamed friend.
		assertEquals(List.of("李总 13900139001", "王芳 13700137002"), friends());

		host.click(row(a, "王芳").findViewById(R.id.btn_friend_delete));
		host.pressOk();
		host.waitFor("the friend to go", 10, () -> !AppHost.texts(a).contains("王芳"));
		assertEquals(List.of("李总 13900139001"), friends());
	}

	@Test
	public void addingAFriendByQrCode() throws Exception {
		MyFriendActivity a = openFriends();
		host.click(R.id.myfriend_add_qrcode);
		host.waitForScreen(ScannerActivity.class, 10);
		// With the scanner screen up, scanning QR10004 must lead to MyFriendQrcodeActivity showing
		// that member.
		host.scan("QR10004");
		MyFriendQrcodeActivity add = host.waitForScreen(MyFriendQrcodeActivity.class, 10);
		host.waitFor("the member", 10, () -> AppHost.texts(add).contains("赵磊"));
		// Here an empty name is refused in a dialog rather than a toast; after it is dismissed, a
		// valid name adds the friend and returns to the list.
		host.type(R.id.et_profile_name, "");
		host.click(R.id.btn_myfriend_add);
		assertEquals(host.app.getString(R.string.myfriend_add_name_empty), AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.et_profile_name, "小赵");
		host.click(R.id.btn_myfriend_add);
		host.waitFor("added", 10, () -> AppHost.dialog() != null);
		assertEquals(host.app.getString(R.string.myfriend_add_success), AppHost.dialogTexts().get(0));
		host.pressOk();
		host.waitFor("the list with the new friend", 10, () -> host.top() == a && AppHost.texts(a).contains("小赵"));
		// The new friend is stored with the scanned member's mobile and the name typed on screen.
		assertTrue(friends().contains("小赵 13600136003"));
	}

	@Test
	public void theMemberOrThePlayersFailToLoad() throws Exception {
		// With the backend stopped first, loading the member must fail with the network_problem
		// toast, adding must keep the screen open, and AA pay with no player chosen must refuse to
		// confirm.
		host.backend.stop();
		MyFriendQrcodeActivity add = (MyFriendQrcodeActivity) host.start(new Intent(host.app, MyFriendQrcodeActivity.class).putExtra("userid", "QR10004"));
		host.waitFor("the failure", 10, () -> host.app.getString(R.string.network_problem).equals(AppHost.toast()));
		host.type(R.id.et_profile_name, "小赵");
		host.click(R.id.btn_myfriend_add);
		assertTrue(host.top() == add);
		host.start(new Intent(host.app, AAPayPersonActivity.class).putExtra("orderid", "1").putExtra("clubname", "深圳湾高尔夫俱乐部"));
		host.click(R.id.aapay_confirm);
		assertEquals(host.app.getString(R.string.aapay_unselect_person), AppHost.dialogTexts().get(0));
	}

	@Test
	public void invitingAContactWhoAccepts() throws Exception {
		// Registers the fake provider before the contacts screen opens, so the screen reads the
		// three contacts below.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		MyFriendActivity a = openFriends();
		host.click(R.id.myfriend_add_contact);
		MyFriendContactActivity contacts = host.waitForScreen(MyFriendContactActivity.class, 10);
		ListView list = (ListView) contacts.findViewById(R.id.contact_listView);
		// Only the two contacts whose numbers belong to members appear; the number is shown
		// without the spaces the provider gives it with.
		host.waitFor("the contacts who are members", 10, () -> rows(list).getCount() == 2);
		assertFalse(AppHost.texts(contacts).contains("路人甲"));
		View li = list.getAdapter().getView(0, null, list), zhao = list.getAdapter().getView(1, null, list);
		// Texts 3 to 5 of the screen must be the first contact's name, number and the
		// myfriend_add_exist label, and that row's add button must be disabled.
		assertEquals(List.of("老李", "13900139001", host.app.getString(R.string.myfriend_add_exist)), AppHost.texts(contacts).subList(3, 6));
		assertFalse(li.findViewById(R.id.btn_friend_add).isEnabled());
		host.click(zhao.findViewById(R.id.btn_friend_add));
		host.waitFor("the invitation", 10, () -> AppHost.dialog() != null);
		assertEquals(host.app.getString(R.string.myfriend_msg_invite), AppHost.dialogTexts().get(0));
		host.pressOk();
		// After the invite is confirmed, the second row is built again from the adapter, and its
		// button must now read myfriend_add_send.
		Button sent = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.btn_friend_add);
		assertEquals(host.app.getString(R.string.myfriend_add_send), sent.getText().toString());

		// Goes back to my page, logs out from the settings and logs in as the invited member,
		// whose notices must hold the invitation.
		contacts.finish();
		host.waitFor("the friends", 5, () -> host.top() == a);
		a.finish();
		host.waitFor("my page", 5, () -> host.top() == me);
		host.click(R.id.ic_setting);
		host.waitForScreen(SettingActivity.class, 10);
		host.click(R.id.logout);
		host.logIn("13600136003", "zl123456");
		host.waitFor("my page of the invited member", 10, () -> host.top() == me);
		host.click(R.id.profile_message);
		NofityActivity notices = host.waitForScreen(NofityActivity.class, 10);
		ListView nl = (ListView) notices.findViewById(R.id.mynotify_listView);
		host.waitFor("the invitation", 10, () -> rows(nl).getCount() > 0);
		View invite = nl.getAdapter().getView(0, null, nl);
		assertTrue(AppHost.texts(notices).contains("球友邀请"));
		// Accepting from the notice must show myfriend_msg_agree, and the invited member's friend
		// list must then hold exactly the inviter.
		host.click(invite.findViewById(R.id.btn_do_what));
		host.waitFor("accepted", 10, () -> AppHost.dialog() != null);
		assertEquals(host.app.getString(R.string.myfriend_msg_agree), AppHost.dialogTexts().get(0));
		assertEquals(List.of("张伟 13800138000"), friends());
	}

	/** The phone's contacts: two members (one already a friend) and a number no member has. */
	public static class Contacts extends ContentProvider {
		/**
		 * The provider reports that it was created successfully; the write methods below return
		 * null or 0, so the provider is read-only and only queries matter.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The phone data URI gets contact_id and data1 rows, and any other URI gets _ID and
		 * DISPLAY_NAME rows; ids 1 to 3 join each number to a name, so id 2 pairs the second
		 * number with the second name.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1"});
				c.addRow(new Object[]{"1", "139 0013 9001"});
				c.addRow(new Object[]{"2", "136 0013 6003"});
				c.addRow(new Object[]{"3", "13511112222"});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			c.addRow(new Object[]{"1", "老李"});
			c.addRow(new Object[]{"2", "赵磊"});
			c.addRow(new Object[]{"3", "路人甲"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

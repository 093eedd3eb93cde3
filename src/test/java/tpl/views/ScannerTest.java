/*
 * Tests what each screen does with a scanned QR text. Buttons on several screens open the scanner,
 * and host.scan feeds it a text. An empty scan stays on the scanner, and a link leaves as a VIEW
 * intent. Plain text opens the result screen. A bill is refused before login and paid after it,
 * and the register screen takes a phone number as its referee. All of this runs as one test,
 * because later steps depend on the login and on the bill paid earlier.
 */
package tpl.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.login.LoginActivity;
import com.obnofen.module.login.RegisterActivity;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.main.ScannerResultActivity;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.ttime.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Scanning a QR code: a camera frame is decoded and the screen that asked handles the text. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Taps the given button, waits for the scanner and feeds it the text.
	 */
	private void scan(int button, String text) throws Exception {
		host.click(button);
		host.waitForScreen(ScannerActivity.class, 10);
		host.scan(text);
	}

	@Test
	public void eachScreenHandlesTheScannedText() throws Exception {
		MainActivity main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
		host.click(R.id.tab_scan);
		host.waitForScreen(ScannerActivity.class, 10);
		// A null scan decodes nothing, so the scanner stays on top.
		host.scan(null);
		assertTrue(host.top() instanceof ScannerActivity);
		// Builds a page link on the backend's own host by replacing its /ws path.
		String link = host.backend.url().replace("/ws", "/news/4001.html");
		host.scan(link);
		host.waitForScreen(MainActivity.class, 10);
		Intent view;
		// Skips earlier started activities until the VIEW intent; if none is found, view becomes
		// null and the loop throws.
		do view = shadowOf(main).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(view.getAction()));
		assertEquals(link, view.getDataString());

		scan(R.id.tab_scan, "球童 18号 Caddie");
		ScannerResultActivity result = host.waitForScreen(ScannerResultActivity.class, 10);
		assertEquals("球童 18号 Caddie", ((TextView) result.findViewById(R.id.et_result)).getText().toString());
		result.finish();
		host.waitForScreen(MainActivity.class, 10);
		// Its amount 88 and serial SN0815 reappear on the pay screen and in the trade title.
		String bill = "{\"t\":\"hole19\",\"cid\":\"1001\",\"sno\":\"SN0815\",\"pant\":\"88\"}";
		scan(R.id.tab_scan, bill);
		host.waitForScreen(MainActivity.class, 10);
		// Scanned while logged out, the bill is refused with the illegal_access toast.
		assertEquals(host.app.getString(com.obnofen.common.R.string.illegal_access), AppHost.toast());

		// While logged out, this tab leads to the login screen.
		host.click(((ViewGroup) main.findViewById(R.id.tab4)).getChildAt(0));
		host.waitForScreen(LoginActivity.class, 10);
		host.click(R.id.Login_signup);
		host.waitForScreen(RegisterActivity.class, 10);
		scan(R.id.orcode, "13900139001");
		RegisterActivity register = host.waitForScreen(RegisterActivity.class, 10);
		// The scanned phone number fills the referee field.
		assertEquals("13900139001", ((TextView) register.findViewById(R.id.txtreferee)).getText().toString());
		register.finish();
		host.logIn();
		host.waitForScreen(MyselfActivity.class, 10);
		// Counts toasts so that the pay screen can be shown to raise none.
		int toasts = ShadowToast.shownToastCount();
		scan(R.id.tab_scan, bill);
		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		host.waitFor("the wallet", 10, () -> AppHost.texts(pay).toString().contains("钱包余额"));
		assertTrue(AppHost.texts(pay).contains("￥88元"));
		assertEquals(toasts, ShadowToast.shownToastCount());
		// Selects wallet payment.
		host.click(R.id.my_pay_layout);
		host.click(R.id.pay);
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null);
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText("666666");
		host.waitFor("paid", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.pay_success)));
		host.pressOk();
		host.waitForScreen(MyselfActivity.class, 10);
		// The first trade flow's title joins the club's name and the bill's serial.
		assertEquals("深圳湾高尔夫俱乐部买单(SN0815)", host.ask("GetTradeFlowList", "").getAsJsonArray("data").get(0).getAsJsonObject().get("TitleStr").getAsString());
		// Scanning the same bill again, now paid, gives a refusal dialog.
		scan(R.id.tab_scan, bill);
		host.waitFor("the refusal", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains("该账单已支付"));
		host.pressOk();
	}
}

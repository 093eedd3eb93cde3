package com.obnofen.module.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.myhome.MyHomeClubActivity;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.MyRow;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A home club's bills: the consumption bills by dates, the monthly fees by year and paying them. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static List<String> rows(ListView lv, String key) {
		List<String> out = new ArrayList<>();
		// Footer rows are not MyRow items, so they are left out of the count: 6 entries with one
		// footer give 5 rows.
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) out.add(((MyRow) lv.getItemAtPosition(i)).getString(key));
		return out;
	}

	private void pickDate(int id, LocalDate d) throws Exception {
		host.click(id);
		DatePickerDialog dialog = (DatePickerDialog) AppHost.dialog();
		// The date picker counts months from zero, so March is passed as 2.
		dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Stepping runs what the OK button posted, such as filling in the date field.
		host.step();
	}

	private int wallet() throws Exception {
		// The balance is read from the backend rather than the screen, so the check does not
		// depend on how the app formats it.
		return host.ask("MyWallet", "").getAsJsonObject("data").get("MyWallet").getAsInt();
	}

	@Test
	public void billsOfAHomeClubThenPayTheMonthlyFees() throws Exception {
		host.start(new Intent(host.app, MainActivity.class));
		host.click(R.id.ofen_club);
		host.logIn();
		MyHomeClubActivity home = host.waitForScreen(MyHomeClubActivity.class, 10);
		ListView clubs = (ListView) home.findViewById(R.id.myhome_listView);
		// The seed member has exactly one home club, so the list must settle at one row.
		host.waitFor("the home club", 10, () -> clubs.getCount() - clubs.getFooterViewsCount() == 1);
		// The check-in is posted for the order of the first unfinished booking, at club 1001,
		// before the bills are opened.
		String order = host.ask("GetUnfinishBooking", "").getAsJsonArray("data").get(0).getAsJsonObject().get("OrderID").getAsString();
		host.ask("SaveCheckin", "&clubid=1001&personidlist=" + order + "-1");

		host.click(clubs.getChildAt(0).findViewById(R.id.sale_bills));
		BillListActivity bills = host.waitForScreen(BillListActivity.class, 10);
		ListView lv = (ListView) bills.findViewById(R.id.bill_list);
		host.waitFor("the bills", 10, () -> rows(lv, "BillShopName").size() == 5);
		assertEquals(List.of("球童费", "球车费", "会所餐厅", "会所餐厅", "专卖店"), rows(lv, "BillShopName"));
		// IsCheckout is compared as text, as MyRow.getString returns it.
		assertEquals(List.of("false", "false", "false", "true", "true"), rows(lv, "IsCheckout"));
		// getView builds the first row anew, so its texts can be read without the list being laid
		// out or scrolled.
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("200", ((TextView) first.findViewById(R.id.money)).getText().toString());
		assertEquals(host.app.getString(R.string.freeze_false), ((TextView) first.findViewById(R.id.isfreeze)).getText().toString());
		// Moving the start date 60 days back brings in a sixth, older bill once the query runs.
		pickDate(R.id.start_date, LocalDate.now().minusDays(60));
		assertEquals(LocalDate.now().minusDays(60).toString(), ((TextView) bills.findViewById(R.id.start_date)).getText().toString());
		host.click(R.id.query);
		host.waitFor("the older bills", 10, () -> rows(lv, "BillShopName").size() == 6);
		assertEquals("练习场", rows(lv, "BillShopName").get(5));
		bills.finish();

		host.waitForScreen(MyHomeClubActivity.class, 10);
		host.click(clubs.getChildAt(0).findViewById(R.id.account_bills));
		BillMonthlyListActivity monthly = host.waitForScreen(BillMonthlyListActivity.class, 10);
		ListView fees = (ListView) monthly.findViewById(R.id.bill_list);
		TextView balance = (TextView) monthly.findViewById(R.id.current_balance);
		// how many of the fees fall in this year depends on today's month
		int thisYear = host.ask("MonthlyFeeDetail", "&clubid=1001&year=" + LocalDate.now().getYear()).getAsJsonArray("data").size();
		// The list and the balance arrive separately, so the wait covers both.
		host.waitFor("the fees", 10, () -> rows(fees, "ChargeDesp").size() == thisYear && balance.getText().length() > 0);
		assertEquals("3200", balance.getText().toString());
		int before = wallet();
		// Two years back has no fees, so the empty-state tip shows, the list is empty and the date
		// field shows only the year.
		pickDate(R.id.date, LocalDate.now().minusYears(2));
		host.click(R.id.query);
		host.waitFor("no fees that year", 10, () -> AppHost.texts(monthly).contains(host.app.getString(R.string.no_data_tip_monthly)));
		assertEquals(String.valueOf(LocalDate.now().getYear() - 2), ((TextView) monthly.findViewById(R.id.date)).getText().toString());
		assertTrue(rows(fees, "ChargeDesp").isEmpty());
		pickDate(R.id.date, LocalDate.now());
		host.click(R.id.query);
		host.waitFor("the fees", 10, () -> rows(fees, "ChargeDesp").size() == thisYear && balance.getText().length() > 0);

		host.click(R.id.payment);
		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		// The tip is formatted with the wallet balance that was read before paying.
		host.waitFor("the wallet", 10, () -> AppHost.texts(pay).contains(host.app.getString(R.string.pay_balance_tip, before)));
		assertTrue(AppHost.texts(pay).contains("￥3200元"));
		// The option under my_pay_layout is selected before pay, which opens a password dialog.
		host.click(R.id.my_pay_layout);
		host.click(R.id.pay);
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null);
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText("666666");
		host.waitFor("paid", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.pay_success)));
		host.pressOk();
		host.waitForScreen(BillMonthlyListActivity.class, 10);
		// Querying again reloads the fees after the pay screen has closed.
		host.click(R.id.query);
		// The payment shows as one extra row after this year's fees, with a negative amount, and
		// the balance drops to zero.
		host.waitFor("the payment", 10, () -> rows(fees, "ChargeDesp").size() == thisYear + 1 && balance.getText().length() > 0);
		assertEquals("0", balance.getText().toString());
		assertFalse(monthly.findViewById(R.id.payment).isEnabled());
		assertEquals("-3200", rows(fees, "DebitAmount").get(thisYear));
		// The wallet falls by exactly the 3200 paid, and the backend's total still due is zero.
		assertEquals(before - 3200, wallet());
		assertEquals(0, host.ask("MonthlyFeeTotal", "&clubid=1001").get("data").getAsInt());
	}
}

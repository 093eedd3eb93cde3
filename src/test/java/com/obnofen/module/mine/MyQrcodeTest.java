/*
 * Opens the member page through AppHost, taps the QR code entry and checks that the image the
 * screen draws decodes, with ZXing, to the member's code. setUp leaves the host on MyselfActivity
 * and tearDown stops it, so the test starts from that screen.
 */
package com.obnofen.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "我的二维码": the member's code from MyQrCode, drawn as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class MyQrcodeTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.openMyPage();
		host.waitForScreen(MyselfActivity.class, 10);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void showsMyQrCode() throws Exception {
		host.click(R.id.my_qrcode);
		MyQrcodeActivity q = host.waitForScreen(MyQrcodeActivity.class, 10);
		ImageView code = (ImageView) q.findViewById(R.id.profile_qrcode);
		// The image may not be set yet when the screen appears, so the test polls until the
		// ImageView holds a BitmapDrawable; an earlier cast below would fail.
		host.waitFor("the code drawn", 10, () -> code.getDrawable() instanceof BitmapDrawable);
		assertTrue(AppHost.texts(q).contains("张伟"));
		Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Copies the ARGB pixels into a luminance source, with the stride equal to the width, then
		// binarizes it and lets the QR reader recover the text; a bitmap that is not a readable QR
		// code makes decode throw and fails the test.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		// The text must match both the data that host.ask returns for MyQrCode and the fixed code
		// QR10001, which ties the picture to that answer.
		assertEquals(host.ask("MyQrCode", "").get("data").getAsString(), text);
		assertEquals("QR10001", text);
	}
}

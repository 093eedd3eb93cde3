/*
 * Runs the api classes against a loopback backend started for each test. Reply decoding is tested
 * separately against a one-shot HTTP server that answers every request with a fixed body. setUp
 * and rx both switch the address by saving wsUrl in the settings and resetting C.wsUrl. rx
 * subscribes to an Observable-returning call and pumps the main looper until a result or an error
 * arrives. The execute calls return their Result directly.
 */
package com.obnofen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;
import com.obnofen.util.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import server.BackendServer;

/** The api layer against the backend stand-in, and BaseApi's reply decoding against canned replies. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	private Context ctx;
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, and url() then reports the one in use.
		backend = BackendServer.start(0);
		pointAt(backend.url());
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private void pointAt(String url) {
		PreferenceHelper.getInstance(ctx).saveParam("wsUrl", url);
		C.wsUrl = null;
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		// The seed member's mobile and password. The same mobile with another password must be
		// refused with a message.
		Result ok = new Login(ctx).execute("13800138000", "golf2024", "udid", 1);
		assertEquals(ok.msg, RT.SUCCESS, ok.code);
		assertTrue(ok.token.length() > 0);
		Result wrong = new Login(ctx).execute("13800138000", "golf2025", "udid", 1);
		assertTrue(wrong.code != RT.SUCCESS);
		assertTrue(wrong.msg.length() > 0);
	}

	@Test
	public void aPasswordWithReservedCharactersArrivesWhole() throws Exception {
		Result ok = new Login(ctx).execute("13800138000", "golf2024", "udid", 1);
		// The login token is stored in the settings before the password change is made.
		PreferenceHelper.getInstance(ctx).saveParam("token", ok.token);
		// An '&' would split a query or form field if it were sent unencoded, so logging in with
		// the new password proves it arrived whole.
		Result changed = new UpdatePassword(ctx).execute("golf2024", "golf&2025", 0);
		assertEquals(changed.msg, RT.SUCCESS, changed.code);
		assertEquals(RT.SUCCESS, new Login(ctx).execute("13800138000", "golf&2025", "udid", 1).code);
	}

	@Test
	public void aPasswordStaysOutOfTheAddress() throws Exception {
		// Both the Observable login and the synchronous login go to the canned server, so the raw
		// query they send can be searched for the password.
		rx("{\"rel\":100,\"msg\":\"\"}", () -> new UserApi(ctx).Login("13800138000", "golf2024", "udid", "android"));
		assertFalse(lastQuery, lastQuery.contains("golf2024"));
		rx("{\"rel\":100,\"msg\":\"\"}", () -> Observable.fromCallable(() -> new Login(ctx).execute("13800138000", "golf2024", "udid", 1)));
		assertFalse(lastQuery, lastQuery.contains("golf2024"));
	}

	@Test
	public void areaListFillsTheSession() throws Exception {
		Result r = new GetAreaList(ctx).execute();
		assertEquals(RT.SUCCESS, r.code);
		// The area list lands in the session as well as in the result. allAreaMap holds the
		// provinces with their children under "child".
		assertEquals(r.data, C.session.allAreaList);
		MyRow province = C.session.allAreaMap.get(0);
		MyRow first = r.data.get(0);
		assertEquals(first.getString("name"), province.getString("name"));
		assertTrue(((java.util.List<?>) province.get("child")).size() > 0);
	}

	private String lastQuery;

	private Result rx(String body) throws Exception {
		return rx(body, () -> UserApi.getInstance(ctx).GetLoginInfo());
	}

	// the call's answer from a server that gives the body, keeping the query it was asked with
	private Result rx(String body, Supplier<Observable<Result>> call) throws Exception {
		// Binding to loopback on port 0 gives a free port, and a backlog of 0 takes the system
		// default.
		HttpServer canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		canned.createContext("/", ex -> {
			// getRawQuery is null for a request without a query, and String.valueOf turns that
			// into "null" so contains still works.
			lastQuery = String.valueOf(ex.getRequestURI().getRawQuery());
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells the server that no body follows, whereas 0 would mean a chunked
			// body of unknown length.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		canned.start();
		try {
			pointAt("http://127.0.0.1:" + canned.getAddress().getPort() + "/ws");
			AtomicReference<Result> got = new AtomicReference<>();
			Observable<Result> o = call.get();
			// An error is recorded as code -1, so the wait loop below also ends when the call
			// fails.
			o.subscribe(got::set, e -> got.set(new Result(-1)));
			// Up to 500 rounds of 10 ms, about five seconds, each running what has been posted to
			// the main looper.
			for (int i = 0; i < 500 && got.get() == null; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertNotNull(got.get());
			return got.get();
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			canned.stop(0);
		}
	}

	@Test
	public void baseApiDecodesReplies() throws Exception {
		Result refused = rx("{\"rel\":101,\"msg\":\"密码错误\"}");
		assertEquals(101, refused.code);
		assertEquals("密码错误", refused.msg);
		// An empty body and a body that is not JSON decode to the same error code.
		assertEquals(0x271E, rx("").code);
		assertEquals(0x271E, rx("not json").code);

		Result list = rx("{\"rel\":100,\"msg\":\"\",\"token\":\"t1\",\"data\":[{\"a\":1},{\"a\":null}]}");
		assertEquals(RT.SUCCESS, list.code);
		assertEquals("t1", list.token);
		assertEquals(2, list.data.size());
		assertEquals(1, list.data.get(0).getInt("a"));
		// A JSON null reads back as an empty string.
		assertEquals("", list.data.get(1).getString("a"));

		Result object = rx("{\"rel\":100,\"msg\":\"\",\"data\":{\"name\":\"张三\"}}");
		// An object under data becomes a list with one row.
		assertEquals("张三", object.data.get(0).getString("name"));

		Result plain = rx("{\"rel\":100,\"msg\":\"\",\"data\":42}");
		// A plain value under data becomes one row holding it as a string under the key "data".
		assertEquals("42", plain.data.get(0).getString("data"));
	}
}

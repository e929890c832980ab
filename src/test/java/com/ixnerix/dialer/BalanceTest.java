/*
 * Robolectric tests that launch the app with a saved profile and check the balance line on the
 * dialer. One points the ckslibrary.balanceUrl property at a loopback page and checks that its
 * <pin> placeholder becomes the saved number and that "12.5 USD" shows as "Balance: 12.50". The
 * other sets ckslibrary.balance directly.
 */
package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnerix.sharp.dialer.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After registration the balance comes from the operator's page or its balance server. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

	@After
	public void tearDown() {
		// Clearing both properties keeps one test's balance source from reaching the next.
		Phone.reset();
		System.clearProperty("ckslibrary.balanceUrl");
		System.clearProperty("ckslibrary.balance");
	}

	@Test
	public void balanceFromThePage() throws Exception {
		// One-element array, so the handler lambda can report the query string it received.
		String[] asked = new String[1];
		// Port 0 lets the system choose a free port, which is read back from getAddress.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/balance", exchange -> {
			asked[0] = exchange.getRequestURI().getQuery();
			byte[] body = "12.5 USD".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		page.start();
		try {
			System.setProperty("ckslibrary.balanceUrl",
					"http://127.0.0.1:" + page.getAddress().getPort() + "/balance?pin=<pin>");
			Phone.saveProfile("5551234", "pw");
			SignInTest.main = Phone.launch().get();
			assertTrue(SignInTest.shows(R.id.dialerBalance, "Balance: 12.50"));
			assertEquals("pin=5551234", asked[0]);
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void balanceFromTheBalanceServer() {
		System.setProperty("ckslibrary.balance", "7.25");
		Phone.saveProfile("5551234", "pw");
		SignInTest.main = Phone.launch().get();
		assertTrue(SignInTest.shows(R.id.dialerBalance, "Balance: 7.25"));
	}
}

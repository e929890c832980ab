/*
 * Robolectric test of DemoActivity against a loopback HTTP server on /portal/user_registration,
 * reached through the dialer.demo.url property. One test runs four submissions against changing
 * replies. Status 0 shows a Success dialog whose OK finishes the activity, status 8 marks the
 * e-mail field, status 10 marks the phone field, and a stopped server gives a Server Error
 * message.
 */
package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo request form, its POST to a loopback server and the reply's outcomes. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

	private HttpServer server;
	private String reply;
	private String received;

	@After
	public void tearDown() {
		// Clearing the property keeps this server's URL away from other tests.
		server.stop(0);
		System.clearProperty("dialer.demo.url");
	}

	private DemoActivity submit(String email) {
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Position 1 is the first country after the prompt, Bangladesh; idling lets the selection
		// listener run.
		demo.countrySpinner.setSelection(1);
		Phone.idle();
		// append, not setText, keeps what the selection put in the field; the request is expected
		// to carry "+8801700".
		demo.phoneField.append("1700");
		demo.emailField.setText(email);
		demo.switchIpField.setText("10.0.0.9");
		// The form's last view is its submit button
		ViewGroup form = (ViewGroup) demo.countrySpinner.getParent();
		form.getChildAt(form.getChildCount() - 1).performClick();
		// The request has ended once the progress dialog field is cleared.
		assertTrue(Phone.waitFor(() -> demo.progressDialog == null));
		return demo;
	}

	@Test
	public void requestDemo() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/portal/user_registration", exchange -> {
			// The body is URL-decoded so the JSON inside it can be matched as plain text.
			received = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("dialer.demo.url", "http://127.0.0.1:" + server.getAddress().getPort());

		reply = "{\"status\":0,\"message\":\"Demo sent\"}";
		DemoActivity demo = submit("ann@example.com");
		assertTrue(received.contains("\"phone\":\"+8801700\"") && received.contains("ann@example.com"));
		assertEquals("Success", shadowOf(demo.alertDialog).getTitle().toString());
		demo.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertTrue(demo.isFinishing());

		reply = "{\"status\":8,\"message\":\"E-mail is in use\"}";
		demo = submit("bob@example.com");
		assertEquals("E-mail is in use", demo.emailField.getError().toString());

		reply = "{\"status\":10,\"message\":\"Phone is in use\"}";
		demo = submit("bob@example.com");
		assertEquals("Phone is in use", demo.phoneField.getError().toString());

		// Stopping the server makes the next request fail to connect.
		server.stop(0);
		demo = submit("bob@example.com");
		assertEquals("Server Error", shadowOf(demo.alertDialog).getMessage().toString());
	}
}

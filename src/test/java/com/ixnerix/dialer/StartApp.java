/*
 * Launches Main, lets it run for three seconds of real time, then draws its window and any showing
 * dialog into one bitmap and writes it out as a PNG.
 */
package com.ixnerix.dialer;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): opens the app as the phone would and writes a picture of its screen to
 * target/start.png. Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Main main = Phone.launch().get();
		long end = System.nanoTime() + 3_000_000_000L;
		// The condition turns true only after the deadline, so waitFor just keeps the app running
		// for three seconds, well inside its ten-second limit.
		Phone.waitFor(() -> System.nanoTime() > end);

		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			// Dims the screen behind the dialog, then centres the dialog's window on the bitmap
			// before drawing it.
			canvas.drawColor(0x99000000);
			canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		// A relative path, resolved against the working directory.
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("The start's screen: " + out.getAbsolutePath());
	}
}

/*
 * Starts the local ContentServer and MainActivity under Robolectric with native graphics, and runs
 * the main-looper work queued during startup. It then draws the window's decor view into a bitmap
 * and saves it as a PNG.
 */
package com.meldenor.a.v5;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.meldenor.a.v5.activities.MainActivity;
import com.meldenor.a.v5.pojo.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * Example run, outside the normal test run: does the host's part by starting the content
 * stand-in and the launcher, and writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void startAndTakeAScreenshot() throws Exception {
		ContentServer.start(new URL(Config.apiUrl).getPort());
		MainActivity lander = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = lander.getWindow().getDecorView();
		// The size comes from the layout done by setup; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist under the working directory, or FileOutputStream
		// throws; PNG output ignores the quality of 100.
		try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start-screen.png");
	}
}

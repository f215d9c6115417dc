package com.belnovik.gatewangmobile.app;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.ui.Main;

/**
 * Starts the app as README says: the backend stand-in, then Main from the launcher intent; lets the
 * first screen load, prints its visible texts and writes a screenshot (-Dscreenshot=file, default
 * target/app-start.png). Not a test of the suite: run it with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Main main = startMain();
		// The grid becomes visible once the home page's data has arrived and been posted to the
		// main looper.
		waitUntil("the home page's product grid", () -> {
			GridView grid = (GridView) currentScreen(main).findViewById(R.id.home_productlst_gv_1);
			return grid.getVisibility() == View.VISIBLE;
		});
		// Some more time for the other sections, their images and the banners' first turn; the
		// looper's clock moves with it, so that animations run.
		long end = System.currentTimeMillis() + 6000;
		// Each pass moves the looper's clock 100 ms and also sleeps 100 ms of real time, so the
		// app's worker threads keep up. That is about 60 passes in all.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}

		View root = main.getWindow().getDecorView();
		System.out.println("== " + main.getString(R.string.app_name) + ": visible texts ==");
		printTexts(root);

		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog ==");
			printTexts(dialog.getWindow().getDecorView());
		}

		// The decor view must already be laid out; a zero width or height makes createBitmap
		// throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// A first drawing starts the banners' turning animations; the second shows them done.
		root.draw(new Canvas(bmp));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.draw(new Canvas(bmp));
		File file = new File(System.getProperty("screenshot", "target/app-start.png")).getAbsoluteFile();
		// Creates the folder so the default path under target works on a fresh tree.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + file + " ==");
	}

	private void printTexts(View v) {
		// A view that is hidden or clipped off screen is skipped together with all its children.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty field prints its hint instead, so empty inputs still show up in the
			// listing.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				System.out.println(text);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

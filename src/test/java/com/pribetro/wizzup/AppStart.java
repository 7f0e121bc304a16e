package com.pribetro.wizzup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does, under Robolectric against the offers server stand-in, prints
 * what the home screen shows and saves it as target/home.png. Not a test: README's start command.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.pribetro.wizzup");
		// Takes the first activity that answers the launcher intent, and throws if there is none.
		String launcher = launcherOf(launch);
		Activity home = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch)
				.setup().get();
		// Settled first, so the server's answers are on screen before it is read.
		AppHost.settle();
		View screen = home.getWindow().getDecorView();
		System.out.println("== " + launcher + " shows:\n" + AppHost.texts(screen));
		// The qualifiers give 360x640 dp at mdpi (1x), so the bitmap is 360x640 px.
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		// Relative to the working directory, which is the project directory under mvn.
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + png.getAbsolutePath());
	}

	private static String launcherOf(Intent launch) {
		return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo.name;
	}
}

package com.obnevel.foto.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android would, in Robolectric, with external storage mounted: opens the
 * launcher screen and, given -Dgrid=N, taps grid N and opens its collage screen. Each screen is
 * written to a PNG under target/screens, and its path printed.
 *
 * mvn test -Dtest=Start -Dgrid=7
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcherName = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		Activity launcher = Robolectric.buildActivity(Class.forName(launcherName).asSubclass(Activity.class), main).setup().get();
		save(launcher, "launcher");

		String grid = System.getProperty("grid");
		if (grid != null) {
			ListView list = (ListView) launcher.findViewById(android.R.id.list);
			int position = Integer.parseInt(grid) - 1;
			list.performItemClick(null, position, list.getItemIdAtPosition(position));
			Intent next = shadowOf(launcher).getNextStartedActivity();
			Activity collage = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			save(collage, "grid" + grid);
		}
	}

	/**
	 * Draws the activity's window into target/screens/NAME.png.
	 */
	static File save(Activity activity, String name) throws Exception {
		Collage.idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Collage.draw(decor);
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + file.getAbsolutePath());
		return file;
	}
}

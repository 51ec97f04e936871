package heb.apps.tanach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import heb.apps.standin.MakerServer;
import heb.apps.tanach.xml.PasukId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the maker's-server stand-in on the port of -Dheb.apps.server.url
 * (set in pom.xml), then an activity of the app under Robolectric (MainActivity, or the
 * class named by -Dstart.activity, at the pasuk "book:chapter:pasuk" of -Dstart.pasuk, 0-based), lets
 * its loads run for -Dstart.seconds, and saves its screen as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", MainActivity.class.getName());
		if (!name.startsWith("heb."))
			name = "heb.apps.tanach." + name;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(name);
		MakerServer.start(URI.create(System.getProperty("heb.apps.server.url")).getPort());
		ShowTanachIntent intent = new ShowTanachIntent(RuntimeEnvironment.getApplication(), activityClass);
		String pasuk = System.getProperty("start.pasuk", "");
		if (!pasuk.isEmpty())
			intent.putPasukId(PasukId.parsePasukId(pasuk));
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 5);
		while (System.currentTimeMillis() < end) {
			// the main looper's clock moves with real time, so delayed posts and animations run too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("start.png", "target/" + activityClass.getSimpleName() + ".png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MakerServer.stop();
		System.out.println("Screen of " + name + " saved to " + png.getAbsolutePath());
	}
}

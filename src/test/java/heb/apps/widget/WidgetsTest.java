/*
 * Checks two custom views from the shared widget library without any activity. CirclesView is laid
 * out by hand and drawn onto a Canvas that records circle centres instead of painting.
 * MusicPlayerView is built from code alone, to check that it still inflates its play/pause image.
 */
package heb.apps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import heb.apps.support.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void circlesRowIsCentredInTheView() {
		final List<Float> centres = new ArrayList<>();
		CirclesView cv = new CirclesView(RuntimeEnvironment.getApplication());
		cv.setNumOfCircles(3);
		cv.layout(0, 0, 200, 40);
		// The overridden drawCircle only records each centre x, so the call order gives the row
		// from left to right: centres 24 apart, the 20 diameter plus the 4 gap, with the middle
		// one at 200 / 2.
		cv.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				centres.add(cx);
			}
		});
		// Radius 10, 4 apart: the row spans 66..134 around the middle, 100.
		assertEquals("[76.0, 100.0, 124.0]", centres.toString());
	}

	@Test
	public void musicPlayerMadeInCodeShowsThePlayIcon() {
		// Built with only a context and no XML attributes, yet its play/pause image must still
		// carry a drawable.
		MusicPlayerView mpv = new MusicPlayerView(RuntimeEnvironment.getApplication());
		assertNotNull(((ImageView) mpv.findViewById(R.id.imageView_playPause)).getDrawable());
	}
}

/*
 * Runs the app from ActivitySplash under Robolectric with native graphics on a 480x800 dp screen,
 * as a runnable start rather than a check. It waits for the splash to start its next activity,
 * builds MainActivity from that intent and makes it visible, then waits until the blog list has
 * rows. The decor view is measured and laid out by hand at 480x800, its visible texts are printed
 * depth-first, and the same view is drawn into a bitmap saved as a PNG under target.
 */
package br.com.norrilia.playnotreino;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app in its host, Robolectric, from ActivitySplash against the stand-in server,
 * prints the texts MainActivity shows and saves the screen to target/start.png (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Start {

	@Test
	public void start() throws Exception {
		final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// The splash starts MainActivity later, so the looper is idled until an intent is queued;
		// peek leaves that intent for getNextStartedActivity on the next line.
		TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().visible().get();
		final ListView blog = (ListView) main.findViewById(R.id.blog_listview);
		TestServer.waitFor(() -> blog.getAdapter() != null && blog.getAdapter().getCount() > 0);
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/start.png");
	}

	private static void print(View v) {
		// Skips hidden views and views with no on-screen area, together with their whole subtree.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}

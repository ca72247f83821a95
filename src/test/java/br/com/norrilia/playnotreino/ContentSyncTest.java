/*
 * Robolectric tests of content kept on the device: the first-run splash fills the local tables and
 * opens MainActivity, the home tab lists the blog feed, the update check brings new posts, trainer
 * info and classes, and featured images reach the carousel. Each test resets TestServer or turns
 * the network off, then polls until the screens or tables change. markSynced writes one Update row
 * before an activity is set up, so MainActivity starts as if an earlier run had already synced
 * every area.
 */
package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import br.com.norrilia.playnotreino.database.TableClassSchedule;
import br.com.norrilia.playnotreino.database.TableFeatured;
import br.com.norrilia.playnotreino.database.TableFeedBlog;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.database.TableTrainerInfo;
import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.Blog;
import br.com.norrilia.playnotreino.objects.Update;
import br.com.norrilia.playnotreino.rss.RSSItem;
import br.com.norrilia.playnotreino.transaction.CheckUpdateTransactionLogoff;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilBlog;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** First-run setup, the home blog feed, the 10-second update check and featured images. */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

	@Test
	public void firstLaunchRunsSetupStoresContentAndOpensMain() throws Exception {
		TestServer.reset();
		JSONObject server = TestServer.state();
		final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
		// next line can still read it.
		TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		SharedUtils shared = new SharedUtils(splash);
		// The default is true, so a missing FirstTime key would fail this check.
		assertFalse(shared.getBooleanFromShared("FirstTime", true));
		assertEquals(1, shared.getIntFromShared("ChatHas"));
		// One featured image must be stored for each entry in the server's featured array.
		assertEquals(server.getJSONArray("featured").length(), shared.getStringArrayFromShared("featuredImages", new String[0]).length);
		assertEquals("Carla", new TableTrainerInfo(splash).getAllTrainerInfo().get(0).getFirstName());
		assertEquals(server.getJSONArray("blog").length(), new TableFeedBlog(splash).getFeedsCount());
		assertEquals(server.getJSONArray("classes").length(), new TableClassSchedule(splash).getClassScheduleCount());
		assertEquals(server.getJSONArray("store").length(), new TableInappTraining(splash).getAll().size());

		// A later launch left with Back during its delay opens nothing.
		ActivitySplash again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		again.onBackPressed();
		// The main looper is advanced by four seconds of clock time, which must be long enough for
		// the splash delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	// First launch offline, then the home list left empty fills on a pull-to-refresh once the server is back.
	@Test
	public void firstLaunchOfflineStillOpensMain() throws Exception {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		// The network is turned off before the splash runs, on the application's connectivity
		// service, which the later activities also use.
		network.setDefaultNetworkActive(false);
		final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Offline, the setup stores no trainer info.
		assertEquals(0, new TableTrainerInfo(splash).getTrainerInfoCount());

		// Clearing the toasts first makes sure the wait below sees a toast shown by this screen.
		ShadowToast.reset();
		final ListView blog = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.blog_listview);
		TestServer.waitFor(() -> "Verifique sua conexão com a internet.".equals(ShadowToast.getTextOfLatestToast()));
		network.setDefaultNetworkActive(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(blog.getParent(), "mListener")).onRefresh();
		TestServer.waitFor(() -> blog.getAdapter() != null && blog.getAdapter().getCount() > 0);
	}

	@Test
	public void homeListsTheBlogFeed() throws Exception {
		TestServer.reset();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// The Update row must exist before setup() creates the activity.
		markSynced(controller.get(), "2026-12-01 00:00:00");
		final ListView blog = controller.setup().get().findViewById(R.id.blog_listview);
		TestServer.waitFor(() -> blog.getAdapter() != null && blog.getAdapter().getCount() > 0);

		String newest = TestServer.state().getJSONArray("blog").getJSONObject(0).getString("title");
		// The first row must show the first post in the server's blog array.
		assertEquals(newest, ((Blog) blog.getAdapter().getItem(0)).getTitulo());
	}

	@Test
	public void updateCheckBringsNewPostTrainerInfoAndClass() throws Exception {
		TestServer.reset();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		markSynced(controller.get(), "2026-12-01 00:00:00");
		// A cached feed keeps the home tab from fetching it, so only the update check can bring the post.
		UtilBlog.updateTable(controller.get(), Collections.singletonList(new RSSItem()));
		TestServer.add("blog", "{\"title\":\"Treino em dupla\",\"link\":\"https://fitness-blog.example/dupla\",\"description\":\"d\",\"content\":\"c\"}");
		TestServer.set("trainer.firstname", "\"Carolina\"");
		TestServer.add("classes", "{\"weekday\":\"1\",\"init\":\"10:00\",\"duration\":\"30\",\"name\":\"Alongamento\",\"objective\":\"o\",\"room\":\"r\",\"teacher\":\"t\",\"amount\":\"5\"}");

		final MainActivity main = controller.setup().get();
		final SharedUtils shared = new SharedUtils(main);
		// Both conditions are needed: isUpdating must have cleared, with a default of true, and
		// the new class must have been stored.
		TestServer.waitFor(() -> !shared.getBooleanFromShared("isUpdating", true) && new TableClassSchedule(main).getClassScheduleCount() > 0);

		assertEquals("Treino em dupla", new TableFeedBlog(main).getAllfeeds().get(0).getTitulo());
		assertEquals("Carolina", new TableTrainerInfo(main).getAllTrainerInfo().get(0).getFirstName());
		assertEquals("Alongamento", new TableClassSchedule(main).getAllClassScheduleByWeekday("1").get(0).getName());
		// Each area stamped its date, so the next check finds nothing new.
		assertTrue(new CheckUpdateTransactionLogoff(main).checkUpdates().isEmpty());

		// After a resume, a tap on the first row opens the post that row shows.
		controller.pause().resume();
		ListView blog = main.findViewById(R.id.blog_listview);
		blog.performItemClick(null, 0, 0);
		// The started intent must carry, as feed_link, the link of the row that was tapped.
		assertEquals(((Blog) blog.getAdapter().getItem(0)).getLink(), shadowOf(main).getNextStartedActivity().getStringExtra("feed_link"));
	}

	@Test
	public void newFeaturedImagesReachTheHomeCarousel() throws Exception {
		TestServer.reset();
		// The featured list is replaced with a single image URL.
		TestServer.set("featured", "[\"https://fitness-api.example/images/trainer.png\"]");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		markSynced(controller.get(), "2026-12-01 00:00:00");
		final MainActivity main = controller.setup().get();
		final ViewPager carousel = main.findViewById(R.id.viewpager_home);
		// The wait ends when the carousel has exactly one page.
		TestServer.waitFor(() -> carousel.getAdapter().getCount() == 1);

		// The downloaded image's row must be marked as verified with 1.
		assertEquals(1, new TableFeatured(main).getAllFeatured().get(0).getIsVerified());
	}

	/** Leaves every content area synced at the given date, as an earlier run would. */
	private static void markSynced(Activity activity, String date) {
		Update update = new Update(true);
		update.setBlog(date);
		update.setFeatured(date);
		update.setTrainerInfo(date);
		update.setClassschedule(date);
		// A single row stamps the blog, featured, trainer-info and class-schedule areas with the
		// same date.
		new TableUpdate(activity).addUpdate(update);
	}
}

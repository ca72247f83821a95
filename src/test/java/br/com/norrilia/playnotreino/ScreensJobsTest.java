package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.database.TableTrainerInfo;
import br.com.norrilia.playnotreino.gcm.GcmBroadcastReceiver;
import br.com.norrilia.playnotreino.objects.Trainer;
import br.com.norrilia.playnotreino.objects.Blog;
import br.com.norrilia.playnotreino.objects.YoutubeVideo;
import br.com.norrilia.playnotreino.ui.ActivityBlogFeed;
import br.com.norrilia.playnotreino.ui.ActivityClassscheduleMais;
import br.com.norrilia.playnotreino.ui.ActivityNotificacao;
import br.com.norrilia.playnotreino.ui.CustomLightboxActivity;
import br.com.norrilia.playnotreino.ui.ActivityInappDetails;
import br.com.norrilia.playnotreino.ui.FragmentClass;
import br.com.norrilia.playnotreino.ui.FragmentDecisionStore;
import br.com.norrilia.playnotreino.ui.FragmentStore;
import br.com.norrilia.playnotreino.ui.FragmentAbout;
import br.com.norrilia.playnotreino.ui.FragmentYoutube;
import br.com.norrilia.playnotreino.ui.MapsMarkerActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Opening a blog post, the store, the class schedule, videos, the map and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	// As a tap on the tab does.
	private void openTab(int tab) {
		// Each call builds a new MainActivity and replaces main, so next() reads the intents
		// started by that instance only.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.container)).setCurrentItem(tab);
	}

	private Intent next(Class<? extends Activity> expected) {
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// A post of the home list opens with its title and its content from the feed.
	@Test
	public void blogPostOpensFromHomeList() throws Exception {
		openTab(0);
		ListView list = (ListView) main.findViewById(R.id.blog_listview);
		// The adapter is set after the feed arrives on the main looper, so the list is null or
		// empty until then.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		Blog b = (Blog) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);

		Activity post = Robolectric.buildActivity(ActivityBlogFeed.class, next(ActivityBlogFeed.class)).setup().get();
		assertEquals(b.getTitulo(), text(post, R.id.txt_titulo));
		// The post body is loaded with loadDataWithBaseURL. The check is that this HTML contains
		// the feed entry's content.
		String html = shadowOf((WebView) post.findViewById(R.id.web_conteudo)).getLastLoadDataWithBaseURL().data;
		JSONArray blog = TestServer.state().getJSONArray("blog");
		String content = null;
		for (int i = 0; i < blog.length(); i++) {
			// Entries are matched by title. If none matches, content stays null and contains
			// throws a NullPointerException.
			if (blog.getJSONObject(i).getString("title").equals(b.getTitulo())) content = blog.getJSONObject(i).getString("content");
		}
		assertTrue(html.contains(content));
	}

	// Seven weekday tabs with today's selected; after a sync Monday's first class opens its details.
	@Test
	public void classTabShowsWeekdaysAndOpensAClass() throws Exception {
		openTab(3);
		FragmentClass fc = fragment(FragmentClass.class);
		ViewGroup strip = (ViewGroup) ((ViewGroup) fc.getView().findViewById(R.id.tabs)).getChildAt(0);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) titles.append(((TextView) strip.getChildAt(i)).getText());
		// One initial per weekday, starting on Monday.
		assertEquals("STQQSSD", titles.toString());
		// This maps DAY_OF_WEEK onto the strip, where Monday is 0. Sunday (1) gives (1+5)%7 = 6,
		// and Monday (2) gives 0.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		assertTrue(strip.getChildAt(today).isSelected());

		// The start-up update check also rewrites the schedule; it must be over before rows are picked.
		TestServer.waitFor(() -> !main.getSharedPreferences("PrefAdmin", Context.MODE_PRIVATE).getBoolean("isUpdating", false));
		fc.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is captured before waiting, so closing it marks the end of this sync
		// and not of another dialog.
		TestServer.waitFor(() -> !progress.isShowing());
		strip.getChildAt(0).performClick();
		assertTrue(strip.getChildAt(0).isSelected());
		// The list is looked up again on every check, because the sync can rebuild the day
		// fragments. Monday holds two classes after the sync.
		TestServer.waitFor(() -> mondayList(fc) != null && mondayList(fc).getAdapter().getCount() == 2);
		mondayList(fc).performItemClick(null, 0, 0);

		Activity aula = Robolectric.buildActivity(ActivityClassscheduleMais.class, next(ActivityClassscheduleMais.class)).setup().get();
		assertEquals("Funcional", text(aula, R.id.txt_nome));
		assertEquals("Professor(a): Carla Mendes", text(aula, R.id.txt_professor));
		assertEquals("Início: 07h00", text(aula, R.id.txt_inicio));
	}

	// The store tab's sync lists the server's trainings for sale; a tap opens one with its demo series.
	// A sync that leaves none on sale empties the list.
	@Test
	public void storeTabListsTrainingsAndOpensDetails() throws Exception {
		openTab(2);
		TestServer.waitFor(() -> !main.getSharedPreferences("PrefAdmin", Context.MODE_PRIVATE).getBoolean("isUpdating", false));
		fragment(FragmentDecisionStore.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
		ListView list = (ListView) fragment(FragmentStore.class).getView().findViewById(R.id.lst_inapp);
		// The sync lists three trainings on sale, and the wait holds until all three are shown.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);

		Activity details = Robolectric.buildActivity(ActivityInappDetails.class, next(ActivityInappDetails.class)).setup().get();
		assertTrue(((ListView) details.findViewById(R.id.lst_series)).getAdapter().getCount() > 1);

		// Setting status "0" on each of the three store entries takes them off sale. The next sync
		// must leave the list empty.
		for (int i = 0; i < 3; i++) TestServer.set("store." + i + ".status", "0");
		fragment(FragmentDecisionStore.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
		TestServer.waitFor(() -> list.getAdapter().getCount() == 0);
	}

	// "Open map" on the about tab shows the map screen, also for a stored trainer with no first name.
	@Test
	public void aboutTabOpensTheMap() throws Exception {
		// An empty Trainer is stored before the tab opens, so the about tab is built from a
		// trainer with no fields set.
		new TableTrainerInfo(Robolectric.buildActivity(Activity.class).get()).addTrainerInfo(new Trainer());
		openTab(5);
		fragment(FragmentAbout.class).getView().findViewById(R.id.txt_openmap).performClick();

		Activity map = Robolectric.buildActivity(MapsMarkerActivity.class, next(MapsMarkerActivity.class)).setup().get();
		assertTrue(map.findViewById(R.id.map).isShown());
	}

	// A general push opens ActivityNotificacao with its text; a chat push is dropped while the app is visible.
	@Test
	public void pushNotificationOpensItsTextAndChatIsDroppedWhileVisible() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("PrefAdmin", Context.MODE_PRIVATE).edit().putBoolean("Login", true).commit();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		new GcmBroadcastReceiver().onReceive(app, push("Aula extra de spinning no sábado!", "0"));
		// The notification is posted under GcmBroadcastReceiver.NOTIFICATION_ID. Its content
		// intent holds the intent of the screen it opens.
		Notification n = shadowOf(nm).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ActivityNotificacao.class.getName(), open.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ActivityNotificacao.class, open).setup().get();
		assertEquals("Aula extra de spinning no sábado!", text(screen, R.id.txt_msg));

		// Cleared so that size() below counts only what the next push posts.
		nm.cancelAll();
		// A push without the chat flag is shown as a general one.
		new GcmBroadcastReceiver().onReceive(app, push("Academia fechada amanhã", null));
		assertEquals(1, shadowOf(nm).size());
		nm.cancelAll();
		// The notification screen is still started, so the app counts as visible.
		new GcmBroadcastReceiver().onReceive(app, push("Oi, tudo bem?", "1"));
		assertEquals(0, shadowOf(nm).size());
	}

	private static Intent push(String msg, String ischat) {
		// ischat is "1" for a chat, "0" for a general push, or absent. The action is the GCM
		// receive action.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg).putExtra("ischat", ischat);
	}

	// The videos tab lists the playlist, loads the next page at the end of the list, and a video opens in the lightbox.
	@Test
	public void videosTabListsPagesAndPlays() throws Exception {
		// One more video than a page of YoutubeTransaction holds (10), so the list pages.
		for (int i = 0; i < 5; i++) {
			TestServer.add("videos", "{\"id\":\"extra" + i + "\",\"title\":\"Extra " + i + "\",\"description\":\"\",\"published\":\"2026-11-10 12:00:00\",\"duration\":\"PT1M\",\"views\":1}");
		}
		int total = TestServer.state().getJSONArray("videos").length();
		openTab(4);
		ListView list = (ListView) fragment(FragmentYoutube.class).getView().findViewById(R.id.listview_videos);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Only the first page is loaded, so fewer rows are shown than the server holds.
		assertTrue(list.getAdapter().getCount() < total);
		// Selecting the last row scrolls the list to its end, and reaching the end is what
		// requests the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		TestServer.waitFor(() -> {
			// A frame passes, so the list lays out at its end and reports the scroll.
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			return list.getAdapter().getCount() == total;
		});

		YoutubeVideo v = (YoutubeVideo) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		Activity box = Robolectric.buildActivity(CustomLightboxActivity.class, next(CustomLightboxActivity.class)).setup().get();
		// The lightbox shows the video id as the player view's text.
		assertEquals(v.getVideoID(), text(box, R.id.player_view));
	}

	private static ListView mondayList(FragmentClass fc) {
		for (Fragment f : fc.getChildFragmentManager().getFragments()) {
			// Only the resumed fragment for val 0 (Monday) counts. Fragments that are not resumed
			// are skipped.
			if (f.getArguments().getInt("val") == 0 && f.isResumed()) return (ListView) f.getView().findViewById(R.id.lst_class);
		}
		return null;
	}

	private <T extends Fragment> T fragment(Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		// Fails with the type name when no such fragment is attached to main.
		throw new AssertionError(type.getSimpleName() + " not shown");
	}
}

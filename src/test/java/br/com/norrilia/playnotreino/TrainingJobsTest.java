/*
 * Exercises the training screens after a login through AccountJobsTest.login, which setUp runs on
 * a reset server. Tests reach a screen in two ways: by building an activity straight from an
 * intent (training, the store details), or by clicking in one activity and building the activity
 * it started (open), which also checks which class was started. Rows are bound by calling the
 * adapter's getView directly, and dialogs are accepted with confirm, which then idles the looper.
 * Server-side results are read through TestServer.state, and storing a wrong API key in TableUser
 * makes the server refuse the next request.
 */
package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.database.TableExercise;
import br.com.norrilia.playnotreino.database.TableHistory;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.database.TableNote;
import br.com.norrilia.playnotreino.database.TableSerie;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Day;
import br.com.norrilia.playnotreino.objects.History;
import br.com.norrilia.playnotreino.transaction.InappTrainingTransaction;
import br.com.norrilia.playnotreino.ui.*;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My trainings, series, exercises, done/undo and upload, history, notes, the store demo, and ActivityMore (profile entry and logout). */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

	/**
	 * Activity returned by the login; it serves as the Context for tables and for
	 * AccountJobsTest.user.
	 */
	private Activity a;
	/**
	 * Set by myTrainings(); tests pause and resume it so that its onResume runs again.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		a = AccountJobsTest.login("aluno@example.com", "senha123");
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// Takes the next started intent off the queue, so calls must follow their clicks in order.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static ListView list(Activity x, int id) {
		return (ListView) x.findViewById(id);
	}

	/** Row `pos` of the list, bound as the list binds it. */
	private static View row(Activity x, int id, int pos) {
		ListView l = list(x, id);
		// A null convertView forces a fresh row bound from scratch; noteIsSavedOnAnExercise passes
		// a used row instead to check reuse.
		return l.getAdapter().getView(pos, null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity x, int id) {
		return text(x.getWindow().getDecorView(), id);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so work posted by the click has run before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	private static boolean onServer(int serie, String endDate) throws Exception {
		JSONArray h = TestServer.state().getJSONArray("history");
		boolean found = false;
		for (int i = 0; i < h.length(); i++) {
			// A match needs both the training id and the exact end-date string; |= keeps the
			// result true once any entry matches.
			found |= h.getJSONObject(i).getInt("training_id") == serie && h.getJSONObject(i).getString("enddate").equals(endDate);
		}
		return found;
	}

	/** The "my trainings" tab of MainActivity. */
	private View myTrainings() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return myTrainings(main);
	}

	/** The "my trainings" tab of `main`, once its in-app fragment is resumed. */
	static View myTrainings(final ActivityController<MainActivity> main) throws Exception {
		((ViewPager) main.get().findViewById(R.id.container)).setCurrentItem(1);
		// Page 1 of the pager holds the in-app fragment; the looper is idled until the fragment
		// tagged FRAGMENT_INAPP is resumed, so its view exists when it is searched.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = main.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_INAPP");
				return f != null && f.isResumed();
			}
		});
		return main.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_INAPP").getView();
	}

	private ActivityTraining training(int id, int type) {
		// With no component in the intent, buildActivity supplies ActivityTraining; type 1 opens
		// the personal training and type 2 the advisor one, as myTrainingsOpenTheirSeries shows.
		Intent i = new Intent().putExtra("TrainingID", id).putExtra("TrainingType", type);
		return Robolectric.buildActivity(ActivityTraining.class, i).setup().get();
	}

	/** The exercises of series `pos` of the personal training, opened from its series list. */
	private ActivityExercicio exercises(int pos) {
		// Training 1 of type 1 is the personal training with two series; pos 0 and 1 pick one of
		// them.
		ActivityTraining t = training(1, 1);
		list(t, R.id.lst_meus_treinos).performItemClick(null, pos, 0);
		return open(t, ActivityExercicio.class);
	}

	private static void markFirstDone(ActivityExercicio e) {
		// Row 2 is the first exercise left to do, because row 0 carries the description link and
		// row 1 the to-do separator.
		row(e, R.id.lst_exercicios, 2).findViewById(R.id.txt_concluir).performClick();
		confirm();
	}

	// My trainings open with their type; the personal one lists its series and its history
	// button opens the history; the advisor one has "Sobre o treino". A sync the server refuses keeps
	// the stored series, and a pull-to-refresh offline stops its spinner.
	@Test
	public void myTrainingsOpenTheirSeries() throws Exception {
		// Clicking the stored trainings in list order must give the id:type pairs 1:1 and then
		// 13:2.
		ListView l = (ListView) myTrainings().findViewById(R.id.lst_inapp);
		String opened = "";
		for (int pos = 0; pos < l.getAdapter().getCount(); pos++) {
			l.performItemClick(null, pos, 0);
			Intent i = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(ActivityTraining.class.getName(), i.getComponent().getClassName());
			opened += i.getIntExtra("TrainingID", 0) + ":" + i.getIntExtra("TrainingType", 0) + " ";
		}
		assertEquals("1:1 13:2 ", opened);

		ActivityTraining t = training(1, 1);
		assertEquals("Treino personalizado", t.getSupportActionBar().getTitle().toString());
		assertEquals(2, list(t, R.id.lst_meus_treinos).getAdapter().getCount());
		t.findViewById(R.id.btn_menu_normal_history).performClick();
		open(t, ActivityHistorico.class);
		// A wrong API key makes the next sync fail on the server; the alert it raises is awaited,
		// and the two series stored before must still be there.
		new TableUser(a).updateFieldByID(AccountJobsTest.user(a).get_id(), TableUser.KEY_APIKEY, "errada");
		t = training(1, 1);
		t.findViewById(R.id.btn_menu_normal_sync).performClick();
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(2, new TableSerie(t).getSeriesNormalTraining(1001).size());
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) t.findViewById(R.id.swipe_container);
		swipe.setRefreshing(true);
		// With the network reported down, the refresh listener, fetched by reflection because
		// SwipeRefreshLayout offers no getter for it, must stop the spinner at once.
		shadowOf((ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		assertFalse(swipe.isRefreshing());
		// Turned back on so the rest of the test runs online.
		shadowOf((ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(true);

		t = training(13, 2);
		shadowOf(t).clickMenuItem(R.id.action_about);
		assertEquals("Assessoria online", text(open(t, ActivitySobreTreino.class), R.id.txt_title));
	}

	// A series opens its exercises, its description and an exercise's details; a circuit opens
	// its exercises, which open their details.
	@Test
	public void seriesOpensExercisesAndCircuit() throws Exception {
		ActivityExercicio e = exercises(1);
		assertEquals("Treino B - Membros superiores", text(e, R.id.txt_training_name));
		// Five rows: the description link, the to-do separator, the first exercise at row 2, and a
		// circuit at row 4.
		assertEquals(5, list(e, R.id.lst_exercicios).getAdapter().getCount());
		assertEquals("EXERCÍCIOS A FAZER", text(row(e, R.id.lst_exercicios, 1), R.id.separator));
		row(e, R.id.lst_exercicios, 0).findViewById(R.id.viewmore).performClick();
		assertEquals("Peito, costas e circuito de braços.", text(open(e, ActivityDescription.class), R.id.txt_description));
		row(e, R.id.lst_exercicios, 2).performClick();
		Activity details = open(e, ActivityExercicioDetalhes.class);
		assertEquals("Supino reto", text(details, R.id.tvExerciseTitle));
		assertEquals("90 s", text(details, R.id.restTextHolder));

		row(e, R.id.lst_exercicios, 4).performClick();
		Activity comb = open(e, ActivityExercicioCombinado.class);
		assertEquals("Circuito de braços", text(comb, R.id.tvExerciseCombName));
		assertEquals(4, list(comb, R.id.lst_exercicios_in_circuit).getAdapter().getCount());
		row(comb, R.id.lst_exercicios_in_circuit, 1).performClick();
		assertEquals("Rosca direta", text(open(comb, ActivityExercicioDetalhes.class), R.id.tvExerciseTitle));
	}

	// An exercise is marked done and undone; the last one done finishes the workout, which is
	// sent to the server and listed in the history.
	@Test
	public void finishedWorkoutIsSentAndListed() throws Exception {
		ActivityExercicio e = exercises(0);
		TableExercise te = new TableExercise(e);
		markFirstDone(e);
		// One done record for series 101 after marking its first exercise.
		assertEquals(1, te.getAllExerciseByTraining(101, 1).size());
		// The list grows to 6 rows, with the undo button of the done exercise at row 5.
		assertEquals(6, list(e, R.id.lst_exercicios).getAdapter().getCount());
		row(e, R.id.lst_exercicios, 5).findViewById(R.id.txt_refazer).performClick();
		confirm();
		// Undo removes the record again, leaving none.
		assertEquals(0, te.getAllExerciseByTraining(101, 1).size());

		// Three exercises done in turn finish series 0, which is then sent; the finishing toast is
		// awaited before the history is read.
		for (int n = 0; n < 3; n++) markFirstDone(e);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "TREINO CONCLUÍDO!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A fresh history screen lists the finished workout last; a sync flag of 1 and a server
		// entry with the same end date show that it was uploaded.
		ListView l = list(Robolectric.buildActivity(ActivityHistorico.class).setup().get(), R.id.lst_historico);
		History last = (History) l.getAdapter().getItem(l.getAdapter().getCount() - 1);
		assertEquals("Treino A - Membros inferiores", last.getTrainingName());
		assertEquals(1, last.getIsSync());
		assertTrue(onServer(101, last.getEndDate()));
	}

	// A workout the server refuses stays in the history as not sent, with an alert.
	@Test
	public void refusedWorkoutStaysUnsent() throws Exception {
		// With a refused key the finished workout is stored but not sent; the alert whose message
		// starts with that text is awaited.
		new TableUser(a).updateFieldByID(AccountJobsTest.user(a).get_id(), TableUser.KEY_APIKEY, "errada");
		ActivityExercicio e = exercises(0);
		for (int n = 0; n < 3; n++) markFirstDone(e);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Treino concluído, mas");
			}
		});
		// Exactly one unsent row, and no server entry with its end date.
		List<History> rows = new TableHistory(e).getAllNotSyncHistory();
		assertEquals(1, rows.size());
		assertTrue(!onServer(101, rows.get(0).getEndDate()));
	}

	// The history refreshes from the server and marks today in the calendar.
	@Test
	public void historyRefreshesAndMarksTheDay() throws Exception {
		// Added on the server only and dated today, so it reaches the local history only through
		// the sync.
		TestServer.add("history", "{\"user_id\":1001,\"training_id\":102,\"training_name\":\"Treino B\",\"enddate\":\""
				+ AndroidUtils.getCurrentDate() + "\",\"description\":\"\",\"isclass\":0}");
		ActivityTraining t = training(1, 1);
		t.findViewById(R.id.btn_menu_normal_history).performClick();
		ActivityHistorico hist = open(t, ActivityHistorico.class);
		shadowOf(hist).clickMenuItem(R.id.action_sync);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "HISTÓRICO ATUALIZADO!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ListView l = list(hist, R.id.lst_historico);
		assertEquals("Treino B", ((History) l.getAdapter().getItem(l.getAdapter().getCount() - 1)).getTrainingName());
		GridView g = (GridView) hist.findViewById(R.id.grid_calendar);
		// Every cell flagged as today must be marked; if no cell is today, the loop checks
		// nothing.
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			Day d = (Day) g.getAdapter().getItem(i);
			if (d.getToday()) assertTrue(d.getMarked());
		}
	}

	// A note typed on an exercise is saved and shown on its row; a second edit from the same
	// row replaces it; an empty note is ignored. Done, a row reused for an exercise without a note
	// shows none.
	@Test
	public void noteIsSavedOnAnExercise() throws Exception {
		ActivityExercicio e = exercises(0);
		View r = row(e, R.id.lst_exercicios, 2);
		// The same bound row r serves all three edits, so the second note must replace the first
		// and the empty one must leave it unchanged.
		for (String note : new String[] {"Subir a carga", "Subir 2 kg", ""}) {
			r.findViewById(R.id.txt_notes).performClick();
			((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogQuickNoteEdittext)).setText(note);
			confirm();
		}
		assertEquals("Subir 2 kg", new TableNote(e).getNotebyUserIDandTraningIDandExerciseID(1001, 101, 1001).getNote());
		// A freshly opened series must bind the stored note on its row.
		assertEquals("Subir 2 kg", text(row(exercises(0), R.id.lst_exercicios, 2), R.id.txt_notes));

		// Two exercises done move the noted one into the done part, just before the last row.
		markFirstDone(e);
		markFirstDone(e);
		ListView l = list(e, R.id.lst_exercicios);
		int last = l.getAdapter().getCount() - 1;
		View noted = row(e, R.id.lst_exercicios, last - 1);
		assertEquals("Subir 2 kg", text(noted, R.id.txt_notes));
		// Binding the last exercise into the noted row's view must clear the note text, so a
		// reused row shows no stale note.
		assertEquals("", text(l.getAdapter().getView(last, noted, l), R.id.txt_notes));
	}

	// In the store an open demo series lists its exercises; one opens its details, a circuit its exercises.
	@Test
	public void demoSeriesOpensExercisesAndDetails() throws Exception {
		// Loads the store so item 11 can be found by its server id; the intent carries the local
		// _id.
		new InappTrainingTransaction(a).get();
		Intent in = new Intent().putExtra("TrainingID", new TableInappTraining(a).getByTrainingID(11).get_id());
		Activity store = Robolectric.buildActivity(ActivityInappDetails.class, in).setup().get();
		// Position 2 in the series list opens the second day's demo.
		list(store, R.id.lst_series).performItemClick(null, 2, 0);

		Activity demo = open(store, ActivityDemoExercicio.class);
		assertEquals("Dia 2 - Superiores e core", text(demo, R.id.txt_training_name));
		assertEquals(3, list(demo, R.id.lst_exercicios).getAdapter().getCount());
		row(demo, R.id.lst_exercicios, 1).performClick();
		Activity det = open(demo, ActivityDemoExercicioDetalhes.class);
		assertEquals("Flexão de braço", text(det, R.id.tvExerciseTitle));
		assertEquals(View.VISIBLE, det.findViewById(R.id.instructionFrameBox).getVisibility());

		row(demo, R.id.lst_exercicios, 2).performClick();
		Activity comb = open(demo, ActivityDemoExercicioCombinado.class);
		assertEquals(3, list(comb, R.id.lst_exercicios_in_circuit).getAdapter().getCount());
		row(comb, R.id.lst_exercicios_in_circuit, 2).performClick();
		assertEquals("Ponte de glúteo", text(open(comb, ActivityDemoExercicioDetalhes.class), R.id.tvExerciseTitle));
	}

	// "More" in the header opens the profile and logs out back to the login form;
	// the same account logs in again with its name in the header.
	@Test
	public void moreOpensProfileAndLogsOut() throws Exception {
		// The header's more button lives in the my-trainings tab, which also sets main.
		myTrainings().findViewById(R.id.img_more).performClick();
		Activity more = open(main.get(), ActivityMore.class);
		more.findViewById(R.id.txt_meuperfil).performClick();
		open(more, ActivityMeuPerfil.class);

		more.findViewById(R.id.txt_sair).performClick();
		// Logout finishes the screen, clears the Login flag and keeps the old user's API key under
		// oldUser_apiKey.
		assertTrue(more.isFinishing());
		SharedUtils s = new SharedUtils(more);
		assertTrue(!s.getBooleanFromShared("Login", true));
		assertEquals("6fb496d9796ab6bb0b1670a4d4dca75c", s.getStringFromShared("oldUser_apiKey", ""));
		// Resuming MainActivity makes it notice the logout; the test waits until the login
		// fragment appears.
		main.pause().resume();
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") != null;
			}
		});

		AccountJobsTest.login("aluno@example.com", "senha123");
		main.pause().resume();
		// Logging in again with the same account must show its name in the header and keep server
		// id 1001.
		assertEquals("Lucas Pereira", text(myTrainings(main), R.id.txt_nome));
		assertEquals(1001, AccountJobsTest.user(more).getServerid());
	}
}

package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.adapter.InappAdapterInterface;
import br.com.norrilia.playnotreino.adapter.InappDetailsAdapterInterface;
import br.com.norrilia.playnotreino.database.TableExercise;
import br.com.norrilia.playnotreino.database.TableHistory;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.database.TableNote;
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
import org.robolectric.shadows.ShadowToast;

/** Jobs J6-J11 (my trainings, series, exercises, done/undo and history upload, history, notes), J13 (demo), J20 entry and J21 (ActivityMore). */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

	private Activity a;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	private void login() throws Exception {
		a = AccountJobsTest.login("aluno@example.com", "senha123");
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static ListView list(Activity x, int id) {
		return (ListView) x.findViewById(id);
	}

	/** Binds row `pos` of the list as the list would and returns its view. */
	private static View row(Activity x, int id, int pos) {
		ListView l = list(x, id);
		return l.getAdapter().getView(pos, null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity x, int id) {
		return text(x.getWindow().getDecorView(), id);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void waitFor(Callable<Boolean> c) throws Exception {
		TestServer.waitFor(c);
	}

	/** MainActivity on "my trainings" (tab 1), logged in. */
	private FragmentInapp myTrainings(ActivityController<MainActivity>[] c) throws Exception {
		c[0] = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewPager) c[0].get().findViewById(R.id.container)).setCurrentItem(1);
		final MainActivity m = c[0].get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = m.getSupportFragmentManager().findFragmentByTag("FRAGMENT_INAPP");
				return f != null && f.isResumed();
			}
		});
		return (FragmentInapp) m.getSupportFragmentManager().findFragmentByTag("FRAGMENT_INAPP");
	}

	private ActivityTraining training(int id, int type) {
		Intent i = new Intent().putExtra("TrainingID", id).putExtra("TrainingType", type);
		return Robolectric.buildActivity(ActivityTraining.class, i).setup().get();
	}

	/** The exercises of series `pos` of the personal training, opened from its series list. */
	private ActivityExercicio exercises(int pos) {
		ActivityTraining t = training(1, 1);
		list(t, R.id.lst_meus_treinos).performItemClick(null, pos, 0);
		return open(t, ActivityExercicio.class);
	}

	// J6 + J7: a tap on "my trainings" opens the training with its type; it lists its series,
	// its history button opens the history and an advisor training has "Sobre o treino".
	@Test
	public void myTrainingsOpensTrainingWithSeries() throws Exception {
		login();
		@SuppressWarnings("unchecked")
		ActivityController<MainActivity>[] c = new ActivityController[1];
		ListView l = (ListView) myTrainings(c).getView().findViewById(R.id.lst_inapp);
		for (int pos = 0; pos < l.getAdapter().getCount(); pos++) {
			int id = ((InappAdapterInterface) l.getAdapter().getItem(pos)).getTrainingId();
			l.performItemClick(null, pos, 0);
			Intent i = shadowOf(c[0].get()).getNextStartedActivity();
			assertEquals(ActivityTraining.class.getName(), i.getComponent().getClassName());
			assertEquals(id, i.getIntExtra("TrainingID", 0));
			assertEquals(id == 1 ? 1 : 2, i.getIntExtra("TrainingType", 0));
		}

		ActivityTraining t = training(1, 1);
		assertEquals("Treino personalizado", t.getSupportActionBar().getTitle().toString());
		assertEquals(2, list(t, R.id.lst_meus_treinos).getAdapter().getCount());
		t.findViewById(R.id.btn_menu_normal_history).performClick();
		open(t, ActivityHistorico.class);

		t = training(13, 2);
		shadowOf(t).clickMenuItem(R.id.action_about);
		Activity about = open(t, ActivitySobreTreino.class);
		assertEquals("Assessoria online", text(about, R.id.txt_title));
	}

	// J8: a series opens its exercises, its description, an exercise's details, and a circuit
	// opens its exercises, whose rows open the details.
	@Test
	public void seriesOpensExercisesAndCircuit() throws Exception {
		login();
		ActivityExercicio e = exercises(1);
		assertEquals("Treino B - Membros superiores", text(e, R.id.txt_training_name));
		assertEquals(5, list(e, R.id.lst_exercicios).getAdapter().getCount());
		assertEquals("EXERCÍCIOS A FAZER", text(row(e, R.id.lst_exercicios, 1), R.id.separator));

		row(e, R.id.lst_exercicios, 0).findViewById(R.id.viewmore).performClick();
		Activity d = open(e, ActivityDescription.class);
		assertEquals("Peito, costas e circuito de braços.", text(d, R.id.txt_description));

		row(e, R.id.lst_exercicios, 2).performClick();
		assertEquals("Supino reto", text(open(e, ActivityExercicioDetalhes.class), R.id.tvExerciseTitle));

		View circuit = row(e, R.id.lst_exercicios, 4);
		assertEquals("Circuito de braços", text(circuit, R.id.txt_exercicio_nome));
		circuit.performClick();
		Activity comb = open(e, ActivityExercicioCombinado.class);
		assertEquals(4, list(comb, R.id.lst_exercicios_in_circuit).getAdapter().getCount());
		row(comb, R.id.lst_exercicios_in_circuit, 1).performClick();
		assertEquals("Rosca direta", text(open(comb, ActivityExercicioDetalhes.class), R.id.tvExerciseTitle));
	}

	/** Marks the first "to do" row done, confirming the dialog. */
	private static void markFirstDone(ActivityExercicio e) {
		row(e, R.id.lst_exercicios, 2).findViewById(R.id.txt_concluir).performClick();
		confirm();
	}

	// J9: an exercise is marked done and undone; marking the last one done finishes the workout,
	// which is sent to the server and listed in the history.
	@Test
	public void exerciseDoneUndoneAndFinishedWorkoutIsSent() throws Exception {
		login();
		final ActivityExercicio e = exercises(0);
		final TableExercise te = new TableExercise(e);
		markFirstDone(e);
		assertEquals(1, te.getAllExerciseByTraining(101, 1).size());
		assertEquals(6, list(e, R.id.lst_exercicios).getAdapter().getCount());
		row(e, R.id.lst_exercicios, 5).findViewById(R.id.txt_refazer).performClick();
		confirm();
		assertEquals(0, te.getAllExerciseByTraining(101, 1).size());

		for (int n = 0; n < 3; n++) markFirstDone(e);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "TREINO CONCLUÍDO!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		JSONArray h = TestServer.state().getJSONArray("history");
		assertEquals(3, h.length());
		assertEquals(101, h.getJSONObject(2).getInt("training_id"));
		assertEquals("Treino A - Membros inferiores", h.getJSONObject(2).getString("training_name"));

		Activity hist = Robolectric.buildActivity(ActivityHistorico.class).setup().get();
		ListView l = list(hist, R.id.lst_historico);
		History last = (History) l.getAdapter().getItem(l.getAdapter().getCount() - 1);
		assertEquals("Treino A - Membros inferiores", last.getTrainingName());
		assertEquals(1, last.getIsSync());
	}

	// J9 rule: a workout the server refuses stays in the history as not synced, with an alert.
	@Test
	public void refusedWorkoutStaysUnsynced() throws Exception {
		login();
		new TableUser(a).updateFieldByID(AccountJobsTest.user(a).get_id(), TableUser.KEY_APIKEY, "chave-errada");
		ActivityExercicio e = exercises(0);
		for (int n = 0; n < 3; n++) markFirstDone(e);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Treino concluído, mas");
			}
		});
		List<History> rows = new TableHistory(e).getAllNotSyncHistory();
		assertEquals(1, rows.size());
		assertEquals(101, rows.get(0).getTrainingID());
		assertEquals(2, TestServer.state().getJSONArray("history").length());
	}

	// J10: the history of a training refreshes from the server and marks the day in the calendar.
	@Test
	public void historyRefreshesAndMarksTheDay() throws Exception {
		login();
		String now = AndroidUtils.getCurrentDate();
		TestServer.add("history", "{\"user_id\":1001,\"training_id\":102,\"training_name\":\"Treino B\",\"enddate\":\"" + now + "\",\"description\":\"\",\"isclass\":0}");
		ActivityTraining t = training(1, 1);
		t.findViewById(R.id.btn_menu_normal_history).performClick();
		final ActivityHistorico hist = open(t, ActivityHistorico.class);
		shadowOf(hist).clickMenuItem(R.id.action_sync);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "HISTÓRICO ATUALIZADO!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ListView l = list(hist, R.id.lst_historico);
		History last = (History) l.getAdapter().getItem(l.getAdapter().getCount() - 1);
		assertEquals("Treino B", last.getTrainingName());
		GridView g = (GridView) hist.findViewById(R.id.grid_calendar);
		int today = Integer.parseInt(now.substring(8, 10));
		boolean marked = false;
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			Day d = (Day) g.getAdapter().getItem(i);
			marked |= !d.getOutMonth() && d.getDay() == today && d.getToday() && d.getMarked();
		}
		assertTrue(marked);
	}

	// J11: a note typed on an exercise is saved and shown on its row; an empty note is ignored.
	@Test
	public void noteIsSavedOnAnExercise() throws Exception {
		login();
		ActivityExercicio e = exercises(0);
		for (String note : new String[] {"Subir a carga", ""}) {
			row(e, R.id.lst_exercicios, 2).findViewById(R.id.txt_notes).performClick();
			((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogQuickNoteEdittext)).setText(note);
			confirm();
		}
		assertEquals("Subir a carga", new TableNote(e).getNotebyUserIDandTraningIDandExerciseID(1001, 101, 1001).getNote());
		assertEquals("Subir a carga", text(row(exercises(0), R.id.lst_exercicios, 2), R.id.txt_notes));
	}

	// J13: from the store, an open demo series lists its exercises; an exercise opens its details
	// and a circuit its exercises.
	@Test
	public void demoSeriesOpensExercisesAndDetails() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new InappTrainingTransaction(host).get();
		Intent in = new Intent().putExtra("TrainingID", new TableInappTraining(host).getByTrainingID(11).get_id());
		Activity store = Robolectric.buildActivity(ActivityInappDetails.class, in).setup().get();
		ListView series = list(store, R.id.lst_series);
		int pos = 1;
		while (!((InappDetailsAdapterInterface) series.getAdapter().getItem(pos)).getSerieName().startsWith("Dia 2")) pos++;
		series.performItemClick(null, pos, 0);

		Activity demo = open(store, ActivityDemoExercicio.class);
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

	// J20 entry + J21: the header's "more" opens the profile and logs out back to the login form.
	@Test
	public void moreOpensProfileAndLogsOut() throws Exception {
		login();
		@SuppressWarnings("unchecked")
		ActivityController<MainActivity>[] c = new ActivityController[1];
		myTrainings(c).getView().findViewById(R.id.img_more).performClick();
		Activity more = open(c[0].get(), ActivityMore.class);
		more.findViewById(R.id.txt_meuperfil).performClick();
		open(more, ActivityMeuPerfil.class);

		more.findViewById(R.id.txt_sair).performClick();
		assertTrue(more.isFinishing());
		SharedUtils s = new SharedUtils(more);
		assertTrue(!s.getBooleanFromShared("Login", true));
		assertEquals("6f1c2b0d9a7e4c3f8b5a1d2e3f405162", s.getStringFromShared("oldUser_apiKey", ""));
		c[0].pause().resume();
		final MainActivity m = c[0].get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return m.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") != null;
			}
		});
	}

	// J21 rule: history not yet sent when the user logs out is sent with that user's key at the next login.
	@Test
	public void unsentHistoryIsSentAtNextLogin() throws Exception {
		login();
		History h = new History();
		h.setEndDate(AndroidUtils.getCurrentDate());
		h.setTrainingID(102);
		h.setTrainingName("Treino B - Membros superiores");
		h.setTraineeId(1001);
		h.setUserDescription("Treino concluído");
		new TableHistory(a).addHistory(h);
		Robolectric.buildActivity(ActivityMore.class).setup().get().findViewById(R.id.txt_sair).performClick();
		login();
		assertEquals(3, TestServer.state().getJSONArray("history").length());
		assertEquals("", new SharedUtils(a).getStringFromShared("oldUser_apiKey", "x"));
	}
}

package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.database.TableQuestionario;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.database.TableSerie;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.Questionario;
import br.com.norrilia.playnotreino.tasks.InappTask;
import br.com.norrilia.playnotreino.ui.ActivityInappDetails;
import br.com.norrilia.playnotreino.ui.ActivityQuestionario;
import br.com.norrilia.playnotreino.ui.ActivityTraining;
import br.com.norrilia.playnotreino.utils.AndroidUtils;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A store purchase synced to the server, and job J15 (advisor questionnaire unlocks the training). */
@RunWith(RobolectricTestRunner.class)
public class AdvisorJobsTest {

	private Activity a;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		a = AccountJobsTest.login("aluno@example.com", "senha123");
	}

	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// A free training claimed in the store is sent to the server and comes back as a synced purchase.
	@Test
	public void claimedTrainingIsSyncedAndListedBack() throws Exception {
		final boolean[] done = {false};
		new InappTask(a, false, AccountJobsTest.user(a), InappTask.TYPE_STORE, new InappTask.Callback() {
			public void callback() {
				done[0] = true;
			}
		}).execute();
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		int id = new TableInappTraining(a).getByInappID("treino_iniciante_gratis").get_id();
		final Activity d = Robolectric.buildActivity(ActivityInappDetails.class, new Intent().putExtra("TrainingID", id)).setup().get();
		d.findViewById(R.id.txt_buy).performClick();
		confirm();
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.isFinishing();
			}
		});
		boolean onServer = false;
		JSONArray p = TestServer.state().getJSONArray("purchases");
		for (int i = 0; i < p.length(); i++) {
			onServer |= p.getJSONObject(i).getInt("user_id") == 1001 && p.getJSONObject(i).getInt("training_id") == 11;
		}
		assertTrue(onServer);
		TableInappPurchase t = new TableInappPurchase(a);
		assertEquals(0, t.getAllNotSync().size());
		InappPurchase ip = t.getByTrainingId(11);
		assertEquals(1, ip.getSync());
		assertEquals("Iniciante em casa", ip.getName());
	}

	private Activity training() {
		Intent i = new Intent().putExtra("TrainingID", 13).putExtra("TrainingType", 2);
		return Robolectric.buildActivity(ActivityTraining.class, i).setup().get();
	}

	// J15: the four questionnaires are answered and sent from "Salvar"; then the advisor series come down.
	@Test
	public void questionnairesSentUnlockAdvisorTraining() throws Exception {
		Activity t = training();
		assertEquals(View.VISIBLE, t.findViewById(R.id.lyt_question).getVisibility());
		int[] cards = {R.id.lyt_q1, R.id.lyt_q2, R.id.lyt_q3, R.id.lyt_q4};
		for (int n = 1; n <= 4; n++) {
			JSONArray fields = new JSONObject(AndroidUtils.loadJSONFromAsset(a, "q" + n + ".json")).getJSONArray("fields");
			for (int f = 0; f < fields.length(); f++) {
				JSONObject field = fields.getJSONObject(f);
				String v = field.has("options") ? field.getString("options").split(",")[0] : "yesno".equals(field.getString("input")) ? "NÃO" : "3";
				new TableResposta(a).insertOrUpdate(13, "Q" + n, field.getString("key"), v);
			}
			t.findViewById(cards[n - 1]).performClick();
			Activity q = Robolectric.buildActivity(ActivityQuestionario.class, shadowOf(t).getNextStartedActivity()).setup().get();
			q.findViewById(R.id.btn_save).performClick();
			confirm();
			final int status = n;
			AccountJobsTest.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					Questionario s = new TableQuestionario(a).getQuestionario(13);
					return new int[] {s.getQ1(), s.getQ2(), s.getQ3(), s.getQ4()}[status - 1] == 2;
				}
			});
		}
		JSONObject sent = TestServer.state().getJSONArray("questionary").getJSONObject(0);
		assertEquals(2, sent.getInt("q4"));
		assertEquals(21, sent.getJSONArray("answers").length());

		t = training();
		assertEquals(View.GONE, t.findViewById(R.id.lyt_question).getVisibility());
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new TableSerie(a).getSeriesAssessoriaTraining(13).size() > 0;
			}
		});
	}
}

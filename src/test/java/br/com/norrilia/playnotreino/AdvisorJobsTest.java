/*
 * Robolectric test that logs in, answers the four questionnaires of training 13 and checks that
 * sending them unlocks the training's advisor series. Answers are written straight into
 * TableResposta, each questionnaire screen is opened from its card on ActivityTraining, and saving
 * is confirmed in the alert. After each save the test polls TableQuestionario until that
 * questionnaire's status is 2. Along the way it checks the empty-field refusal, the yes/no screen
 * with no choice, and that the date and integer pickers open on the stored values.
 */
package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import br.com.norrilia.playnotreino.database.TableQuestionario;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.database.TableSerie;
import br.com.norrilia.playnotreino.objects.Questionario;
import br.com.norrilia.playnotreino.ui.ActivityQuestionario;
import br.com.norrilia.playnotreino.ui.ActivityRespostaDate;
import br.com.norrilia.playnotreino.ui.ActivityRespostaInteger;
import br.com.norrilia.playnotreino.ui.ActivityRespostaYesno;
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
import org.robolectric.shadows.ShadowLooper;

/** The advisor questionnaire unlocks the training. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorJobsTest {

	private Activity a;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		// Each test starts logged in; a serves as the context for the tables used later.
		a = AccountJobsTest.login("aluno@example.com", "senha123");
	}

	private void confirm() {
		// Presses the positive button of the latest alert, so one must be showing or this throws
		// NullPointerException.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private Activity training() {
		// Training id 13 is the questionnaire id that the login is expected to store (see
		// existQuestionario(13) in AccountJobsTest).
		Intent i = new Intent().putExtra("TrainingID", 13).putExtra("TrainingType", 2);
		return Robolectric.buildActivity(ActivityTraining.class, i).setup().get();
	}

	// The four questionnaires are answered and sent from "Salvar"; then the advisor series come down.
	@Test
	public void questionnairesSentUnlockAdvisorTraining() throws Exception {
		Activity t = training();
		assertEquals(View.VISIBLE, t.findViewById(R.id.lyt_question).getVisibility());
		// The welcome video box shows the thumbnail the server serves.
		final ImageView video = t.findViewById(R.id.ivVideoImage);
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return video.getDrawable() instanceof BitmapDrawable;
			}
		});
		// The thumbnail served has a width of 120 pixels.
		assertEquals(120, ((BitmapDrawable) video.getDrawable()).getBitmap().getWidth());
		// A required field left empty stops the send.
		t.findViewById(R.id.lyt_q1).performClick();
		// The started intent is replayed into a built activity, and Save is pressed with nothing
		// answered.
		Robolectric.buildActivity(ActivityQuestionario.class, shadowOf(t).getNextStartedActivity()).setup().get().findViewById(R.id.btn_save).performClick();
		assertEquals("Você precisa responder todas as questões obrigatórias.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A yes/no question saved with neither choice gives no answer.
		t.findViewById(R.id.lyt_q2).performClick();
		Activity q2 = Robolectric.buildActivity(ActivityQuestionario.class, shadowOf(t).getNextStartedActivity()).setup().get();
		((ListView) q2.findViewById(R.id.lst_questions)).performItemClick(null, 0, 0);
		Activity yesno = Robolectric.buildActivity(ActivityRespostaYesno.class, shadowOf(q2).getNextStartedActivity()).setup().get();
		yesno.findViewById(R.id.btn_save).performClick();
		// With neither choice made, the result extra "value" is the empty string.
		assertEquals("", shadowOf(yesno).getResultIntent().getStringExtra("value"));
		int[] cards = {R.id.lyt_q1, R.id.lyt_q2, R.id.lyt_q3, R.id.lyt_q4};
		for (int n = 1; n <= 4; n++) {
			JSONArray fields = new JSONObject(AndroidUtils.loadJSONFromAsset(a, "q" + n + ".json")).getJSONArray("fields");
			for (int f = 0; f < fields.length(); f++) {
				JSONObject field = fields.getJSONObject(f);
				String input = field.getString("input");
				// The value is the first listed option if the field has any, otherwise "NÃO" for
				// yesno, a dd/MM/yyyy date for date, or "3". For example, options "A,B" give "A".
				String v = field.has("options") ? field.getString("options").split(",")[0] : "yesno".equals(input) ? "NÃO" : "date".equals(input) ? "05/03/1990" : "3";
				// The answers are stored under training 13, section "Q" plus n and the field key,
				// so each screen opens on them.
				new TableResposta(a).insertOrUpdate(13, "Q" + n, field.getString("key"), v);
			}
			t.findViewById(cards[n - 1]).performClick();
			Activity q = Robolectric.buildActivity(ActivityQuestionario.class, shadowOf(t).getNextStartedActivity()).setup().get();
			if (n == 1) {
				// The birth date picker opens on the saved day.
				((ListView) q.findViewById(R.id.lst_questions)).performItemClick(null, 0, 0);
				AppCompatActivity date = Robolectric.buildActivity(ActivityRespostaDate.class, shadowOf(q).getNextStartedActivity()).setup().get();
				date.findViewById(R.id.txt_value).performClick();
				ShadowLooper.idleMainLooper();
				DialogFragment d = (DialogFragment) date.getSupportFragmentManager().findFragmentByTag("DialogDatePickerFragment");
				DatePicker p = ((DatePickerDialog) d.getDialog()).getDatePicker();
				// "05/03/1990" reads day 5, March, and DatePicker months are 0-based, so March
				// gives month 2 and the result is "1990-2-5".
				assertEquals("1990-2-5", p.getYear() + "-" + p.getMonth() + "-" + p.getDayOfMonth());
			}
			if (n == 3) {
				// The integer picker opens on the saved number.
				((ListView) q.findViewById(R.id.lst_questions)).performItemClick(null, 0, 0);
				AppCompatActivity in = Robolectric.buildActivity(ActivityRespostaInteger.class, shadowOf(q).getNextStartedActivity()).setup().get();
				in.findViewById(R.id.txt_value).performClick();
				ShadowLooper.idleMainLooper();
				DialogFragment d = (DialogFragment) in.getSupportFragmentManager().findFragmentByTag("DialogOneNumberPickerFragment");
				assertEquals(3, ((NumberPicker) d.getDialog().findViewById(R.id.numberpicker1)).getValue());
			}
			q.findViewById(R.id.btn_save).performClick();
			confirm();
			// n changes each pass, so a final copy is made for the anonymous class.
			final int status = n;
			AccountJobsTest.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					Questionario s = new TableQuestionario(a).getQuestionario(13);
					// Picks questionnaire n's status from the four, indexed as n-1, and waits
					// until that status equals 2.
					return new int[] {s.getQ1(), s.getQ2(), s.getQ3(), s.getQ4()}[status - 1] == 2;
				}
			});
		}
		JSONObject sent = TestServer.state().getJSONArray("questionary").getJSONObject(0);
		assertEquals(2, sent.getInt("q4"));
		// The first sent questionnaire entry must carry q4 equal to 2 and 21 answers.
		assertEquals(21, sent.getJSONArray("answers").length());

		t = training();
		// A training opened after all four are sent no longer shows the question layout.
		assertEquals(View.GONE, t.findViewById(R.id.lyt_question).getVisibility());
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new TableSerie(a).getSeriesAssessoriaTraining(13).size() > 0;
			}
		});
	}
}

/*
 * Robolectric tests that drive the login, register, forgot-password and profile screens against
 * TestServer, then check both the local tables and the server's JSON state. Small static helpers
 * type into fields, poll with waitFor, read the latest alert and run a full login; AdvisorJobsTest
 * and ChatJobsTest reuse them. Most tests first log in through the login helper, and server
 * assertions read the account from the first entry of the users array. The Gallery provider stands
 * in for the media store, so that a picked photo resolves to a real file.
 */
package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.norrilia.playnotreino.database.TableHistory;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.database.TableProfile;
import br.com.norrilia.playnotreino.database.TableQuestionario;
import br.com.norrilia.playnotreino.database.TableSerie;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.History;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.ui.ActivityLogin;
import br.com.norrilia.playnotreino.ui.ActivityMeuPerfil;
import br.com.norrilia.playnotreino.ui.ActivityRegister;
import br.com.norrilia.playnotreino.ui.FragmentDecision;
import br.com.norrilia.playnotreino.utils.UtilDialog;
import br.com.norrilia.playnotreino.utils.SharedUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Log in (with the push id), register, forgot password, edit profile and photo. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test; the server assertions below read TestServer.state() and expect
		// users index 0 to be the account that login uses.
		TestServer.reset();
	}

	/**
	 * Casts to EditText, so an id that names another kind of view throws ClassCastException, and
	 * an id missing from the current layout throws NullPointerException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		TestServer.waitFor(c);
	}

	/**
	 * The wait ends as soon as any alert dialog exists, and an older dialog counts too; that is
	 * why forgotPasswordAnswers calls ShadowAlertDialog.reset() between two calls.
	 */
	static String alertAfter(final Activity a, final int button) throws Exception {
		a.findViewById(button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Logs in from ActivityLogin and waits until the screen closes (LoginTask called back). */
	static ActivityLogin login(String email, String pass) throws Exception {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// before typing.
		final ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(a, R.id.edt_login_email, email);
		type(a, R.id.edt_login_senha, pass);
		a.findViewById(R.id.btn_login_entrar).performClick();
		// Both outcomes end the wait: finishing means success and an alert means refusal, and each
		// caller asserts which one happened.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return a;
	}

	static User user(Activity a) {
		// AdminId holds the local user id as a string; the default "0" is looked up when it is
		// absent, and a non-numeric value makes Integer.valueOf throw.
		return new TableUser(a).getUser(Integer.valueOf(new SharedUtils(a).getStringFromShared("AdminId", "0")));
	}

	// The data file's account logs in and the whole account comes down; a workout left unsent by
	// the previous user is sent first with that user's key.
	@Test
	public void loginFillsTheAccount() throws Exception {
		// This first activity only gives a context for seeding preferences and a history row
		// before the real login runs.
		ActivityLogin pre = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		new SharedUtils(pre).saveStringToShared("oldUser_apiKey", "6fb496d9796ab6bb0b1670a4d4dca75c");
		History h = new History();
		h.setTrainingID(101);
		h.setTrainingName("Treino A - Membros inferiores");
		h.setEndDate("2026-12-10 07:30:00");
		h.setUserDescription("Treino concluído");
		new TableHistory(pre).addHistory(h);

		ActivityLogin a = login("aluno@example.com", "senha123");
		assertTrue(a.isFinishing());
		User u = user(a);
		assertEquals(1001, u.getServerid());
		assertTrue(new SharedUtils(a).getBooleanFromShared("Login", false));
		assertEquals(2, new TableInappPurchase(a).getAllSync().size());
		assertTrue(new TableQuestionario(a).existQuestionario(13));
		assertTrue(new TableSerie(a).getSeriesNormalTrainingToDelete(1001).size() > 0);
		// Three history rows for server id 1001 are expected after the login.
		assertEquals(3, new TableHistory(a).getAllHistoryBytraineeId(1001).size());
		// Zero unsynced rows proves that the seeded history row was sent during the login.
		assertEquals(0, new TableHistory(a).getNotSyncHistoryCount());
		assertEquals("1.78", new TableProfile(a).getProfile(String.valueOf(u.get_id())).getHeight());
		assertEquals(3, new TableMessage(a).getChatTotalMessages(1001, 501));
		assertEquals(1, new TableMessage(a).getTotalUnread(1001));
		// ChatHas is expected to be 1 once the account's messages have come down.
		assertEquals(1, new SharedUtils(a).getIntFromShared("ChatHas"));
		// The push id registered before the login is sent with it.
		String regId = a.getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("registration_id", "");
		assertTrue(regId.length() > 0);
		// The registration id kept in the "gcm" preferences must equal the tokenid the server
		// stored for the account.
		assertEquals(regId, TestServer.state().getJSONArray("users").getJSONObject(0).getString("tokenid"));
	}

	// A wrong password keeps the screen open with the error alert.
	@Test
	public void wrongPasswordShowsAlert() throws Exception {
		ActivityLogin a = login("aluno@example.com", "errada1");
		// The login screen must stay open when the password is wrong.
		assertTrue(!a.isFinishing());
		assertEquals("Usuário ou senha incorretos.\nTente novamente.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Fills all five fields, with the password and its confirmation equal, but does not click, so
	 * each caller chooses how to submit.
	 */
	private ActivityRegister register(String email) {
		ActivityRegister r = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		type(r, R.id.edt_nome, "Marina");
		type(r, R.id.edt_sobrenome, "Souza");
		type(r, R.id.edt_email, email);
		type(r, R.id.edt_senha, "segredo9");
		type(r, R.id.edt_confirmacaosenha, "segredo9");
		return r;
	}

	// A new account is created and the user ends up logged in with it; the same e-mail is refused.
	@Test
	public void registerLogsInTheNewAccount() throws Exception {
		final ActivityRegister r = register("marina@example.com");
		r.findViewById(R.id.btn_cadastrar).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return r.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// The latest dialog text is the assertion message, so a refused registration reports the
		// server's reason instead of a bare false.
		assertTrue(String.valueOf(ShadowAlertDialog.getLatestAlertDialog() == null ? "" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), r.isFinishing());
		assertEquals("Cadastro realizado com sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals("marina@example.com", user(r).getEmail());
		assertEquals("Marina", new TableProfile(r).getProfile(String.valueOf(user(r).get_id())).getFirstName());

		// A fresh screen with the same e-mail is submitted; the alert text only has to start with
		// the duplicate message.
		String msg = alertAfter(register("marina@example.com"), R.id.btn_cadastrar);
		assertTrue(msg, msg.startsWith("Este e-mail já está cadastrado."));
	}

	// "Esqueceu" answers for a known e-mail and reports an unknown one.
	@Test
	public void forgotPasswordAnswers() throws Exception {
		ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(a, R.id.edt_login_email, "aluno@example.com");
		assertTrue(alertAfter(a, R.id.btn_login_esqueceu).startsWith("As instruções de como recuperar sua senha"));
		// Without this reset, alertAfter would return the first answer at once instead of waiting
		// for the second one.
		ShadowAlertDialog.reset();
		type(a, R.id.edt_login_email, "ninguem@example.com");
		assertEquals("E-mail não encontrado em nosso banco de dados.", alertAfter(a, R.id.btn_login_esqueceu));
	}

	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	// "salvar" sends the edited profile, then the photo picked from the gallery; the new name
	// shows in the header of "my trainings".
	@Test
	public void saveProfileSendsItAndThePhoto() throws Exception {
		Activity a = login("aluno@example.com", "senha123");
		File photo = new File(a.getCacheDir(), "foto.png");
		// Copies the fixture image into the cache directory, so that the path the provider reports
		// is a real readable file; REPLACE_EXISTING lets the copy run again.
		Files.copy(new File("stubs/server/images/aluno.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		ShadowEnvironment.setExternalStorageState("mounted");
		// Storage is marked mounted and both storage permissions are granted, so the photo pick is
		// not stopped by either.
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		ActivityMeuPerfil p = Robolectric.buildActivity(ActivityMeuPerfil.class).setup().get();
		type(p, R.id.edt_meuperfil_nome, "Lucas Henrique");
		p.findViewById(R.id.img_meuperfil_foto).performClick();
		Intent pick = shadowOf(p).getNextStartedActivity();
		// The intent started by the photo tap is answered with RESULT_OK and a URI under the
		// "media" authority, which routes the lookup to Gallery.query.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		shadowOf(p).clickMenuItem(R.id.action_salvar);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Sincronizado com sucesso!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		JSONObject u = TestServer.state().getJSONArray("users").getJSONObject(0);
		assertEquals("Lucas Henrique", u.getString("firstname"));
		// The birthday is never edited here, so the value sent must be the one the account already
		// had.
		assertEquals("1994-08-21", u.getString("birthday"));
		assertTrue(u.getString("photo").endsWith("/images/profile/1001.jpg"));
		assertEquals("Lucas Henrique", new TableProfile(p).getProfile(String.valueOf(user(p).get_id())).getFirstName());
		// Offline, so that "my trainings" starts no sync that would outlive this test.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		View tab = TrainingJobsTest.myTrainings(Robolectric.buildActivity(MainActivity.class).setup());
		// The header joins the edited first name with the account's surname.
		assertEquals("Lucas Henrique Pereira", ((TextView) tab.findViewById(R.id.txt_nome)).getText().toString());
	}

	// Login from the "my trainings" tab: sync pressed while the login form still fills the tab does
	// nothing, and a login that ends after the screen is gone still logs the account in.
	@Test
	public void tabLoginOutlivesItsScreen() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewPager) c.get().findViewById(R.id.container)).setCurrentItem(1);
		// Selecting the second page of the pager must add the login fragment, which is found by
		// its tag.
		waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") != null);
		FragmentDecision decision = null;
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentDecision) decision = (FragmentDecision) f;
		}
		SharedUtils shared = new SharedUtils(c.get());
		// Login is true only while the menu is rebuilt and sync is pressed, then it is set back to
		// false so the form below still runs a real login.
		shared.saveBooleanToShared("Login", true);
		c.get().invalidateOptionsMenu();
		ShadowLooper.idleMainLooper();
		decision.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
		shared.saveBooleanToShared("Login", false);

		type(c.get(), R.id.edt_login_email, "aluno@example.com");
		type(c.get(), R.id.edt_login_senha, "senha123");
		c.get().findViewById(R.id.btn_login_entrar).performClick();
		// The screen is destroyed right after the click, so the login has to finish without it.
		c.pause().stop().destroy();
		// isUpdating defaults to true, so a missing key counts as still updating and keeps the
		// wait going.
		waitFor(() -> shared.getBooleanFromShared("Login", false) && !shared.getBooleanFromShared("isUpdating", true));
	}

	// With no stored profile row the height, weight and birthday pickers open and "salvar" asks
	// for the birthday; a picker bounded in January keeps its bound.
	@Test
	public void profileWithoutStoredRowAsksForTheBirthday() throws Exception {
		Activity a = login("aluno@example.com", "senha123");
		// Removing every profile row makes the screen open with no stored row.
		new TableProfile(a).deleteAllProfile();
		ActivityMeuPerfil p = Robolectric.buildActivity(ActivityMeuPerfil.class).setup().get();
		// The date dialog is opened directly; its month arguments are 0-based.
		UtilDialog.date(p.getSupportFragmentManager(), "Titulo", 1900, 1, 1, 2000, 0, 10, 2000, 0, 31);
		// The dialog fragment is only findable by its tag once the pending transaction has run.
		p.getSupportFragmentManager().executePendingTransactions();
		DialogFragment d = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("DialogDatePickerFragment");
		Calendar max = Calendar.getInstance();
		max.setTimeInMillis(((DatePickerDialog) d.getDialog()).getDatePicker().getMaxDate());
		assertEquals(2000, max.get(Calendar.YEAR));
		// The bound was given with month 0, and getMaxDate must come back in Calendar.JANUARY,
		// which is also 0.
		assertEquals(Calendar.JANUARY, max.get(Calendar.MONTH));
		d.dismiss();

		p.findViewById(R.id.edt_meuperfil_altura).performClick();
		p.findViewById(R.id.edt_meuperfil_peso).performClick();
		p.findViewById(R.id.edt_meuperfil_datanascimento).performClick();
		shadowOf(p).clickMenuItem(R.id.action_salvar);
		// Save is pressed right after the pickers open, with no birthday chosen, and must show
		// this alert.
		assertEquals("Preencha a sua data de nascimento", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

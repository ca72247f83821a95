/*
 * Drives the buy button of ActivityInappDetails under Robolectric and checks what ends up in the
 * local purchase table. Each test starts from a reset server and a store table that setUp fills
 * through InappTrainingTransaction. login() writes a user row and the shared-preference flags a
 * login would leave. buy() opens an item by its server id and taps buy, waitClosed() waits for the
 * screen to finish with a "buy" result, and rows() gathers synced and unsynced purchases by
 * transaction prefix. tearDown hands null to the billing client's approval hook after every test.
 */
package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.transaction.InappTrainingTransaction;
import br.com.norrilia.playnotreino.ui.ActivityInappDetails;
import br.com.norrilia.playnotreino.ui.ActivityLogin;
import br.com.norrilia.playnotreino.utils.SharedUtils;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Buying or claiming a training on ActivityInappDetails, with the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

	/**
	 * Plain activity used only as a Context for tables, shared preferences and intents; each store
	 * screen is built separately per test.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Fills the local store table from the server; buy() looks items up there, so without this
		// getByTrainingID would have nothing to find.
		new InappTrainingTransaction(host).get();
	}

	/** The data file's account, as a login leaves it. */
	private void login() {
		User u = new User();
		u.setEmail("aluno@example.com");
		u.setApiKey("6fb496d9796ab6bb0b1670a4d4dca75c");
		u.setServerid(1001);
		SharedUtils shared = new SharedUtils(host);
		// AdminId receives the local row id that addUser returns, not the server id set above.
		shared.saveStringToShared("AdminId", String.valueOf(new TableUser(host).addUser(u)));
		shared.saveBooleanToShared("Login", true);
	}

	@After
	public void tearDown() {
		BillingClient.approveNextPurchaseForTest(null);
	}

	/** Opens the store item with this server id and taps its buy button. */
	private ActivityController<ActivityInappDetails> buy(int trainingId) {
		Intent in = new Intent(host, ActivityInappDetails.class)
				.putExtra("TrainingID", new TableInappTraining(host).getByTrainingID(trainingId).get_id());
		ActivityController<ActivityInappDetails> c = Robolectric.buildActivity(ActivityInappDetails.class, in).setup();
		c.get().findViewById(R.id.txt_buy).performClick();
		return c;
	}

	private static void waitClosed(final Activity a) throws Exception {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("buy", false));
	}

	private List<InappPurchase> rows(String transaction) {
		TableInappPurchase tb = new TableInappPurchase(host);
		List<InappPurchase> all = tb.getAllNotSync();
		all.addAll(tb.getAllSync());
		List<InappPurchase> out = new ArrayList<>();
		// Matches by prefix so the free claim, whose transaction is only known to start with
		// "Free-", can be found; both synced and unsynced rows are searched, so a duplicate in
		// either list shows up as a second entry.
		for (InappPurchase p : all) if (p.getTransaction().startsWith(transaction)) out.add(p);
		return out;
	}

	@Test
	public void paidItemWithTheStandInUnpaidRecordsNothing() throws Exception {
		login();
		ActivityInappDetails a = buy(12).get();
		// With no approval set the buy is not paid; idling the looper lets posted callbacks run
		// before checking that the screen stays open and nothing was stored.
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		assertTrue(new TableInappPurchase(host).getAllNotSync().isEmpty());
		assertTrue(new TableInappPurchase(host).getAllSync().isEmpty());
	}

	@Test
	public void paidPurchaseIsRecordedOnceSyncedAndListed() throws Exception {
		login();
		BillingClient.approveNextPurchaseForTest("GPA.1234-5678");
		ActivityController<ActivityInappDetails> c = buy(12);
		// Back from the purchase screen: onResume queries purchases and gets the unconsumed one again.
		c.pause().resume();
		// Counted before and after the screen closes: the same purchase seen at the click and
		// again on resume must still give one row.
		assertEquals(1, rows("GPA.1234-5678").size());
		waitClosed(c.get());
		assertEquals(1, rows("GPA.1234-5678").size());
		// A sync flag of 1 means the row was sent before the screen closed.
		assertEquals(1, rows("GPA.1234-5678").get(0).getSync());
	}

	@Test
	public void freeItemIsClaimedWithoutBilling() throws Exception {
		login();
		ActivityInappDetails a = buy(11).get();
		// Item 11 is free, so the positive button of the confirmation dialog claims it without
		// billing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitClosed(a);
		assertEquals(1, rows("Free-").get(0).getSync());
	}

	@Test
	public void buyingLoggedOutOffersTheLogin() throws Exception {
		ActivityInappDetails a = buy(12).get();
		// Logged out, accepting the dialog shown on buy must lead to ActivityLogin.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}

package br.com.norrilia.playnotreino.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.objects.History;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.InappTraining;
import br.com.norrilia.playnotreino.objects.Message;
import br.com.norrilia.playnotreino.objects.Note;
import br.com.norrilia.playnotreino.objects.Profile;
import br.com.norrilia.playnotreino.objects.Serie;

@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {

	/**
	 * The activity only supplies a Context for the tables and the content resolver.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).get();

	/**
	 * Gives an ISO date relative to today, so the rows keep the same meaning whenever the test
	 * runs; day(-1) is yesterday.
	 */
	private static String day(int plus) {
		return LocalDate.now().plusDays(plus).toString();
	}

	private void serie(TableSerie t, String name, int order, int trainee, int treino, int normal, int status, String init, String end) {
		Serie s = new Serie();
		s.setName(name); s.setOrder(order); s.setTraineeId(trainee); s.setTreinoId(treino);
		s.setTreinoIsNormal(normal); s.setStatus(status); s.setSerieDateInit(init); s.setSerieDateEnd(end);
		t.addSerie(s);
	}

	private static List<String> names(List<Serie> series) {
		List<String> n = new ArrayList<String>();
		for (Serie s : series) n.add(s.getName());
		return n;
	}

	@Test
	public void currentSeriesFollowStatusDatesAndTrainingMode() {
		TableSerie t = new TableSerie(act);
		// B ends today and is still listed, so the end date counts as inclusive; A has no dates
		// and is always current.
		serie(t, "B", 2, 7, 0, 1, 1, day(-10), day(0));
		serie(t, "A", 1, 7, 0, 1, 1, null, null);
		// These are left out of the normal list: status 0, ended yesterday, starting tomorrow, or
		// another trainee.
		serie(t, "inactive", 0, 7, 0, 1, 0, day(-1), day(1));
		serie(t, "expired", 0, 7, 0, 1, 1, day(-10), day(-1));
		serie(t, "future", 0, 7, 0, 1, 1, day(1), day(10));
		serie(t, "other", 0, 8, 0, 1, 1, null, null);
		serie(t, "adv7", 2, 7, 50, 0, 1, day(0), day(5));
		serie(t, "adv8", 1, 8, 50, 0, 1, null, null);
		serie(t, "advOff", 0, 7, 50, 0, 0, null, null);
		serie(t, "advOld", 0, 7, 50, 0, 1, day(-9), day(-2));
		// A comes before B because of the order column, not insertion order.
		assertEquals(Arrays.asList("A", "B"), names(t.getSeriesNormalTraining(7)));
		// Assessoria lists every trainee's series for training 50, so adv8 (order 1) comes before
		// adv7 (order 2); advOff and advOld are dropped.
		assertEquals(Arrays.asList("adv8", "adv7"), names(t.getSeriesAssessoriaTraining(50)));
		// Prateleira also filters by trainee, leaving only adv7.
		assertEquals(Arrays.asList("adv7"), names(t.getSeriesPrateleiraTraining(50, 7)));
		// Of ten rows, the five normal-training rows of trainee 7 go whatever their status or
		// dates; "other" and the four adv rows stay.
		t.deleteAllSerieByNormalTraining(7);
		assertEquals(5, t.getSerieCount());
	}

	private static Message msg(int id, int from, int to, int read) {
		Message m = new Message();
		m.setMessageServerid(id); m.setSender_id(from); m.setRecipient_id(to); m.setRead(read); m.setText("t");
		return m;
	}

	@Test
	public void unreadCountIsPerRecipientAndSyncSkipsKnownMessages() {
		TableMessage t = new TableMessage(act);
		t.addMessage(msg(1, 20, 10, 0), true);
		t.addMessage(msg(2, 20, 10, 1), true);
		t.addMessage(msg(3, 30, 10, 0), true);
		t.addMessage(msg(4, 10, 20, 0), true);
		// Server id 1 is already stored, so nothing is added and 0 comes back.
		assertEquals(0, t.addMessage(msg(1, 20, 10, 0), true));
		// Ids 1 and 3 count; 2 is read and 4 goes to user 20.
		assertEquals(2, t.getTotalUnread(10));
		assertEquals(1, t.getTotalUnreadBySender(10, 20));
		// Only sender 20's messages to user 10 are marked, so id 3 stays unread.
		t.setAllMessagesRead(10, 20);
		assertEquals(1, t.getTotalUnread(10));
	}

	private static InappPurchase purchase(int training, int sync) {
		InappPurchase p = new InappPurchase();
		p.setTraining_id(training); p.setSync(sync);
		return p;
	}

	@Test
	public void myTrainingsShowOnlySyncedPurchasesAndRefreshKeepsUnsynced() {
		TableInappPurchase t = new TableInappPurchase(act);
		t.add(purchase(1, 1));
		t.add(purchase(2, 0));
		assertEquals(1, t.getAllSync().size());
		assertEquals(1, t.getAllSync().get(0).getTraining_id());
		assertEquals(2, t.getAllNotSync().get(0).getTraining_id());
		// Only synced rows are removed; the unsynced purchase survives the refresh.
		t.deleteAllSync();
		assertEquals(0, t.getAllSync().size());
		assertEquals(1, t.getAllNotSync().size());
	}

	@Test
	public void noteIsKeyedByUserTrainingAndExercise() {
		TableNote t = new TableNote(act);
		Note n = new Note();
		n.setUserID(1); n.setTrainingID(2); n.setExerciseID(3); n.setNote("12kg");
		t.addNote(n);
		Note found = t.getNotebyUserIDandTraningIDandExerciseID(1, 2, 3);
		assertEquals("12kg", found.getNote());
		// All three keys must match; a miss gives a Note with a null text, not null.
		assertNull(t.getNotebyUserIDandTraningIDandExerciseID(9, 2, 3).getNote());
		assertNull(t.getNotebyUserIDandTraningIDandExerciseID(1, 9, 3).getNote());
		assertNull(t.getNotebyUserIDandTraningIDandExerciseID(1, 2, 9).getNote());
		found.setNote("14kg");
		t.updateNote(found);
		assertEquals("14kg", t.getNotebyUserIDandTraningIDandExerciseID(1, 2, 3).getNote());
		// The update changed the existing row instead of adding a second one.
		assertEquals(1, t.getNotesCount());
		t.deleteNote(found);
		assertEquals(0, t.getNotesCount());
	}

	// A lookup of a row that is not there gives an empty object instead of throwing.
	@Test
	public void lookupsOfMissingRowsGiveEmptyObjects() {
		assertNull(new TableExercise(act).getExercise(99).getName());
		assertNull(new TableExercise(act).getExercisebyExerciseIDandTraningID(99, 99).getName());
		assertNull(new TableDemoExercise(act).getExercise(99).getName());
		assertNull(new TableDemoSerie(act).get(99).getName());
		assertNull(new TableSerie(act).getSerieById(99).getName());
		assertNull(new TableNote(act).getNote(99).getNote());
		assertNull(new TableMessage(act).getMessage(99).getText());
		assertNull(new TableTrainee(act).getTrainee(99).getEmail());
		assertNull(new TableTrainerInfo(act).getTrainerInfo(99).getFirstName());
		assertNull(new TableUpdate(act).getUpdate(99).getTraining());
		assertNull(new TableClassSchedule(act).getClassSchedule(99).getName());
		assertNull(new TableDesign(act).getDesign(99).getNavColor());
		assertNull(new TableHistory(act).getHistory(99).getEndDate());
		assertNull(new TableFeatured(act).getFeatured(99).getLastUpdate());
		assertNull(new TableInappPurchase(act).get(99).getName());
		assertNull(new TableProfile(act).getProfile("99").getEmail());
	}

	@Test
	public void classPresenceIsPerTraineeAndProfileCountTakesText() {
		TableHistory h = new TableHistory(act);
		History mark = new History();
		mark.setTrainingID(5); mark.setTraineeId(7); mark.setIsClass(1); mark.setEndDate("2026-12-10 07:30:00");
		h.addHistory(mark);
		// The compact day "20261210" matches the stored "2026-12-10 07:30:00", and the mark only
		// counts for trainee 7.
		assertEquals(1, h.getIfUserAlreadyMarked("20261210", 5, 7));
		assertEquals(0, h.getIfUserAlreadyMarked("20261210", 5, 8));

		Profile p = new Profile();
		p.setUserId(3); p.setEmail("ana@example.com");
		new TableProfile(act).addProfile(p);
		// Both the column name and the value are passed as text.
		assertEquals(1, new TableProfile(act).getProfileCountWhere("email", "ana@example.com"));
	}

	@Test
	public void blogProviderSortsAsAsked() {
		// B is inserted before A, so a first row of A proves that the sort order was applied.
		for (String title : new String[] {"B", "A"}) {
			ContentValues v = new ContentValues();
			v.put("blog_titulo", title);
			act.getContentResolver().insert(ProviderBlog.CONTENT_URI, v);
		}
		Cursor c = act.getContentResolver().query(ProviderBlog.CONTENT_URI, null, null, null, "blog_titulo");
		c.moveToFirst();
		assertEquals("A", c.getString(c.getColumnIndex("blog_titulo")));
		c.close();
	}

	private void exercise(TableExercise t, int id, int order, int training, int circuit, int isCircuit, int done, int history) {
		Exercise e = new Exercise();
		e.setExerciseID(id); e.setOrder(order); e.setTrainingId(training); e.setCircuitId(circuit);
		e.setIsCircuit(isCircuit); e.setIsDone(done); e.setIsHistory(history);
		t.addExercise(e);
	}

	@Test
	public void exercisesSplitIntoTodoAndDoneWithCircuitTotals() {
		TableExercise t = new TableExercise(act);
		// Exercise 12 heads circuit 12; 13 and 14 belong to it, 15 is done, 16 is history, and 17
		// belongs to training 6.
		exercise(t, 11, 2, 5, 0, 0, 0, 0);
		exercise(t, 12, 1, 5, 0, 1, 0, 0);
		exercise(t, 13, 1, 5, 12, 0, 0, 0);
		exercise(t, 14, 2, 5, 12, 0, 0, 0);
		exercise(t, 15, 3, 5, 0, 0, 1, 0);
		exercise(t, 16, 4, 5, 0, 0, 0, 1);
		exercise(t, 17, 5, 6, 0, 0, 0, 0);
		List<Exercise> todo = t.getAllExerciseByTraining(5, 0);
		// Circuit members are not listed on their own, only counted in the head: 12 has a total of
		// 2.
		assertEquals(2, todo.size());
		// 12 (order 1) comes before 11 (order 2).
		assertEquals(12, todo.get(0).getExerciseID());
		assertEquals(2, todo.get(0).getTotalInCircuit());
		assertEquals(11, todo.get(1).getExerciseID());
		// The done list holds 15 only; 16 is history and appears in neither list.
		List<Exercise> done = t.getAllExerciseByTraining(5, 1);
		assertEquals(1, done.size());
		assertEquals(15, done.get(0).getExerciseID());
	}

	@Test
	public void purchasedSkuFindsStoreTrainingIgnoringCase() {
		TableInappTraining t = new TableInappTraining(act);
		InappTraining tr = new InappTraining();
		tr.setTraining_id(42); tr.setInappid("plano_a");
		t.add(tr);
		// A miss gives an object with training id 0 instead of null.
		assertEquals(42, t.getByInappIDNonCaseSensitive("PLANO_A").getTraining_id());
		assertEquals(0, t.getByInappIDNonCaseSensitive("plano_b").getTraining_id());
	}
}

/*
 * Robolectric tests of the chat with the trainer: a message added on the server reaches the unread
 * count through MainActivity's sync, opening the chat marks it read, and replies are written to
 * the server. A reply the server refuses stays in the local chat with status 33. A second test
 * checks that the "load more" row count stays at one across a send, and that a field cleared while
 * offline sends nothing. The tests poll TableMessage and TestServer.state() through
 * AccountJobsTest.waitFor.
 */
package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.objects.Chat;
import br.com.norrilia.playnotreino.ui.ActivityMensagens;
import br.com.norrilia.playnotreino.ui.FragmentMensagens;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Chat with the trainer (unread badge, incoming message, sending). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Test
	public void trainerMessageArrivesUnreadAndReplyReachesServer() throws Exception {
		TestServer.reset();
		final Activity a = AccountJobsTest.login("aluno@example.com", "senha123");
		// The message is added after the login, so only the sync run by MainActivity can bring it
		// down.
		TestServer.add("messages", "{\"sender_id\":501,\"recipient_id\":1001,\"text\":\"Como foi o treino de hoje?\"}");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two unread messages are expected: the one the login leaves (see AccountJobsTest)
				// plus this new one.
				return new TableMessage(a).getTotalUnread(1001) == 2;
			}
		});

		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat));
		// The intent started by the chat menu item is replayed to build the real chat screen.
		Activity chat = Robolectric.buildActivity(ActivityMensagens.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.lst_msgs_mensagens);
		boolean shown = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown |= "Como foi o treino de hoje?".equals(((Chat) list.getAdapter().getItem(i)).getContent());
		}
		assertTrue(shown);
		// Opening the chat must mark every message from this conversation as read.
		assertEquals(0, new TableMessage(a).getTotalUnread(1001));

		AccountJobsTest.type(chat, R.id.edt_msgs_nova, "Foi ótimo, obrigado!");
		chat.findViewById(R.id.btn_msgs_enviar).performClick();
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Chat c : new TableMessage(a).getChat(1001, 501, 0)) {
					// The wait ends only when the first row with this text has status 11; a
					// matching row with any other status keeps it polling.
					if (c.getContent().equals("Foi ótimo, obrigado!")) return c.getStatus() == 11;
				}
				return false;
			}
		});
		JSONArray msgs = TestServer.state().getJSONArray("messages");
		JSONObject sent = msgs.getJSONObject(msgs.length() - 1);
		assertEquals("Foi ótimo, obrigado!", sent.getString("text"));
		assertEquals(501, sent.getInt("recipient_id"));
		assertEquals(1001, sent.getInt("sender_id"));

		// A message the server refuses stays in the list marked as failed (33).
		TestServer.set("users.0.apikey", "\"revogada\"");
		AccountJobsTest.type(chat, R.id.edt_msgs_nova, "Está aí?");
		chat.findViewById(R.id.btn_msgs_enviar).performClick();
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Chat c : new TableMessage(a).getChat(1001, 501, 0)) {
					if (c.getContent().equals("Está aí?")) return c.getStatus() == 33;
				}
				return false;
			}
		});
	}

	/**
	 * Counts the adapter rows of type 2, which are the rows this test calls "load more".
	 */
	private static int loadMoreRows(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Chat) list.getAdapter().getItem(i)).getType() == 2) n++;
		}
		return n;
	}

	// With older messages left to load, a sent message keeps one "load more" row; a field
	// cleared while the server was unreachable sends nothing once it is back.
	@Test
	public void sendKeepsOneLoadMoreRowAndAClearedFieldSendsNothing() throws Exception {
		TestServer.reset();
		// Ten messages are put on the server before the login, so there are older messages left to
		// load.
		for (int i = 0; i < 10; i++) TestServer.add("messages", "{\"sender_id\":501,\"recipient_id\":1001,\"text\":\"Dica " + i + "\"}");
		final Activity a = AccountJobsTest.login("aluno@example.com", "senha123");
		Intent open = new Intent().putExtra(ActivityMensagens.Y_RECIPIENT, "501");
		ActivityMensagens chat = Robolectric.buildActivity(ActivityMensagens.class, open).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.lst_msgs_mensagens);
		assertEquals(1, loadMoreRows(list));
		AccountJobsTest.type(chat, R.id.edt_msgs_nova, "Bom dia!");
		chat.findViewById(R.id.btn_msgs_enviar).performClick();
		// This is checked right after the click, before the send reaches the server.
		assertEquals(1, loadMoreRows(list));
		AccountJobsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return TestServer.state().getJSONArray("messages").length() == 14;
			}
		});

		FragmentMensagens f = (FragmentMensagens) chat.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MESSAGES");
		AccountJobsTest.type(chat, R.id.edt_msgs_nova, "x");
		// The text is typed while online, the net is reported down, the field is cleared, and then
		// the net is reported back up.
		f.updateStatusNet(false);
		AccountJobsTest.type(chat, R.id.edt_msgs_nova, "");
		f.updateStatusNet(true);
		int rows = list.getAdapter().getCount();
		chat.findViewById(R.id.btn_msgs_enviar).performClick();
		// Pressing send with the empty field must add no row.
		assertEquals(rows, list.getAdapter().getCount());
	}
}

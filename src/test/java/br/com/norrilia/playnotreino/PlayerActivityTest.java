/*
 * Starts PlayerActivity under Robolectric with a VIDEO_ID extra and checks that the player view,
 * read as a TextView, shows exactly that id. The activity must therefore take the id from its
 * starting intent and put it in that view.
 */
package br.com.norrilia.playnotreino;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import br.com.norrilia.playnotreino.ui.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@Test
	public void opensTheVideoItIsGiven() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("VIDEO_ID", "boasVindas01");
		PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, in).setup().get();
		assertEquals("boasVindas01", ((TextView) a.findViewById(R.id.player_view)).getText().toString());
	}
}

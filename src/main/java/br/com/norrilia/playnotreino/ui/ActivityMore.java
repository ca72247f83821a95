/*
 * Offers two actions to the logged-in user: opening ActivityMeuPerfil and logging out. Logout
 * reads the current user, keeps its API key in preferences, empties the account tables, clears the
 * Login flag and AdminId, and closes the screen.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.database.TableProfile;
import br.com.norrilia.playnotreino.database.TableQuestionario;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

/**
 * "Mais" menu of the logged-in user: the profile and logging out.
 */
public class ActivityMore extends AppCompatActivity {

    private static final String TAG = ActivityMore.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        DesignUtils.applyToolbar(this, true, "Mais");

        findViewById(R.id.txt_meuperfil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMore.this, ActivityMeuPerfil.class));
            }
        });

        findViewById(R.id.txt_sair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "logout");
                SharedUtils shared = new SharedUtils(ActivityMore.this);
                // This read has to come before deleteAllUser; once the user rows are gone, there
                // is nothing left to take the key from.
                User user = new TableUser(ActivityMore.this).getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
                // The next login sends the history not yet synced with this key (LoginTask).
                shared.saveStringToShared("oldUser_apiKey", user.getApiKey());
                // The account's rows go; history and purchases not yet sent stay for the next login.
                new TableUser(ActivityMore.this).deleteAllUser();
                new TableProfile(ActivityMore.this).deleteAllProfile();
                new TableInappPurchase(ActivityMore.this).deleteAllSync();
                new TableMessage(ActivityMore.this).deleteAllMessages();
                new TableQuestionario(ActivityMore.this).deleteAllQuestionario();
                new TableResposta(ActivityMore.this).deleteAll();
                // With Login false and AdminId back to "0", the default used wherever the key is
                // read, no user is selected until the next login.
                shared.saveBooleanToShared("Login", false);
                shared.saveStringToShared("AdminId", String.valueOf(0));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

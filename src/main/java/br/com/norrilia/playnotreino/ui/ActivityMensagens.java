/*
 * Hosts a messages screen: it hides the action bar, tints the status bar and, on first creation,
 * adds a FragmentMensagens that carries the launching intent's extras under the tag
 * "FRAGMENT_MESSAGES". While the activity is resumed, a Handler runnable runs once a second...
 * every five seconds. It starts a CheckMessageTask for the admin user when the user is logged in,
 * the network is up and no update flag is set. The task's callback finds the fragment by that same
 * tag. If the fragment is visible, the callback refreshes the chat list when unread messages exist
 * and shows the online status. onResume starts this loop and onPause removes it.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableDesign;
import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.CheckMessageTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class ActivityMensagens extends AppCompatActivity {

    private static final String TAG = ActivityMensagens.class.getSimpleName();

    /**
     * Keys for the intent extras. Only the name is read here, and only for logging; both keys
     * reach the fragment inside the extras bundle.
     */
    public static final String  Y_RECIPIENT = "yrecipient";
    public static final String  Y_RECIPIENT_NAME = "yrecipientname";

    private ImageView btn_close;
    private Handler handler_message;
    private Runnable runnable_message;

    private User user;
    private SharedUtils shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagens);

        getSupportActionBar().hide();

        final String colorLog = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar));
        UtilLog.LOGD(TAG, "StatusBar color: " + colorLog);
        DesignUtils.setStatusBarColor(ActivityMensagens.this, colorLog, true);

        shared = new SharedUtils(ActivityMensagens.this);

        Bundle extras = getIntent().getExtras();

        // When the intent has no extras, extras is null and getString throws; the catch logs that
        // case. A missing name key alone returns null and skips the log.
        try {
            if (extras.getString(Y_RECIPIENT_NAME) != null) {
                String receipientName = extras.getString(Y_RECIPIENT_NAME);

                UtilLog.LOGE(TAG, "NOME = " + receipientName);
            }
        } catch (Exception e) {
            UtilLog.LOGE(TAG, "NÃO TEM NOME - provavelmente veio da tela do aluno");
        }

        // The instance is not kept; only its construction happens here.
        new TableDesign(ActivityMensagens.this);

        // After a configuration change, the fragment manager restores the existing fragment, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            final FragmentMensagens fragment = new FragmentMensagens();
            // Extras may be null, in which case the fragment gets no arguments.
            fragment.setArguments(extras);

            // This tag must match the one looked up in checkMessageCallback, or updates never
            // reach the fragment.
            fragmentManager
                    .beginTransaction()
                    .add(R.id.container_mensagens, fragment, "FRAGMENT_MESSAGES")
                    .commit();
        }

        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
        }
        // The home case still falls through to super after finishing.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Each call replaces handler_message and runnable_message with new objects, so onPause must
     * remove the old runnable before the next onResume. Otherwise two loops would poll.
     */
    private void startCheckMessage() {
        UtilLog.LOGI(TAG, "startCheckMessage");
        handler_message = new Handler();
        runnable_message = new Runnable() {
            public void run() {
                if (shared.getBooleanFromShared("Login", false) &&
                        AndroidUtils.isNetworkAvailable(ActivityMensagens.this) &&
                        !shared.getBooleanFromShared("isUpdating", false)) {

                    TableUser tableUser = new TableUser(ActivityMensagens.this);
                    // AdminId is stored as a string and parsed. A missing key looks up id 0, and a
                    // non-numeric value makes Integer.valueOf throw.
                    user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));

                    // Without a user row this check is skipped and the loop still reschedules.
                    if (user == null) {
                        Log.e(TAG, "User is null");
                    }
                    else if (user.get_id() > 0) {
                        new CheckMessageTask(ActivityMensagens.this, user, checkMessageCallback).execute();
                    }

                } else {
                    UtilLog.LOGI(TAG, "Rede indisponível ou usuário não está logado.");
                }

                // configura uma nova verificacao
                long time_delay = 5000;
                // This is reached after every branch, so polling repeats every 5000 ms until
                // onPause removes the callback.
                handler_message.postDelayed(this, time_delay);
            }// end run()
        };

        // The first check runs right away on the main thread rather than after the delay.
        handler_message.post(runnable_message);
    }

    private CheckMessageTask.CheckMessageCallback checkMessageCallback = new CheckMessageTask.CheckMessageCallback() {
        @Override
        public void callback(int id, boolean isOnline) {
            UtilLog.LOGI(TAG, "final da task checkMessageTask");

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentMensagens fragmentMensagens = (FragmentMensagens)
                    fragmentManager.findFragmentByTag("FRAGMENT_MESSAGES");

            // The task may finish after the fragment was removed or hidden; both checks skip the
            // update then.
            if (fragmentMensagens != null && fragmentMensagens.isVisible()) {
                // Unread messages are counted for UserServerId, a different key from the AdminId
                // used to load the user in the poll.
                int totalUnread = new TableMessage(ActivityMensagens.this).
                        getTotalUnread(Integer.valueOf(shared.getStringFromShared("UserServerId", "0")));

                if (totalUnread > 0) fragmentMensagens.updateChatAdapter();

                // atualizar status de conectado
                fragmentMensagens.updateStatusNet(isOnline);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilLog.LOGD(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilLog.LOGD(TAG, "onPause");

        if (runnable_message != null) {
            UtilLog.LOGD(TAG, "Remove handle para check message");
            // runnable_message is non-null only once startCheckMessage has run, and that also sets
            // handler_message.
            handler_message.removeCallbacks(runnable_message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "onResume");

        startCheckMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        UtilLog.LOGD(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.LOGD(TAG, "onStop");
    }

}

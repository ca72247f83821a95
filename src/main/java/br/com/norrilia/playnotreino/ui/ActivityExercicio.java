/*
 * Lists one series' exercises from TableExercise, split by their isDone flag into a to-do section
 * and a done section, and rebuilds that list on each resume and after each mark. The row adapters
 * call back into setExerciseToDone and setExerciseToDo, which write the flag and redraw. When no
 * to-do exercise remains, finishWorkout stores a History row and hands it to SendHistoryTask,
 * which posts it off the main thread and reports the outcome with a toast or a dialog.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.ExerciciosAdapter;
import br.com.norrilia.playnotreino.adapter.ExerciciosAdapterDesc;
import br.com.norrilia.playnotreino.adapter.ExerciciosAdapterDo;
import br.com.norrilia.playnotreino.adapter.ExerciciosAdapterDone;
import br.com.norrilia.playnotreino.adapter.ExerciciosAdapterHeader;
import br.com.norrilia.playnotreino.adapter.ExerciciosAdapterInterface;
import br.com.norrilia.playnotreino.database.TableExercise;
import br.com.norrilia.playnotreino.database.TableHistory;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.objects.History;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.transaction.SyncTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The exercises of one series in "to do" and "done" sections. When the last exercise is marked
 * done the workout is finished: it is saved as a History row and sent to the server.
 */
public class ActivityExercicio extends AppCompatActivity {

    private static final String TAG = ActivityExercicio.class.getSimpleName();

    private ListView mListView;
    private TableExercise tableExercise;
    private int trainingID;
    private int traineeID;
    private String trainingName;
    private String trainingDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercicio);

        getSupportActionBar().hide();

        final String statusBarColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar));
        DesignUtils.setStatusBarColor(ActivityExercicio.this, statusBarColor, true);

        // TrainingID is the series id, the key of its exercises and of the quick notes.
        trainingID = getIntent().getIntExtra("TrainingID", 0);
        // TraineeID and TrainingName are copied into the History row when the workout finishes; a
        // missing int extra falls back to 0.
        traineeID = getIntent().getIntExtra("TraineeID", 0);
        trainingName = getIntent().getStringExtra("TrainingName");
        // Its length is read on every list rebuild, and an empty description leaves out the
        // description row.
        trainingDescription = getIntent().getStringExtra("TrainingDescription");

        // One TableExercise serves the list rebuild and both mark methods for the life of the
        // activity.
        tableExercise = new TableExercise(this);

        ((TextView) findViewById(R.id.txt_training_name)).setText(trainingName);
        mListView = (ListView) findViewById(R.id.lst_exercicios);
        ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Uses the same exit animation as onBackPressed, so leaving by the button or by
                // back looks the same.
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made on the detail screens show on return.
        updateExerciseList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Called by ExerciciosAdapterDo after "SIM, CONCLUIR".
     */
    public void setExerciseToDone(Exercise e) {
        // The flag is saved before the rebuild because updateExerciseList reads both sections back
        // from the table; the row is not moved in memory.
        e.setIsDone(1);
        tableExercise.updateExercise(e);
        updateExerciseList();

        // Runs after the save, so the exercise just marked no longer counts. Finishing the last of
        // three to-do exercises leaves this query empty and ends the workout, and this happens
        // each time the section empties.
        if (tableExercise.getAllExerciseByTraining(trainingID, 0).isEmpty()) {
            finishWorkout();
        }
    }

    /**
     * Called by ExerciciosAdapterDone after "SIM, REFAZER".
     */
    public void setExerciseToDo(Exercise e) {
        // Back at 0, the exercise shows in the to-do section on the rebuild; no History row is
        // touched.
        e.setIsDone(0);
        tableExercise.updateExercise(e);
        updateExerciseList();
    }

    private void updateExerciseList() {
        // The scroll position is kept across the rebuild.
        int index = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        // When no child is laid out yet, as on the first resume, the offset is 0 and the list
        // opens at its top.
        int top = (v == null) ? 0 : (v.getTop() - mListView.getPaddingTop());

        // Row order is the optional description, then the to-do header and rows, then the done
        // header and rows. With a description, two to-do exercises and one done exercise, the list
        // holds 1 + 1 + 2 + 1 + 1 = 6 items.
        List<ExerciciosAdapterInterface> items = new ArrayList<>();
        if (trainingDescription.length() > 0) items.add(new ExerciciosAdapterDesc(this, trainingName, trainingDescription));

        List<Exercise> toDo = tableExercise.getAllExerciseByTraining(trainingID, 0);
        // A header is added only when its section has rows, so an empty section leaves no title
        // behind.
        if (!toDo.isEmpty()) items.add(new ExerciciosAdapterHeader("EXERCÍCIOS A FAZER"));
        for (Exercise ex : toDo) {
            items.add(new ExerciciosAdapterDo(this, ex, trainingID));
        }

        List<Exercise> done = tableExercise.getAllExerciseByTraining(trainingID, 1);
        if (!done.isEmpty()) items.add(new ExerciciosAdapterHeader("EXERCÍCIOS CONCLUÍDOS"));
        for (Exercise ex : done) {
            items.add(new ExerciciosAdapterDone(this, ex, trainingID));
        }

        mListView.setAdapter(new ExerciciosAdapter(this, items));
        // Restores the saved spot on the new adapter, so marking a row does not send the list back
        // to the top.
        mListView.setSelectionFromTop(index, top);
    }

    private void finishWorkout() {
        // Filled from the fields set in onCreate; isSync 0 marks the row as not yet sent.
        History history = new History();
        history.setEndDate(AndroidUtils.getCurrentDate());
        history.setTrainingID(trainingID);
        history.setTrainingName(trainingName);
        history.setTraineeId(traineeID);
        history.setUserDescription("Treino concluído");
        history.setIsClass(0);
        history.setIsSync(0);
        // The local id lets SyncTransaction mark this row as sent.
        history.set_id((int) new TableHistory(this).addHistory(history));

        // The logged-in user is found through the AdminId preference, which is stored as a String
        // with "0" as its default.
        SharedUtils shared = new SharedUtils(this);
        User user = new TableUser(this).getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
        new SendHistoryTask(user, history).execute();
    }

    /**
     * Sends the finished workout; a row that is not sent stays with isSync 0.
     */
    private class SendHistoryTask extends AsyncTask<Void, Void, String> {

        private User user;
        private History history;

        SendHistoryTask(User user, History history) {
            this.user = user;
            this.history = history;
        }

        @Override
        protected String doInBackground(Void... params) {
            // If the server check fails, the call is skipped and "NET" is returned, which
            // onPostExecute treats like any other failure.
            if (!AndroidUtils.isServerOK()) {
                return "NET";
            }
            // Every outcome becomes a String code: whatever sendHistory returns, or "IOE" or "JNE"
            // for its two checked exceptions.
            try {
                return new SyncTransaction(user, history, ActivityExercicio.this).sendHistory();
            } catch (IOException e) {
                e.printStackTrace();
                return "IOE";
            } catch (JSONException e) {
                e.printStackTrace();
                return "JNE";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            UtilLog.LOGD(TAG, "sendHistory: " + result);

            // Only the exact result "OK" counts as sent; "NET", "IOE", "JNE" or any other reply
            // shows the dialog. The History row is saved either way.
            if (result.equals("OK")) {
                Toast.makeText(ActivityExercicio.this, "TREINO CONCLUÍDO!", Toast.LENGTH_SHORT).show();
            } else {
                AndroidUtils.alertDialog(ActivityExercicio.this, "Treino concluído, mas não foi possível enviá-lo.\nVerifique a sua conexão com a internet.");
            }
        }
    }
}

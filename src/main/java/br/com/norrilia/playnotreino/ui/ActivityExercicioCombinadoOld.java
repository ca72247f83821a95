/*
 * Shows the exercises that belong to one circuit of a training, using ids and texts passed in the
 * launching Intent. Each onResume reloads the exercises from TableExercise and rebuilds the
 * adapter rows: an optional description row, then one row per exercise. It also restores the
 * scroll position that onPause saved. Tapping an exercise row opens ActivityExercicioDetalhes for
 * that exercise's table id. When the shared "Level" value is 4 and the HideButton extra is false,
 * a conclude menu action marks the circuit's own exercise record as done and closes the screen.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.ExerciciosCombinadosAdapter;
import br.com.norrilia.playnotreino.adapter.ExerciciosCombinadosAdapterDescOld;
import br.com.norrilia.playnotreino.adapter.ExerciciosCombinadosAdapterInterface;
import br.com.norrilia.playnotreino.adapter.ExerciciosCombinadosAdapterItemOld;
import br.com.norrilia.playnotreino.database.TableExercise;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import static br.com.norrilia.playnotreino.utils.UtilLog.LOGD;

public class ActivityExercicioCombinadoOld extends AppCompatActivity {

    private final static String TAG = ActivityExercicioCombinadoOld.class.getSimpleName();

    private ListView mListView;
    private TableExercise tableExercise;
    private List<Exercise> exerciseList;
    private int traineeID;
    private int circuitID;
    private String exerciseCombName;
    private String exerciseCombExec;
    private int trainingID;
    private String exerciseCombDesc;
    private boolean hideButton;
    private ImageView btn_close;

    /**
     * First visible list position and its pixel offset, saved in onPause and reapplied after the
     * adapter is rebuilt in onResume, so the list keeps its place when the user comes back from
     * the details screen.
     */
    private int index;
    private int top;

    private ExerciciosCombinadosAdapter mAdapter;

    private TextView tvCombExecution;
    private TextView tvExerciseCombName;

    /**
     * Current adapter rows, replaced on every onResume; the click listener compares its size with
     * exerciseList to work out whether a description row comes first.
     */
    List<ExerciciosCombinadosAdapterInterface> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercicio_combinado_old);

        getSupportActionBar().hide();

        mListView = (ListView) findViewById(R.id.lst_exercicios_in_circuit);
        btn_close = (ImageView) findViewById(R.id.btn_close);

        // Missing id extras default to 0; a trainingID of 0 makes the activity finish below.
        circuitID = getIntent().getIntExtra("CircuitID", 0);
        trainingID = getIntent().getIntExtra("TrainingID", 0);
        traineeID = getIntent().getIntExtra("TraineeID", 0);

        exerciseCombName = getIntent().getStringExtra("ExerciseCombName");
        exerciseCombExec = getIntent().getStringExtra("ExerciseCombExec");
        exerciseCombDesc = getIntent().getStringExtra("ExerciseCombDesc");
        hideButton = getIntent().getBooleanExtra("HideButton", false);

        tvExerciseCombName = (TextView) findViewById(R.id.tvExerciseCombName);
        tvExerciseCombName.setText(exerciseCombName);

        tvCombExecution = (TextView) findViewById(R.id.tvCombExec);
        // The execution line is shown only when its text is non-empty; otherwise it takes no space
        // in the layout.
        if(exerciseCombExec.length() > 0) {
            tvCombExecution.setVisibility(View.VISIBLE);
            tvCombExecution.setText(exerciseCombExec);
        }else{
            tvCombExecution.setVisibility(View.GONE);
        }

        // finish() only asks for the activity to close, so the rest of onCreate still runs after
        // it.
        if(trainingID == 0){
            LOGD(TAG, "trainingID = 0 ... finish()");
            finish();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A description row, when present, comes before the exercises, so positions are
                // shifted by it; tapping that row opens nothing.
                int offset = items.size() - exerciseList.size();
                if (position < offset) return;
                Exercise ex = exerciseList.get(position - offset);
                Intent intExBook = new Intent(ActivityExercicioCombinadoOld.this, ActivityExercicioDetalhes.class);
                intExBook.putExtra("TableID", ex.get_id());
                startActivity(intExBook);
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();


         tableExercise = new TableExercise(this);

        LOGD(TAG, "traineeID: " + traineeID);
        LOGD(TAG, "circuitID: " + circuitID);
        LOGD(TAG, "trainingID: " + trainingID);

            // Reloaded on every resume so the rows reflect any database changes made while this
            // screen was paused.
            exerciseList= tableExercise.getAllHistoryExerciseInCircuitByTraining(trainingID, circuitID);


            items = mountTrainingArray();
            mAdapter = new ExerciciosCombinadosAdapter(this, items);
            mListView.setAdapter(mAdapter);
            // On the first resume index and top are both 0, so the list starts at its top.
            mListView.setSelectionFromTop(index, top);

            mListView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {
        super.onPause();
        index = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        // Stores the first visible row's top relative to the list padding. For example, a row
        // scrolled 30 px above the padding gives -30, and setSelectionFromTop puts it back at the
        // same spot. An empty list has no child, so 0 is stored.
        top = (v == null) ? 0 : (v.getTop() - mListView.getPaddingTop());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The conclude item is inflated only for Level 4 when the caller did not ask to hide it;
        // returning true lets the menu show either way.
        if ((new SharedUtils(this)).getIntFromShared("Level") == 4 && !hideButton) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_concluir, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_concluir) {

            if((new SharedUtils(this)).getIntFromShared("Level") == 4) {
                // The circuit's own record is looked up by passing circuitID as the exercise id
                // together with the training. It is then flagged done with setIsDone(1) and
                // written back before the screen closes.
                Exercise exercise = tableExercise.getExercisebyExerciseIDandTraningID(circuitID, trainingID);
                exercise.setIsDone(1);
                tableExercise.updateExercise(exercise);

                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The description row must come first, because the click listener subtracts it from the tapped
     * position to index exerciseList.
     */
    public List<ExerciciosCombinadosAdapterInterface> mountTrainingArray(){
        List<ExerciciosCombinadosAdapterInterface> items = new ArrayList<>();

        if(exerciseCombDesc.length() > 0 ) items.add(new ExerciciosCombinadosAdapterDescOld(exerciseCombDesc));

        for (Exercise ex : exerciseList) {
            items.add(new ExerciciosCombinadosAdapterItemOld(this, ex, trainingID));
        }

        return items;
    }
}

/*
 * Shows the exercises of one circuit within a series, read from TableExercise by TrainingID and
 * CircuitID, with an optional description row on top and an optional execution text in the header.
 * onPause stores the scroll spot in index and top. onResume rebuilds the adapter from the table
 * and restores that spot, so edits made on other screens appear without the list jumping.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.ExerciciosCombinadosAdapter;
import br.com.norrilia.playnotreino.adapter.ExerciciosCombinadosAdapterDesc;
import br.com.norrilia.playnotreino.adapter.ExerciciosCombinadosAdapterInterface;
import br.com.norrilia.playnotreino.adapter.ExerciciosCombinadosAdapterItem;
import br.com.norrilia.playnotreino.database.TableExercise;
import br.com.norrilia.playnotreino.objects.Exercise;

import java.util.ArrayList;
import java.util.List;

import static br.com.norrilia.playnotreino.utils.UtilLog.LOGD;

public class ActivityExercicioCombinado extends AppCompatActivity {

    private final static String TAG = ActivityExercicioCombinado.class.getSimpleName();

    private ListView mListView;
    private int circuitID;
    private int trainingID;
    private String exerciseCombDesc;

    /**
     * Carries the scroll position from onPause to the next onResume; both start at 0, so the first
     * showing opens at the top.
     */
    private int index;
    private int top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercicio_combinado);

        getSupportActionBar().hide();

        mListView = (ListView) findViewById(R.id.lst_exercicios_in_circuit);

        circuitID = getIntent().getIntExtra("CircuitID", 0);
        trainingID = getIntent().getIntExtra("TrainingID", 0);
        String exerciseCombExec = getIntent().getStringExtra("ExerciseCombExec");
        exerciseCombDesc = getIntent().getStringExtra("ExerciseCombDesc");

        ((TextView) findViewById(R.id.tvExerciseCombName)).setText(getIntent().getStringExtra("ExerciseCombName"));

        TextView tvCombExecution = (TextView) findViewById(R.id.tvCombExec);
        // An empty execution text hides the view entirely with GONE instead of leaving a blank
        // line.
        if (exerciseCombExec.length() > 0) {
            tvCombExecution.setVisibility(View.VISIBLE);
            tvCombExecution.setText(exerciseCombExec);
        } else {
            tvCombExecution.setVisibility(View.GONE);
        }

        // Without a TrainingID there is nothing to load. Finishing inside onCreate skips onStart,
        // onResume and onPause, so the list is never built.
        if (trainingID == 0) {
            LOGD(TAG, "trainingID = 0 ... finish()");
            finish();
        }

        ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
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

        LOGD(TAG, "circuitID: " + circuitID);
        LOGD(TAG, "trainingID: " + trainingID);

        // Reloaded on every resume, so changes made on the detail screen show on return.
        List<Exercise> exerciseList = new TableExercise(this).getAllExerciseInCircuitByTraining(trainingID, circuitID);

        List<ExerciciosCombinadosAdapterInterface> items = new ArrayList<>();
        // The description row is added only for non-empty text, and it always comes before the
        // exercises.
        if (exerciseCombDesc.length() > 0) items.add(new ExerciciosCombinadosAdapterDesc(exerciseCombDesc));
        for (Exercise ex : exerciseList) {
            // Each row also receives trainingID, the same key used in the query above.
            items.add(new ExerciciosCombinadosAdapterItem(this, ex, trainingID));
        }

        mListView.setAdapter(new ExerciciosCombinadosAdapter(this, items));
        mListView.setSelectionFromTop(index, top);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so onResume can rebuild the adapter and return to the same scroll spot.
        index = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        // Read after super.onPause while the rows are still attached; when there is no first
        // child, the offset is 0.
        top = (v == null) ? 0 : (v.getTop() - mListView.getPaddingTop());
    }
}

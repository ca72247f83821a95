/*
 * Shows one circuit of a demo series: its name, an optional execution note, an optional
 * description row and the exercises in that circuit. The circuit id and series id from the intent
 * select the rows in TableDemoExercise. Each exercise becomes an
 * ExerciciosDemoCombinadosAdapterItem built with the series id, and a single
 * ExerciciosDemoCombinadosAdapter renders both kinds of row through their shared interface.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.ExerciciosDemoCombinadosAdapter;
import br.com.norrilia.playnotreino.adapter.ExerciciosDemoCombinadosAdapterDesc;
import br.com.norrilia.playnotreino.adapter.ExerciciosDemoCombinadosAdapterInterface;
import br.com.norrilia.playnotreino.adapter.ExerciciosDemoCombinadosAdapterItem;
import br.com.norrilia.playnotreino.database.TableDemoExercise;
import br.com.norrilia.playnotreino.objects.Exercise;

import java.util.ArrayList;
import java.util.List;

import static br.com.norrilia.playnotreino.utils.UtilLog.LOGD;

/**
 * The exercises of one circuit of a demo series; each row opens the demo detail screen.
 */
public class ActivityDemoExercicioCombinado extends AppCompatActivity {

    private final static String TAG = ActivityDemoExercicioCombinado.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_exercicio_combinado);

        getSupportActionBar().hide();

        // Both ids default to 0 when absent, and the circuit's exercises are selected by the two
        // ids together.
        int circuitID = getIntent().getIntExtra("CircuitID", 0);
        int trainingID = getIntent().getIntExtra("TrainingID", 0);
        String exerciseCombExec = getIntent().getStringExtra("ExerciseCombExec");
        String exerciseCombDesc = getIntent().getStringExtra("ExerciseCombDesc");
        LOGD(TAG, "circuitID: " + circuitID + " trainingID: " + trainingID);

        ((TextView) findViewById(R.id.tvExerciseCombName)).setText(getIntent().getStringExtra("ExerciseCombName"));

        // The execution note is hidden with GONE rather than left blank, so it takes no space when
        // the text is empty.
        TextView tvCombExecution = (TextView) findViewById(R.id.tvCombExec);
        if (exerciseCombExec.length() > 0) {
            tvCombExecution.setVisibility(View.VISIBLE);
            tvCombExecution.setText(exerciseCombExec);
        } else {
            tvCombExecution.setVisibility(View.GONE);
        }

        List<ExerciciosDemoCombinadosAdapterInterface> items = new ArrayList<>();
        // As in the series list, the description row is present only for non-empty text and is
        // then the first item.
        if (exerciseCombDesc.length() > 0) items.add(new ExerciciosDemoCombinadosAdapterDesc(exerciseCombDesc));
        for (Exercise ex : new TableDemoExercise(this).getAllExerciseInCircuitByTraining(trainingID, circuitID)) {
            // Each row is given this activity, the exercise and the series id.
            items.add(new ExerciciosDemoCombinadosAdapterItem(this, ex, trainingID));
        }
        ((ListView) findViewById(R.id.lst_exercicios_in_circuit)).setAdapter(new ExerciciosDemoCombinadosAdapter(this, items));

        ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the series list, closing here keeps the default transition.
                finish();
            }
        });
    }
}

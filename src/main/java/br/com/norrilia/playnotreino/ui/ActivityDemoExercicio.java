/*
 * Lists, read only, the exercises of one demo series for a store training, optionally headed by
 * the series description. Rows come from TableDemoExercise by the id in the intent. They are
 * wrapped in description and exercise items that share ExerciciosDemoAdapterInterface, so one
 * ExerciciosDemoAdapter renders both kinds. Leaving by the close button or by back plays the same
 * slide-down exit animation.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.ExerciciosDemoAdapter;
import br.com.norrilia.playnotreino.adapter.ExerciciosDemoAdapterDesc;
import br.com.norrilia.playnotreino.adapter.ExerciciosDemoAdapterDo;
import br.com.norrilia.playnotreino.adapter.ExerciciosDemoAdapterInterface;
import br.com.norrilia.playnotreino.database.TableDemoExercise;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercises of one demo series of a store training (read only).
 */
public class ActivityDemoExercicio extends AppCompatActivity {

    private static final String TAG = ActivityDemoExercicio.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_exercicio);

        getSupportActionBar().hide();

        // The color is written as "#" plus the hex text of the ARGB int, e.g. 0xFF202020 gives
        // "#ff202020".
        final String statusBarColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar));
        DesignUtils.setStatusBarColor(ActivityDemoExercicio.this, statusBarColor, true);

        // TrainingID is the local id of the demo series, which its exercises keep in serie_id.
        int trainingID = getIntent().getIntExtra("TrainingID", 0);
        String trainingDescription = getIntent().getStringExtra("TrainingDescription");
        UtilLog.LOGD(TAG, "trainingID: " + trainingID);

        ((TextView) findViewById(R.id.txt_training_name)).setText(getIntent().getStringExtra("TrainingName"));

        List<ExerciciosDemoAdapterInterface> items = new ArrayList<>();
        // The description row is added only for non-empty text and, when present, is always the
        // first item.
        if (trainingDescription.length() > 0) items.add(new ExerciciosDemoAdapterDesc(trainingDescription));
        for (Exercise ex : new TableDemoExercise(this).getAllExerciseByTraining(trainingID)) {
            // Each exercise row is given this activity as context, the exercise and the series id.
            items.add(new ExerciciosDemoAdapterDo(this, ex, trainingID));
        }
        ((ListView) findViewById(R.id.lst_exercicios)).setAdapter(new ExerciciosDemoAdapter(this, items));

        ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that the slide-down exit replaces the default
                // transition.
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, then the same slide-down exit as the close
        // button is set.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}

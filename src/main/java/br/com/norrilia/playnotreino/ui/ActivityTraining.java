package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

/**
 * Host of FragmentSerie for one purchased training; the extras TrainingID and TrainingType become
 * the fragment's arguments.
 */
public class ActivityTraining extends AppCompatActivity {

    private static final String TAG = ActivityTraining.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        // The whole extras bundle becomes the fragment's arguments, so FragmentSerie reads every
        // extra under the same keys.
        Bundle extras = getIntent().getExtras();
        int trainingID = getIntent().getIntExtra("TrainingID", 0);
        UtilLog.LOGD(TAG, "TrainingID: " + trainingID);

        // The action bar stays, because FragmentSerie adds its "sobre" item to it (types 2 and 3).
        DesignUtils.applyToolbar(this, true, new TableInappPurchase(this).getByTrainingId(trainingID).getName());

        // Only on first creation. After a recreation the FragmentManager restores the fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentSerie fragment = new FragmentSerie();
            fragment.setArguments(extras);

            // FragmentSerie looks itself up by this tag before refreshing.
            fragmentManager
                    .beginTransaction()
                    .add(R.id.container_training, fragment, "FRAGMENT_TRAINING")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

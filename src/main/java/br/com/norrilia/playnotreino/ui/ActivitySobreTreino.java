/*
 * Looks up the in-app purchase for the TrainingID extra and shows its name, description and second
 * image under a toolbar titled "Sobre o treino". The image view starts on a placeholder. It
 * changes only when the purchase has a non-empty image2, which YouTubeDownloadImagemUtil receives
 * along with the progress bar and the same placeholder.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;
import br.com.norrilia.playnotreino.utils.YouTubeDownloadImagemUtil;

/**
 * About a purchased training: its image, name and description, read from the purchase of the
 * "TrainingID" extra.
 */
public class ActivitySobreTreino extends AppCompatActivity {

    private static final String TAG = ActivitySobreTreino.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobretreino);

        DesignUtils.applyToolbar(this, true, "Sobre o treino");

        int trainingID = getIntent().getIntExtra("TrainingID", 0);
        UtilLog.LOGD(TAG, "trainingID: " + trainingID);
        // TrainingID falls back to 0 when the extra is absent, and that id is the only key used to
        // find the purchase.
        InappPurchase purchase = new TableInappPurchase(this).getByTrainingId(trainingID);

        ((TextView) findViewById(R.id.txt_title)).setText(purchase.getName());
        ((TextView) findViewById(R.id.txt_description)).setText(purchase.getDescription());

        ImageView img_background = (ImageView) findViewById(R.id.img_background);
        // Set before any download so the view is never blank; a purchase with a null or empty
        // image2 keeps this drawable.
        img_background.setImageResource(R.drawable.img_placeholder_inapp_2);
        if (purchase.getImage2() != null && purchase.getImage2().length() > 0) {
            new YouTubeDownloadImagemUtil(this).download(this, purchase.getImage2(), img_background, (ProgressBar) findViewById(R.id.prg_thumb), null, R.drawable.img_placeholder_inapp_2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow only finishes, returning to whichever screen opened this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

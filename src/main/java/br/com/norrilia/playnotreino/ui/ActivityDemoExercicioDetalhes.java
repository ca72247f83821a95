/*
 * Shows one demo exercise read from TableDemoExercise: its name, muscle group, a YouTube preview
 * image with a play button that starts PlayerActivity, two illustration images, and the
 * description and instructions. When the network is available, three DownloadAnimationTask
 * instances fetch the preview and the two images, each with its own progress bar, and their
 * callbacks decode the first returned file path into the image view. Offline, the image views are
 * only made visible. The video, description and instruction boxes are hidden when their text is
 * empty.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableDemoExercise;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.tasks.DownloadAnimationTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;

import java.util.List;

import static br.com.norrilia.playnotreino.utils.UtilLog.LOGD;

/**
 * Detail screen for one demo exercise, read by the "TableID" extra. Demo rows carry no series,
 * repetitions, load or rest, so only video, images, description and instructions are shown.
 */
public class ActivityDemoExercicioDetalhes extends AppCompatActivity {

    private static final String TAG = ActivityDemoExercicioDetalhes.class.getSimpleName();

    /**
     * Kept as a field so the play button's listener reads the video id when it is clicked.
     */
    private Exercise currentExercise;
    /**
     * A field because the preview download's callback, not onCreate, makes it visible.
     */
    private ImageView playVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_exercicio_detalhes);

        getSupportActionBar().hide();
        String primaryColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar));
        DesignUtils.setStatusBarColor(this, primaryColor, true);

        // Defaults to 0 when the extra is absent.
        int tableID = getIntent().getIntExtra("TableID", 0);
        LOGD(TAG, "tableID: " + tableID);
        currentExercise = new TableDemoExercise(this).getExercise(tableID);

        ((TextView) findViewById(R.id.tvExerciseTitle)).setText(currentExercise.getName());
        ((TextView) findViewById(R.id.tvMuscleGroup)).setText(currentExercise.getMuscle());

        RelativeLayout videoFrameBox = (RelativeLayout) findViewById(R.id.videoFrameBox);
        // An empty video id hides the whole video box, preview and play button included.
        videoFrameBox.setVisibility(currentExercise.getVideo().length() == 0 ? View.GONE : View.VISIBLE);

        playVideo = (ImageView) findViewById(R.id.ivPlayBtn);
        // Hidden until the preview callback runs, so offline the play button never appears, even
        // when the box is shown.
        playVideo.setVisibility(View.GONE);
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoInt = new Intent(ActivityDemoExercicioDetalhes.this, PlayerActivity.class);
                videoInt.putExtra("VIDEO_ID", currentExercise.getVideo());
                startActivity(videoInt);
            }
        });

        // The preview URL is built from the video id with the maxresdefault size. It is built even
        // for an empty id, but the box is then hidden.
        String youTubeVideoImageURL = "http://img.youtube.com/vi/" + currentExercise.getVideo() + "/maxresdefault.jpg";
        final ImageView imgFoto = (ImageView) findViewById(R.id.ivVideoImage);
        final ImageView img1 = (ImageView) findViewById(R.id.ivImg1);
        final ImageView img2 = (ImageView) findViewById(R.id.ivImg2);
        if (AndroidUtils.isNetworkAvailable(this)) {
            // Each task gets a one-element URL array and calls back with a list of local file
            // paths, of which only the first is used.
            new DownloadAnimationTask(this, new String[]{youTubeVideoImageURL}, (ProgressBar) findViewById(R.id.prg_foto), new DownloadAnimationTask.AnimationCallback() {
                @Override
                public void callback(List<String> result) {
                    if (result != null && result.size() > 0) {
                        imgFoto.setImageBitmap(BitmapFactory.decodeFile(result.get(0)));
                    }
                    // The preview image and the play button are shown even when the download
                    // returned nothing, so the button can appear over an empty image.
                    imgFoto.setVisibility(View.VISIBLE);
                    playVideo.setVisibility(View.VISIBLE);
                }
            }).execute();

            new DownloadAnimationTask(this, new String[]{currentExercise.getImage1()}, (ProgressBar) findViewById(R.id.prg_img1), new DownloadAnimationTask.AnimationCallback() {
                @Override
                public void callback(List<String> result) {
                    if (result != null && result.size() > 0) {
                        img1.setImageBitmap(BitmapFactory.decodeFile(result.get(0)));
                    }
                    img1.setVisibility(View.VISIBLE);
                }
            }).execute();

            // The second image goes through the same task and callback shape as the first, with
            // its own progress bar.
            new DownloadAnimationTask(this, new String[]{currentExercise.getImage2()}, (ProgressBar) findViewById(R.id.prg_img2), new DownloadAnimationTask.AnimationCallback() {
                @Override
                public void callback(List<String> result) {
                    if (result != null && result.size() > 0) {
                        img2.setImageBitmap(BitmapFactory.decodeFile(result.get(0)));
                        // Unlike the first two images, img2 becomes visible only when its download
                        // returned a path, so a missing second image keeps the visibility the
                        // layout gave it.
                        img2.setVisibility(View.VISIBLE);
                    }
                }
            }).execute();
        } else {
            // Offline, no bitmap is set here; the views are just shown, and playVideo stays
            // hidden.
            imgFoto.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
        }

        LinearLayout descFrameBox = (LinearLayout) findViewById(R.id.descriptionFrameBox);
        // Empty text hides the description box; the text view is filled either way.
        descFrameBox.setVisibility(currentExercise.getFullDescription().length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvDescriptionTextHolder)).setText(currentExercise.getFullDescription());

        LinearLayout instructionFrameBox = (LinearLayout) findViewById(R.id.instructionFrameBox);
        // Empty instructions hide this box. Otherwise the text is rendered through Html.fromHtml,
        // so the inserted breaks take effect.
        instructionFrameBox.setVisibility(currentExercise.getFullInstruction().length() == 0 ? View.GONE : View.VISIBLE);
        // The literal two characters backslash and n become HTML breaks.
        String result = currentExercise.getFullInstruction().replace("\\n", "<br/>");
        ((TextView) findViewById(R.id.tvInstructionTextHolder)).setText(Html.fromHtml(result));

        ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the default transition and sets no result.
                finish();
            }
        });
    }
}

/*
 * Shows the full details of one exercise, loaded by the "TableID" extra: title, muscle group,
 * video thumbnail, two images, description, series and reps, load and rest, and instructions. Each
 * text section is hidden when its text is empty. The thumbnail and both images are fetched with
 * DownloadAnimationTask only when a network is available. Each task's callback receives local file
 * paths and decodes the first one into its ImageView. The play icon appears only after the
 * thumbnail task finishes and opens PlayerActivity with the video id. When both load and rest are
 * present, the load can be edited through a dialog; the new value is set on the same Exercise
 * object and saved through TableExercise right away.
 */
package br.com.norrilia.playnotreino.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableExercise;
import br.com.norrilia.playnotreino.database.TableNote;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.objects.Note;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.DownloadAnimationTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;

import java.util.List;

import static br.com.norrilia.playnotreino.utils.UtilLog.LOGD;

public class ActivityExercicioDetalhes extends AppCompatActivity{

    private static final String TAG = ActivityExercicioDetalhes.class.getSimpleName();

    /**
     * Row id of the exercise to show, taken from the "TableID" extra with 0 as the default.
     */
    private int tableID;
    private int trainingID;
    private User user;
    private SharedUtils shared;
    private TableExercise tableExercise;
    private Exercise currentExercise;
    private TextView descriptionTextHolder;
    private TextView loadTextHolder;
    private TextView restTextHolder;
    private TextView serieTextHolder;
    private TextView repTextHolder;
    private TextView instructionTextHolder;
    private LinearLayout serieRepFrameBox;
    private LinearLayout loadRestFrameBox;
    private LinearLayout descFrameBox;
    private LinearLayout instructionFrameBox;
    private LinearLayout serieFrameBox;
    private LinearLayout repFrameBox;
    private LinearLayout loadFrameBox;
    private LinearLayout restFrameBox;
    private ImageView playVideo;
    private RelativeLayout videoFrameBox;
    private ImageView pencilLoadClikable;
    private ImageView pencilNoteClikable;
    private TableNote tableNote;
    private Note note;
    private ProgressBar prgFoto;
    private ProgressBar prgImg1;
    private ProgressBar prgImg2;
    private TextView exerciseTitle;
    private TextView exerciseGroupMuscle;
    private ImageView btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercicio_detalhes);

        getSupportActionBar().hide();
        // Color ints are turned into "#"-prefixed hex strings before use. For an opaque color such
        // as 0xFF212121, toHexString gives "ff212121", so the result is "#ff212121" in AARRGGBB
        // form.
        String primaryDarkColorStr = Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar));
        String primaryColor = "#" + primaryDarkColorStr;

        LOGD(TAG, "StatusBar color: " + primaryColor);
        DesignUtils.setStatusBarColor(this, primaryColor, true);


        tableID = getIntent().getIntExtra("TableID", 0);
        trainingID = getIntent().getIntExtra("TrainingID", 0);

        shared = new SharedUtils(this);
        // The admin id is stored in shared preferences as a string with "0" as the default, and is
        // converted to an int for the user lookup. Integer.valueOf throws NumberFormatException if
        // the stored text is not a number.
        user = (new TableUser(this)).getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));

        tableExercise = new TableExercise(this);
        tableNote = new TableNote(this);

        btn_close = (ImageView) findViewById(R.id.btn_close);

        // Every section below reads from this one record, and the load dialog edits and saves this
        // same object.
        currentExercise = tableExercise.getExercise(tableID);

        // Used as the background of the series, reps, load and rest boxes.
        String boxColor = Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary));
        String primaryUnselected = "#" + boxColor;

        exerciseTitle = (TextView) findViewById(R.id.tvExerciseTitle);
        exerciseTitle.setText(currentExercise.getName());

        exerciseGroupMuscle = (TextView) findViewById(R.id.tvMuscleGroup);
        exerciseGroupMuscle.setText(currentExercise.getMuscle());

        videoFrameBox = (RelativeLayout)findViewById(R.id.videoFrameBox);
        if(currentExercise.getVideo().length() == 0){
            videoFrameBox.setVisibility(View.GONE);
        }else{
            videoFrameBox.setVisibility(View.VISIBLE);
        }

        playVideo = (ImageView)findViewById(R.id.ivPlayBtn);
        // The play button starts hidden and is revealed only in the thumbnail task's callback.
        // Offline, the thumbnail view is shown but play stays hidden.
        playVideo.setVisibility(View.GONE);
        playVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked again at click time; with no video id a short toast appears instead of
                // the player.
                if(currentExercise.getVideo().length() != 0) {
                    Intent videoInt = new Intent(ActivityExercicioDetalhes.this, PlayerActivity.class);
                    videoInt.putExtra("VIDEO_ID", currentExercise.getVideo());
                    startActivity(videoInt);
                }else{
                    Toast.makeText(ActivityExercicioDetalhes.this, "Sem Vídeo", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The thumbnail address is built from the exercise's video id using YouTube's public image
        // path for the largest preview.
        String youTubeVideoImageURL = "http://img.youtube.com/vi/" + currentExercise.getVideo() +  "/maxresdefault.jpg";
        final ImageView imgFoto = (ImageView) findViewById(R.id.ivVideoImage);
        prgFoto = (ProgressBar) findViewById(R.id.prg_foto);
        if(AndroidUtils.isNetworkAvailable(ActivityExercicioDetalhes.this)) {
            // The task gets a one-element URL array and the progress bar to drive. Its callback
            // receives a list of downloaded file paths, and only the first entry is used.
            new DownloadAnimationTask(ActivityExercicioDetalhes.this, new String[]{youTubeVideoImageURL}, prgFoto, new DownloadAnimationTask.AnimationCallback() {
                @Override
                public void callback(List<String> result) {
                    // With an empty result the image keeps whatever the layout set, but it and the
                    // play button are still made visible.
                    if (result.size() > 0) {
                        imgFoto.setImageBitmap(BitmapFactory.decodeFile(result.get(0)));
                    }
                    imgFoto.setVisibility(View.VISIBLE);
                    playVideo.setVisibility(View.VISIBLE);
                }
            }).execute();
        }else{
            // Offline, the view is shown with no downloaded bitmap.
            imgFoto.setVisibility(View.VISIBLE);
        }


        final ImageView img1 = (ImageView) findViewById(R.id.ivImg1);
        prgImg1 = (ProgressBar) findViewById(R.id.prg_img1);
        if(AndroidUtils.isNetworkAvailable(ActivityExercicioDetalhes.this)) {
            new DownloadAnimationTask(ActivityExercicioDetalhes.this, new String[]{currentExercise.getImage1()}, prgImg1, new DownloadAnimationTask.AnimationCallback() {

                @Override
                public void callback(List<String> result) {
                    // This callback also handles a null result; either way the image is made
                    // visible.
                    if (result != null) {
                        if (result.size() > 0)
                            img1.setImageBitmap(BitmapFactory.decodeFile(result.get(0)));
                    }
                    img1.setVisibility(View.VISIBLE);
                }
            }).execute();
        }else{
            img1.setVisibility(View.VISIBLE);
        }

        final ImageView img2 = (ImageView) findViewById(R.id.ivImg2);
        prgImg2 = (ProgressBar) findViewById(R.id.prg_img2);
        if(AndroidUtils.isNetworkAvailable(ActivityExercicioDetalhes.this)) {
            new DownloadAnimationTask(ActivityExercicioDetalhes.this, new String[]{currentExercise.getImage2()}, prgImg2, new DownloadAnimationTask.AnimationCallback() {
                @Override
                public void callback(List<String> result) {
                    // Unlike the other two images, this one becomes visible only when a file
                    // actually came back.
                    if (result.size() > 0) {
                        img2.setImageBitmap(BitmapFactory.decodeFile(result.get(0)));
                        img2.setVisibility(View.VISIBLE);
                    }
                }
            }).execute();
        }else{
            img2.setVisibility(View.VISIBLE);
        }

        descFrameBox = (LinearLayout)findViewById(R.id.descriptionFrameBox);
        if(currentExercise.getFullDescription().length() == 0){
            descFrameBox.setVisibility(View.GONE);
        }else{
            descFrameBox.setVisibility(View.VISIBLE);
        }
        descriptionTextHolder = (TextView)findViewById(R.id.tvDescriptionTextHolder);
        descriptionTextHolder.setText(currentExercise.getFullDescription());

        serieRepFrameBox = (LinearLayout)findViewById(R.id.serieRepFrameBox);
        // The series/reps box needs both values. Its inner views are looked up only inside this
        // branch, so those fields stay null when it is hidden.
        if(currentExercise.getSerie().length() > 0 && currentExercise.getRepeat().length() > 0){
            serieRepFrameBox.setVisibility(View.VISIBLE);

            serieFrameBox = (LinearLayout)findViewById(R.id.llBoxSerie);
            serieFrameBox.setBackgroundColor(Color.parseColor(primaryUnselected));
            serieTextHolder = (TextView)findViewById(R.id.serieTextHolder);
            serieTextHolder.setText(currentExercise.getSerie());

            repFrameBox = (LinearLayout)findViewById(R.id.llBoxRep);
            repFrameBox.setBackgroundColor(Color.parseColor(primaryUnselected));
            repTextHolder = (TextView)findViewById(R.id.repTextHolder);
            repTextHolder.setText(currentExercise.getRepeat());
        }else{
            serieRepFrameBox.setVisibility(View.GONE);
        }

        loadRestFrameBox = (LinearLayout)findViewById(R.id.loadRestFrameBox);
        // Load and rest must both be non-empty. The pencil listener is attached only in this
        // branch, so the load cannot be edited when either value is empty.
        if(currentExercise.getLoad().length() > 0 && currentExercise.getRest().length() > 0) {
            loadRestFrameBox.setVisibility(View.VISIBLE);

            loadFrameBox = (LinearLayout)findViewById(R.id.llBoxLoad);
            loadFrameBox.setBackgroundColor(Color.parseColor(primaryUnselected));
            loadTextHolder = (TextView)findViewById(R.id.loadTextHolder);
            if(currentExercise.getLoad().length() > 0) {
                loadTextHolder.setText(currentExercise.getLoad());
            }

            restFrameBox = (LinearLayout)findViewById(R.id.llBoxRest);
            restFrameBox.setBackgroundColor(Color.parseColor(primaryUnselected));
            restTextHolder = (TextView)findViewById(R.id.restTextHolder);
            restTextHolder.setText(currentExercise.getRest());

            pencilLoadClikable = (ImageView) findViewById(R.id.pencilLoadIco);
            pencilLoadClikable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A new dialog and layout are inflated on each tap, so no state carries over
                    // between openings.
                    View layout = View.inflate(ActivityExercicioDetalhes.this, R.layout.custom_alert_dialog_load, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityExercicioDetalhes.this, R.style.DialogStyle);
                    builder.setTitle(R.string.app_name);
                    builder.setView(layout);

                    final EditText edit = (EditText) layout.findViewById(R.id.dialog1Edittext);
                    if(currentExercise.getLoad().length() > 0) {
                        edit.setText(currentExercise.getLoad());

                        // Posting defers the work until the EditText is attached. Then the cursor
                        // is placed after the current load and the soft keyboard is requested.
                        // This happens only when a load already exists.
                        edit.post(new Runnable() {
                            public void run() {
                                edit.setSelection(currentExercise.getLoad().length());
                                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMgr.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });

                    }

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String text = edit.getText().toString();
                            // Empty input is ignored. Non-empty text updates the label, the
                            // in-memory exercise and the database row together.
                            if (text.length() > 0) {
                                loadTextHolder.setText(text);
                                currentExercise.setLoad(text);
                                tableExercise.updateExercise(currentExercise);
                            }
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            });

        }else{
            loadRestFrameBox.setVisibility(View.GONE);
        }

        instructionFrameBox = (LinearLayout)findViewById(R.id.instructionFrameBox);
        if(currentExercise.getFullInstruction().length() == 0){
            instructionFrameBox.setVisibility(View.GONE);
        }else{
            instructionFrameBox.setVisibility(View.VISIBLE);
        }
        instructionTextHolder = (TextView)findViewById(R.id.tvInstructionTextHolder);
        // The stored text holds a literal backslash followed by n, and each pair is swapped for an
        // HTML break before rendering. For example, "Step 1\nStep 2" becomes "Step 1<br/>Step 2"
        // and shows on two lines.
        String result = currentExercise.getFullInstruction().replace("\\n", "<br/>");
        instructionTextHolder.setText(Html.fromHtml(result));


        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up/home action closes the screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no extra menu entries are shown.
        return true;
    }

}

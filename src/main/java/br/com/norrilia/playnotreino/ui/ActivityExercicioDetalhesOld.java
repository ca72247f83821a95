/*
 * Shows the details of one exercise, looked up by the integer "TableID" intent extra: its name,
 * muscle group, video thumbnail with play button, two images, description, series and reps, load
 * and rest, and instructions. All the work happens once in onCreate, which reads the exercise from
 * TableExercise and then fills each section, hiding it when its text is empty. The thumbnail and
 * the two images download through DownloadAnimationTask only when the network is available, and
 * their callbacks decode the returned local file paths into bitmaps. The load value can be changed
 * in a dialog that writes the edited Exercise back through TableExercise.updateExercise. The close
 * button and the home menu item both end the activity.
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
import br.com.norrilia.playnotreino.utils.SharedUtils;

import java.util.List;

public class ActivityExercicioDetalhesOld extends AppCompatActivity {

    private static final String TAG = "ActivityExercicioDetalhesOld";

    private SharedUtils shared;
    private User user;
    private TableExercise tableExercise;
    private TableNote tableNote;
    /**
     * Row id taken from the "TableID" extra; getIntExtra yields 0 when the extra is absent, and
     * that id is then passed to getExercise unchanged.
     */
    private int tableID;
    private int trainingID;
    private ProgressBar prgImg1, prgImg2, prgFoto;
    private RelativeLayout videoFrameBox;
    private LinearLayout descFrameBox;
    private LinearLayout instructionFrameBox;
    private LinearLayout serieRepFrameBox;
    private LinearLayout loadRestFrameBox;
    private LinearLayout serieFrameBox;
    private LinearLayout repFrameBox;
    private LinearLayout loadFrameBox;
    private LinearLayout restFrameBox;
    private TextView serieTextHolder;
    private TextView repTextHolder;
    private TextView loadTextHolder;
    private TextView restTextHolder;
    private TextView exerciseTitle;
    private TextView exerciseGroupMuscle;
    private TextView descriptionTextHolder;
    private TextView instructionTextHolder;
    private ImageView playVideo;
    private ImageView btn_close;
    private ImageView pencilLoadClikable;
    private ImageView pencilNoteClikable;
    private Note note;

    /**
     * Loaded once in onCreate and then mutated by the load dialog before being persisted, so
     * reopening the dialog prefills the last saved load rather than the value shown on first
     * display.
     */
    private Exercise currentExercise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercicio_detalhes_old);
        getSupportActionBar().hide();

        // Both extras fall back to 0 when the starting intent does not carry them.
        tableID = getIntent().getIntExtra("TableID", 0);
        trainingID = getIntent().getIntExtra("TrainingID", 0);

        shared = new SharedUtils(this);
        // The admin id is kept as a string in shared storage with "0" as default; Integer.valueOf
        // throws NumberFormatException if the stored text is not a decimal integer.
        user = new TableUser(this).getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));

        tableExercise = new TableExercise(this);
        tableNote = new TableNote(this);

        btn_close = (ImageView) findViewById(R.id.btn_close);

        // Every section below reads from this object, so it has to be loaded before any view is
        // filled.
        currentExercise = tableExercise.getExercise(tableID);

        // ContextCompat.getColor returns a packed ARGB int, so an opaque color such as 0xFF112233
        // becomes "#ff112233", which Color.parseColor reads back as #AARRGGBB for the box
        // backgrounds below.
        String colorHex = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary));

        exerciseTitle = (TextView) findViewById(R.id.tvExerciseTitle);
        exerciseTitle.setText(currentExercise.getName());

        exerciseGroupMuscle = (TextView) findViewById(R.id.tvMuscleGroup);
        exerciseGroupMuscle.setText(currentExercise.getMuscle());

        /********************************        VIDEO       *****************************************/
        videoFrameBox = (RelativeLayout) findViewById(R.id.videoFrameBox);
        // An empty video id hides the whole video block, including the thumbnail and the play
        // button.
        if (currentExercise.getVideo().length() == 0) {
            videoFrameBox.setVisibility(View.GONE);
        } else {
            videoFrameBox.setVisibility(View.VISIBLE);
        }

        playVideo = (ImageView) findViewById(R.id.ivPlayBtn);
        // The play button starts hidden and only the thumbnail download callback reveals it, so
        // when the device is offline it stays hidden even if the exercise has a video.
        playVideo.setVisibility(View.GONE);
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video id itself, not a URL, is handed to PlayerActivity under the "VIDEO_ID"
                // key.
                if (currentExercise.getVideo().length() != 0){
                    Intent videoIntent = new Intent(ActivityExercicioDetalhesOld.this, PlayerActivity.class);
                    videoIntent.putExtra("VIDEO_ID", currentExercise.getVideo());
                    startActivity(videoIntent);

                } else {
                    Toast.makeText(ActivityExercicioDetalhesOld.this, "Sem V\u00EDdeo", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The thumbnail URL is built from the video id even when that id is empty; in that case
        // the surrounding box has already been hidden.
        String link = "http://img.youtube.com/vi/" + currentExercise.getVideo() + "/maxresdefault.jpg";
        final ImageView imgFoto = (ImageView) findViewById(R.id.ivVideoImage);
        prgFoto = (ProgressBar) findViewById(R.id.prg_foto);

        // Each of the three image sections makes its own network check and starts its own task, so
        // the downloads run independently and may finish in any order.
        if (AndroidUtils.isNetworkAvailable(this)) {
            new DownloadAnimationTask(this, new String[]{link}, prgFoto, new DownloadAnimationTask.AnimationCallback(){
                @Override
                public void callback(List<String> images) {
                    // The callback gets a list of local file paths; an empty list leaves the image
                    // view with whatever the layout already holds, but the view and the play
                    // button are still made visible.
                    if (images.size() > 0){
                        imgFoto.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
                    }
                    imgFoto.setVisibility(View.VISIBLE);
                    playVideo.setVisibility(View.VISIBLE);
                }
            }).execute();
        } else {
            imgFoto.setVisibility(View.VISIBLE);
        }

        // Image 1
        final ImageView img1 = (ImageView) findViewById(R.id.ivImg1);
        prgImg1 = (ProgressBar) findViewById(R.id.prg_img1);

        if (AndroidUtils.isNetworkAvailable(this)) {
            // The image URL comes straight from the exercise record, unlike the thumbnail URL,
            // which is built from the video id.
            new DownloadAnimationTask(this, new String[]{currentExercise.getImage1()}, prgImg1, new DownloadAnimationTask.AnimationCallback(){
                @Override
                public void callback(List<String> images) {
                    if (images.size() > 0){
                        img1.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
                    }
                    img1.setVisibility(View.VISIBLE);
                }
            }).execute();
        } else {
            img1.setVisibility(View.VISIBLE);
        }

        // Image 2
        final ImageView img2 = (ImageView) findViewById(R.id.ivImg2);
        prgImg2 = (ProgressBar) findViewById(R.id.prg_img2);

        if (AndroidUtils.isNetworkAvailable(this)) {
            // Unlike image 1, image 2 is made visible only when the download returned a file, so a
            // failed download online leaves its visibility as the layout set it.
            new DownloadAnimationTask(this, new String[]{currentExercise.getImage2()}, prgImg2, new DownloadAnimationTask.AnimationCallback(){
                @Override
                public void callback(List<String> images) {
                    if (images.size() > 0){
                        img2.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
                        img2.setVisibility(View.VISIBLE);
                    }
                }
            }).execute();
        } else {
            img2.setVisibility(View.VISIBLE);
        }


        /********************************       DESCRIPTION       *****************************************/
        descFrameBox = (LinearLayout) findViewById(R.id.descriptionFrameBox);
        // The description box is shown only for non-empty text; the text is set as plain text, so
        // any markup in it is shown literally.
        if (currentExercise.getFullDescription().length() == 0) {
            descFrameBox.setVisibility(View.GONE);
        } else {
            descFrameBox.setVisibility(View.VISIBLE);
        }

        descriptionTextHolder = (TextView) findViewById(R.id.tvDescriptionTextHolder);
        descriptionTextHolder.setText(currentExercise.getFullDescription());
        /*******************************     END DESCRIPTION        ***************************************/



        /********************************       SERIE REP       *****************************************/
        serieRepFrameBox = (LinearLayout) findViewById(R.id.serieRepFrameBox);
        // Series and reps share one box that appears only when both values are non-empty; a value
        // present without its partner is not shown.
        if (currentExercise.getSerie().length() > 0 && currentExercise.getRepeat().length() > 0) {
            serieRepFrameBox.setVisibility(View.VISIBLE);

            // SERIE
            serieFrameBox = (LinearLayout) findViewById(R.id.llBoxSerie);
            // Both boxes get the primary color parsed from colorHex.
            serieFrameBox.setBackgroundColor(Color.parseColor(colorHex));

            serieTextHolder = (TextView) findViewById(R.id.serieTextHolder);
            serieTextHolder.setText(currentExercise.getSerie());

            // REPETITONS
            repFrameBox = (LinearLayout) findViewById(R.id.llBoxRep);
            repFrameBox.setBackgroundColor(Color.parseColor(colorHex));

            repTextHolder = (TextView) findViewById(R.id.repTextHolder);
            repTextHolder.setText(currentExercise.getRepeat());

        } else {
            serieRepFrameBox.setVisibility(View.GONE);
        }
        /*******************************     SERIE REP END       ***************************************/



        /********************************       LOAD REST       *****************************************/
        loadRestFrameBox = (LinearLayout) findViewById(R.id.loadRestFrameBox);
        // The load box appears only when both load and rest are non-empty. The pencil editor is
        // wired only inside this branch, so an exercise without a rest value can never get its
        // load edited here.
        if (currentExercise.getLoad().length() > 0 && currentExercise.getRest().length() > 0) {
            loadRestFrameBox.setVisibility(View.VISIBLE);

            // LOAD
            loadFrameBox = (LinearLayout) findViewById(R.id.llBoxLoad);
            loadFrameBox.setBackgroundColor(Color.parseColor(colorHex));

            loadTextHolder = (TextView) findViewById(R.id.loadTextHolder);
            if (currentExercise.getLoad().length() > 0) {
                loadTextHolder.setText(currentExercise.getLoad());
            }

            // REST
            restFrameBox = (LinearLayout) findViewById(R.id.llBoxRest);
            restFrameBox.setBackgroundColor(Color.parseColor(colorHex));
            restTextHolder = (TextView) findViewById(R.id.restTextHolder);
            restTextHolder.setText(currentExercise.getRest());

            pencilLoadClikable = (ImageView) findViewById(R.id.pencilLoadIco);
            pencilLoadClikable.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog view is inflated afresh on each tap, so no text typed into an
                    // earlier, cancelled dialog carries over.
                    View loadModalView = View.inflate(ActivityExercicioDetalhesOld.this, R.layout.custom_alert_dialog_load, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityExercicioDetalhesOld.this, R.style.DialogStyle);
                    builder.setTitle(R.string.app_name);
                    builder.setView(loadModalView);

                    final EditText edit = (EditText) loadModalView.findViewById(R.id.dialog1Edittext);
                    // With no saved load the field starts empty and no keyboard request is queued.
                    if (currentExercise.getLoad().length() > 0) {
                        edit.setText(currentExercise.getLoad());

                        // The runnable runs on the UI thread only after this click handler
                        // returns, so after builder.show() has attached the dialog; the cursor is
                        // then moved to the end of the prefilled text and the keyboard is
                        // requested. For a load of "20kg" the selection lands at index 4.
                        edit.post(new Runnable() {
                            @Override
                            public void run() {
                                edit.setSelection(currentExercise.getLoad().length());
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String val = edit.getText().toString();
                            // An empty entry is ignored, so the stored load keeps its old value
                            // and cannot be cleared from this dialog.
                            if (val.length() > 0){
                                loadTextHolder.setText(val);
                                // The label, the in-memory exercise and the database row are all
                                // updated together, so the screen and the stored record stay in
                                // step.
                                currentExercise.setLoad(val);
                                tableExercise.updateExercise(currentExercise);
                            }
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling closes the dialog without touching the label, the
                            // exercise or the table.
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            });


        } else {
            loadRestFrameBox.setVisibility(View.GONE);
        }
        /*******************************     LOAD REST END        ***************************************/



        /********************************       INSTRUCTION       *****************************************/
        instructionFrameBox = (LinearLayout) findViewById(R.id.instructionFrameBox);
        // As with the description, an empty instruction text hides its box, but the text view
        // below is still filled.
        if (currentExercise.getFullInstruction().length() == 0) {
            instructionFrameBox.setVisibility(View.GONE);
        } else {
            instructionFrameBox.setVisibility(View.VISIBLE);
        }

        instructionTextHolder = (TextView) findViewById(R.id.tvInstructionTextHolder);
        // The stored text holds the two characters backslash and n rather than real newlines;
        // replacing them with <br/> makes Html.fromHtml show line breaks. For example, "Sit\nPush"
        // written with a literal backslash becomes "Sit<br/>Push", which renders on two lines.
        String instructionText = currentExercise.getFullInstruction().replace("\\n", "<br/>");
        instructionTextHolder.setText(Html.fromHtml(instructionText));

        // The close button simply finishes the activity, so no result is returned to the caller.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home (up) item finishes the activity, and the event is still passed to the
        // superclass afterwards, whose return value is returned.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}

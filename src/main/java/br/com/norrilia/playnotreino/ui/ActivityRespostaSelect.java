/*
 * Shows one question answered by picking from a list, saves the picked option and hands it back to
 * the calling screen. onCreate reads the question fields from the launching Intent, fills the
 * labels and builds the list from the comma-separated options string. setListeners then wires the
 * close button and the list. Tapping an item saves it through TableResposta and ends the screen
 * with RESULT_OK plus key and value; closing ends it with no result data.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.Arrays;
import java.util.List;

/** SELECT
 *
 */
public class ActivityRespostaSelect extends AppCompatActivity {

    private static final String TAG = "ActivityRespostaSelect";

    private ImageView btn_close;
    private TextView btn_save;
    private TextView txt_label;
    private TextView txt_hint;
    private TextView txt_title;
    private ListView lst_options;

    private TableResposta tbResposta;

    /**
     * Defaults to 0 when the Intent carries no extraTrainingId; it is passed along with each saved
     * answer.
     */
    private int     extraTrainingId;
    private String  qQuestionaryId;
    private String  qTitle;
    private String  qKey;
    private String  qLabel;
    private String  qHint;
    private String  qOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        tbResposta = new TableResposta(this);

        setContentView(R.layout.activity_resposta_select);

        btn_close   = (ImageView) findViewById(R.id.btn_close);
        btn_save    = (TextView)  findViewById(R.id.btn_save);
        txt_label   = (TextView)  findViewById(R.id.txt_label);
        txt_hint    = (TextView)  findViewById(R.id.txt_hint);
        txt_title   = (TextView)  findViewById(R.id.txt_title);
        lst_options = (ListView)  findViewById(R.id.lst_options);

        extraTrainingId = getIntent().getIntExtra(     "extraTrainingId",   0);

        qQuestionaryId  = getIntent().getStringExtra(  "questionaryId"  );
        qTitle          = getIntent().getStringExtra(  "title"          );
        qKey            = getIntent().getStringExtra(  "key"            );
        qLabel          = getIntent().getStringExtra(  "label"          );
        qHint           = getIntent().getStringExtra(  "hint"           );
        qOptions        = getIntent().getStringExtra(  "options"        );

        // A tap on an option already saves and closes the screen, so the save button has no use
        // here.
        btn_save.setVisibility(View.GONE);

        /** LABELS **/
        txt_title.setText(qTitle);
        txt_label.setText(qLabel);
        txt_hint.setText(qHint);

        setListeners();

        // Pieces are not trimmed: "A,B, C" gives "A", "B" and " C", and the leading space stays in
        // both the shown and the saved value.
        List<String> optionsList = Arrays.asList(qOptions.split(","));

        ArrayAdapter adapter = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1, android.R.id.text1, optionsList );

        lst_options.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setListeners(){
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no key or
                // value.
                finish();
            }
        });

        lst_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String value = (String) lst_options.getItemAtPosition(position);
                // The tapped text is passed as it is, together with the training, questionnaire
                // and key read in onCreate; the returned number is only logged.
                long i = tbResposta.insertOrUpdate(extraTrainingId, qQuestionaryId, qKey, value);

                UtilLog.LOGD(TAG, "INSERT = " + i);

                // The caller reads the answer back under "key" and "value", the same extra names
                // this screen was launched with.
                Intent intent = new Intent();
                intent.putExtra( "key"      ,   qKey);
                intent.putExtra( "value"    ,   value);
                setResult(RESULT_OK, intent);

                finish();

            }
        });

    }

}

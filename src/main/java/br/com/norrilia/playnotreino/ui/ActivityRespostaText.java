/*
 * Shows one question answered with a single piece of free text, preloaded with any earlier answer,
 * and saves what was typed. onCreate reads the question and its current value from the launching
 * Intent, then fills the title, label, hint and input field. setListeners wires the close and save
 * buttons. Save stores the text through TableResposta and returns key and value with RESULT_OK;
 * close returns no data.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.utils.UtilLog;

/** TEXT
 *
 */
public class ActivityRespostaText extends AppCompatActivity {

    private static final String TAG = "ActivityRespostaText";

    private ImageView   btn_close;
    private TextView    btn_save;
    private TextView    txt_label;
    private TextView    txt_title;
    private EditText    edt_value;

    private TableResposta tbResposta;

    private int     extraTrainingId;
    private String  qQuestionaryId;
    private String  qTitle;
    private String  qKey;
    private String  qLabel;
    private String  qHint;
    private String  qValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        tbResposta = new TableResposta(this);

        setContentView(R.layout.activity_resposta_text);

        btn_close   = (ImageView) findViewById(R.id.btn_close);
        btn_save    = (TextView)  findViewById(R.id.btn_save);
        txt_label   = (TextView)  findViewById(R.id.txt_label);
        edt_value   = (EditText)  findViewById(R.id.edt_value);
        txt_title   = (TextView)  findViewById(R.id.txt_title);

        // Falls back to 0 when the extra is absent; this id goes into every save.
        extraTrainingId = getIntent().getIntExtra(     "extraTrainingId",   0);

        qQuestionaryId  = getIntent().getStringExtra(  "questionaryId"  );
        qTitle          = getIntent().getStringExtra(  "title"          );
        qKey            = getIntent().getStringExtra(  "key"            );
        qLabel          = getIntent().getStringExtra(  "label"          );
        qHint           = getIntent().getStringExtra(  "hint"           );
        qValue          = getIntent().getStringExtra(  "value"          );

        /** LABELS **/
        txt_title.setText(qTitle);
        txt_label.setText(qLabel);
        edt_value.setHint(qHint);
        // The field starts with the value passed in, so an earlier answer can be edited rather
        // than retyped.
        edt_value.setText(qValue);

        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setListeners(){
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called here, so the caller gets RESULT_CANCELED and no extras.
                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An emptied field gives "", and that empty text is still saved and returned.
                String value = edt_value.getText().toString();

                // The returned number is only logged; the answer is sent back below whatever that
                // number is.
                long i = tbResposta.insertOrUpdate(extraTrainingId, qQuestionaryId, qKey, value);

                UtilLog.LOGD(TAG, "INSERT = " + i);

                // Returns the answer under the same "key" and "value" names the screen was
                // launched with.
                Intent intent = new Intent();
                intent.putExtra( "key"      ,   qKey);
                intent.putExtra( "value"    ,   value);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

}

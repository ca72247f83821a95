/*
 * Lets the user answer one whole-number question with a single number picker, saving the answer
 * once picked. onCreate reads the question fields and the picker range from the Intent, shows the
 * stored value and hides the save button. Tapping the value takes the stored value, or the
 * "defvalue" default when none is stored, extracts its whole part and opens UtilDialog.numero_um.
 * The activity listens for onOneNumberSet, which stores the picked number as text through
 * TableResposta.insertOrUpdate, returns key and value with RESULT_OK and finishes. Closing
 * finishes without setResult, so the caller sees RESULT_CANCELED.
 */
package br.com.norrilia.playnotreino.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.dialogs.DialogOneNumberPickerFragment;
import br.com.norrilia.playnotreino.utils.UtilDialog;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class ActivityRespostaInteger extends AppCompatActivity implements DialogOneNumberPickerFragment.OnOneNumberPickerDialogListener {

    private static final String TAG = "ActivityRespostaInteger";
    private TextView txt_label, txt_value, txt_title, btn_save;
    private ImageView btn_close;

    private String qQuestionaryId;
    private String qTitle;
    private String qKey;
    private String qLabel;
    private String qValue;
    private String qDefValue;
    private String qHint;
    private int extraTrainingId;
    private TableResposta tbResposta;
    /**
     * Range from the "np1min" and "np1max" extras, 0 when absent, handed to the picker together
     * with the starting value.
     */
    private int qNp1max;
    private int qNp1min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        tbResposta = new TableResposta(this);

        setContentView(R.layout.activity_resposta_integer);

        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_save = (TextView) findViewById(R.id.btn_save);

        txt_label = (TextView) findViewById(R.id.txt_label);
        txt_value = (TextView) findViewById(R.id.txt_value);
        txt_title = (TextView) findViewById(R.id.txt_title);

        extraTrainingId = getIntent().getIntExtra("extraTrainingId", 0);

        qQuestionaryId = getIntent().getStringExtra("questionaryId");
        qTitle = getIntent().getStringExtra("title");
        qKey = getIntent().getStringExtra("key");
        qLabel = getIntent().getStringExtra("label");
        qHint = getIntent().getStringExtra("hint");
        qValue = getIntent().getStringExtra("value");
        qDefValue = getIntent().getStringExtra("defvalue");
        qNp1min = getIntent().getIntExtra("np1min", 0);
        qNp1max = getIntent().getIntExtra("np1max", 0);

        txt_title.setText(qTitle);
        txt_label.setText(qLabel);
        txt_value.setHint(qHint);
        txt_value.setText(qValue);




        setListeners();

        // Hidden because onOneNumberSet saves the answer as soon as a number is picked.
        btn_save.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void setListeners() {

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        txt_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String inteiro = "";
                String decimal = "";
                // A stored value wins. When it is null or empty, qValue is replaced by qDefValue,
                // and this stays for later taps.
                if (qValue != null && qValue.length() > 0 && !qValue.equals("")) {
                    //nada, menos exceção
                } else {
                    qValue = qDefValue;
                }

                // A value with one '.' gives its integer part; a plain integer such as "12" is the
                // initial picker value itself.
                String[] parts = qValue.split("\\.");
                // "12.5" gives inteiro "12"; decimal is filled too but is not passed to the
                // picker. A value with two or more dots leaves inteiro empty.
                if (parts.length == 2) {
                    inteiro = parts[0];
                    decimal = parts[1];
                } else if (!qValue.contains(".")) {
                    inteiro = qValue;
                }
                UtilLog.LOGD(TAG, "inteiro = " + inteiro);
                UtilLog.LOGD(TAG, "decimal = " + decimal);

                UtilDialog.numero_um(getSupportFragmentManager(), 1, qLabel, qNp1min, qNp1max, inteiro);

            }
        });

    }

    @Override
    public void onOneNumberSet(int id, int np1index) {

        UtilLog.LOGD(TAG, "Selecionado:" + np1index);

        // The picked number is saved as its decimal text, e.g. 12 becomes "12", the same text
        // returned below.
        long _id = tbResposta.insertOrUpdate(extraTrainingId, qQuestionaryId, qKey, String.valueOf(np1index));
        UtilLog.LOGD(TAG, "INSERT = " + _id);

        // The caller gets the key and that text under "key" and "value" with RESULT_OK.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("key", qKey);
        resultIntent.putExtra("value", String.valueOf(np1index));
        setResult(Activity.RESULT_OK, resultIntent);

        finish();

    }
}

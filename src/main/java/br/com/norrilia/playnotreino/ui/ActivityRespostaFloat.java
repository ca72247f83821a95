/*
 * Lets the user answer one numeric question with a whole part and a fractional part chosen in a
 * two-number picker, and saves the answer once picked. onCreate reads the question fields and both
 * picker ranges from the Intent, shows the stored value and hides the save button. Tapping the
 * value splits the stored value at its dot, or the "defvalue" default when none is stored, and
 * opens UtilDialog.numero_dois. The activity listens for onTwoNumberSet, which rebuilds the
 * number, stores it through TableResposta.insertOrUpdate, returns key and value with RESULT_OK and
 * finishes.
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
import br.com.norrilia.playnotreino.dialogs.DialogTwoNumberPickerFragment;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilDialog;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class ActivityRespostaFloat extends AppCompatActivity implements DialogTwoNumberPickerFragment.OnTwoNumberPickerDialogListener {

    private static final String TAG = "ActivityRespostaFloat";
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
     * Picker limits from the "np1min", "np1max", "np2min" and "np2max" extras, each 0 when absent;
     * the first pair goes to the dialog next to the whole part, the second next to the fractional
     * part.
     */
    private int qNp1max;
    private int qNp1min;
    private int qNp2max;
    private int qNp2min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        tbResposta = new TableResposta(this);

        setContentView(R.layout.activity_resposta_float);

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
        qNp2min = getIntent().getIntExtra("np2min", 0);
        qNp2max = getIntent().getIntExtra("np2max", 0);


        txt_title.setText(qTitle);
        txt_label.setText(qLabel);
        txt_value.setHint(qHint);
        txt_value.setText(qValue);


        setListeners();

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
                // and that stays for every later tap.
                if (qValue != null && qValue.length() > 0 && !qValue.equals("")) {
                    //nada, menos exceção
                } else {
                    qValue = qDefValue;
                }

                // Only a value with exactly one dot fills both parts, e.g. "72.5" gives "72" and
                // "5"; "72" or "1.2.3" leave both empty.
                String[] parts = qValue.split("\\.");
                if (parts.length == 2) {
                    inteiro = parts[0];
                    decimal = parts[1];
                }
                UtilLog.LOGD(TAG, "inteiro = " + inteiro);
                UtilLog.LOGD(TAG, "decimal = " + decimal);

                UtilDialog.numero_dois(getSupportFragmentManager(), 1, qLabel, qNp1min, qNp1max, inteiro, qNp2min, qNp2max, decimal);

            }
        });

    }

    @Override
    public void onTwoNumberSet(int id, int np1index, int np2index) {

        UtilLog.LOGD(TAG, "Selecionados: " + np1index + "." + np2index);

        // The number of decimal places of the default value, as written, decides the output format
        String maxValue = qDefValue.contains(".") ? qDefValue : Double.toString(Math.abs(AndroidUtils.string2Double(qDefValue)));
        // qDefValue is read here even when a value was stored, so the "defvalue" extra is needed.
        // Example: "80.50" gives integerPlaces 2 and decimalPlaces 5 - 2 - 1 = 2. A default
        // without a dot read as 80.0 becomes "80.0" and gives 1.
        int integerPlaces = maxValue.indexOf('.');
        int decimalPlaces = maxValue.length() - integerPlaces - 1;


        String value = "";
        // One decimal place joins the numbers as they are: 72 and 5 give "72.5". With two places,
        // values below 10 get a leading zero: 72 and 5 give "72.05", while 72 and 15 give "72.15".
        // Any other count leaves value as "", and that is still saved and returned.
        if (decimalPlaces == 1) {
            value = np1index + "." + np2index;
        } else if (decimalPlaces == 2) {

            if (np2index >= 10) {
                value = np1index + "." + np2index;
            } else {
                value = np1index + ".0" + np2index;
            }
        }

        // The stored row and the returned extra carry the same string.
        long _id = tbResposta.insertOrUpdate(extraTrainingId, qQuestionaryId, qKey, value);
        UtilLog.LOGD(TAG, "INSERT = " + _id);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("key", qKey);
        resultIntent.putExtra("value", value);
        setResult(Activity.RESULT_OK, resultIntent);

        finish();

    }
}

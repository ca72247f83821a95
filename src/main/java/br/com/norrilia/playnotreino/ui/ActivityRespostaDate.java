/*
 * Lets the user answer one questionnaire date question through a date picker dialog and saves the
 * answer as soon as a date is chosen. onCreate reads the question fields from the Intent, shows
 * the stored value reformatted by AndroidUtils and hides the save button, so there is no separate
 * save step. Tapping the value opens UtilDialog.date seeded with the stored date or today's. The
 * activity is the DatePickerDialog.OnDateSetListener, and onDateSet formats the picked date,
 * stores it through TableResposta.insertOrUpdate, returns key and value with RESULT_OK and
 * finishes. Closing finishes with no result set.
 */
package br.com.norrilia.playnotreino.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilDialog;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ActivityRespostaDate extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "ActivityRespostaDate";
    private TextView txt_label, txt_value, txt_title, btn_save;
    private ImageView btn_close;

    private String qQuestionaryId;
    private String qTitle;
    private String qKey;
    private String qLabel;
    private String qValue;
    private String qHint;
    private int extraTrainingId;
    private TableResposta tbResposta;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        tbResposta = new TableResposta(this);

        setContentView(R.layout.activity_resposta_date);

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


        txt_title.setText(qTitle);
        txt_label.setText(qLabel);
        txt_value.setHint(qHint);

        // The display format "dd/MM/yyy" is used for both input and output, and the picker click
        // parses qValue in it too.
        String valueFormated = AndroidUtils.formateDateFromstring("dd/MM/yyy", "dd/MM/yyy", qValue);

        txt_value.setText(valueFormated);

        setListeners();

        // Hidden because onDateSet stores the answer itself.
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

                // Campo Data/Hora
                String tempDate = AndroidUtils.getCurrentDate();
                // An absent or empty value, or the literal text "null", falls back to the current
                // date from AndroidUtils.
                if (qValue != null && !qValue.equals("") && !qValue.equals("null")) {
                    tempDate = qValue;
                }

                // cldr starts at the current time, so if parsing below fails the picker opens on
                // today.
                Calendar cldr = Calendar.getInstance();

                if (tempDate != null && tempDate.length() > 0) {
                    String formato = "dd/MM/yyyy";
                    // Parsing uses the four-digit-year pattern "dd/MM/yyyy" in the default locale.
                    // A string it cannot parse throws ParseException, which is only logged,
                    // leaving cldr at now.
                    DateFormat dateFormat = new SimpleDateFormat(formato, Locale.getDefault());
                    try {
                        cldr.setTime(dateFormat.parse(tempDate));
                    } catch (ParseException e) {
                        UtilLog.LOGE(TAG, "ParseException - dateFormat");
                    }
                }

                // cldrNow holds today's date. Calendar.MONTH is zero-based, so in March month is
                // 2.
                Calendar cldrNow = Calendar.getInstance();
                int year = cldrNow.get(Calendar.YEAR);
                int month = cldrNow.get(Calendar.MONTH);
                int day = cldrNow.get(Calendar.DAY_OF_MONTH);

                int yearOld = cldr.get(Calendar.YEAR);
                int monthOld = cldr.get(Calendar.MONTH);
                int dayOld = cldr.get(Calendar.DAY_OF_MONTH);

                String titulo = "Titulo";
                // Passes the fixed date 1900, 1, 1, then the stored or fallback date, then today's
                // date, in that order. What the dialog does with them is up to UtilDialog.
                UtilDialog.date(getSupportFragmentManager(), titulo, 1900, 1, 1, yearOld, monthOld, dayOld, year, month, day);


            }
        });


    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        UtilLog.LOGD(TAG, "onDateSet");

        // Campo Data/Hora
        StringBuilder tempDate = new StringBuilder();
        // DatePicker months are zero-based, so month + 1 is used. Fields are not padded: 7 March
        // 2020 arrives as month 2 and builds "2020-3-7".
        tempDate.append(year).append("-").append(month + 1).append("-").append(day);
        // Recebe data do DatePicker
        UtilLog.LOGD(TAG, "  nascimento: " + tempDate.toString());

        // AndroidUtils converts that string from the yyyy-MM-dd pattern to the display pattern.
        String dtnasc = AndroidUtils.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyy", tempDate.toString());
        UtilLog.LOGD(TAG, "nascimento 2: " + dtnasc);
        txt_value.setText(dtnasc);


        // The value is read back from txt_value, so the saved and returned string is exactly what
        // the screen shows.
        String value = txt_value.getText().toString();
        long id = tbResposta.insertOrUpdate(extraTrainingId, qQuestionaryId, qKey, value);
        UtilLog.LOGD(TAG, "INSERT = " + id);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("key", qKey);
        resultIntent.putExtra("value", value);
        setResult(Activity.RESULT_OK, resultIntent);

        finish();
    }


}

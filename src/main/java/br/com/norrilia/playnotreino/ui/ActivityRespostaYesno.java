/*
 * Shows a SIM/NÃO question whose SIM answer can open up to three follow-up text fields, and saves
 * the whole answer as one '#'-joined string. onCreate reads the question and its stored answer
 * from the launching Intent and shows as many follow-up rows as the questions count. It then
 * splits the stored answer to check a radio button and refill the fields. The radio listener keeps
 * mCurrentCheck equal to the checked button's text and shows or hides the follow-up block. Save
 * builds the string from mCurrentCheck and the fields, stores it through TableResposta and returns
 * key and value with RESULT_OK.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.utils.UtilLog;

/** YESNO
 *
 */
public class ActivityRespostaYesno extends AppCompatActivity {

    private static final String TAG = "ActivityRespostaYesno";

    private ImageView           btn_close;
    private TextView            btn_save;
    private TextView            txt_label;
    private TextView            txt_title;
    private TextView            txt_question1;
    private TextView            txt_question2;
    private TextView            txt_question3;
    private EditText            edt_question1;
    private EditText            edt_question2;
    private EditText            edt_question3;
    private LinearLayout        lyt_question1;
    private LinearLayout        lyt_question2;
    private LinearLayout        lyt_question3;
    private LinearLayout        lyt_yes;
    private RadioGroup          radio_group;
    private RadioButton         radio_yes;
    private RadioButton         radio_no;


    private TableResposta tbResposta;

    private int     extraTrainingId;
    private String  qQuestionaryId;
    private String  qKey;
    private String  qLabel;
    private String  qHint;
    private String  qValue;
    private String  qTitle;
    private String  qQuestion1;
    private String  qQuestion2;
    private String  qQuestion3;
    /**
     * How many follow-up rows are used, 1 to 3 by the switches below; 0 when the extra is missing.
     */
    private int     qQuestions;

    /**
     * Text of the checked radio button, set only by the radio listener; it stays null until a
     * button is checked, and save treats null as no answer.
     */
    private String mCurrentCheck;
    /**
     * Follow-up answers parsed from the stored value; the radio listener refills the fields from
     * these each time SIM is checked.
     */
    private String value_q1;
    private String value_q2;
    private String value_q3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        tbResposta = new TableResposta(this);

        setContentView(R.layout.activity_resposta_yesno);

        btn_close       = (ImageView)       findViewById(R.id.btn_close);
        btn_save        = (TextView)        findViewById(R.id.btn_save);
        txt_label       = (TextView)        findViewById(R.id.txt_label);
        txt_title       = (TextView)        findViewById(R.id.txt_title);
        radio_group     = (RadioGroup)      findViewById(R.id.radio_group);
        radio_yes       = (RadioButton)     findViewById(R.id.radio_yes);
        radio_no        = (RadioButton)     findViewById(R.id.radio_no);
        lyt_question1   = (LinearLayout)    findViewById(R.id.lyt_question1);
        lyt_question2   = (LinearLayout)    findViewById(R.id.lyt_question2);
        lyt_question3   = (LinearLayout)    findViewById(R.id.lyt_question3);
        txt_question1   = (TextView)        findViewById(R.id.txt_question1);
        txt_question2   = (TextView)        findViewById(R.id.txt_question2);
        txt_question3   = (TextView)        findViewById(R.id.txt_question3);
        edt_question1   = (EditText)        findViewById(R.id.edt_question1);
        edt_question2   = (EditText)        findViewById(R.id.edt_question2);
        edt_question3   = (EditText)        findViewById(R.id.edt_question3);
        lyt_yes         = (LinearLayout)    findViewById(R.id.lyt_yes);

        // 0 when the extra is absent; stored with the answer on save.
        extraTrainingId = getIntent().getIntExtra(      "extraTrainingId",   0);

        qQuestionaryId  = getIntent().getStringExtra(   "questionaryId"  );
        qTitle          = getIntent().getStringExtra(   "title"          );
        qKey            = getIntent().getStringExtra(   "key"            );
        qLabel          = getIntent().getStringExtra(   "label"          );
        qHint           = getIntent().getStringExtra(   "hint"           );
        qValue          = getIntent().getStringExtra(   "value"          );
        qQuestions      = getIntent().getIntExtra(      "questions", 0   );
        qQuestion1      = getIntent().getStringExtra(           "question1"          );
        qQuestion2      = getIntent().getStringExtra(           "question2"          );
        qQuestion3      = getIntent().getStringExtra(           "question3"          );

        UtilLog.LOGD(TAG, "qQuestions:" + qQuestions);

        // A count outside 1 to 3, including the default 0, matches no case, so the rows keep the
        // visibility given in the layout.
        switch(qQuestions){
            case 1:
                UtilLog.LOGD(TAG, "1");
                lyt_question1.setVisibility(View.VISIBLE);
                lyt_question2.setVisibility(View.GONE);
                lyt_question3.setVisibility(View.GONE);
                break;
            case 2:
                UtilLog.LOGD(TAG, "2");
                lyt_question1.setVisibility(View.VISIBLE);
                lyt_question2.setVisibility(View.VISIBLE);
                lyt_question3.setVisibility(View.GONE);
                break;
            case 3:
                UtilLog.LOGD(TAG, "3");
                lyt_question1.setVisibility(View.VISIBLE);
                lyt_question2.setVisibility(View.VISIBLE);
                lyt_question3.setVisibility(View.VISIBLE);
                break;
        }

        // Listeners must be attached before the radio buttons are checked below, because checking
        // one runs the group listener, and that is what sets mCurrentCheck for a previously saved
        // answer.
        setListeners();

        /** setada o valor verificando se foi respondido como SIM ou NAO **/

        String[] arrayString = qValue.split("#"); // EX: [SIM, ARROZ, BATATA]

        UtilLog.LOGD(TAG, "arrayString.length: " + arrayString.length);
        UtilLog.LOGD(TAG, "arrayString[0]: " + arrayString[0]);

        // Reset first so that a NÃO answer, or a stored answer that is not recognised, leaves the
        // follow-up fields empty.
        value_q1 = "";
        value_q2 = "";
        value_q3 = "";

        // Example: "SIM # ARROZ # BATATA" splits into "SIM ", " ARROZ " and " BATATA"; removing
        // spaces from the first piece gives "SIM", and case 2 trims the others to ARROZ and
        // BATATA.
        if (arrayString.length > 0){
            // SIGNIFICA QUE TEM RESPOSTA AO MENOS UM SIM/NAO
            if (arrayString[0].replaceAll(" ","").equals("SIM")) {
                lyt_yes.setVisibility(View.VISIBLE);
                // This check fires the radio listener, which sets mCurrentCheck to the button text
                // and fills the fields from value_q1..3, still "" at this point; the parsed values
                // are written again at the end of onCreate.
                radio_yes.setChecked(true);
                radio_no.setChecked(false);
                switch (qQuestions){
                    case 1:
                        // Pieces are trimmed of the spaces around "#" (" ARROZ "), and an answer
                        // with fewer pieces than qQuestions throws ArrayIndexOutOfBoundsException.
                        value_q1 = arrayString[1].trim();
                        value_q2 = "";
                        value_q3 = "";
                        break;
                    case 2:
                        value_q1 = arrayString[1].trim();
                        value_q2 = arrayString[2].trim();
                        value_q3 = "";
                        break;
                    case 3:
                        value_q1 = arrayString[1].trim();
                        value_q2 = arrayString[2].trim();
                        value_q3 = arrayString[3].trim();
                        break;
                }

            } else if (arrayString[0].replaceAll(" ","").equals("NÃO")){
                // For NÃO the follow-up block is hidden and the fields stay ""; a first piece
                // matching neither word leaves both buttons as the layout set them.
                lyt_yes.setVisibility(View.GONE);
                radio_yes.setChecked(false);
                radio_no.setChecked(true);
            }
        }



        /** LABELS **/
        txt_title.setText(qTitle);
        txt_label.setText(qLabel);

        // These setText calls run after the radio listener has already filled the fields with "",
        // so they are what actually shows the parsed answers.
        txt_question1.setText(qQuestion1);
        edt_question1.setText(value_q1);

        txt_question2.setText(qQuestion2);
        edt_question2.setText(value_q2);

        txt_question3.setText(qQuestion3);
        edt_question3.setText(value_q3);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setListeners(){
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without setResult, so the caller gets RESULT_CANCELED and nothing is
                // saved.
                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StringBuilder value = new StringBuilder();
                // If no button was checked, append(null) adds the text "null"; that answer is
                // replaced by "" below and not saved.
                value.append(mCurrentCheck);

                // Follow-up text is only added for SIM; any other checked text is saved on its
                // own, with no '#' pieces.
                if (mCurrentCheck != null && mCurrentCheck.equals("SIM")) {
                    // A typed '#' becomes '|' so it cannot add extra pieces when the saved answer
                    // is split on '#' the next time the screen opens.
                    String vq1 = edt_question1.getText().toString().replace( "#", "|" );
                    String vq2 = edt_question2.getText().toString().replace( "#", "|" );
                    String vq3 = edt_question3.getText().toString().replace( "#", "|" );

                    UtilLog.LOGD( TAG, "vq1:" + vq1 );
                    UtilLog.LOGD( TAG, "vq2:" + vq2 );
                    UtilLog.LOGD( TAG, "vq3:" + vq3 );

                    // Only the first qQuestions fields are joined, so text left in a hidden row is
                    // dropped; with 2 questions, SIM, ARROZ and BATATA give "SIM # ARROZ #
                    // BATATA".
                    switch( qQuestions ) {
                        case 1:
                            UtilLog.LOGD( TAG, "1" );
                            // " # " puts a space on each side; onCreate trims them off when the
                            // pieces load back.
                            value.append( " # " );
                            value.append( vq1 );
                            break;
                        case 2:
                            UtilLog.LOGD( TAG, "2" );
                            value.append( " # " );
                            value.append( vq1 );
                            value.append( " # " );
                            value.append( vq2 );

                            break;
                        case 3:
                            UtilLog.LOGD( TAG, "3" );
                            value.append( " # " );
                            value.append( vq1 );
                            value.append( " # " );
                            value.append( vq2 );
                            value.append( " # " );
                            value.append( vq3 );
                            break;
                    }
                }

                String resposta = value.toString();

                UtilLog.LOGD(TAG, "value:" + resposta);

                // With no button checked there is no answer, so nothing is saved.
                if ( mCurrentCheck == null){
                    resposta = "";
                } else {
                    // The returned number is only logged; the result below is sent either way.
                    long i = tbResposta.insertOrUpdate(extraTrainingId, qQuestionaryId, qKey, resposta);
                    UtilLog.LOGD(TAG, "INSERT = " + i);
                }

                // With no button checked the caller still gets RESULT_OK, but with an empty value
                // and nothing stored.
                Intent intent = new Intent();
                intent.putExtra( "key"      ,   qKey);
                intent.putExtra( "value"    ,   resposta);
                setResult(RESULT_OK, intent);

                finish();
            }
        });


        // This will get the radiogroup and attach listener to it
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
                // Kept as the button's text, so the saved answer and the "SIM" checks elsewhere
                // depend on the exact labels in the layout.
                mCurrentCheck = checkedRadioButton.getText().toString();

                if( checkedRadioButton.getText().equals("SIM") ) {
                    lyt_yes.setVisibility( View.VISIBLE );
                    // Refills from the loaded answer, so text typed before switching to the other
                    // button and back again is replaced.
                    edt_question1.setText(value_q1);
                    edt_question2.setText(value_q2);
                    edt_question3.setText(value_q3);
                } else {
                    lyt_yes.setVisibility(View.GONE);
                }
            }
        });

    }

}

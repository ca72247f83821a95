/*
 * Builds a questionnaire screen from a JSON asset whose name arrives in the "json" extra, turning
 * each entry of its "fields" array into a Questao whose current answer is read from the answer
 * table for the training id. Tapping a row opens an answer screen chosen by the field's input
 * type, using request code 1. A successful return rebuilds the list from the asset and the table.
 * Each resume sets this questionnaire's status in the questionnaire table to 0 when nothing is
 * answered or 1 when something is, unless it is already 2. Saving checks required fields, asks for
 * confirmation and runs QuestionaryTask; on an "OK" response it sets status 2 and closes with a
 * message.
 */
package br.com.norrilia.playnotreino.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.QuestoesAdapter;
import br.com.norrilia.playnotreino.database.TableQuestionario;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.objects.Questao;
import br.com.norrilia.playnotreino.objects.Questionario;
import br.com.norrilia.playnotreino.tasks.QuestionaryTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityQuestionario extends AppCompatActivity {
    private static final String TAG = ActivityQuestionario.class.getSimpleName();

    /**
     * Answer storage read by training id and field key. Both the list builder and the
     * required-field check query it, so the list shows whatever it holds at rebuild time.
     */
    private TableResposta tbResposta;
    /**
     * Holds one status row per training id, with a status for each questionnaire key. The status
     * update, the send callback and the completion check all read or write it.
     */
    private TableQuestionario tbQuestionario;

    private ImageView btn_close;
    private TextView btn_save;

    private ListView lst_questions;

    private TextView txt_title;

    private QuestoesAdapter mAdapter;

    /**
     * Question list shared with the adapter and indexed by row position in the click handler.
     * mountQuestionsArray clears and refills this same object rather than replacing it.
     */
    private List<Questao> questoes;

    /**
     * Asset name passed to AndroidUtils.loadJSONFromAsset on every rebuild and every
     * required-field check, and handed to QuestionaryTask when sending.
     */
    private String extraJson;
    /**
     * Defaults to 0 when the caller sends no "trainingId" extra. It keys every table read and
     * write in this screen.
     */
    private int extraTrainingId;
    /**
     * mTitle and questionaryId come from the asset's "title" and "key" and stay null until
     * mountQuestionsArray parses the asset. onCreate must therefore call it before onResume and
     * the click handler read them.
     */
    private String mTitle;
    private String questionaryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        tbResposta = new TableResposta(this);
        tbQuestionario = new TableQuestionario(this);

        questoes = new ArrayList<>();

        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_questionario);

        btn_save = (TextView) findViewById(R.id.btn_save);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        txt_title = (TextView) findViewById(R.id.txt_title);

        lst_questions = (ListView) findViewById(R.id.lst_questions);

        extraJson = getIntent().getStringExtra("json");
        extraTrainingId = getIntent().getIntExtra("trainingId", 0);

        UtilLog.LOGD(TAG, "extraJson: "+extraJson);
        UtilLog.LOGD(TAG, "extraTrainingId"+extraTrainingId);

        // Runs only after the views and extras are in place, because it writes the title into
        // txt_title, reads extraJson and extraTrainingId, and fills questoes before the adapter is
        // built from it.
        mountQuestionsArray();

        mAdapter = new QuestoesAdapter(this, questoes);

        lst_questions.setAdapter(mAdapter);



        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tbResposta.dumpAll();
        // onResume also runs when an answer screen closes, so the status is recomputed from the
        // answers table each time the screen comes back.
        updateQuestionarioStatus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes with the slide-down exit animation; other items fall through to the default
        // handling.
        if (item.getItemId() == android.R.id.home){
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        UtilLog.LOGD(TAG, "onActivityResult");
        // Request code 1 is the only one this screen starts. The returned key and value are only
        // logged, and the list is rebuilt from the table instead.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                String key = intent.getStringExtra("key");
                String value = intent.getStringExtra("value");
                UtilLog.LOGD(TAG, "key: "+key);
                UtilLog.LOGD(TAG, "value: "+value);
                mountQuestionsArray();
                // onCreate already attaches an adapter, so the usual path is the else branch,
                // which hands the refilled list back and redraws.
                if(lst_questions.getAdapter()==null){
                    UtilLog.LOGD(TAG, "1111");
                    mAdapter = new QuestoesAdapter(this, questoes);
                    lst_questions.setAdapter(mAdapter);
                }else{
                    UtilLog.LOGD(TAG, "2222");
                    mAdapter.setData(questoes);

                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setListeners(){
        lst_questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position maps straight into questoes because the adapter was built from the
                // same list.
                Questao q = questoes.get(position);
                Intent i = null;

                // optString yields "" for a missing input, so the switch never sees null. Any type
                // not listed leaves i null and the tap does nothing.
                switch(q.getInput()){
                    // Float answers get a default value and two min/max pairs, np1 and np2;
                    // integer answers below get only the np1 pair.
                    case "float":
                        i = new Intent(ActivityQuestionario.this, ActivityRespostaFloat.class);
                        i.putExtra("defvalue", q.getDefvalue());
                        i.putExtra("np1min", q.getNp1min());
                        i.putExtra("np1max", q.getNp1max());
                        i.putExtra("np2min", q.getNp2min());
                        i.putExtra("np2max", q.getNp2max());
                        break;
                    case "integer":
                        i = new Intent(ActivityQuestionario.this, ActivityRespostaInteger.class);
                        i.putExtra("defvalue", q.getDefvalue());
                        i.putExtra("np1min", q.getNp1min());
                        i.putExtra("np1max", q.getNp1max());
                        break;
                    // Yes/no answers carry a sub-question count plus up to three sub-question
                    // texts.
                    case "yesno":
                        i = new Intent(ActivityQuestionario.this, ActivityRespostaYesno.class);
                        i.putExtra("questions", q.getQuestions());
                        i.putExtra("question1", q.getQuestion1());
                        i.putExtra("question2", q.getQuestion2());
                        i.putExtra("question3", q.getQuestion3());
                        break;
                    // Both choice and select pass the raw "options" string from the asset
                    // unchanged.
                    case "choice":
                        i = new Intent(ActivityQuestionario.this, ActivityRespostaChoice.class);
                        i.putExtra("options", q.getOptions());
                        break;
                    case "text":
                        i = new Intent(ActivityQuestionario.this, ActivityRespostaText.class);
                        break;
                    case "textarea":
                        i = new Intent(ActivityQuestionario.this, ActivityRespostaTextarea.class);
                        break;
                    case "date":
                        i = new Intent(ActivityQuestionario.this, ActivityRespostaDate.class);
                        break;
                    case "select":
                        i = new Intent(ActivityQuestionario.this, ActivityRespostaSelect.class);
                        i.putExtra("options", q.getOptions());
                        break;
                }

                // These extras are common to every answer screen: the training and questionnaire
                // the answer belongs to, the field key, its texts and the current stored value.
                // Request code 1 routes the result to onActivityResult.
                if(i!=null) {
                    i.putExtra("extraTrainingId", extraTrainingId);
                    i.putExtra("questionaryId", q.getQuestionaryId());
                    i.putExtra("title", mTitle);
                    i.putExtra("key", q.getKey());
                    i.putExtra("label", q.getLabel());
                    i.putExtra("hint", q.getHint());
                    i.putExtra("value", q.getValue());
                    startActivityForResult(i, 1);
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuestionary();
            }
        });
    }

    /**
     * Rebuilds questoes from scratch on each call, clearing it first so repeated calls after an
     * answer do not duplicate rows. When the asset cannot be loaded, the list stays empty and the
     * title is unchanged. A JSONException on one field stops the loop and leaves the fields before
     * it in the list.
     */
    public void mountQuestionsArray(){
        questoes.clear();

        String json = AndroidUtils.loadJSONFromAsset(this, extraJson);

        if(json != null){
            try {
                JSONObject jsonObject = new JSONObject(json);

                // optString gives "" when the asset has no "key". That value then becomes every
                // question's questionaryId and the id used for status updates.
                questionaryId = jsonObject.optString("key");

                mTitle = jsonObject.optString("title");
                txt_title.setText(mTitle);

                UtilLog.LOGD(TAG, "key:"+questionaryId);
                UtilLog.LOGD(TAG, "title:"+mTitle);

                JSONArray fields = jsonObject.optJSONArray("fields");

                if(fields != null){
                    for (int i = 0; i < fields.length(); i++) {
                        JSONObject field = fields.getJSONObject(i);
                        String key = field.optString("key");
                        String input = field.optString("input");
                        String label = field.optString("label");
                        String hint = field.optString("hint");
                        String options = field.optString("options");
                        // The current answer comes from the table, not the asset, so each rebuild
                        // shows what is stored for this training.
                        String value = tbResposta.get(extraTrainingId, key);

                        UtilLog.LOGD(TAG, "- - - - - - - - - - - - - ");
                        UtilLog.LOGD(TAG, "key:"+key);
                        UtilLog.LOGD(TAG, "label:"+label);
                        UtilLog.LOGD(TAG, "hint:"+hint);
                        UtilLog.LOGD(TAG, "value:"+value);

                        Questao q = new Questao();

                        q.setQuestionaryId(questionaryId);
                        q.setKey(key);
                        q.setInput(input);
                        q.setLabel(label);
                        q.setHint(hint);
                        q.setOptions(options);
                        q.setValue(value);

                        // Type-specific settings follow. optInt gives 0 for a missing bound, so a
                        // field without np1min and np1max ends up with a range of 0 to 0.
                        if(input.equals("float")){
                            String defvalue = field.optString("defvalue");
                            int np1min = field.optInt("np1min");
                            int np1max = field.optInt("np1max");
                            int np2min = field.optInt("np2min");
                            int np2max = field.optInt("np2max");

                            q.setDefvalue(defvalue);
                            q.setNp1min(np1min);
                            q.setNp1max(np1max);
                            q.setNp2min(np2min);
                            q.setNp2max(np2max);
                        }

                        if(input.equals("integer")){
                            String defvalue = field.optString("defvalue");
                            int np1min = field.optInt("np1min");
                            int np1max = field.optInt("np1max");

                            q.setDefvalue(defvalue);
                            q.setNp1min(np1min);
                            q.setNp1max(np1max);
                        }

                        if(input.equals("yesno")){
                            int questions = field.optInt("questions");
                            String question1 = field.optString("question1");
                            String question2 = field.optString("question2");
                            String question3 = field.optString("question3");
                            q.setQuestions(questions);
                            q.setQuestion1(question1);
                            q.setQuestion2(question2);
                            q.setQuestion3(question3);
                        }

                        questoes.add(q);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Re-reads the asset instead of using questoes, because the "requiredfield" flag is not copied
     * into Questao. Only the string "1" marks a field as required; a missing flag reads as "" and
     * counts as optional. Returns false at the first required field whose stored answer is empty
     * and true when none is empty. Also returns false when the asset cannot be loaded or parsed.
     * Example: field a is required with answer "" and field b is optional, so the method returns
     * false at a.
     */
    public boolean allRequiredIsAswered(){
        boolean isAnswered = false;

        String json = AndroidUtils.loadJSONFromAsset(this, extraJson);

        if(json != null){
            try {
                JSONObject jsonObject = new JSONObject(json);

                JSONArray fields = jsonObject.optJSONArray("fields");

                if(fields != null){
                    for (int i = 0; i < fields.length(); i++) {
                        JSONObject field = fields.getJSONObject(i);
                        String key = field.optString("key");
                        String required = field.optString("requiredfield");
                        String value = tbResposta.get(extraTrainingId, key);

                        UtilLog.LOGD(TAG, "key:"+key);
                        UtilLog.LOGD(TAG, "required:"+required);

                        if(required.equals("1")){
                            if(value.equals("") || value.length() <= 0){
                                return false;
                            }
                        }
                    }
                }
                // Reached only after every required field has passed, including when the asset has
                // no "fields" array.
                isAnswered = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isAnswered;
    }

    /**
     * Status codes used here are 0 for none answered, 1 for at least one answered and 2 for sent.
     * A status of 2 is never lowered, so revisiting a sent questionnaire keeps it sent.
     */
    public void updateQuestionarioStatus(){
        UtilLog.LOGD(TAG, "updateQuestionarioStatus");

        UtilLog.LOGD(TAG, "extraTrainingId:"+extraTrainingId);
        UtilLog.LOGD(TAG, "questionaryId:"+questionaryId);

        // Counts stored answers for this training and questionnaire key; for example, 3 answered
        // gives status 1 and 0 answered gives status 0.
        int total_respondida = tbResposta.countAnswered(extraTrainingId, questionaryId);

        UtilLog.LOGD(TAG, "total_respondida:"+total_respondida);

        // With no status row for this training id, nothing is written.
        Questionario q = tbQuestionario.getQuestionario(extraTrainingId);

        if(q != null) {
            UtilLog.LOGD(TAG, "q.getAssessoriaId():"+q.getAssessoriaId());

            UtilLog.LOGD(TAG, "q.getQ1():"+q.getQ1());
            UtilLog.LOGD(TAG, "q.getQ2():"+q.getQ2());
            UtilLog.LOGD(TAG, "q.getQ3():"+q.getQ3());
            UtilLog.LOGD(TAG, "q.getQ4():"+q.getQ4());

            // Only the keys Q1 to Q4 are mapped. Any other key leaves Status at 0, so the update
            // below still runs for it.
            int Status = 0;
            if (questionaryId.equals("Q1")) {
                Status = q.getQ1();
            } else if (questionaryId.equals("Q2")) {
                Status = q.getQ2();
            } else if (questionaryId.equals("Q3")) {
                Status = q.getQ3();
            } else if (questionaryId.equals("Q4")) {
                Status = q.getQ4();
            }

            UtilLog.LOGD(TAG, "Status:" + Status);

            if (Status == 2) {
                UtilLog.LOGD(TAG, "Não muda o status");
            } else {
                if (total_respondida == 0) {
                    tbQuestionario.updateQuestionario(extraTrainingId, questionaryId, 0);
                } else {
                    tbQuestionario.updateQuestionario(extraTrainingId, questionaryId, 1);
                }
            }
        }else{
            UtilLog.LOGD(TAG, "q=NULL");
        }

    }

    /**
     * Required fields are checked before the confirmation dialog appears, and the task starts only
     * after the user taps Enviar.
     */
    public void sendQuestionary(){
        if(allRequiredIsAswered()) {
            UtilLog.LOGD(TAG, "Envia o questionário");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
            builder.setTitle("Enviar questionário?");
            builder.setMessage("Você deseja enviar os dados do questionário?");
            builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only an "OK" response changes anything; any other response leaves the status
                    // and the screen as they were.
                    new QuestionaryTask(ActivityQuestionario.this, 1, extraTrainingId, extraJson, new QuestionaryTask.QuestionaryCallback() {
                        @Override
                        public void callback(String response) {
                            if(response.equals("OK")){
                                // Status 2 is written before questionaryIsDone reads the row, so
                                // this questionnaire already counts as sent in that check.
                                tbQuestionario.updateQuestionario(extraTrainingId, questionaryId, 2);
                                if(questionaryIsDone()){
                                    AndroidUtils.alertDialogAndFinish(ActivityQuestionario.this, "Parabéns! Todas as respostas foram enviadas para o treinador.");
                                }else {
                                    AndroidUtils.alertDialogAndFinish(ActivityQuestionario.this, "Questionário enviado com sucesso!");
                                }
                            }
                        }
                    }).execute();
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.show();
        }else{
            AndroidUtils.alertDialog(this, "Você precisa responder todas as questões obrigatórias.");
        }
    }

    /**
     * True only when all four statuses, Q1 to Q4, are 2. The row is read fresh from the table, so
     * the update made just before is seen; for example, statuses 2, 2, 1, 2 give false.
     */
    public boolean questionaryIsDone(){
        boolean done = true;
        Questionario q = tbQuestionario.getQuestionario(extraTrainingId);
        if(q.getQ1() != 2){
            done = false;
        }
        if(q.getQ2() != 2){
            done = false;
        }
        if(q.getQ3() != 2){
            done = false;
        }
        if(q.getQ4() != 2){
            done = false;
        }
        return done;
    }

}

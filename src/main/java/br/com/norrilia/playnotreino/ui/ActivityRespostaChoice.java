/*
 * Lets the user pick any number of comma-separated options for one questionnaire answer and stores
 * the choices. onCreate reads the question fields from the launching Intent, fills a
 * multiple-choice ListView with the entries of "options" and checks those also found in "value".
 * The save button collects the checked entries in list order and joins them with commas. It writes
 * the string through TableResposta.insertOrUpdate under the training id, questionnaire id and key,
 * then returns key and value with RESULT_OK. The close button finishes without setResult, so the
 * caller gets RESULT_CANCELED.
 */
package br.com.norrilia.playnotreino.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityRespostaChoice extends AppCompatActivity {

    private static final String TAG = "ActivityRespostaChoice";
    private TextView txt_label, txt_hint, txt_title, btn_save;
    private ListView lst_options;
    private ImageView btn_close;
    private ArrayAdapter<String> adapter;

    private String qQuestionaryId;
    private String qTitle;
    private String qKey;
    private String qLabel;
    private String qValue;
    private String qHint;
    private String qOptions;
    /**
     * Read from the "extraTrainingId" extra, 0 when absent; it is the first key of the row this
     * screen writes.
     */
    private int extraTrainingId;
    private TableResposta tbResposta;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        tbResposta = new TableResposta(this);

        setContentView(R.layout.activity_resposta_select);

        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_save = (TextView) findViewById(R.id.btn_save);

        txt_label = (TextView) findViewById(R.id.txt_label);
        txt_hint = (TextView) findViewById(R.id.txt_hint);
        txt_title = (TextView) findViewById(R.id.txt_title);

        lst_options = (ListView) findViewById(R.id.lst_options);

        Intent params = getIntent();
        extraTrainingId = params.getIntExtra("extraTrainingId", 0);

        qQuestionaryId = getIntent().getStringExtra("questionaryId");
        qTitle = getIntent().getStringExtra("title");
        qKey = getIntent().getStringExtra("key");
        qLabel = getIntent().getStringExtra("label");
        qHint = getIntent().getStringExtra("hint");
        qOptions = getIntent().getStringExtra("options");
        qValue = getIntent().getStringExtra("value");


        txt_title.setText(qTitle);
        txt_label.setText(qLabel);
        txt_hint.setText(qHint);

        // Listeners are attached before the adapter exists, but they only touch lst_options and
        // adapter when clicked, and no click can come before onCreate ends.
        setListeners();

        // The comma split keeps surrounding spaces, so a saved "A, B" yields " B", which matches
        // no option "B" in the loop below. An empty value yields a single "" entry.
        List<String> valuesList = Arrays.asList(qValue.split(","));


        // Each comma-separated piece becomes one row in the order written, e.g. "A,B,C" gives
        // three rows.
        List<String> optionsList = Arrays.asList(qOptions.split(","));


        UtilLog.LOGD(TAG, "values:" + valuesList);
        UtilLog.LOGD(TAG, "options:" + optionsList);


        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, optionsList);
        // CHOICE_MODE_MULTIPLE makes the ListView keep a checked state per position, which the
        // save handler reads back with getCheckedItemPositions.
        lst_options.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lst_options.setAdapter(adapter);


        int cntChoice = lst_options.getAdapter().getCount();

        // Pre-check the options already present in the saved value
        for (int i = 0; i < cntChoice; i++) {
            String item = adapter.getItem(i);
            UtilLog.LOGD(TAG, "item:" + item);

            // contains compares whole strings, case-sensitively, and runs for every position, so
            // an option listed twice is checked at both positions when its text is saved.
            if (valuesList.contains(item)) {
                UtilLog.LOGD(TAG, "Contain");
                lst_options.setItemChecked(i, true);
            }
        }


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

        lst_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String outputStr = "";

                // The array can hold positions that were checked and then unchecked with a false
                // value, which is why valueAt is tested. Its keys come back in ascending order, so
                // the output follows list order, not tapping order.
                SparseBooleanArray checked = lst_options.getCheckedItemPositions();
                ArrayList<String> selectedItems = new ArrayList<String>();
                for (int i = 0; i < checked.size(); i++) {
                    // Item position in adapter
                    int position = checked.keyAt(i);
                    // Add the item if it is checked
                    if (checked.valueAt(i)) {
                        selectedItems.add(adapter.getItem(position));
                    }
                }

                String[] outputStrArr = new String[selectedItems.size()];

                for (int i = 0; i < selectedItems.size(); i++) {
                    outputStrArr[i] = selectedItems.get(i);
                }


                UtilLog.LOGD(TAG, "outputStrArr:" + outputStrArr);

                // With nothing checked the block is skipped and outputStr stays "", and that empty
                // string is still saved and returned.
                if (outputStrArr.length > 0) {
                    StringBuilder builder = new StringBuilder();

                    int size = outputStrArr.length;
                    UtilLog.LOGD(TAG, "size: " + size);

                    // count starts at 1 so a comma follows every entry but the last: A and C
                    // checked out of A,B,C gives "A,C".
                    int count = 1;
                    UtilLog.LOGD(TAG, "count: " + count);
                    for (String s : outputStrArr) {
                        builder.append(s);
                        if (count < size) {
                            builder.append(",");
                        }
                        count++;
                    }

                    outputStr = builder.toString();

                }
                // Saving comes before setResult and finish, so the stored row and the returned
                // extras carry the same string.
                long id = tbResposta.insertOrUpdate(extraTrainingId, qQuestionaryId, qKey, outputStr);
                UtilLog.LOGD(TAG, "INSERT = " + id);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("key", qKey);
                resultIntent.putExtra("value", outputStr);
                setResult(Activity.RESULT_OK, resultIntent);

                finish();


            }
        });


    }


}

/*
 * Fills a details screen for one scheduled class, looked up in TableClassSchedule by the id passed
 * in the intent, and closes on the close button. Each label is a fixed Portuguese prefix followed
 * by the stored value.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableClassSchedule;
import br.com.norrilia.playnotreino.objects.ClassSchedule;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

/**
 * Details of one class of the schedule, read by the "idclass" extra (the local _id).
 */
public class ActivityClassscheduleMais extends AppCompatActivity {

	private static final String TAG = ActivityClassscheduleMais.class.getSimpleName();

	private ImageView btn_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classschedule_mais);

		getSupportActionBar().hide();
		// The status bar color is passed as "#" plus the hex text of the ARGB int.
		DesignUtils.setStatusBarColor(this, "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar)), true);

		// Defaults to 0 when the extra is missing, and the lookup below then receives 0.
		int idclass = getIntent().getIntExtra("idclass", 0);
		UtilLog.LOGD(TAG, "idclass: " + idclass);

		// The lookup runs synchronously in onCreate, before any view is filled.
		ClassSchedule aula = new TableClassSchedule(this).getClassSchedule(idclass);

		((TextView) findViewById(R.id.txt_nome)).setText(aula.getName());
		((TextView) findViewById(R.id.txt_professor)).setText("Professor(a): " + aula.getTeacher());
		// Same formats as the list row: "07:30" shows as "07h30", the duration in minutes.
		((TextView) findViewById(R.id.txt_inicio)).setText("Início: " + aula.getInit().replace(":", "h"));
		((TextView) findViewById(R.id.txt_duracao)).setText("Duração: " + aula.getDuration() + " min");
		((TextView) findViewById(R.id.txt_sala)).setText("Sala: " + aula.getRoom());
		((TextView) findViewById(R.id.txt_vagas)).setText("Vagas: " + aula.getAmount());
		((TextView) findViewById(R.id.txt_objetivo)).setText(aula.getObjective());

		btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the screen without setting a result.
				finish();
			}
		});
	}
}

/*
 * Row for one Exercise in the demo list, showing its name, optional execution text and an icon. A
 * tap opens one of two demo screens depending on whether the entry is a group. The constructor
 * only stores the Activity, exercise and training id and opens the user table and shared settings.
 * getView fills a recycled or newly inflated row and attaches a click listener that builds the
 * Intent from the exercise's own fields. Single exercises take their icon from a drawable named
 * after the icon file; groups use one of two fixed drawables.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.objects.Note;
import br.com.norrilia.playnotreino.ui.ActivityDemoExercicioCombinado;
import br.com.norrilia.playnotreino.ui.ActivityDemoExercicioDetalhes;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class ExerciciosDemoAdapterDo implements ExerciciosDemoAdapterInterface {

    private static final String TAG = ExerciciosDemoAdapterDo.class.getSimpleName();
    private Activity eActivity;
    private final Exercise mExercise;
    /**
     * Replaced on every getView call and not stored as the view tag.
     */
    private ViewHolder holder;
    private int trainingID;
    private TableUser tableUser;
    private SharedUtils shared;
    private Note note;

    public ExerciciosDemoAdapterDo(Activity activity,  Exercise exercise, int trainingID) {

        eActivity = activity;
        mExercise = exercise;
        this.trainingID = trainingID;
        tableUser = new TableUser(eActivity);
        shared = new SharedUtils(eActivity);
    }

    @Override
    public int getViewType() {
        return ExerciciosDemoAdapter.RowType.LIST_ITEM_DO.ordinal();
    }



    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            // Inflated with a null root, so layout_ attributes of the layout's root are not
            // applied against a parent.
            view = inflater.inflate(R.layout.item_execiciosdemo_do, null);
        } else {
            view = convertView;
        }

        // A new holder per call means child views are looked up again even for recycled rows.
        holder = new ViewHolder();

        holder.imgIcon = (ImageView) view.findViewById(R.id.img_exercicio_icon);
        holder.imgArrow = (ImageView) view.findViewById(R.id.img_exercicios_arrow);
        holder.txtNome = (TextView) view.findViewById(R.id.txt_exercicio_nome);
        holder.txtExecution = (TextView) view.findViewById(R.id.txt_exercicio_exec);

        holder.txtNome.setText(mExercise.getName());

        // getExecution must not be null; empty text hides the line entirely with GONE.
        if (mExercise.getExecution().length() > 0) {
            holder.txtExecution.setVisibility(View.VISIBLE);
            holder.txtExecution.setText(mExercise.getExecution());
        } else
            holder.txtExecution.setVisibility(View.GONE);

        int is_circuit = mExercise.getIsCircuit();
        UtilLog.LOGD(TAG, "is_circuit = " + is_circuit);
        if(is_circuit == 0) {

            // Keeps the icon name up to its first dot, so "row.png" becomes "drawable/row".
            // getIdentifier returns 0 if no drawable has that name.
            String iconName = "drawable/" + mExercise.getIcon().split("\\.")[0];
            int iconID = eActivity.getResources().getIdentifier(iconName, null, eActivity.getPackageName());
            UtilLog.LOGI(TAG, "icon: " + iconID);
            holder.imgIcon.setImageResource(iconID);
        }else{
            // A total above two selects circuito, so 3 gives circuito and 2 gives combinado.
            if(mExercise.getTotalInCircuit() >2){
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.circuito));
            }else{
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.combinado));
            }
        }

        // Set on every bind, replacing any listener left on a recycled row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups (flag 1) open the combined demo screen. It receives getExerciseID as
                // CircuitID, an empty TrainingName, and the group's name, execution and full
                // description, so that screen needs no further lookup for its header text.
                if(mExercise.getIsCircuit() == 1) {

                    Intent intent = new Intent(eActivity, ActivityDemoExercicioCombinado.class);
                    intent.putExtra("CircuitID", mExercise.getExerciseID());
                    intent.putExtra("TrainingID", mExercise.getTrainingId());
                    intent.putExtra("TrainingName", "");

                    intent.putExtra("ExerciseCombName", mExercise.getName());
                    intent.putExtra("ExerciseCombExec", mExercise.getExecution());
                    intent.putExtra("ExerciseCombDesc", mExercise.getFullDescription());
                    eActivity.startActivity(intent);

                }else{
                    // Every other flag opens the single demo details. That screen is addressed by
                    // get_id as TableID rather than by getExerciseID.
                    Intent intent = new Intent(eActivity,ActivityDemoExercicioDetalhes.class);
                    intent.putExtra("TableID",mExercise.get_id());
                    intent.putExtra("TrainingID", mExercise.getTrainingId());
                    eActivity.startActivity(intent);
                }

            }
        });

        return view;
    }


    static class ViewHolder {
        ImageView imgIcon;
        ImageView imgArrow;
        TextView txtNome;
        TextView txtExecution;
    }
}

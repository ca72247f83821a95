/*
 * Row for one Exercise in the combined-exercises list, built on the alternative row layout and
 * opening ActivityExercicioDetalhesOld when tapped. Construction opens the user and note tables
 * and loads the user whose id is stored under "AdminId". Each getView call refills a recycled or
 * newly inflated row with the name, optional execution text and an icon. Single exercises use a
 * drawable named after the icon file, and grouped entries use one of two fixed drawables chosen by
 * group size.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableNote;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.objects.Note;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.ui.ActivityExercicioDetalhesOld;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class ExerciciosCombinadosAdapterItemOld implements ExerciciosCombinadosAdapterInterface {

    private static final String TAG = ExerciciosCombinadosAdapterItemOld.class.getSimpleName();
    private Activity eActivity;
    private final Exercise mExercise;
    /**
     * Replaced on every bind and never attached to the row view as a tag.
     */
    private ExerciciosCombinadosAdapterItemOld.ViewHolder holder;
    private int trainingID;
    private TableNote tableNote;
    private TableUser tableUser;
    private SharedUtils shared;
    private User user;
    private Note note;

    public ExerciciosCombinadosAdapterItemOld(Activity activity, Exercise exercise, int trainingID) {

        eActivity = activity;
        mExercise = exercise;
        this.trainingID = trainingID;
        tableNote = new TableNote(eActivity);
        tableUser = new TableUser(eActivity);
        shared = new SharedUtils(eActivity);
        // Integer.valueOf throws NumberFormatException if the stored text is not a whole number;
        // "0" is the fallback argument passed for the missing key.
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
    }


    @Override
    public int getViewType() {
        return ExerciciosCombinadosAdapter.RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;


        if (convertView == null) {
            // Shares the LIST_ITEM type with the other item row, so a recycled view here may have
            // come from either item layout; both must provide the ids looked up below.
            view = inflater.inflate(R.layout.item_execicios_combinados_old, null);
        } else {
            view = convertView;
        }

        // Built anew on each call, so all four child views are searched again even for a recycled
        // row.
        holder = new ExerciciosCombinadosAdapterItemOld.ViewHolder();

        holder.imgIcon = (ImageView) view.findViewById(R.id.img_exercicio_icon);
        holder.imgArrow = (ImageView) view.findViewById(R.id.img_exercicios_arrow);
        holder.txtNome = (TextView) view.findViewById(R.id.txt_exercicio_nome);
        holder.txtExecution = (TextView) view.findViewById(R.id.txt_exercicio_exec);

        holder.txtNome.setText(mExercise.getName());
        // getExecution must be non-null; an empty value collapses the line with GONE.
        if (mExercise.getExecution().length() > 0) {
            holder.txtExecution.setVisibility(View.VISIBLE);
            holder.txtExecution.setText(mExercise.getExecution());
        } else
            holder.txtExecution.setVisibility(View.GONE);

        int is_circuit = mExercise.getIsCircuit();
        UtilLog.LOGD(TAG, "is_circuit = " + is_circuit);
        if(is_circuit == 0) {

            // Everything from the first dot on is dropped, e.g. "curl.png" becomes
            // "drawable/curl". An unknown name makes getIdentifier return 0.
            String iconName = "drawable/" + mExercise.getIcon().split("\\.")[0];
            int iconID = eActivity.getResources().getIdentifier(iconName, null, eActivity.getPackageName());
            UtilLog.LOGI(TAG, "icon: " + iconID);
            holder.imgIcon.setImageResource(iconID);
        }else{
            // More than two members selects circuito: a total of 4 gives circuito, 1 or 2 gives
            // combinado.
            if(mExercise.getTotalInCircuit() >2){
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.circuito));
            }else{
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.combinado));
            }

        }

        // Set again on each bind, overwriting any listener from a recycled row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only flag value 1 is excluded. The detail screen receives the exercise's get_id
                // as TableID and its own training id as TrainingID.
                if(mExercise.getIsCircuit() != 1) {
                    Intent intent = new Intent(eActivity, ActivityExercicioDetalhesOld.class);
                    intent.putExtra("TableID", mExercise.get_id());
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

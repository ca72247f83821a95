/*
 * Builds a clickable list row for one exercise in the combined-exercise demo list. The constructor
 * loads the user whose id is stored under "AdminId" in shared preferences. getView fills in the
 * name, the optional execution text and an icon chosen by circuit state. It then attaches a click
 * listener that opens the exercise details screen for non-circuit entries. The view type ordinal
 * lets the list adapter recycle only rows of this kind into it.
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
import br.com.norrilia.playnotreino.ui.ActivityDemoExercicioDetalhes;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class ExerciciosDemoCombinadosAdapterItem implements ExerciciosDemoCombinadosAdapterInterface {
    private static final String TAG = ExerciciosDemoCombinadosAdapterItem.class.getSimpleName();
    private final Exercise mExercise;
    private Note note;
    private TableNote tableNote;
    private TableUser tableUser;
    private SharedUtils shared;
    private User user;
    private int trainingID;
    private ViewHolder holder;
    private Activity eActivity;


    public ExerciciosDemoCombinadosAdapterItem(Activity activity, Exercise exercise, int trainingID) {
        eActivity = activity;
        mExercise = exercise;
        this.trainingID = trainingID;
        tableNote = new TableNote(eActivity);
        tableUser = new TableUser(eActivity);
        shared = new SharedUtils(eActivity);
        // The stored id is read as a string that defaults to "0" and is parsed with
        // Integer.valueOf, so a non-numeric stored value throws NumberFormatException here.
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
    }


    public int getViewType() {
        return ExerciciosDemoCombinadosAdapter.RowType.LIST_ITEM.ordinal();
    }

    public View getView(LayoutInflater inflater, View convertView) {
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_execicios_democombinados, null);
        } else {
            view = convertView;
        }

        // A fresh holder is built and looked up on every call, recycled or not, so each bind
        // repeats its findViewById lookups.
        holder = new ViewHolder();

        holder.imgIcon = (ImageView) view.findViewById(R.id.img_exercicio_icon);
        holder.imgArrow = (ImageView) view.findViewById(R.id.img_exercicios_arrow);
        holder.txtNome = (TextView) view.findViewById(R.id.txt_exercicio_nome);
        holder.txtExecution = (TextView) view.findViewById(R.id.txt_exercicio_exec);

        holder.txtNome.setText(mExercise.getName());
        // Empty execution text is hidden with GONE so the row collapses; getExecution must not
        // return null here.
        if (mExercise.getExecution().length() > 0) {
            holder.txtExecution.setVisibility(View.VISIBLE);
            holder.txtExecution.setText(mExercise.getExecution());
        } else {
            holder.txtExecution.setVisibility(View.GONE);
        }

        int is_circuit = mExercise.getIsCircuit();
        UtilLog.LOGD(TAG, "is_circuit = " + is_circuit);
        // Zero means a single exercise. Its icon file name is cut at the first dot, e.g.
        // "supino.png" becomes "drawable/supino", which getIdentifier resolves in this app's
        // package; an unknown name yields 0.
        if (is_circuit == 0) {
            String image = "drawable/" + mExercise.getIcon().split("\\.")[0];
            int resID = eActivity.getResources().getIdentifier(image, null, eActivity.getPackageName());
            UtilLog.LOGI(TAG, "icon: " + resID);
            holder.imgIcon.setImageResource(resID);
        } else {
            // Circuit entries with more than two exercises get the circuit icon; those with two or
            // fewer get the combined icon.
            if (mExercise.getTotalInCircuit() > 2) {
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.circuito));
            } else {
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.combinado));
            }
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only rows whose circuit flag is not 1 open the details screen, passing the
                // exercise row id and training id as extras; clicks on circuit rows do nothing.
                if (mExercise.getIsCircuit() != 1) {
                    Intent intent = new Intent(eActivity, ActivityDemoExercicioDetalhes.class);
                    intent.putExtra("TableID", mExercise.get_id());
                    intent.putExtra("TrainingID", mExercise.getTrainingId());
                    eActivity.startActivity(intent);
                }

            }
        });
        return view;
    }


    static class ViewHolder {
        ImageView imgIcon,
                imgArrow;
        TextView txtNome,
                txtExecution;
    }
}

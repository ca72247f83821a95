/*
 * Binds a list of Exercise objects to list rows, using one row layout for both single exercises
 * and grouped (circuit) entries. The list is held by reference and can be swapped with setData.
 * getCount and getItem tolerate a null list, but getItemViewType and getView index it directly and
 * so need it to be non-null. Rows are recycled through a ViewHolderNormal kept as the view tag.
 * The icon comes from a drawable named after the exercise's icon file, or from one of two fixed
 * drawables for groups.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.List;

public class ExerciciosAdapterOld extends BaseAdapter {

    private static final String TAG = ExerciciosAdapterOld.class.getSimpleName();
    /**
     * Needed to resolve icon names against this app's resources and package name.
     */
    private Activity eActivity;
    private List<Exercise> exerciseList;

    public ExerciciosAdapterOld(Activity activity, List<Exercise> list) {
        super();
        eActivity = activity;
        exerciseList = list;
    }

    /**
     * Only swaps the reference and does not notify observers, so the caller must trigger a refresh
     * for the list to redraw.
     */
    public void setData(List<Exercise> data) {
        exerciseList = data;

    }

    @Override
    public int getCount() {
        return exerciseList != null ? exerciseList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return exerciseList != null ? exerciseList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int row) {
        // The circuit flag is used directly as the view type, so it must be 0 or 1 to fit the two
        // types declared above: 0 for a single exercise, 1 for a grouped entry.
        return exerciseList.get(row).getIsCircuit();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderNormal holder;
        View rv = null;
        Exercise exercise = exerciseList.get(position);
        int is_circuit = exercise.getIsCircuit();
        UtilLog.LOGD(TAG, "is_circuit = " + is_circuit);
        // A new row is inflated with no parent and given a fresh holder as its tag. A recycled row
        // reuses the holder stored there, so findViewById runs only once per row view.
        if (convertView == null) {
            holder = new ViewHolderNormal();
            rv = View.inflate(parent.getContext(), R.layout.item_execicios_old, null);
            rv.setTag(holder);

            holder.imgIcon = (ImageView) rv.findViewById(R.id.img_exercicio_icon);
            holder.imgArrow = (ImageView) rv.findViewById(R.id.img_exercicios_arrow);
            holder.txtNome = (TextView) rv.findViewById(R.id.txt_exercicio_nome);
            holder.txtExecution = (TextView) rv.findViewById(R.id.txt_exercicio_exec);
        } else {
            holder = (ViewHolderNormal) convertView.getTag();
            rv = convertView;
        }

        holder.txtNome.setText(exercise.getName());

        // getExecution must not be null; an empty string hides the line with GONE so it takes no
        // space.
        if (exercise.getExecution().length() > 0) {
            holder.txtExecution.setVisibility(View.VISIBLE);
            holder.txtExecution.setText(exercise.getExecution());
        } else
            holder.txtExecution.setVisibility(View.GONE);

        if(is_circuit == 0) {

            // Keeps the icon file name up to its first dot, so "press.png" becomes
            // "drawable/press". getIdentifier returns 0 when no drawable of that name exists.
            String iconName = "drawable/" + exercise.getIcon().split("\\.")[0];
            int iconID = eActivity.getResources().getIdentifier(iconName, null, eActivity.getPackageName());
            UtilLog.LOGI(TAG, "icon: " + iconID);
            holder.imgIcon.setImageResource(iconID);

            if (exercise.getMuscle() != null) {
                if (!exercise.getMuscle().equals("null")) {
                    if (exercise.getMuscle().length() > 0) {
                        exercise.getMuscle();
                    }
                }
            }
        }else{
            // Groups of more than two use the circuit icon: a total of 3 picks circuito, while 2
            // or fewer picks combinado.
            if(exercise.getTotalInCircuit() >2){
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.circuito));
            }else{
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.combinado));
            }

        }

        return rv;

    }

    static class ViewHolderNormal {
        ImageView imgIcon;
        ImageView imgArrow;
        TextView txtNome;
        TextView txtExecution;
    }

}

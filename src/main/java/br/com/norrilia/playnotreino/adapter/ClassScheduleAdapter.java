/*
 * Binds ClassSchedule entries to rows inflated from item_class_schedule, showing class name,
 * teacher, start time and duration. Rows reuse a ViewHolder kept in the view tag, and the holder
 * field is reassigned on every getView call. setData swaps the list, and getCount and getItem
 * treat a null list as empty.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.ClassSchedule;

import java.util.List;

/**
 * Adaptador da grade de horarios (view de item da lista)
 *
 */
public class ClassScheduleAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "ClassScheduleAdapter";

    private Activity eActivity;
    private List<ClassSchedule> eClassSchedule;
    private LayoutInflater inflater;
    /**
     * Only valid during the getView call that last assigned it.
     */
    private ViewHolder holder;

    public ClassScheduleAdapter(Activity activity, List<ClassSchedule> classSchedule) {
        this.eActivity = activity;
        this.eClassSchedule = classSchedule;
        this.inflater = (LayoutInflater)this.eActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * Replaces the list reference only; call notifyDataSetChanged afterwards for the rows to
	 * redraw.
	 */
	public void setData(List<ClassSchedule> classSchedule) {
		this.eClassSchedule = classSchedule;
	}

    @Override
    public int getCount() {
		return eClassSchedule != null ? eClassSchedule.size() : 0;
	}

    @Override
    public Object getItem(int position) {
		return eClassSchedule != null ? eClassSchedule.get(position) : null;
	}

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A new row is inflated and its four TextViews are cached in the tag; a recycled row gets
        // them back from the tag.
        if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_class_schedule, null);
            view.setTag(holder);

            holder.nome = (TextView)view.findViewById(R.id.txt_nome);
            holder.professor = (TextView)view.findViewById(R.id.txt_professor);
            holder.inicio = (TextView)view.findViewById(R.id.txt_inicio);
            holder.duracao = (TextView)view.findViewById(R.id.txt_duracao);
        } else {
			holder = (ViewHolder) view.getTag();
		}

        ClassSchedule item = eClassSchedule.get(position);
        holder.nome.setText(item.getName());
        holder.professor.setText(item.getTeacher());
        // Every ":" in the start time becomes "h", so "07:30" is shown as "07h30"; getInit must
        // not return null here.
        holder.inicio.setText(item.getInit().replace(":", "h"));
        // The duration gets " min" appended, so 45 is shown as "45 min".
        holder.duracao.setText(item.getDuration() + " min");

        return view;
    }

    static class ViewHolder {
        TextView nome;
        TextView professor;
        TextView inicio;
        TextView duracao;
    }

    @Override
    public void onClick(View view) {
		// Nothing!
	}
}

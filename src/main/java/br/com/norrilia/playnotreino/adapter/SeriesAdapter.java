/*
 * Shows training series as list rows with name, description, validity range and a difficulty
 * label. Rows reuse views through a ViewHolder kept in the view's tag. setData swaps the list
 * without refreshing, so the caller must call notifyDataSetChanged.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.Serie;
import br.com.norrilia.playnotreino.utils.AndroidUtils;

import java.util.List;

public class SeriesAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = SeriesAdapter.class.getSimpleName();
	private ViewHolder holder;
	/**
	 * Shared across rows and looked up again on every getView call, rather than kept in the
	 * holder.
	 */
	private ImageView img_dif;
	private Activity eActivity;
	private List<Serie> eSeries;
	private LayoutInflater inflater;

	public SeriesAdapter(Activity pActivity, List<Serie> pSeries) {
		eActivity = pActivity;
		eSeries =  pSeries;
		inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<Serie> pSeries) {
		eSeries = pSeries;

	}

	@Override
	public int getCount() {
		return eSeries != null ? eSeries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return eSeries != null ? eSeries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		Serie eSerie = eSeries.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_series, null);
			convertView.setTag(holder);
			holder.nome = (TextView) convertView.findViewById(R.id.txt_treino_nome);
			holder.difficulty = (LinearLayout) convertView.findViewById(R.id.flt_treinos_difficulty);
			holder.description = (TextView) convertView.findViewById(R.id.txt_treino_desc);
			holder.validade = (TextView) convertView.findViewById(R.id.txt_treino_validade);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nome.setText(eSerie.getName());
		// The full description is also saved in the holder, but it is not read anywhere in this
		// class.
		holder.descTexto = eSerie.getFullDescription();
		holder.description.setText(eSerie.getFullDescription());
		
		// An empty description removes the view, so there is no blank gap under the name.
		if(eSerie.getFullDescription().length() <= 0) {
			holder.description.setVisibility(View.GONE);
		}else {
			holder.description.setVisibility(View.VISIBLE);
		}

		// Reorders both dates from year-month-day to day/month/year for display.
		String dateInit = AndroidUtils.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy", eSerie.getSerieDateInit());
		String dateEnd = AndroidUtils.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy", eSerie.getSerieDateEnd());
		
		// The range is shown only when both formatted dates are non-empty. Otherwise the whole
		// validity line is hidden.
		if(dateInit.length() > 0 && dateEnd.length() > 0){
			holder.validade.setText(dateInit + " à " + dateEnd);
			holder.validade.setVisibility(View.VISIBLE);
		}else{
			holder.validade.setVisibility(View.GONE);
		}
		
		int dif = eSerie.getDifficulty();
		img_dif = (ImageView) convertView.findViewById(R.id.img_difficulty);
		
		// Any other difficulty leaves whatever image a recycled row already had.
		if(dif == Serie.DIFFICULTY_BEGINNER) {
			img_dif.setImageResource(R.drawable.label_iniciante);
		}else if(dif == Serie.DIFFICULTY_INTERMEDIATE) {
			img_dif.setImageResource(R.drawable.label_intermediario);
		}else if(dif == Serie.DIFFICULTY_ADVANCED) {
			img_dif.setImageResource(R.drawable.label_avancado);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView nome;
		LinearLayout difficulty;
		TextView description;
		TextView validade;
		String descTexto;
	}

	@Override
	public void onClick(View v) {}
}

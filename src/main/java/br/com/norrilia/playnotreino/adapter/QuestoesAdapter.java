/*
 * Shows a list of questions, each row with a label, a value or hint, and a status icon. Rows reuse
 * views through a ViewHolder stored in the view's tag. refill replaces the list's contents and
 * refreshes the list. setData only swaps the list reference.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.Questao;

import java.util.List;

public class QuestoesAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = QuestoesAdapter.class.getSimpleName();
	private ViewHolder holder;
	private ImageView img_status;
	private Activity eActivity;
	private List<Questao> eQuestoes;
	private LayoutInflater inflater;

	public QuestoesAdapter(Activity pActivity, List<Questao> pQuestoes) {
		eActivity = pActivity;
		eQuestoes =  pQuestoes;
		inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Works on the list the adapter already holds, so the caller's list passed to the constructor
	 * is changed too.
	 */
	public void refill(List<Questao> questoes) {
		eQuestoes.clear();
		eQuestoes.addAll(questoes);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after swapping in
	 * new data.
	 */
	public void setData(List<Questao> pQuestoes) {
		eQuestoes = pQuestoes;
	}

	@Override
	public int getCount() {
		return eQuestoes != null ? eQuestoes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return eQuestoes != null ? eQuestoes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		Questao eQuestao = eQuestoes.get(position);
		// A new view gets a holder stored in its tag. A reused view takes its holder back from the
		// tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_questoes, null);
			convertView.setTag(holder);
			holder.label = (TextView) convertView.findViewById(R.id.txt_label);
			holder.value = (TextView) convertView.findViewById(R.id.txt_value);
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label.setText(eQuestao.getLabel());

		// A question with a value shows it with the done icon. An empty value shows the hint with
		// the not-synced icon instead. Both branches set both views, so a reused row is fully
		// reset.
		if(eQuestao.getValue() != "" && eQuestao.getValue().length() > 0){
			holder.value.setText(eQuestao.getValue());
			holder.img_status.setImageResource(R.drawable.ic_hist_feito);
		}else{
			holder.value.setText(eQuestao.getHint());
			holder.img_status.setImageResource(R.drawable.ic_hist_feito_nosync);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView 	label,
		value;
		ImageView 	img_status;
	}

	@Override
	public void onClick(View v) {}
}

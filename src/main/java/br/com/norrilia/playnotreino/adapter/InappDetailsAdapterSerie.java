/*
 * Builds one serie row of the in-app details list from a DemoSerie. The accessors pass the serie's
 * id, lock flag, name and description straight through. getView binds the same values onto the
 * row's name, description and arrow or lock icons.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.DemoSerie;

public class InappDetailsAdapterSerie implements InappDetailsAdapterInterface {
	private static final String TAG = InappDetailsAdapterSerie.class.getSimpleName();
	private ViewHolder holder;
	private Activity eActivity;
	private final DemoSerie mSerie;

	public InappDetailsAdapterSerie(Activity eActivity, DemoSerie serie) {
		this.eActivity = eActivity;
		this.mSerie = serie;
	}

	public int getViewType() {
		// Serie rows use the LIST_SERIE ordinal, so the list can tell them apart from the header
		// row.
		return InappDetailsAdapter.RowType.LIST_SERIE.ordinal();
	}

	public int getSerieId(){
		return mSerie.get_id();
	}

	public int getSerieLock(){
		return mSerie.getIslock();
	}

	public String getSerieName() {
		return mSerie.getName();
	}

	public String getSerieDescription() {
		return mSerie.getDescription();
	}

	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_inapp_details_serie, null);

		holder = new ViewHolder();
		holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
		holder.txt_description = (TextView)convertView.findViewById(R.id.txt_description);
		holder.img_arrow = (ImageView)convertView.findViewById(R.id.img_arrow);
		holder.img_lock = (ImageView)convertView.findViewById(R.id.img_lock);
		holder.txt_name.setText(mSerie.getName());
		holder.txt_description.setText(mSerie.getDescription());

		// An empty description removes the view with GONE, so the name is not followed by a blank
		// gap. A null description would throw here.
		if(mSerie.getDescription().length()>0)
			holder.txt_description.setVisibility(View.VISIBLE);
		else
			holder.txt_description.setVisibility(View.GONE);

		// Only a lock value of 1 shows the lock and hides the arrow. Any other value counts as
		// unlocked. Both icons are set in each branch, so a reused view is fully reset.
		if(mSerie.getIslock()==1){
			holder.img_arrow.setVisibility(View.GONE);
			holder.img_lock.setVisibility(View.VISIBLE);
		}else{
			holder.img_arrow.setVisibility(View.VISIBLE);
			holder.img_lock.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView txt_name, txt_description;
		ImageView img_arrow, img_lock;
	}
}

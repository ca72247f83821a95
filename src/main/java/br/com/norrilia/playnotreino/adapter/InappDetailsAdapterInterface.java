/*
 * Contract for each row of the in-app details list: its view type, serie data and view building.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface InappDetailsAdapterInterface{
	public int getSerieId();
	public int getViewType();
	public String getSerieName();
	public String getSerieDescription();
	public int getSerieLock();
	public View getView(LayoutInflater inflater, View convertView);
}

/*
 * Contract for in-app list rows: a view type ordinal, view building, and the id of the training
 * behind the row.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface InappAdapterInterface {

    public int getViewType();

    public View getView(LayoutInflater inflater, View convertView);

    public int getTrainingId();
}

/*
 * Contract each combined-demo list row meets: report its view type ordinal, then build or rebind
 * its own view.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ExerciciosDemoCombinadosAdapterInterface {

    public int getViewType();

    public View getView(LayoutInflater inflater, View convertView);

}

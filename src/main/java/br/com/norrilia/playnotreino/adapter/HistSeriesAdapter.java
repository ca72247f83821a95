/*
 * Adapts a list of finished workout history entries to rows showing the training name, a formatted
 * end date, a sync-state icon and an "Aula" or "Treino" type label. Views are recycled through a
 * ViewHolder kept in the row's tag, so findViewById runs only when a row is first inflated.
 * getCount and getItem treat a null list as empty.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.History;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistSeriesAdapter extends BaseAdapter {

    private static final String TAG = HistSeriesAdapter.class.getSimpleName();
    private Activity eActivity;
    private List<History> ended;

    public HistSeriesAdapter(Activity activity, List<History> ended) {
        eActivity = activity;
        this.ended = ended;
    }

    public int getCount() {
        // A null list counts as zero rows, so the list never asks getView to bind from it.
        return (ended != null) ? ended.size() : 0;
    }

    public Object getItem(int posicao) {
        return (ended != null) ? ended.get(posicao) : null;
    }

    public long getItemId(int posicao) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return posicao;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = null;

        if (v == null) {
            holder = new ViewHolder();
            v = View.inflate(parent.getContext(), R.layout.item_hist_serie, null);
            // The tag is set before the lookups; because it is the same holder object, filling it
            // afterwards still reaches the tag.
            v.setTag(holder);
            holder.serieData = (TextView) v.findViewById(R.id.txt_item_hist_data);
            holder.serieNome = (TextView) v.findViewById(R.id.txt_item_hist_nome);
            holder.serieFeito = (ImageView) v.findViewById(R.id.img_item_hist_sync);
            holder.serieTipo = (TextView) v.findViewById(R.id.txt_item_hist_type);
        } else {
            // Reading the tag relies on every row of this list being inflated by this method,
            // since nothing else here sets a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }


        final History hist = ended.get(position);

        holder.serieNome.setText(hist.getTrainingName());

        // End dates are expected as "yyyy-MM-dd HH:mm:ss". If parsing fails, the date text is
        // cleared, so a recycled row shows no other entry's date.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt;
        try {
            dt = inputDateFormat.parse(hist.getEndDate());


            // After parsing, the same formatter is switched to the display pattern, so each bind
            // creates one formatter; day and month names follow the default locale.
            inputDateFormat.applyPattern("EEE d'/'MMM '\u00e0s' HH:mm");
            String sDate = inputDateFormat.format(dt);

            holder.serieData.setText(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.serieData.setText("");
        }


        // Only a value of exactly 1 counts as synced; any other value shows the not-synced icon.
        if (1 == hist.getIsSync()) {
            holder.serieFeito.setImageResource(R.drawable.ic_hist_feito);
        } else {
            holder.serieFeito.setImageResource(R.drawable.ic_hist_feito_nosync);
        }

        // Likewise, only 1 marks a class; every other value is labelled as a training.
        if (hist.getIsClass() == 1) {
            holder.serieTipo.setText("Aula");
        } else {
            holder.serieTipo.setText("Treino");
        }


        return v;
    }


    static class ViewHolder {
        TextView serieData,
                serieNome,
                serieTipo;
        ImageView serieFeito;
    }
}

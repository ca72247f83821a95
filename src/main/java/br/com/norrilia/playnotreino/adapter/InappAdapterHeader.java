/*
 * Section header row for the in-app list. It shows a title and, for TYPE_STORE or TYPE_TRAINING, a
 * matching icon; it is not clickable and reports no training.
 */
package br.com.norrilia.playnotreino.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;

public class InappAdapterHeader implements InappAdapterInterface {

    public static final int TYPE_TRAINING = 1;
    public static final int TYPE_STORE = 2;


    private String title;
    private int type;


    public InappAdapterHeader(int type, String title) {
        this.type = type;
        this.title = title;
    }


    @Override
    public int getViewType() {
        return InappAdapter.RowType.HEADER.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_inapp_header, null);
        } else {
            view = convertView;
        }
        TextView text = (TextView) view.findViewById(R.id.title);
        text.setText(title);

        ImageView image = (ImageView) view.findViewById(R.id.icon);
        // Any type other than the two constants leaves the icon untouched, so a recycled header
        // keeps whatever image it showed before.
        if (type == TYPE_STORE) {
            image.setImageResource(R.drawable.ic_store);
        } else if (type == TYPE_TRAINING) {
            image.setImageResource(R.drawable.ic_training);
        }

        view.setClickable(false);

        return view;
    }


    @Override
    public int getTrainingId() {
        // A header carries no training, so 0 is returned to callers that read an id from every
        // row.
        return 0;
    }
}

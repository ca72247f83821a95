/*
 * Builds the series-description header row of the exercise list, reported as the HEADER_DESC view
 * type. After each bind, a one-shot layout listener checks whether the description was ellipsized
 * and shows the viewmore control only in that case. Tapping viewmore starts ActivityDescription
 * with the series name and full description as extras.
 */
package br.com.norrilia.playnotreino.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.ui.ActivityDescription;

public class ExerciciosAdapterDesc implements ExerciciosAdapterInterface {

    private final String description;
    private final String seriename;

    /**
     * Used on tap to build the intent and start ActivityDescription.
     */
    private Context mcontext;

    public ExerciciosAdapterDesc(Context context, String name, String description) {
        this.seriename = name;
        this.description = description;

        this.mcontext = context;
    }

    @Override
    public int getViewType() {
        return ExerciciosAdapter.RowType.HEADER_DESC.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // Inflates item_exercicios_seriedesc when there is no recycled view to reuse.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_exercicios_seriedesc, null);
        } else {
            view = convertView;
        }

        final TextView text = (TextView)view.findViewById(R.id.desc);
        text.setText(description);
        view.setClickable(false);

        final TextView viewmore = (TextView)view.findViewById(R.id.viewmore);

        ViewTreeObserver vto = text.getViewTreeObserver();
        // A new listener is added on every bind; it removes itself once the text is laid out, so
        // recycled rows do not build up listeners.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // getLayout is null until the text has been laid out, so the listener stays
                // registered and waits for a later layout pass.
                Layout layout = text.getLayout();
                if (layout != null) {
                    text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lines = layout.getLineCount();
                if (lines > 0) {
                    // The last laid-out line reports a positive ellipsis count when the TextView
                    // cut the text short, for example when a line limit truncates a long
                    // description.
                    int ellipsisCount = layout.getEllipsisCount(lines-1);
                    if (ellipsisCount > 0) {
                        Log.d("TAG","Text is ellipsized");
                        viewmore.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("TAG","Text is not ellipsized");
                        viewmore.setVisibility(View.GONE);
                    }
                }   }
            }
        });

        // Each bind sets a new listener that replaces the old one, so the extras always match the
        // description currently shown.
        viewmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name and full description travel under the extra keys "seriename" and
                // "description".
                Intent intent = new Intent(mcontext, ActivityDescription.class);
                intent.putExtra("seriename", seriename);
                intent.putExtra("description", description);
                mcontext.startActivity(intent);
            }
        });
        return view;
    }

}

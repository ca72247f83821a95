/*
 * Header row for an in-app item's details list when there is no video. It shows a background
 * image, a title, and a description whose placement depends on the online-advisor flag. The
 * background starts as the placeholder; when an address is given, YouTubeDownloadImagemUtil is
 * asked to load it using the row's progress bar. The serie accessors return empty defaults, since
 * a header represents no series.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.utils.YouTubeDownloadImagemUtil;

public class InappDetailsAdapterHeaderNoVideo implements InappDetailsAdapterInterface {

    private static final String TAG = InappDetailsAdapterHeaderNoVideo.class.getSimpleName();
    private String mTitle, mDescription, mBackground;
    private int mIsOnlineAdvisor;
    private Activity eActivity;
    private ViewHolder holder;
    private YouTubeDownloadImagemUtil downloader;

    public InappDetailsAdapterHeaderNoVideo(Activity eActivity, int isOnlineAdvisor, String title, String description, String background) {
        this.eActivity = eActivity;
        mTitle = title;
        mDescription = description;
        mBackground = background;
        mIsOnlineAdvisor = isOnlineAdvisor;
        this.downloader = new YouTubeDownloadImagemUtil(eActivity);
    }

    public int getViewType() {
        return InappDetailsAdapter.RowType.HEADER.ordinal();
    }

    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_inapp_details_header_novideo, null);
        } else {
            view = convertView;
        }
        // The holder and its lookups are redone on each call and kept only in the field.
        holder = new ViewHolder();
        holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
        holder.txt_description = (TextView) view.findViewById(R.id.txt_description);
        holder.txt_subdescription = (TextView) view.findViewById(R.id.txt_subdescription);
        holder.img_background = (ImageView) view.findViewById(R.id.img_background);
        holder.progress = (ProgressBar) view.findViewById(R.id.prg_thumb);

        //Carregando imagem de fundo
        if (mBackground == null || mBackground.equals("") || mBackground.equals("null")) {
            holder.img_background.setImageResource(R.drawable.img_placeholder_inapp_2);
        } else {
            holder.img_background.setImageResource(R.drawable.img_placeholder_inapp_2);
            downloader.download(eActivity, mBackground, holder.img_background, holder.progress, null, R.drawable.img_placeholder_inapp_2);
        }

        holder.txt_title.setText(mTitle);

        // Advisor items (flag 1) clear and hide the main description. INVISIBLE still keeps its
        // layout space. The description moves to the subdescription line at 16sp in the regular
        // face.
        if (mIsOnlineAdvisor == 1) {
            holder.txt_description.setText("");
            holder.txt_description.setVisibility(View.INVISIBLE);
            holder.txt_subdescription.setText(mDescription);
            holder.txt_subdescription.setTypeface(Typeface.DEFAULT);
            holder.txt_subdescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        } else {
            // Any other flag shows the description normally and uses the subdescription as a bold
            // 12sp "CONTEÚDO DO TREINO" caption. Every property the advisor branch changes is set
            // again here, so a recycled header keeps no style from the other case.
            holder.txt_description.setText(mDescription);
            holder.txt_description.setVisibility(View.VISIBLE);
            holder.txt_subdescription.setText("CONTEÚDO DO TREINO");
            holder.txt_subdescription.setTypeface(Typeface.DEFAULT_BOLD);
            holder.txt_subdescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        return view;
    }

    /**
     * Returns 0, matching the empty strings returned by the other serie accessors for this header.
     */
    public int getSerieId() {
        return 0;
    }

    public String getSerieName() {
        return "";
    }

    public String getSerieDescription() {
        return "";
    }

    public int getSerieLock() {
        return 0;
    }


    static class ViewHolder {
        TextView txt_title, txt_description, txt_subdescription;
        ImageView img_background;
        ProgressBar progress;
    }

}

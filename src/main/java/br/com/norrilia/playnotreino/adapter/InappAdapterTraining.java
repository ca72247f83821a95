/*
 * Builds an in-app store row for a training on sale, showing its name, a price label and a
 * thumbnail. The price line is hidden when the price text is empty, reads "GRÁTIS" for zero
 * amounts, and otherwise shows the amount after "R$". The thumbnail comes from
 * YouTubeDownloadImagemUtil when there is an image address and a network connection; otherwise it
 * is the placeholder.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.InappTraining;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.YouTubeDownloadImagemUtil;

public class InappAdapterTraining implements InappAdapterInterface {



    private static final String TAG = InappAdapterTraining.class.getSimpleName();
    private final InappTraining inappItem;
    private Activity eActivity;
    private ViewHolder holder;
    private YouTubeDownloadImagemUtil downloader;

    public InappAdapterTraining(Activity eActivity, InappTraining trainning) {

        this.eActivity = eActivity;
        this.inappItem = trainning;
        this.downloader = new YouTubeDownloadImagemUtil(eActivity);
    }


    public int getViewType() {
        return InappAdapter.RowType.LIST_TRAINING.ordinal();
    }

    public int getTrainingId() {
        // Returns the training's own id to callers that need the training behind the row.
        return inappItem.get_id();
    }

    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_inapp_training, null);
        } else {
            view = convertView;
        }

        // The holder is rebuilt on every call, so the lookups repeat even for recycled views.
        holder = new ViewHolder();
        holder.img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
        holder.prg_thumb = (ProgressBar) view.findViewById(R.id.prg_thumb);
        holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
        holder.txt_price = (TextView) view.findViewById(R.id.txt_price);

        holder.txt_name.setText(inappItem.getName());

        // getPrice must not return null here. Zero is recognised only in the exact texts "0",
        // "0,00" and "0.00": for example, "0,00" shows "GRÁTIS" while "0,0" shows "R$0,0".
        if (inappItem.getPrice().length() > 0) {
            holder.txt_price.setVisibility(View.VISIBLE);
            if (inappItem.getPrice().equals("") || inappItem.getPrice().equals("0") || inappItem.getPrice().equals("0,00") || inappItem.getPrice().equals("0.00"))
                holder.txt_price.setText("GRÁTIS");
            else
                holder.txt_price.setText("R$" + inappItem.getPrice());
        } else {
            holder.txt_price.setVisibility(View.GONE);
        }

        if (inappItem.getImage() != null) {
            // An empty image address shows the placeholder; any other goes to the download branch.
            if (inappItem.getImage().equals("")) {
                holder.img_thumb.setImageResource(R.drawable.img_placeholder_inapp_2);
                holder.prg_thumb.setVisibility(View.GONE);
            } else {
                // With a network, the progress bar is shown and handed to the downloader, which is
                // given img_placeholder_inapp; the offline branch sets img_placeholder_inapp_2
                // instead.
                if (AndroidUtils.isNetworkAvailable(eActivity)) {
                    holder.prg_thumb.setVisibility(View.VISIBLE);
                    downloader.download(eActivity, inappItem.getImage(), holder.img_thumb, holder.prg_thumb, null, R.drawable.img_placeholder_inapp);
                } else {
                    holder.img_thumb.setImageResource(R.drawable.img_placeholder_inapp_2);
                    holder.prg_thumb.setVisibility(View.GONE);
                }
            }
        } else {
            // A null image address falls back to the placeholder with the progress bar hidden.
            holder.img_thumb.setImageResource(R.drawable.img_placeholder_inapp_2);
            holder.prg_thumb.setVisibility(View.GONE);
        }

        return view;
    }


    static class ViewHolder {
        ImageView img_thumb;
        ProgressBar prg_thumb;
        TextView txt_name, txt_price;
    }
}

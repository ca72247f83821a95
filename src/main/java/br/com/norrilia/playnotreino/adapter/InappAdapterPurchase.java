/*
 * Builds an in-app list row for a purchased item, showing its name, description, an expiration
 * date for online-advisor items, and a thumbnail. The thumbnail is a fixed placeholder for normal
 * system trainings, for missing images, and when no network is available. Otherwise
 * YouTubeDownloadImagemUtil fetches the image and receives the progress bar and placeholder to
 * use.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.YouTubeDownloadImagemUtil;

public class InappAdapterPurchase implements InappAdapterInterface {

    private static final String TAG = InappAdapterPurchase.class.getSimpleName();
    private final InappPurchase inappItem;
    private Activity eActivity;
    private ViewHolder holder;
    private YouTubeDownloadImagemUtil downloader;


    public InappAdapterPurchase(Activity eActivity, InappPurchase purch) {

        this.eActivity = eActivity;
        this.inappItem = purch;
        this.downloader = new YouTubeDownloadImagemUtil(eActivity);

    }

    public int getViewType() {
        return InappAdapter.RowType.LIST_PURCHASE.ordinal();
    }

    public int getTrainingId() {
        // Returns the purchase's own id so callers can tell which item a row stands for.
        return inappItem.get_id();
    }


    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_inapp_purchase, null);
        } else {
            view = convertView;
        }

        // A new holder is filled on every call, recycled or not, and kept in a field that the next
        // call overwrites.
        holder = new ViewHolder();
        holder.img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
        holder.prg_thumb = (ProgressBar) view.findViewById(R.id.prg_thumb);
        holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
        holder.txt_description = (TextView) view.findViewById(R.id.txt_description);
        holder.txt_expire = (TextView) view.findViewById(R.id.txt_expire);

        holder.txt_name.setText(inappItem.getName());
        holder.txt_description.setText(inappItem.getDescription());

        if (inappItem.getIsonlineadvisor() == 1) {
            // A real null and the literal text "null" both count as no expiration. Otherwise
            // AndroidUtils converts the date from the "yyyy-MM-dd" pattern to the "dd/MM/yyy"
            // pattern before it is shown.
            if ((inappItem.getExpiration() != null) && !"null".equals(inappItem.getExpiration())) {
                holder.txt_expire.setText(AndroidUtils.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyy", inappItem.getExpiration()));
                holder.txt_expire.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-advisor items hide the expiration line entirely.
            holder.txt_expire.setVisibility(View.GONE);
        }

        //Treino normal do sistema exibe o ícone padrão
        if (inappItem.getIsnormaltraining() == 1) {
            holder.img_thumb.setImageResource(R.drawable.img_placeholder_inapp_2);
            holder.prg_thumb.setVisibility(View.GONE);
        } else {
            // Null, empty and the literal "null" are all treated as no image.
            if (inappItem.getImage() == null || inappItem.getImage().equals("") || inappItem.getImage().equals("null")) {
                holder.img_thumb.setImageResource(R.drawable.img_placeholder_inapp_2);
                holder.prg_thumb.setVisibility(View.GONE);
            } else {
                if (AndroidUtils.isNetworkAvailable(eActivity)) {
                    // The progress bar is made visible before the download is requested, and the
                    // downloader receives it along with the placeholder resource.
                    holder.prg_thumb.setVisibility(View.VISIBLE);
                    downloader.download(eActivity, inappItem.getImage(), holder.img_thumb, holder.prg_thumb, null, R.drawable.img_placeholder_inapp_2);
                } else {
                    holder.img_thumb.setImageResource(R.drawable.img_placeholder_inapp_2);
                    holder.prg_thumb.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }


    static class ViewHolder {
        ImageView img_thumb;
        ProgressBar prg_thumb;
        TextView txt_name, txt_description, txt_expire;
    }
}

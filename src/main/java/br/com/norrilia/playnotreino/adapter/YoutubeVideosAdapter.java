/*
 * Binds a list of YoutubeVideo items to list rows, recycling row views through a ViewHolder kept
 * as each view's tag and handing each thumbnail to YouTubeDownloadImagemUtil together with its
 * progress bar and a placeholder. setData only swaps the list reference, so the caller has to
 * notify the adapter before the list redraws with the new items.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.YoutubeVideo;
import br.com.norrilia.playnotreino.utils.YouTubeDownloadImagemUtil;

import java.util.List;

/**
 * List adapter for the channel's videos; each row shows the thumbnail with its duration, the
 * title, the channel name, the views and the date.
 */
public class YoutubeVideosAdapter extends BaseAdapter {

	private static final String TAG = YoutubeVideosAdapter.class.getSimpleName();

	private Activity eActivity;
	private List<YoutubeVideo> eVideos;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private YouTubeDownloadImagemUtil downloader;

	public YoutubeVideosAdapter(Activity activity, List<YoutubeVideo> videos) {
		this.eActivity = activity;
		this.eVideos = videos;
		this.inflater = (LayoutInflater) this.eActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.downloader = new YouTubeDownloadImagemUtil(activity);
	}

	public void setData(List<YoutubeVideo> videos) {
		this.eVideos = videos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return this.eVideos != null ? this.eVideos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.eVideos != null ? this.eVideos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with an item when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		YoutubeVideo video = this.eVideos.get(position);

		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder from its tag, so findViewById runs only for new rows.
		if (view == null) {
			this.holder = new ViewHolder();
			// Inflating with a null parent means the row's root layout parameters from the XML are
			// not applied against the list.
			view = this.inflater.inflate(R.layout.item_youtube_video, null);
			view.setTag(this.holder);

			this.holder.thumb = (ImageView) view.findViewById(R.id.img_thumb);
			this.holder.prgThumb = (ProgressBar) view.findViewById(R.id.prg_thumb);
			this.holder.duracao = (TextView) view.findViewById(R.id.txt_duracao);
			this.holder.titulo = (TextView) view.findViewById(R.id.txt_titulo);
			this.holder.canal = (TextView) view.findViewById(R.id.txt_canal);
			this.holder.info = (TextView) view.findViewById(R.id.txt_info);
		} else {
			this.holder = (ViewHolder) view.getTag();
		}

		this.holder.duracao.setText(video.getDuracao());
		this.holder.titulo.setText(video.getTitulo());
		this.holder.canal.setText(video.getNomecanal());
		// The info line joins the view count and the date with a fixed Portuguese label; for
		// example 1200 views and a date give "1200 visualizações • " followed by that date.
		this.holder.info.setText(video.getVizualizacao() + " visualizações • " + video.getData());

		// The downloader caches the image on disk and shows the placeholder when the download fails.
		this.downloader.download(this.eActivity, video.getThumbnail(), this.holder.thumb, this.holder.prgThumb, null, R.drawable.img_youtube_placeholder);

		return view;
	}

	static class ViewHolder {
		ImageView thumb;
		ProgressBar prgThumb;
		TextView duracao;
		TextView titulo;
		TextView canal;
		TextView info;
	}
}

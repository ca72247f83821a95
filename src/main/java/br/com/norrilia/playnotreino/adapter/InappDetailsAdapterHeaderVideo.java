/*
 * Builds the header row of the in-app details list: a background image, an optional video
 * thumbnail that opens a player, a title and a description whose layout depends on the advisor
 * flag. The constructor stores the row's values and creates the image downloader. Each getView
 * call binds those values onto the view, whether newly inflated or reused. The serie accessors
 * return placeholder values, because this row represents no serie.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.tasks.DownloadAnimationTask;
import br.com.norrilia.playnotreino.ui.CustomLightboxActivity;
import br.com.norrilia.playnotreino.utils.YouTubeDownloadImagemUtil;

import java.util.List;

public class InappDetailsAdapterHeaderVideo implements InappDetailsAdapterInterface {
	private static final String TAG = InappDetailsAdapterHeaderVideo.class.getSimpleName();
	/**
	 * Replaced with a new holder on every getView call, and the background callback reads it when
	 * it runs.
	 */
	private ViewHolder holder;
	private Activity eActivity;
	private String mTitle, mDescription, mVideo, mBackground;
	private int mIsOnlineAdvisor;
	private YouTubeDownloadImagemUtil downloader;

	public InappDetailsAdapterHeaderVideo(Activity eActivity, int isOnlineAdvisor, String title, String description, String video, String background) {
		this.eActivity = eActivity;
		this.mTitle = title;
		this.mDescription = description;
		this.mVideo = video;
		this.mBackground = background;
		this.mIsOnlineAdvisor = isOnlineAdvisor;
		this.downloader = new YouTubeDownloadImagemUtil(eActivity);
	}

	public int getViewType() {
		return InappDetailsAdapter.RowType.HEADER.ordinal();
	}

	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_inapp_details_header_video, null);

		holder = new ViewHolder();
		holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
		holder.txt_description = (TextView)convertView.findViewById(R.id.txt_description);
		holder.txt_subdescription = (TextView)convertView.findViewById(R.id.txt_subdescription);
		holder.img_video_poster = (ImageView)convertView.findViewById(R.id.img_video_poster);
		holder.prg_video_poster = (ProgressBar)convertView.findViewById(R.id.prg_video_poster);
		holder.img_video_play = (ImageView)convertView.findViewById(R.id.img_video_play);
		holder.img_background = (ImageView)convertView.findViewById(R.id.img_background);
		holder.rlyt_video = (RelativeLayout)convertView.findViewById(R.id.rlyt_video);
		
		// Shows the placeholder first so the row is never blank while loading. The downloader and
		// DownloadAnimationTask then both fetch the same background URL.
		if(mBackground != null && !mBackground.equals("") && mBackground.length() > 0){
			holder.img_background.setImageResource(R.drawable.img_placeholder_inapp_2);
			downloader.download(eActivity, mBackground, holder.img_background, null, null, R.drawable.img_placeholder_inapp_2);
			new DownloadAnimationTask(eActivity, new String[]{mBackground}, null, new DownloadAnimationTask.AnimationCallback() {
				@Override
				public void callback(List<String> paths) {
					// The task reports local file paths. The first path is decoded into the
					// background, and an empty or null result restores the placeholder.
					if(paths!=null && paths.size()>0){
						Bitmap bitmap = BitmapFactory.decodeFile(paths.get(0));
						holder.img_background.setImageBitmap(bitmap);
					}else{
						holder.img_background.setImageResource(R.drawable.img_placeholder_inapp_2);
					}
				}
			}).execute();
		}else{
			holder.img_background.setImageResource(R.drawable.img_placeholder_inapp_2);
		}

		// A null or empty video id hides the whole video block, so a reused view never keeps an
		// earlier video's thumbnail.
		if(mVideo != null){
			if(mVideo != "" && mVideo.length() > 0){
				holder.rlyt_video.setVisibility(View.VISIBLE);
				// The thumbnail URL is built from the video id. The downloader also gets the
				// progress bar and play icon, so it can manage them while the poster loads.
				String videoImage = "http://img.youtube.com/vi/" + mVideo + "/mqdefault.jpg";
				downloader.download(eActivity, videoImage, holder.img_video_poster, holder.prg_video_poster, holder.img_video_play, R.drawable.img_youtube_placeholder);

				holder.img_video_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the player for this video. The time extra is passed as the string
						// "0", so playback starts at the beginning.
						Intent it = new Intent(eActivity, CustomLightboxActivity.class);
						it.putExtra("KEY_VIDEO_ID", mVideo);
						it.putExtra("KEY_VIDEO_TIME", "0");
						eActivity.startActivity(it);
					}
				});
			}else{
				holder.rlyt_video.setVisibility(View.GONE);
			}
		}else{
			holder.rlyt_video.setVisibility(View.GONE);
		}

		holder.txt_title.setText(mTitle);

		// Each branch sets the text, visibility, typeface and size, so a reused view carries no
		// styling from the other mode. When the flag is 1, the main description is made INVISIBLE,
		// which keeps its space, and the description text moves into the subdescription at regular
		// 16sp. Any other value shows the description normally, under a fixed bold 12sp heading.
		if(mIsOnlineAdvisor == 1){
			holder.txt_description.setText("");
			holder.txt_description.setVisibility(View.INVISIBLE);

			holder.txt_subdescription.setText(mDescription);
			holder.txt_subdescription.setTypeface(Typeface.DEFAULT);
			holder.txt_subdescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}else{
			holder.txt_description.setText(mDescription);
			holder.txt_description.setVisibility(View.VISIBLE);

			holder.txt_subdescription.setText("CONTEÚDO DO TREINO");
			holder.txt_subdescription.setTypeface(Typeface.DEFAULT_BOLD);
			holder.txt_subdescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}

		return convertView;
	}

	/**
	 * The header is not a serie, so the serie accessors below return zero and empty strings.
	 */
	public int getSerieId() {
		return 0;
	}
	
	public int getSerieLock() {
		return 0;
	}

	public String getSerieName() {
		return "";
	}

	public String getSerieDescription() {
		return "";
	}

	static class ViewHolder {
		TextView 	txt_title,
		txt_description,
		txt_subdescription;
		ImageView 	img_video_poster,
		img_video_play,
		img_background;
		ProgressBar prg_video_poster;
		RelativeLayout rlyt_video;
	}
}

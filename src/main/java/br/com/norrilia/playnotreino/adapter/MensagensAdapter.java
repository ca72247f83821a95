/*
 * Adapts a list of Chat messages to a chat list with three row kinds, chosen by each message's
 * type. Type 0 is a received message with sender name and time, type 1 is a sent message with time
 * and a status icon, and type 2 is a load-more row. getItemViewType returns the same type, so
 * reused views always come from the matching layout. getRoundedShape is a separate helper that
 * crops a bitmap to a circle.
 */
package br.com.norrilia.playnotreino.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.Chat;
import br.com.norrilia.playnotreino.utils.AndroidUtils;

import java.util.List;

public class MensagensAdapter extends BaseAdapter {

	List<Chat> mensagens;

	public MensagensAdapter(List<Chat> pMensagens) {
		mensagens = pMensagens;
	}
	@Override
	public int getCount() {
		// A null list acts as empty, but getItemViewType and getView index the list without this
		// check.
		return mensagens != null ? mensagens.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mensagens != null ? mensagens.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is passed straight to the framework, so it must be 0, 1 or 2 to fit the three
		// view types declared below.
		return mensagens.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Chat chat = mensagens.get(position);

		switch (chat.getType()) {
		case 0:
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_chat_left, null);
			}

			// Hide the sender name when the previous message is also a received one
			if(position!=0 && mensagens.get(position - 1).getType() == 0) {
				((TextView) convertView.findViewById(R.id.txt_user_name)).setVisibility(View.GONE);
			} else {
				((TextView) convertView.findViewById(R.id.txt_user_name)).setVisibility(View.VISIBLE);
			}

			((TextView) convertView.findViewById(R.id.txt_user_name)).setText(chat.getSenderName());
			((TextView) convertView.findViewById(R.id.txt_left_mensagem)).setText(chat.getContent().trim());

			// With no date the time view is cleared, so a recycled view shows no other time.
			if(chat.getDateTime().length() > 0) {
				// Turns the full timestamp into hours and minutes only, so 14:30:05 shows as
				// 14:30.
				String formatedDate = AndroidUtils.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "HH:mm", chat.getDateTime());
				((TextView) convertView.findViewById(R.id.txt_time)).setText( formatedDate );
			} else {
				((TextView) convertView.findViewById(R.id.txt_time)).setText("");
			}

			break;
		case 1:
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_chat_right, null);
			}

			((TextView) convertView.findViewById(R.id.txt_right_mensagem)).setText(chat.getContent().trim());

			// Sent messages use the same time handling as received ones. An empty time clears the
			// view.
			if(chat.getDateTime().length() > 0) {
				String formatedDate = AndroidUtils.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "HH:mm", chat.getDateTime());
				((TextView) convertView.findViewById(R.id.txt_time)).setText( formatedDate );
			} else {
				((TextView) convertView.findViewById(R.id.txt_time)).setText("");
			}

			ImageView statusImg = (ImageView) convertView.findViewById(R.id.img_status);
			// Only the status values 22, 33 and 11 set an icon. Any other value leaves whatever
			// icon the reused view already showed.
			if(chat.getStatus() == 22) {
				statusImg.setImageResource(R.drawable.ic_access_time_black_18dp);
			} else if(chat.getStatus() == 33) {
				statusImg.setImageResource(R.drawable.ic_cancel_black_18dp);
			} else if(chat.getStatus() == 11) {
				statusImg.setImageResource(R.drawable.ic_check_black_18dp);
			}

			break;
		case 2:
			if (convertView == null) {
				// The load-more row has no data to bind, so it is returned as inflated.
				convertView = View.inflate(parent.getContext(), R.layout.item_chat_loadmore, null);
			}
			break;
		}

		return convertView;
	}

	/**
	 * Always returns a 500x500 bitmap. The whole source is stretched into that square, so
	 * non-square images are distorted.
	 */
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		int targetWidth = 500;
		int targetHeight = 500;
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		// The circle is centred at 249.5 with radius 250, so it fills the square. The clip makes
		// everything outside it transparent in the ARGB_8888 bitmap.
		path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2, (Math.min(((float) targetWidth), ((float) targetHeight)) / 2), Path.Direction.CCW);

		canvas.clipPath(path);
		Bitmap sourceBitmap = scaleBitmapImage;
		canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), new Rect(0, 0, targetWidth, targetHeight), null);
		return targetBitmap;
	}
}

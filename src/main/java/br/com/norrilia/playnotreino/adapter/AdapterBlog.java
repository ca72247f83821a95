/*
 * Binds a list of Blog entries to list rows inflated from item_blog, showing each entry's date,
 * title and description with its HTML markup reduced to plain text. The list can be swapped with
 * setData, and getCount and getItem treat a null list as empty. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.Blog;

import java.util.List;

public class AdapterBlog extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = "AdapterBlog";

	private Activity eActivity;
	private List<Blog> eBlog;
	private LayoutInflater inflater;
	/**
	 * Refers to the holder of the row being bound in the current getView call; each call
	 * overwrites it, so it means nothing outside that call.
	 */
	private ViewHolder holder;

	public AdapterBlog(Activity activity, List<Blog> blog) {
		this.eActivity = activity;
		this.eBlog = blog;
		this.inflater = (LayoutInflater) this.eActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only replaces the reference; the list view redraws once notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void setData(List<Blog> blog) {
		this.eBlog = blog;
	}

	@Override
	public int getCount() {
		return this.eBlog != null ? this.eBlog.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.eBlog != null ? this.eBlog.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Blog blog = this.eBlog.get(position);

		// A new row is inflated and its three TextViews are looked up once and cached in the tag,
		// so recycled rows skip findViewById.
		if (view == null) {
			this.holder = new ViewHolder();
			view = this.inflater.inflate(R.layout.item_blog, null);
			view.setTag(this.holder);

			this.holder.data = (TextView) view.findViewById(R.id.blog_lbl_data);
			this.holder.titulo = (TextView) view.findViewById(R.id.blog_lbl_titulo);
			this.holder.descricao = (TextView) view.findViewById(R.id.blog_lbl_descricao);
		} else {
			this.holder = (ViewHolder) view.getTag();
		}

		this.holder.data.setText(blog.getData());
		this.holder.titulo.setText(blog.getTitulo());

		// fromHtml parses the markup and toString drops the styling, so "<b>Treino</b>" is shown
		// as "Treino".
		String desc = Html.fromHtml(blog.getDescricao()).toString();
		this.holder.descricao.setText(desc);

		return view;
	}

	static class ViewHolder {
		TextView data;
		TextView titulo;
		TextView descricao;
	}

	@Override
	public void onClick(View view) {
	}
}

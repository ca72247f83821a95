/*
 * Shows YouTube videos kept in a local table as a paged, pull-to-refresh list and fetches more
 * with YoutubeVideoTask. Paging state lives in SharedUtils under the keys currentPage, nextPage,
 * nextPageToken, maxPages and firstTime, so it outlives the fragment. There are three fetch paths:
 * a full reset (an empty table once the page is visible, or the sync menu item), a swipe refresh,
 * and a next page when the list is scrolled to its end. Each task callback clears flag_loading and
 * calls atualizarView, which re-reads the table and redraws the list.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.YoutubeVideosAdapter;
import br.com.norrilia.playnotreino.database.TableYoutubeVideo;
import br.com.norrilia.playnotreino.objects.YoutubeVideo;
import br.com.norrilia.playnotreino.tasks.YoutubeVideoTask;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentYoutube extends Fragment implements AdapterView.OnItemClickListener {

	private static final String TAG = FragmentYoutube.class.getSimpleName();

	private ListView listView_videos;

	private YoutubeVideosAdapter lista;
	private List<YoutubeVideo> mVideos;
	private LinearLayout withoutvideo;
	private LinearLayout carregando;
	private SwipeRefreshLayout swipe_container;

	/**
	 * True while a YoutubeVideoTask runs; the scroll, swipe and sync handlers check it so a second
	 * fetch does not overlap the first.
	 */
	private boolean flag_loading;
	private TableYoutubeVideo tbYoutube;

	private SharedUtils shared;

	/**
	 * Set in onViewCreated; setUserVisibleHint reads tbYoutube only after this, because tbYoutube
	 * is created in onCreateView.
	 */
	boolean isAttached = false;
	private boolean isVisible;
	private int mTotal = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_videos, container, false);

		shared = new SharedUtils(getActivity());
		mVideos = new ArrayList<>();

		UtilLog.LOGD(TAG, "onCreateView");

		UtilLog.LOGD(TAG, "FIRSTTIME: " + shared.getBooleanFromShared("firstTime", true));

		// On a first run, currentPage becomes 1 and nextPage 2, so the first scroll to the end
		// asks for page 2.
		if (shared.getBooleanFromShared("firstTime", true))
		{
			UtilLog.LOGD(TAG, "Primeira vez");

			shared.saveIntToShared("currentPage", 1);

			int nextPage = shared.getIntFromShared("currentPage") + 1;
			shared.saveIntToShared("nextPage", nextPage);

			mTotal = 0;
		}
		else
		{
			UtilLog.LOGD(TAG, "Não é a primeira vez");
		}

		flag_loading = false;

		listView_videos = (ListView) view.findViewById(R.id.listview_videos);
		withoutvideo = (LinearLayout) view.findViewById(R.id.withoutvideo);
		carregando = (LinearLayout) view.findViewById(R.id.lyt_lista_carregando);

		listView_videos.setOnItemClickListener(this);

		swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

		tbYoutube = new TableYoutubeVideo(getActivity());

		listView_videos.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

				// True when the last row is on screen: first 5 plus 6 visible equals a total of
				// 11. The check on totalItemCount stops an empty list from triggering a load.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)
				{
					if (!flag_loading)
					{
						// Pega a quantidade de paginas
						int maxPages = shared.getIntFromShared("maxPages");
						// The resets store maxPages as 0, so until that value is raised, nextPage
						// 2 exceeds it and no page is requested.
						if (shared.getIntFromShared("nextPage") <= maxPages)
						{
							// Proxima página se torna currentPage
							shared.saveIntToShared("currentPage", shared.getIntFromShared("nextPage"));

							UtilLog.LOGD(TAG, "CURRENTPAGE: " + shared.getIntFromShared("currentPage"));

							carregando.setVisibility(View.VISIBLE);

							getVideosPaginate();
						}
					}
				}

				// Swipe refresh is enabled only while the first visible row's top is not above the
				// list edge. Otherwise a pull-down mid-row would refresh instead of scrolling the
				// list.
				int topRowVerticalPosition = 0;

				if ((listView_videos != null) && (listView_videos.getChildCount() != 0))
				{
					topRowVerticalPosition = listView_videos.getChildAt(0).getTop();
				}

				swipe_container.setEnabled((topRowVerticalPosition >= 0));
			}
		});

		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				UtilLog.LOGD(TAG, "onRefresh");
				if (!flag_loading)
				{
					getVideosSwipe();
				}
				else
				{
					Toast.makeText(getActivity(), "Aguarde ...", Toast.LENGTH_SHORT).show();
				}
			}
		});

		swipe_container.setSoundEffectsEnabled(true);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds the adapter from the table on every resume, so stored videos show without a
		// network fetch.
		mVideos = tbYoutube.getAllYoutubeVideo();
		lista = new YoutubeVideosAdapter(getActivity(), mVideos);
		listView_videos.setAdapter(lista);
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		UtilLog.LOGD(TAG, "onViewCreated");
		isAttached = true;
		// A page opened straight from a distant tab gets its visible hint before its view exists.
		if (getUserVisibleHint()) setUserVisibleHint(true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisible) {
		super.setUserVisibleHint(isVisible);
		UtilLog.LOGD(TAG, "setUserVisibleHint: " + isVisible);
		this.isVisible = isVisible;
        if (!isVisible && isAdded())
        {
			UtilLog.LOGD(TAG, "1");
            getActivity().invalidateOptionsMenu();
        }
		if (isVisible && this.isAdded()) {
			UtilLog.LOGD(TAG, "2");
			setHasOptionsMenu(true);
		}
		// A visible page with an empty table starts a full reset fetch; a table with videos is
		// left as it is.
		if (isAttached && isVisible) {

			mTotal = tbYoutube.getYoutubeVideoCount();

			UtilLog.LOGD(TAG, "Quantidade de videos = " + mTotal);

			if (mTotal == 0)
			{
				getVideosReset();
			}
		}
	}

	/**
	 * Puts paging back to page 1, with nextPage 2, an empty token and maxPages 0, before running
	 * the task. Because currentPage is 1, atualizarView then installs a fresh adapter.
	 */
	public void getVideosReset()
	{
		flag_loading = true;

		mVideos = new ArrayList<>();

		shared.saveIntToShared("currentPage", 1);
		int nextPage = shared.getIntFromShared("currentPage") + 1;
		shared.saveIntToShared("nextPage", nextPage);
		shared.saveStringToShared("nextPageToken", "");
		shared.saveBooleanToShared("firstTime", true);
		shared.saveIntToShared("maxPages", 0);

		new YoutubeVideoTask(getActivity(), true, true, new YoutubeVideoTask.YoutubeCallback()
		{
			@Override
			public void callback()
			{
				UtilLog.LOGD(TAG, "YoutubeVideoTask callback");
				flag_loading = false;

				atualizarView();
			}
		}).execute();
	}

	/**
	 * Clears the same paging state as getVideosReset but passes false as the task's first flag.
	 * Its callback also stops the refresh spinner.
	 */
	public void getVideosSwipe()
	{
		flag_loading = true;

		mVideos = new ArrayList<>();

		shared.saveIntToShared("currentPage", 1);
		int nextPage = shared.getIntFromShared("currentPage") + 1;
		shared.saveIntToShared("nextPage", nextPage);
		shared.saveStringToShared("nextPageToken", "");
		shared.saveBooleanToShared("firstTime", true);
		shared.saveIntToShared("maxPages", 0);

		new YoutubeVideoTask(getActivity(), false, true, new YoutubeVideoTask.YoutubeCallback()
		{
			@Override
			public void callback()
			{
				UtilLog.LOGD(TAG, "YoutubeVideoTask callback");
				flag_loading = false;

				if (swipe_container.isRefreshing())
					swipe_container.setRefreshing(false);

				flag_loading = false;
				if (lista != null)
				{
					UtilLog.LOGD(TAG, "swipe 1");
					if (listView_videos != null)
					{
						UtilLog.LOGD(TAG, "swipe 2");
						atualizarView();
					}
					else
					{
						UtilLog.LOGD(TAG, "Adapter = null");
					}
				}
				else
				{
					UtilLog.LOGD(TAG, "ListView = null");
				}
			}
		}).execute();
	}

	/**
	 * Changes no paging keys; it relies on onScroll having already copied nextPage into
	 * currentPage.
	 */
	public void getVideosPaginate()
	{
		flag_loading = true;

		new YoutubeVideoTask(getActivity(), false, false, new YoutubeVideoTask.YoutubeCallback()
		{
			@Override
			public void callback()
			{
				UtilLog.LOGD(TAG, "YoutubeVideoTask callback");
				flag_loading = false;

				atualizarView();
			}
		}).execute();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		UtilLog.LOGD(TAG, "######## onStop");

		isVisible = false;
	}

	public void atualizarView()
	{
		UtilLog.LOGD(TAG, "atualizarView");

		// The list always comes from the table rather than from the task, so every fetch path
		// shows whatever the task stored.
		mVideos = tbYoutube.getAllYoutubeVideo();
		mTotal = tbYoutube.getYoutubeVideoCount();

		if (mTotal > 0)
		{
			withoutvideo.setVisibility(View.GONE);
			listView_videos.setVisibility(View.VISIBLE);
			// Page 1 means a fresh load, so a new adapter is set and the list returns to the top.
			// Any other page updates the existing adapter to keep the scroll position, hides the
			// loading row and advances nextPage, for example from currentPage 3 to 4.
			if (shared.getIntFromShared("currentPage") == 1)
			{
			    lista = new YoutubeVideosAdapter(getActivity(), mVideos);
				UtilLog.LOGD(TAG, "setAdapter");
			    listView_videos.setAdapter(lista);
			}
			else
			{
				UtilLog.LOGD(TAG, "notifyDataSetChanged");
				lista.setData(mVideos);
				lista.notifyDataSetChanged();

				carregando.setVisibility(View.GONE);

				int nextPage = shared.getIntFromShared("currentPage") + 1;
				shared.saveIntToShared("nextPage", nextPage);

				UtilLog.LOGD(TAG, "nextPage: " + shared.getIntFromShared("nextPage"));
			}
		}
		else
		{
			withoutvideo.setVisibility(View.VISIBLE);
			listView_videos.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Opens the clicked video in CustomLightboxActivity and passes the start time as the
		// string "0".
		YoutubeVideo item = (YoutubeVideo)lista.getItem(position);

		Intent intent = new Intent(getActivity(), CustomLightboxActivity.class);
		intent.putExtra("KEY_VIDEO_ID", item.getVideoID());
		intent.putExtra("KEY_VIDEO_TIME", "0");

		// Start the Intent
		startActivity(intent);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.menu_sync, menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sync runs a full reset unless a fetch is already in progress; in that case it shows a
        // wait toast.
        if (id == R.id.action_sync) {

            //Adicionar vídeos na tabela
			if (!flag_loading)
			{
				getVideosReset();
			}
			else
			{
				Toast.makeText(getActivity(), "Aguarde ...", Toast.LENGTH_SHORT).show();
			}
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

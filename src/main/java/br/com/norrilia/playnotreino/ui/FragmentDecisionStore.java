/*
 * Places a new store fragment in its container on every resume and always offers the sync menu
 * item. Choosing that item calls update(true, false) on the fragment currently in the container,
 * but only when it is visible. Visibility hints from a pager rebuild the activity menu or opt this
 * fragment into it, with no login check.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.interfaces.InterfaceMainFromFragments;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class FragmentDecisionStore extends Fragment {

	private View rootView;
	private static final String TAG = FragmentDecisionStore.class.getSimpleName();
	private InterfaceMainFromFragments inputChangeCallback;
	private boolean isVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UtilLog.LOGD(TAG, "onCreateView");

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_decisionstore, container,
				false);
		// The hosting activity must implement InterfaceMainFromFragments, or this cast throws
		// ClassCastException.
		inputChangeCallback = (InterfaceMainFromFragments) getActivity();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		UtilLog.LOGD(TAG, "OnResume");

		// Cria fragment da loja
		FragmentStore fragmentStore = new FragmentStore();
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();

		// Replacing on every resume discards the previous store fragment, so each resume starts
		// with a new instance.
		ft.replace(R.id.layout_fragment_decisao_loja, fragmentStore, "FRAGMENT_STORE");
		ft.commit();	
		
		// This is set on each resume regardless of the visibility hint, so the menu is enabled as
		// soon as the fragment resumes.
		setHasOptionsMenu(true);
		inputChangeCallback.checkMeunuOptions();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		UtilLog.LOGD(TAG, "setUserVisibleHint: " + isVisibleToUser);

		this.isVisible = isVisibleToUser;

		if (!isVisibleToUser && this.isAdded()) {
			UtilLog.LOGD(TAG, "1");
			getActivity().invalidateOptionsMenu();
		}

		if (isVisibleToUser && this.isAdded()) {
			UtilLog.LOGD(TAG, "2");
			setHasOptionsMenu(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		UtilLog.LOGD(TAG, "######## onStop");
		isVisible = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		UtilLog.LOGD(TAG, "######## onCreateOptionsMenu");

		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(
				R.menu.menu_sync, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_sync) {
			UtilLog.LOGD(TAG, "Update");
			
			// The fragment is found by container id rather than by tag, so whatever occupies that
			// container must be a FragmentStore or this cast throws ClassCastException.
			FragmentStore fragmentStore = (FragmentStore) getActivity().getSupportFragmentManager().findFragmentById(R.id.layout_fragment_decisao_loja);
			
			if (fragmentStore != null && fragmentStore.isVisible()) {
				UtilLog.LOGD(TAG, "Chama o método");
				fragmentStore.update(true, false);
			} else {
				UtilLog.LOGD(TAG, "FragmentInapp não visível");
			}
			// Reported as handled whether or not update ran.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}

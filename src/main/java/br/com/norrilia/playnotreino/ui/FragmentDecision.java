/*
 * Fills its container with either a login screen or an in-app screen, chosen on every resume from
 * the "Login" boolean in shared preferences, and offers the sync menu item only while that flag is
 * true. The preferences helper is built in onResume and read again in onCreateOptionsMenu, so the
 * menu code depends on onResume having run first. Choosing sync forwards to the in-app fragment
 * found under the tag onResume gave it. Visibility hints from a pager either rebuild the activity
 * menu or opt this fragment into it.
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
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class FragmentDecision extends Fragment {

	private View rootView;
	private static final String TAG = FragmentDecision.class.getSimpleName();
	private InterfaceMainFromFragments inputChangeCallback;
	private boolean isVisible;
	private boolean isLogged = false;
	private SharedUtils shared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UtilLog.LOGD(TAG, "onCreateView");
		UtilLog.LOGD(TAG, "onCreateView ####################################################");

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_decision, container,
				false);
		// The hosting activity must implement InterfaceMainFromFragments; any other activity makes
		// this cast throw ClassCastException.
		inputChangeCallback = (InterfaceMainFromFragments) getActivity();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		UtilLog.LOGD(TAG, "OnResume");
		UtilLog.LOGD(TAG, "OnResume ####################################################");
		shared = new SharedUtils(getActivity());
		// The flag is read on every resume, so logging in or out elsewhere switches the child
		// screen the next time this fragment resumes.
		isLogged = shared.getBooleanFromShared("Login", false);

		if (isLogged) {
			// Looks up whichever fragment the activity registered under this tag; when none
			// exists, the menu steps are skipped but the child screen is still placed below.
			FragmentDecision fd = (FragmentDecision) getActivity().getSupportFragmentManager().findFragmentByTag("FRAGMENT_DECISION");

			if (fd != null) {
				if (!fd.isVisible() && this.isAdded()) {
					UtilLog.LOGD(TAG, "1 - ####################################################");
					getActivity().invalidateOptionsMenu();
				}

				if (fd.isVisible() && this.isAdded()) {
					UtilLog.LOGD(TAG, "2 - ##################################################");
					setHasOptionsMenu(true);
				}
			}

			// Cria fragment inapp
			FragmentInapp fragmentInapp = new FragmentInapp();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			// Replacing puts a fresh in-app fragment in the container on each resume and discards
			// the old one; this tag is what onOptionsItemSelected searches for.
			ft.replace(R.id.layout_fragment_decisao, fragmentInapp, "FRAGMENT_INAPP");
			ft.commit();
		} else {
			// Cria fragment de login
			FragmentLogin fr_login = new FragmentLogin();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.layout_fragment_decisao, fr_login, "FRAGMENT_LOGIN");
			ft.commit();
		}

		// Runs after either branch, once that branch's transaction has been committed.
		inputChangeCallback.checkMeunuOptions();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		UtilLog.LOGD(TAG, "setUserVisibleHint ####################################################");
		UtilLog.LOGD(TAG, "setUserVisibleHint: " + isVisibleToUser);

		this.isVisible = isVisibleToUser;

		// The isAdded checks matter because the hint can arrive before the fragment is attached,
		// when getActivity() returns null.
		if (!isVisibleToUser && this.isAdded()) {
			UtilLog.LOGD(TAG, "1 ####################################################");
			getActivity().invalidateOptionsMenu();
		}

		if (isVisibleToUser && this.isAdded()) {
			UtilLog.LOGD(TAG, "2##################################################");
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
		super.onCreateOptionsMenu(menu, inflater);
		UtilLog.LOGD(TAG, "onCreateOptionsMenu ##################################################");
		// The flag is re-read here so the menu matches it at the moment the menu is built, not
		// only the value from the last resume.
		isLogged = shared.getBooleanFromShared("Login", false);

		if (isLogged) {
			UtilLog.LOGD(TAG, "getMenuInflater ##################################################");
			getActivity().getMenuInflater().inflate(R.menu.menu_sync, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_sync) {
			UtilLog.LOGD(TAG, "Update");
			if (isLogged) {
				// Looked up by its tag, so a login fragment still in the container gives null.
				FragmentInapp fi = (FragmentInapp) getActivity().getSupportFragmentManager().findFragmentByTag("FRAGMENT_INAPP");

				if (fi != null && fi.isVisible()) {
					UtilLog.LOGD(TAG, "Chama o método");
					fi.update(true, false);
				} else {
					UtilLog.LOGD(TAG, "FragmentInapp não visível");
				}
			}
			// The sync item is reported as handled even when no update ran, so it is not passed on
			// to other handlers.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}

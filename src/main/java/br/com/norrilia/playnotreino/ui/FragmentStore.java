/*
 * Lists the in-app trainings stored in TableInappTraining whose status is 1, each wrapped in an
 * InappAdapterTraining row inside an InappAdapter. onCreateView only inflates the views; onResume
 * loads the user from the stored AdminId, rebuilds the list from the database and wires the list
 * and swipe listeners. Tapping a training row opens ActivityInappDetails with request code 1, and
 * a result reporting a purchase shows a dialog whose OK rebuilds the list. Swipe to refresh runs
 * InappTask of type TYPE_STORE and rebuilds the list when it calls back, provided the fragment
 * tagged FRAGMENT_STORE is visible.
 */
package br.com.norrilia.playnotreino.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.InappAdapter;
import br.com.norrilia.playnotreino.adapter.InappAdapterInterface;
import br.com.norrilia.playnotreino.adapter.InappAdapterTraining;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.InappTraining;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.InappTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentStore extends Fragment {

    private static final String TAG = "FragmentStore";
    private ListView lstTreinos;
    private View view;
    private SwipeRefreshLayout lyt_swipe;
    private LinearLayout inapp_sem_treino;
    private SharedUtils shared;
    private User user;
    private Context mContext;

    /**
     * Rows shown by mAdapter; the click handler indexes it by position, so setUpdateTraininglist
     * always replaces it together with the adapter.
     */
    List<InappAdapterInterface> items = new ArrayList<InappAdapterInterface>();

    private InappAdapter mAdapter;
    private List<InappTraining> lst_inapptraining;
    private TableInappTraining tbInappTraining;
    private TableUser tbUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "#### onCreateView");
        tbInappTraining = new TableInappTraining(getActivity());
        tbUser = new TableUser(getActivity());

        view = inflater.inflate(R.layout.fragment_store, container, false);

        inapp_sem_treino = (LinearLayout) view.findViewById(R.id.inapp_sem_treino);

        lstTreinos = (ListView) view.findViewById(R.id.lst_inapp);

        lyt_swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        UtilLog.LOGD(TAG, "#### onResume");

        // Done in onResume so the list is re-read from the database each time the fragment
        // returns, for example after ActivityInappDetails closes.
        shared = new SharedUtils(getActivity());
        int userId = Integer.valueOf(shared.getStringFromShared("AdminId", "0"));

        user = tbUser.getUser(userId);

        setUpdateTraininglist();

        // setEvents attaches mAdapter again, so it has to run after the list has been built.
        setEvents();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        UtilLog.LOGD(TAG, "#### onAttach");

        this.mContext = context;
    }

    public void setEvents() {

        lstTreinos.setAdapter(mAdapter);

        lstTreinos.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UtilLog.LOGD(TAG, "onItemClick");

                InappAdapterInterface itemAdapter = items.get(position);
                int type = itemAdapter.getViewType();
                UtilLog.LOGD(TAG, "type:" + type);
                // Only training rows open details; rows of any other RowType are ignored.
                if (type == InappAdapter.RowType.LIST_TRAINING.ordinal()) {
                    int trainingID = itemAdapter.getTrainingId();
                    UtilLog.LOGD(TAG, "TrainingID:" + trainingID);

                    Intent intentDetalhes = new Intent(getActivity(), ActivityInappDetails.class);
                    intentDetalhes.putExtra("TrainingID", trainingID);
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(intentDetalhes, 1);
                }
            }
        });

        lstTreinos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Habilita o swipe apenas quando a lista esta no topo
                int topRowVerticalPosition =
                        (lstTreinos == null || lstTreinos.getChildCount() == 0) ? 0 : lstTreinos.getChildAt(0).getTop();
                lyt_swipe.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        lyt_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UtilLog.LOGD(TAG, "onRefresh");
                update(false, true);
            }
        });
        lyt_swipe.setSoundEffectsEnabled(true);
    }

    /**
     * Reads lst_inapptraining, so it must be filled first; only status 1 entries become rows.
     * Example: three trainings with statuses 1, 0 and 1 give two rows.
     */
    public List<InappAdapterInterface> mountTrainingArray() {

        List<InappAdapterInterface> itemArray = new ArrayList<InappAdapterInterface>();

        //Go through the in-app training list
        for (InappTraining dados : lst_inapptraining) {
            if (dados.getStatus() == 1) {
                itemArray.add(new InappAdapterTraining(getActivity(), dados));
            }
        }
        return itemArray;
    }

    public void setUpdateTraininglist() {
        lst_inapptraining = tbInappTraining.getAll();
        items = mountTrainingArray();


        // getActivity is null while the fragment is detached, which can happen when the InappTask
        // callback or dialog fires late; then no adapter is built.
        if (getActivity() != null) {
            if (items != null) {
                // The adapter is replaced even with no items, so the list never shows rows that
                // items no longer holds; with none the empty-state layout is shown.
                mAdapter = new InappAdapter(getActivity(), items);
                lstTreinos.setAdapter(mAdapter);
                if (items.size() > 0) {
                    inapp_sem_treino.setVisibility(View.GONE);
                } else {
                    inapp_sem_treino.setVisibility(View.VISIBLE);
                }
            } else {
                inapp_sem_treino.setVisibility(View.VISIBLE);
            }

        } else {
            UtilLog.LOGD(TAG, "===== getActivity() NULL ====");
        }
    }

    /**
     * showDialog is passed through to InappTask; isSwipe decides whether the refresh spinner is
     * stopped, in the callback on success or at once when there is no network.
     */
    public void update(boolean showDialog, final boolean isSwipe) {

        UtilLog.LOGD(TAG, "update");

        if (AndroidUtils.isNetworkAvailable(getActivity())) {

            // The swipe path passes showDialog false.
            InappTask inappTask = new InappTask(getActivity(), showDialog, user, InappTask.TYPE_STORE,
                    new InappTask.Callback() {
                        @Override
                        public void callback() {
                            UtilLog.LOGD(TAG, "callback: Atualiza a tela");

                            if (isSwipe) {
                                UtilLog.LOGD(TAG, "1");
                                if (lyt_swipe.isRefreshing()) {
                                    UtilLog.LOGD(TAG, "2");
                                    lyt_swipe.setRefreshing(false);
                                }
                            }
                            // Verifica se o fragment da activity está ativo
                            if (getActivity() != null) {
                                // The check uses the fragment registered under the tag
                                // FRAGMENT_STORE; if this fragment was added under another tag,
                                // frag is null and the list is not rebuilt.
                                FragmentStore frag = ((FragmentStore) getActivity().getSupportFragmentManager()
                                        .findFragmentByTag("FRAGMENT_STORE"));

                                if (frag != null && frag.isVisible()) {
                                    UtilLog.LOGD(TAG, "##Fragmente visivel");
                                    // Atualiza a lista de treinos na tela
                                    setUpdateTraininglist();
                                } else
                                    UtilLog.LOGD(TAG, "##Fragmente NÃO visivel");
                            }
                        }
                    });

            inappTask.execute();
        } else {
            Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
            if (isSwipe) {
                if (lyt_swipe.isRefreshing()) {
                    lyt_swipe.setRefreshing(false);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UtilLog.LOGD(TAG, "onActivityResult");

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the details activity must return an Intent, since data is read
                // without a null check.
                boolean buy = data.getBooleanExtra("buy", false);
                String training_name = data.getStringExtra("name");

                if (buy) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
                    dialog.setTitle("Compra efetuada com sucesso!");
                    dialog.setMessage("Para visualizar o treino " + training_name + ", acesse a aba MEUS TREINOS.");
                    // The dialog cannot be dismissed by back or an outside touch, so the list is
                    // rebuilt only through the OK button.
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setUpdateTraininglist();
                        }
                    });
                    dialog.show();

                }
            }
        }
    }
}

/*
 * Shows the training series of one training, read from local tables, in one of three modes picked
 * by the "TrainingType" argument (1 normal, 2 assessoria, 3 prateleira). onCreateView loads the
 * user and the purchase record, wires the listeners, then either shows the local series or, when
 * there are none, downloads them with DoUpdateSerieTask and rebuilds the list in its callback.
 * Every refresh goes through updateTraininglist, which re-queries the shared series list, binds a
 * new SeriesAdapter and lets configureView set the mode's menu and empty state. In mode 2, loading
 * waits until the four questionnaire parts are done whenever the purchase record asks for them.
 * configQuestionario shows each part's status and a welcome video or text, and it reruns on every
 * resume.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.SeriesAdapter;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableProfile;
import br.com.norrilia.playnotreino.database.TableQuestionario;
import br.com.norrilia.playnotreino.database.TableSerie;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.Profile;
import br.com.norrilia.playnotreino.objects.Questionario;
import br.com.norrilia.playnotreino.objects.Serie;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.DoUpdateSerieTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilDownloadImage;
import br.com.norrilia.playnotreino.utils.UtilLog;
import br.com.norrilia.playnotreino.utils.YouTubeDownloadImagemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentSerie extends Fragment {

    /**
     * Tag for the LOGs.
     */
    private static final String TAG = "FragmentSerie";

    /**
     * Loaded by the numeric "AdminId" shared value and reloaded in configureView; its server id
     * becomes extraTraineeID and it is handed to every DoUpdateSerieTask.
     */
    private User user;
    private Profile profile;
    /**
     * Purchase record for extraTrainingID, set once in onCreateView. questionaryIsDone,
     * configQuestionario and the questionnaire and play-button clicks all read it.
     */
    private InappPurchase mInapp;

    private TextView txt_nome;
    private TextView txt_email;
    /**
     * Empty-state text; configureView sets a different message for each mode.
     */
    private TextView mesage;

    /**
     * Status labels for the four questionnaire parts, filled by configQuestionario from the codes
     * 0, 1 and 2.
     */
    private TextView txt_status_q1;
    private TextView txt_status_q2;
    private TextView txt_status_q3;
    private TextView txt_status_q4;
    private TextView txt_welcome;

    private ImageView imgFoto;
    private ImageView img_more;
    private ImageView ivVideoImage;
    private ImageView ivPlayBtn;
    private ProgressBar prg_foto;
    private ProgressBar prg_videofoto;

    /**
     * From the "TrainingID" argument, 0 when absent. It keys the series queries of modes 2 and 3,
     * the purchase record, the questionnaire row and the about screen.
     */
    private int extraTrainingID = 0;
    /**
     * The user's server id. It keys the mode 1 and mode 3 queries and is passed on to
     * ActivityExercicio.
     */
    private int extraTraineeID;
    /**
     * Mode 1, 2 or 3. Any other value matches no case in the switches, so no series are fetched,
     * no menu is inflated and nothing is downloaded.
     */
    private int extraTrainingType = 0;
    /**
     * Cleared in onStop. The visibility checks in doUpdate call Fragment.isVisible() on the
     * fragment found by tag, not this field.
     */
    private boolean isVisible;
    private View rootView;

    private LinearLayout lyt_q1;
    private LinearLayout lyt_q2;
    private LinearLayout lyt_q3;
    private LinearLayout lyt_q4;

    private LinearLayout lyt_menu_normal;
    private LinearLayout btn_menu_normal_history;
    private LinearLayout btn_menu_normal_sync;

    private LinearLayout lyt_menu_assessoria;
    private LinearLayout btn_menu_assessoria_history;
    private LinearLayout btn_menu_assessoria_sync;

    private LinearLayout lyt_menu_prateleira;
    private LinearLayout btn_menu_prateleira_history;
    private LinearLayout btn_menu_prateleira_sync;

    private LinearLayout mSemConteudo;
    private LinearLayout lyt_infobox_user;
    private SwipeRefreshLayout lyt_Swipe;
    private ScrollView lyt_question;
    private RelativeLayout rlyt_video;

    /**
     * Shared by the loaders, the adapter and the item click. getTotalTainings and getTainings each
     * replace it, and updateTraininglist binds a new adapter to the new list, so click positions
     * index the same list the rows were drawn from.
     */
    private List<Serie> series;
    private ListView lstTreinos;

    /**
     * All four table helpers are built against the hosting activity in onCreateView.
     */
    private TableUser tableUser;
    private TableSerie tableSerie;
    private TableQuestionario tbQuestionario;
    private TableInappPurchase tbInappPurchase;

    private SharedUtils shared;
    /**
     * Fetches the YouTube thumbnail of the welcome video in configQuestionario.
     */
    private YouTubeDownloadImagemUtil downloader;
    private SeriesAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the tables and SharedUtils must exist before the user lookup, and
        // the user must exist before extraTraineeID is read. The "AdminId" default "0" goes
        // through Integer.valueOf, so a non-numeric stored value throws NumberFormatException.
        UtilLog.LOGD(TAG, "onCreateView");

        //*********DATABASES***************************************************
        tableUser = new TableUser(getActivity());
        tableSerie = new TableSerie(getActivity());
        tbQuestionario = new TableQuestionario(getActivity());
        tbInappPurchase = new TableInappPurchase(getActivity());

        shared = new SharedUtils(getActivity());
        downloader = new YouTubeDownloadImagemUtil(getActivity());
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
        extraTraineeID = user.getServerid();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_serie, container, false);
        lstTreinos = (ListView) rootView.findViewById(R.id.lst_meus_treinos);
        lyt_Swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSemConteudo = (LinearLayout) rootView.findViewById(R.id.treinos_sem_treino);
        mesage = (TextView) rootView.findViewById(R.id.sem_treino);
        txt_email = (TextView) rootView.findViewById(R.id.txt_email);
        txt_nome = (TextView) rootView.findViewById(R.id.txt_nome);
        prg_foto = (ProgressBar) rootView.findViewById(R.id.prg_foto);
        img_more = (ImageView) rootView.findViewById(R.id.img_more);
        imgFoto = (ImageView) rootView.findViewById(R.id.img_userphoto);
        lyt_infobox_user = (LinearLayout) rootView.findViewById(R.id.lyt_infobox_user);
        lyt_menu_normal = (LinearLayout) rootView.findViewById(R.id.lyt_menu_normal);

        btn_menu_normal_history = (LinearLayout) rootView.findViewById(R.id.btn_menu_normal_history);
        btn_menu_normal_sync = (LinearLayout) rootView.findViewById(R.id.btn_menu_normal_sync);

        lyt_menu_assessoria = (LinearLayout) rootView.findViewById(R.id.lyt_menu_assessoria);
        btn_menu_assessoria_history = (LinearLayout) rootView.findViewById(R.id.btn_menu_assessoria_history);
        btn_menu_assessoria_sync = (LinearLayout) rootView.findViewById(R.id.btn_menu_assessoria_sync);

        lyt_menu_prateleira = (LinearLayout) rootView.findViewById(R.id.lyt_menu_prateleira);
        btn_menu_prateleira_history = (LinearLayout) rootView.findViewById(R.id.btn_menu_prateleira_history);
        btn_menu_prateleira_sync = (LinearLayout) rootView.findViewById(R.id.btn_menu_prateleira_sync);

        lyt_question = (ScrollView) rootView.findViewById(R.id.lyt_question);
        lyt_q1 = (LinearLayout) rootView.findViewById(R.id.lyt_q1);
        lyt_q2 = (LinearLayout) rootView.findViewById(R.id.lyt_q2);
        lyt_q3 = (LinearLayout) rootView.findViewById(R.id.lyt_q3);
        lyt_q4 = (LinearLayout) rootView.findViewById(R.id.lyt_q4);
        txt_status_q1 = (TextView) rootView.findViewById(R.id.txt_status_q1);
        txt_status_q2 = (TextView) rootView.findViewById(R.id.txt_status_q2);
        txt_status_q3 = (TextView) rootView.findViewById(R.id.txt_status_q3);
        txt_status_q4 = (TextView) rootView.findViewById(R.id.txt_status_q4);
        prg_videofoto = (ProgressBar) rootView.findViewById(R.id.prg_videofoto);
        ivVideoImage = (ImageView) rootView.findViewById(R.id.ivVideoImage);
        ivPlayBtn = (ImageView) rootView.findViewById(R.id.ivPlayBtn);
        rlyt_video = (RelativeLayout) rootView.findViewById(R.id.rlyt_video);
        txt_welcome = (TextView) rootView.findViewById(R.id.txt_welcome);

        // getArguments() must not be null. A missing key gives 0, which later matches no mode
        // case.
        Bundle arguments = getArguments();
        extraTrainingID = arguments.getInt("TrainingID", 0);
        extraTrainingType = arguments.getInt("TrainingType", 0);

        UtilLog.LOGD(TAG, "extraTrainingID: " + extraTrainingID);
        UtilLog.LOGD(TAG, "extraTrainingType: " + extraTrainingType);

        // Fetched before setListeners and before questionaryIsDone runs below, since both read
        // mInapp.
        mInapp = tbInappPurchase.getByTrainingId(extraTrainingID);
        setListeners();
        // Without this call onCreateOptionsMenu is never invoked, and the about item never
        // appears.
        setHasOptionsMenu(true);

        /******* Inicia Controle de Atualizacao *********/
        // 1 = normal, 2 = assessoria, 3 = prateleira
        if (getTotalTainings() <= 0) {
            switch (extraTrainingType) {
                case 1:
                    // The dialog variant of the download; its callback calls updateTraininglist,
                    // which also runs configureView.
                    doInitialUpdate(true);
                    break;
                case 2:
                    if (questionaryIsDone()) {
                        doInitialUpdate(true);
                    }
                    break;
                case 3:
                    doInitialUpdate(true);
                    break;
            }
        } else {
            // Local series exist, so the list is built straight from the tables.
            switch (extraTrainingType) {
                case 1:
                    updateTraininglist();
                    break;
                case 2:
                    if (questionaryIsDone()) {
                        updateTraininglist();
                    }
                    break;
                case 3:
                    updateTraininglist();
                    break;
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "######## onResume");
        switch (extraTrainingType) {
            case 2:
                configQuestionario();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.LOGD(TAG, "######## onStop");
        isVisible = false;
    }

    //================================================================================
    // DB Data Section
    //--------------------------------------------------------------------------------

    /**
     * Busca as series do banco dependendo do Modo
     */
    private int getTotalTainings() {
        // Same query per mode as getTainings, but it returns the count. As a side effect it leaves
        // series filled; an unknown mode keeps the empty list and returns 0.
        series = new ArrayList<>();

        switch (extraTrainingType) {
            case 1:
                UtilLog.LOGD(TAG, "========= BUSCA TREINO NORMAL TOTAL =========>");
                series = tableSerie.getSeriesNormalTraining(extraTraineeID);
                break;
            case 2:
                UtilLog.LOGD(TAG, "======= BUSCA TREINO ASSESSORIA TOTAL ========");
                series = tableSerie.getSeriesAssessoriaTraining(extraTrainingID);
                break;
            case 3:
                UtilLog.LOGD(TAG, "======= BUSCA TREINO PRATELEIRA TOTAL ========");
                series = tableSerie.getSeriesPrateleiraTraining(extraTrainingID, extraTraineeID);
                break;
            default:
                UtilLog.LOGD(TAG, "======= CONFIGURADO ERRADO TOTAL ========");
                break;
        }

        if (series != null) {
            UtilLog.LOGD(TAG, "Total de séries 1: " + series.size());
        }

        return series.size();
    }

    /**
     * Busca as series do banco dependendo do Modo
     */
    private void getTainings() {
        // Refills the shared series field for the current mode and returns nothing. Callers read
        // series afterwards.
        series = new ArrayList<>();

        switch (extraTrainingType) {
            case 1:
                UtilLog.LOGD(TAG, "========= BUSCA TREINO NORMAL =========>");
                series = tableSerie.getSeriesNormalTraining(extraTraineeID);
                break;
            case 2:
                UtilLog.LOGD(TAG, "======= BUSCA TREINO ASSESSORIA ========");
                series = tableSerie.getSeriesAssessoriaTraining(extraTrainingID);
                break;
            case 3:
                UtilLog.LOGD(TAG, "======= BUSCA TREINO PRATELEIRA ========");
                series = tableSerie.getSeriesPrateleiraTraining(extraTrainingID, extraTraineeID);
                break;
            default:
                UtilLog.LOGD(TAG, "======= CONFIGURADO ERRADO ========");
                break;
        }

        if (series != null) {
            UtilLog.LOGD(TAG, "Total de séries A: " + series.size());
        }
    }

    public void updateTraininglist() {
        // Queries the tables again instead of reusing the list from getTotalTainings, so after a
        // download the newly stored series are picked up.
        getTainings();

        mAdapter = new SeriesAdapter(getActivity(), series);
        lstTreinos.setAdapter(mAdapter);
        // Must follow the adapter swap, because configureView decides the empty state from the
        // series field just refreshed.
        configureView();
    }

    public void configureView() {

        //set user
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
        // Re-read on each call, so later clicks and downloads use the user record as it is now in
        // the table.
        extraTraineeID = user.getServerid();

        // Exactly one of the three menus is shown and the info box is hidden in every mode. Modes
        // 1 and 3 hide the questionnaire panel, while mode 2 leaves that choice to
        // configQuestionario.
        switch (extraTrainingType) {
            case 1:
                lyt_infobox_user.setVisibility(View.GONE);
                lyt_menu_normal.setVisibility(View.VISIBLE);
                lyt_menu_assessoria.setVisibility(View.GONE);
                lyt_menu_prateleira.setVisibility(View.GONE);
                lyt_question.setVisibility(View.GONE);
                mesage.setText("Treino sem séries!\nClique no botão atualizar para baixar. \nSe não resolver, entre em\ncontato com o treinador.");
                break;
            case 2:
                lyt_infobox_user.setVisibility(View.GONE);
                lyt_menu_normal.setVisibility(View.GONE);
                lyt_menu_assessoria.setVisibility(View.VISIBLE);
                lyt_menu_prateleira.setVisibility(View.GONE);
                mesage.setText("Parabéns!\n\nSuas respostas foram encaminhadas para o treinador. Seu treino ficará pronto nos próximos dias e seu período de assessoria só passará a contar, a partir da entrega do primeiro treino.\n\nSe tiver dúvidas, entre em contato com o seu treinador através do recurso de Chat.");
                configQuestionario();
                break;
            case 3:
                lyt_infobox_user.setVisibility(View.GONE);
                lyt_menu_normal.setVisibility(View.GONE);
                lyt_menu_assessoria.setVisibility(View.GONE);
                lyt_menu_prateleira.setVisibility(View.VISIBLE);
                mesage.setText("Este treino está sem séries!\n Entre em contato com o treinador.");
                lyt_question.setVisibility(View.GONE);
                break;
        }

        // Null or an empty list shows mSemConteudo. For example, three series hide it and zero
        // series show it.
        if (series != null) {
            if (series.size() <= 0) {
                mSemConteudo.setVisibility(View.VISIBLE);
            } else {
                mSemConteudo.setVisibility(View.GONE);
            }
        } else {
            mSemConteudo.setVisibility(View.VISIBLE);
        }

    }

    //================================================================================
    // LISTENERS Section
    //--------------------------------------------------------------------------------

    private void setListeners() {
        lstTreinos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the current adapter was built on. The series id
                // is sent under the "TrainingID" key.
                Serie mSerie = series.get(position);

                Intent intent = new Intent(getActivity(), ActivityExercicio.class);
                intent.putExtra("TrainingID", mSerie.getSerieId());
                intent.putExtra("TrainingPublickey", mSerie.getPublickey());
                intent.putExtra("TraineeID", extraTraineeID);
                intent.putExtra("TrainingName", mSerie.getName());
                intent.putExtra("TrainingDescription", mSerie.getFullDescription());
                startActivity(intent);
                // Must run right after startActivity to replace the default transition with the
                // slide-up animation.
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
            }
        });

        // Listener do controle de Toque
        lstTreinos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt(0) is the first visible row, whose top goes negative once it is
                // partly scrolled off. For example, top -40 disables the swipe and top 0 enables
                // it, so pulling down refreshes only at the very top. An empty list counts as 0,
                // which enables it.
                int topRowVerticalPosition = (lstTreinos == null || lstTreinos.getChildCount() == 0) ? 0
                        : lstTreinos.getChildAt(0).getTop();
                lyt_Swipe.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        // Listener do Refresh
        lyt_Swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UtilLog.LOGD(TAG, "onRefresh");
                // A pull-to-refresh passes false, while the sync buttons pass true for
                // showDialog.
                doUpdate(false);
            }
        });

        // Enables click sound effects on the swipe container.
        lyt_Swipe.setSoundEffectsEnabled(true);
        // Opens ActivityMore with no extras.
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "img_more");
                Intent intent = new Intent(getActivity(), ActivityMore.class);
                startActivity(intent);
            }
        });

        // Each mode has its own history and sync buttons with the same behaviour. The history
        // buttons open ActivityHistorico with no extras.
        btn_menu_normal_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "lyt_history");
                Intent intent = new Intent(getActivity(), ActivityHistorico.class);
                startActivity(intent);
            }
        });

        // The sync buttons of all three modes call doUpdate(true).
        btn_menu_normal_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "lyt_sync");
                doUpdate(true);
            }
        });

        btn_menu_assessoria_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "btn_menu_assessoria_history");
                Intent intent = new Intent(getActivity(), ActivityHistorico.class);
                startActivity(intent);
            }
        });

        btn_menu_assessoria_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "btn_menu_assessoria_sync");
                doUpdate(true);
            }
        });

        btn_menu_prateleira_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "btn_menu_prateleira_history");
                Intent intent = new Intent(getActivity(), ActivityHistorico.class);
                startActivity(intent);
            }
        });

        btn_menu_prateleira_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "btn_menu_prateleira_sync");
                doUpdate(true);
            }
        });

        // The four parts differ only in the json name passed, "q1.json" to "q4.json". Each sends
        // the training id taken from mInapp rather than from extraTrainingID.
        lyt_q1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "lyt_q1");
                Intent intent = new Intent(getActivity(), ActivityQuestionario.class);
                intent.putExtra("json", "q1.json");
                intent.putExtra("trainingId", mInapp.getTraining_id());
                startActivity(intent);
            }
        });

        lyt_q2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "lyt_q2");
                Intent intent = new Intent(getActivity(), ActivityQuestionario.class);
                intent.putExtra("json", "q2.json");
                intent.putExtra("trainingId", mInapp.getTraining_id());
                startActivity(intent);
            }
        });

        lyt_q3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "lyt_q3");
                Intent intent = new Intent(getActivity(), ActivityQuestionario.class);
                intent.putExtra("json", "q3.json");
                intent.putExtra("trainingId", mInapp.getTraining_id());
                startActivity(intent);
            }
        });

        lyt_q4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "lyt_q4");
                Intent intent = new Intent(getActivity(), ActivityQuestionario.class);
                intent.putExtra("json", "q4.json");
                intent.putExtra("trainingId", mInapp.getTraining_id());
                startActivity(intent);
            }
        });


        // The video id comes from the purchase record's welcome video, the same value used for the
        // thumbnail.
        ivPlayBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("VIDEO_ID", mInapp.getWelcomevideo());
                startActivity(intent);
            }
        });
    }

    //================================================================================
    // ASYNC Section
    //--------------------------------------------------------------------------------

    /**
     * Executa o download dos treinos
     */
    private void doUpdate(boolean showDialog) {
        // Looks up the fragment tagged "FRAGMENT_TRAINING" in the activity and goes on only if it
        // exists and is visible. Every exit path stops the swipe spinner: no network, not visible,
        // or the download callback.
        FragmentSerie fragment = (FragmentSerie) getActivity().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TRAINING");
        if (fragment != null && fragment.isVisible()) {
            UtilLog.LOGD(TAG, "Fragmente visivel");

            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                // Roda o Download
                new DoUpdateSerieTask(//
                        getActivity(), extraTrainingType, extraTrainingID, user, false,//
                        new DoUpdateSerieTask.DoUpdateCallBack() {
                            public void back() {
                                UtilLog.LOGD(TAG, "Atualizou, atualiza tela");
                                if (lyt_Swipe.isRefreshing()) {
                                    lyt_Swipe.setRefreshing(false);
                                }
                                if (fragment != null && fragment.isVisible()) {
                                    UtilLog.LOGD(TAG, "Fragmente visivel");
                                    updateTraininglist();
                                } else {
                                    UtilLog.LOGD(TAG, "Fragmente NÃO visivel");
                                }
                            }
                        },
                        showDialog).execute();
            } else {
                lyt_Swipe.setRefreshing(false);
                Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
            }

        } else {
            lyt_Swipe.setRefreshing(false);
            UtilLog.LOGD(TAG, "Fragmente NÃO visivel");
        }
    }

    /**
     * Used only from onCreateView. Unlike doUpdate it checks no visibility and does not touch the
     * swipe spinner, and its callback always rebuilds the list.
     */
    private void doInitialUpdate(boolean showDialog) {
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            // Roda o Download
            new DoUpdateSerieTask(//
                    getActivity(), extraTrainingType, extraTrainingID, user, false,//
                    new DoUpdateSerieTask.DoUpdateCallBack() {
                        public void back() {
                            updateTraininglist();
                        }
                    },
                    showDialog).execute();
        } else {
            Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carrega a foto do perfil do usuario
     */
    public void setPhoto() {
        TableProfile tableProfile = new TableProfile(getActivity());
        // Counts profile rows whose userId_fk equals the AdminId value. With none, only the
        // progress bar is hidden and the image is left unchanged.
        int countProfile = tableProfile.getProfileCountWhere("userId_fk", shared.getStringFromShared("AdminId", "0"));
        //Verifica o que sera mostrado
        if (countProfile > 0) {
            //foto local
            profile = tableProfile.getProfile(shared.getStringFromShared("AdminId", "0"));
            // For example, a profile whose user id is 12 is read from
            // <filesDir>/images/profile/12. A missing or unreadable file gives the placeholder
            // instead.
            String imgSrc = getActivity().getFilesDir().getAbsolutePath() + File.separator + "images/profile/" + profile.getUserId();
            Bitmap bmp = UtilDownloadImage.getBitmapFromInternalStorage(getActivity(), imgSrc);
            if (bmp != null) {
                imgFoto.setImageBitmap(getRoundedShape(bmp));
            } else {
                imgFoto.setImageResource(R.drawable.user_placeholder);
            }
            //View
            prg_foto.setVisibility(View.GONE);
        } else {
            prg_foto.setVisibility(View.GONE);
        }
    }

    /**
     * Função para colocar a imagem perfil com borda arredondada
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        // Always returns a 500x500 ARGB_8888 bitmap, clipped to a circle of radius 250 centred at
        // (249.5, 249.5). The source is stretched to fill the square without keeping its aspect
        // ratio, so a 1000x500 photo is squeezed to half its width. Pixels outside the circle keep
        // the new bitmap's transparent value.
        int targetWidth = 500;
        int targetHeight = 500;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2, (Math.min(((float) targetWidth), ((float) targetHeight)) / 2), Path.Direction.CCW);
        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
    }

    //================================================================================
    // Menu Section
    //--------------------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only modes 2 and 3 get the about menu; mode 1 adds no items. It inflates with the
        // activity's inflater, not the one passed in.
        switch (extraTrainingType) {
            case 2:
            case 3:
                getActivity().getMenuInflater().inflate(R.menu.menu_about, menu);
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        int id = aItem.getItemId();

        switch (id) {
            case R.id.action_about:
                // Opens ActivitySobreTreino for the current training. Any other item falls through
                // to the superclass.
                Intent intent = new Intent(getActivity(), ActivitySobreTreino.class);
                intent.putExtra("TrainingID", extraTrainingID);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(aItem);
    }

    public void configQuestionario() {
        // The questionnaire row is read before the done check; questionaryIsDone then reads it
        // again on its own.
        Questionario questionario = tbQuestionario.getQuestionario(extraTrainingID);
        if(questionaryIsDone()){
            lyt_question.setVisibility(View.GONE);

        } else {
            lyt_question.setVisibility(View.VISIBLE);

            // A usable id must be non-null, non-empty and not the literal text "null". The
            // thumbnail URL is built from the id with the mqdefault.jpg image name.
            if (mInapp.getWelcomevideo() != null && !mInapp.getWelcomevideo().equals("") && !mInapp.getWelcomevideo().equals("null") && mInapp.getWelcomevideo().length() > 0) {
                String url = "http://img.youtube.com/vi/" + mInapp.getWelcomevideo() + "/mqdefault.jpg";
                // The thumbnail is fetched only when online; offline the image view ends up
                // hidden.
                if (AndroidUtils.isNetworkAvailable(getActivity())) {
                    downloader.download(getActivity(), url, ivVideoImage, prg_videofoto, null, R.drawable.img_youtube_placeholder);
                    ivVideoImage.setVisibility(View.VISIBLE);
                } else {
                    ivVideoImage.setVisibility(View.VISIBLE);
                    ivVideoImage.setVisibility(View.GONE);
                }
            } else {

                // Without a video the whole video block is hidden and the welcome text is filled
                // in instead. For example, getDays() of 30 substitutes "30" into
                // welcome_message_no_video.
                rlyt_video.setVisibility(View.GONE);
                String msg = String.format(getResources().getString(R.string.welcome_message_no_video), String.valueOf(mInapp.getDays()));
                txt_welcome.setText(msg);
            }

            // Status codes: 0 is "Pendente" in red, 1 is "Em andamento" in orange and 2 is
            // "Concluído" in green. Any other code leaves the label as it was. Parts q2 to q4
            // repeat this mapping below.
            if (questionario.getQ1() == 0) {
                txt_status_q1.setText("Pendente");
                txt_status_q1.setTextColor(Color.parseColor("#e7033d"));
            } else if (questionario.getQ1() == 1) {
                txt_status_q1.setText("Em andamento");
                txt_status_q1.setTextColor(Color.parseColor("#ffa400"));
            } else if (questionario.getQ1() == 2) {
                txt_status_q1.setText("Concluído");
                txt_status_q1.setTextColor(Color.parseColor("#00ac6b"));
            }

            if (questionario.getQ2() == 0) {
                txt_status_q2.setText("Pendente");
                txt_status_q2.setTextColor(Color.parseColor("#e7033d"));
            } else if (questionario.getQ2() == 1) {
                txt_status_q2.setText("Em andamento");
                txt_status_q2.setTextColor(Color.parseColor("#ffa400"));
            } else if (questionario.getQ2() == 2) {
                txt_status_q2.setText("Concluído");
                txt_status_q2.setTextColor(Color.parseColor("#00ac6b"));
            }

            if (questionario.getQ3() == 0) {
                txt_status_q3.setText("Pendente");
                txt_status_q3.setTextColor(Color.parseColor("#e7033d"));
            } else if (questionario.getQ3() == 1) {
                txt_status_q3.setText("Em andamento");
                txt_status_q3.setTextColor(Color.parseColor("#ffa400"));
            } else if (questionario.getQ3() == 2) {
                txt_status_q3.setText("Concluído");
                txt_status_q3.setTextColor(Color.parseColor("#00ac6b"));
            }

            if (questionario.getQ4() == 0) {
                txt_status_q4.setText("Pendente");
                txt_status_q4.setTextColor(Color.parseColor("#e7033d"));
            } else if (questionario.getQ4() == 1) {
                txt_status_q4.setText("Em andamento");
                txt_status_q4.setTextColor(Color.parseColor("#ffa400"));
            } else if (questionario.getQ4() == 2) {
                txt_status_q4.setText("Concluído");
                txt_status_q4.setTextColor(Color.parseColor("#00ac6b"));
            }
        }
    }

    public boolean questionaryIsDone() {
        // Starts as true, so a purchase whose showanamnese is not 1 counts as done without reading
        // the questionnaire table. With showanamnese 1, only all four parts at code 2 give true.
        // For example, parts 2,2,2,1 give false.
        boolean done = true;
        if (mInapp.getShowanamnese() == 1) {
            Questionario questionario = tbQuestionario.getQuestionario(extraTrainingID);
            if (questionario.getQ1() == 2 && questionario.getQ2() == 2 && questionario.getQ3() == 2 && questionario.getQ4() == 2) {
                done = true;
            } else {
                done = false;
            }
        }
        return done;
    }

}

/*
 * Shows one in-app training, chosen by the "TrainingID" extra, as a list made of a header (with or
 * without video) followed by its demo series, plus a buy button whose label and action depend on
 * the price and on whether the training is an online advisory. onCreate loads the training from
 * the local tables, builds the rows with mountContent and creates the BillingManager. onResume
 * then loads the logged-in user and wires the buttons, so both run before any click. Paid items go
 * to the store through onPurchaseButtonClicked. Free items are saved as a local purchase, then
 * finishBuy runs two tasks in turn and returns a result before closing.
 */
package br.com.norrilia.playnotreino.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.InappDetailsAdapter;
import br.com.norrilia.playnotreino.adapter.InappDetailsAdapterHeaderNoVideo;
import br.com.norrilia.playnotreino.adapter.InappDetailsAdapterHeaderVideo;
import br.com.norrilia.playnotreino.adapter.InappDetailsAdapterInterface;
import br.com.norrilia.playnotreino.adapter.InappDetailsAdapterSerie;
import br.com.norrilia.playnotreino.database.TableDemoSerie;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.inapp.BillingManager;
import br.com.norrilia.playnotreino.inapp.BillingProvider;
import br.com.norrilia.playnotreino.inapp.InappController;
import br.com.norrilia.playnotreino.objects.DemoSerie;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.InappTraining;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.BuyInappTask;
import br.com.norrilia.playnotreino.tasks.InappTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;
import br.com.norrilia.playnotreino.utils.YouTubeDownloadImagemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fulfils BillingProvider by handing out the BillingManager built in onCreate, which onDestroy
 * releases.
 */
public class ActivityInappDetails extends AppCompatActivity implements BillingProvider {

    private static final String TAG = ActivityInappDetails.class.getSimpleName();

    private ListView lst_series;
    /**
     * Row model for the ListView, with the header at index 0 and one row per series after it. The
     * click listener indexes this field by list position, so it must stay the same list that was
     * given to the adapter.
     */
    private List<InappDetailsAdapterInterface> items = new ArrayList<>();
    private InappDetailsAdapter mAdapter;
    private TableInappPurchase tbPurchase;
    private TableDemoSerie tbDemoSerie;
    private TableUser tbUser;
    private TableInappTraining tbInappTraining;
    /**
     * Filled by mountContent with the series of the current training, in the order the table
     * returns them.
     */
    private List<DemoSerie> arrDemoSerie;
    /**
     * Reloaded on every onResume from the "AdminId" shared value and passed to the InappTask in
     * finishBuy.
     */
    private User user;
    private SharedUtils shared;
    /**
     * Loaded only when the extra is positive. The price checks, mountContent,
     * onPurchaseButtonClicked and finishBuy all read it.
     */
    private InappTraining mInappTraining;
    private InappController mViewController;
    private BillingManager mBillingManager;
    private int trainingID;
    private ImageView btn_back;
    /**
     * onPurchaseButtonClicked starts a purchase only when the billing response code is above this
     * value. onResume is stricter and queries purchases only when the code is exactly 0.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private TextView txt_price;
    private TextView txt_buy;
    private YouTubeDownloadImagemUtil downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inappdetails);

        //Inicia os bancos de dados
        tbUser = new TableUser(this);
        tbPurchase = new TableInappPurchase(this);
        tbInappTraining = new TableInappTraining(this);
        tbDemoSerie = new TableDemoSerie(this);
        downloader = new YouTubeDownloadImagemUtil(this);

        //Oculta a toolbar
        getSupportActionBar().hide();

        //Pinta a cor da StatusBar
        String color_hex = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar));
        UtilLog.LOGD(TAG, "StatusBar color: " + color_hex);
        DesignUtils.setStatusBarColor(this, color_hex, true);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_buy = (TextView) findViewById(R.id.txt_buy);
        lst_series = (ListView) findViewById(R.id.lst_series);

        //Recupera o ID da Inapp vinda da activity que abriu essa activity atual
        trainingID = getIntent().getIntExtra("TrainingID", 0);
        UtilLog.LOGD(TAG, "trainingID = " + trainingID);

        //Recupera o detalhe do treino inapp no banco, de acordo com o ID recuperado anteriormente
        if (trainingID > 0) {
            mInappTraining = tbInappTraining.get(trainingID);
        }

        //Atualiza o label do botão da compra para dizer se o conteúdo é grátis ou não
        if (mInappTraining.getPrice().equals("") || mInappTraining.getPrice().equals("0") || mInappTraining.getPrice().equals("0,00") || mInappTraining.getPrice().equals("0.00")) {
            txt_price.setText("Grátis");
            txt_buy.setText("Baixe agora");
        } else {
            txt_price.setText("R$" + mInappTraining.getPrice());
            txt_buy.setText("Comprar agora");
        }

        //Monta a lista com as séries e os cabeçalhos
        items = mountContent();
        //Cria o adapter do ListView e o popula
        mAdapter = new InappDetailsAdapter(ActivityInappDetails.this, items);
        lst_series.setAdapter(mAdapter);
        // A position maps straight into items because the adapter was built from that list. Header
        // clicks do nothing, since only LIST_SERIE rows are handled.
        lst_series.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UtilLog.LOGD(TAG, "onItemClick");
                InappDetailsAdapterInterface idai = items.get(position);
                int viewType = idai.getViewType();
                UtilLog.LOGD(TAG, "type:" + viewType);
                //Se o item clicado for uma série abre a ActivityDemoExercicio
                if (viewType == InappDetailsAdapter.RowType.LIST_SERIE.ordinal()) {
                    //Pega o ID da série clicada e inicia a ActivityDemoExercicio
                    int SerieID = idai.getSerieId();
                    int SerieLock = idai.getSerieLock();
                    String SerieName = idai.getSerieName();
                    String SerieDescription = idai.getSerieDescription();

                    UtilLog.LOGD(TAG, "SerieID:" + SerieID);
                    // Only series with lock 0 open the demo screen, and locked rows ignore the
                    // click. The series id travels under the key "TrainingID".
                    if (SerieLock == 0) {
                        Intent in = new Intent(ActivityInappDetails.this, ActivityDemoExercicio.class);
                        in.putExtra("TrainingID", SerieID);
                        in.putExtra("TrainingName", SerieName);
                        in.putExtra("TrainingDescription", SerieDescription);
                        startActivity(in);
                        overridePendingTransition(R.anim.slide_up, R.anim.stay);
                    }
                }
            }
        });

        //Inicia a view de construção da compra
        mViewController = new InappController(this);
        mBillingManager = new BillingManager(this, mViewController.getUpdateListener());
    }

    @Override
    protected void onResume() {
        super.onResume();

        shared = new SharedUtils(this);

        //Recupera o usuário do banco de dados
        user = tbUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));

        //Escuta o clique no botão voltar
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Escuta o clique no botaõ de comprar ou baixar o treino
        txt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Primeiro verifica se o usuário está logado, se estiver ele pode comprar o treino, senão ele tem que logar
                SharedUtils sut_shared = new SharedUtils(ActivityInappDetails.this);
                boolean login = sut_shared.getBooleanFromShared("Login", false);

                if (login == true) {

                    //Verifica se o conteúdo é gratuito ou pago
                    if (!mInappTraining.getPrice().equals("0") && !mInappTraining.getPrice().equals("0,00") && !mInappTraining.getPrice().equals("0.00")) {

                        //Conteúdo Pago
                        //Verifica se é uma assessoria ou não
                        if (mInappTraining.getIsonlineadvisor() == 0) {

                            //Verifica se o usuário pode comprar esse produto, ou seja, se ele já comprou esse treino
                            if (tbPurchase.countByInappId(mInappTraining.getInappid()) > 0) {
                                //Usuário já comprou esse treino
                                AndroidUtils.alertDialog(ActivityInappDetails.this, "Você já comprou o treino " + mInappTraining.getName());
                            } else {
                                //Usuário pode comprar esse treino
                                onPurchaseButtonClicked();
                            }

                        } else {

                            //Verifica se o usuário já comprou essa assessoria ou não
                            if (tbPurchase.countByInappId(mInappTraining.getInappid()) > 0) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityInappDetails.this, R.style.DialogStyle);
                                builder1.setTitle("Comprar assessoria?");
                                builder1.setMessage("Você já comprou essa assessoria, deseja comprar novamente?");
                                builder1.setPositiveButton(
                                        "Sim, comprar",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                //Usuário pode comprar a assessoria
                                                onPurchaseButtonClicked();
                                            }
                                        });

                                builder1.setNegativeButton(
                                        "Sair",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            } else {
                                //Usuário pode comprar a assessoria
                                onPurchaseButtonClicked();
                            }


                        }

                    } else {

                        //Conteúdo Grátis

                        //Verifica se o usuário já baixou essa atualização
                        if (tbPurchase.countByInappId(mInappTraining.getInappid()) > 0) {
                            //O usuário já baixou essa atualização anteriormente
                            AndroidUtils.alertDialog(ActivityInappDetails.this, "Você já baixou o treino " + mInappTraining.getName());
                        } else {
                            //O usuário pode baixar essa atualização

                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityInappDetails.this, R.style.DialogStyle);
                            builder.setTitle("Treino grátis");
                            builder.setMessage("Deseja baixar o treino gratuito para a sua conta?");
                            builder.setPositiveButton(
                                    "Sim, baixar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            //Monta a compra gratuita

                                            InappPurchase ip = new InappPurchase();
                                            ip.setTraining_id(mInappTraining.getTraining_id());
                                            ip.setTransaction("Free-" + String.valueOf(AndroidUtils.getCurrentDateMilliSeconds()));
                                            ip.setDatetime(AndroidUtils.getCurrentDate());
                                            ip.setPrice(mInappTraining.getPrice());
                                            ip.setInappid(mInappTraining.getInappid());
                                            ip.setName(mInappTraining.getName());
                                            ip.setVideo(mInappTraining.getVideo());
                                            ip.setIsonlineadvisor(mInappTraining.getIsonlineadvisor());
                                            ip.setWelcomevideo("");
                                            ip.setIsnormaltraining(0);
                                            ip.setExpiration("");
                                            ip.setSync(0);

                                            //Salva a compra no banco de dados
                                            tbPurchase.add(ip);

                                            //Finaliza a compra
                                            finishBuy();
                                        }
                                    });

                            builder.setNegativeButton(
                                    "Cancelar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert11 = builder.create();
                            alert11.show();

                        }
                    }
                } else {
                    //O usuário não está logado, tem que logar
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityInappDetails.this, R.style.DialogStyle);
                    builder.setTitle("Comprar treino");
                    builder.setMessage("Você precisa acessar sua conta para comprar um treino.");
                    builder.setPositiveButton(
                            "Acessar conta",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    //Abre a tela de login
                                    Intent in = new Intent(ActivityInappDetails.this, ActivityLogin.class);
                                    startActivity(in);
                                    overridePendingTransition(R.anim.slide_up, R.anim.stay);

                                }
                            });

                    builder.setNegativeButton(
                            "Depois",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //Cancel
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alerta = builder.create();
                    alerta.show();
                }


            }
        });

        //Consulta as compras ativas do usuário no Store do Android
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == 0) {
            mBillingManager.queryPurchases();
        }
    }

    /**
     * Builds a new list with the header first, then one InappDetailsAdapterSerie per DemoSerie of
     * the training, and also stores the series in arrDemoSerie. For example, 3 series give 4 rows,
     * with the series at positions 1 to 3.
     */
    public List<InappDetailsAdapterInterface> mountContent() {
        List<InappDetailsAdapterInterface> list = new ArrayList<>();

        //Monta a lista toda de séries
        arrDemoSerie = tbDemoSerie.getAllBytraining(mInappTraining.get_id());

        //Inicia o cabeçalho dessa lista
        if (mInappTraining.getVideo() == null || mInappTraining.getVideo() == "" || mInappTraining.getVideo().equals("") || mInappTraining.getVideo().length() <= 0) {
            //Não tem video
            list.add(new InappDetailsAdapterHeaderNoVideo(this, mInappTraining.getIsonlineadvisor(), mInappTraining.getName(), mInappTraining.getDescription(), mInappTraining.getImage2()));
        } else {
            //Possui vídeo
            list.add(new InappDetailsAdapterHeaderVideo(this, mInappTraining.getIsonlineadvisor(), mInappTraining.getName(), mInappTraining.getDescription(), mInappTraining.getVideo(), mInappTraining.getImage2()));
        }

        for (int i = 0; i < arrDemoSerie.size(); i++) {
            list.add(new InappDetailsAdapterSerie(this, arrDemoSerie.get(i)));
        }

        return list;

    }

    /**
     * Only logs when request code 1 returns RESULT_OK and takes no other action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        UtilLog.LOGD(TAG, "onActivityResult");

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                UtilLog.LOGD(TAG, "1");
            }
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Lowercases the inapp id, e.g. "Treino_ABC" becomes "treino_abc", and starts the flow as type
     * "inapp". If the manager is null or its code is -1 or lower, the click is dropped without any
     * message.
     */
    public void onPurchaseButtonClicked() {
        Log.d(TAG, "Purchase button clicked.");
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() > BILLING_MANAGER_NOT_INITIALIZED) {
            mBillingManager.initiatePurchaseFlow(mInappTraining.getInappid().toLowerCase(), "inapp");
        }
    }

    /**
     * Setup completion is only logged, so no purchase query runs from here.
     */
    public void onBillingManagerSetupFinished() {
        UtilLog.LOGD(TAG, "onBillingManagerSetupFinished");
    }

    @UiThread
    public void alert(@StringRes int bodyId) {
        alert(bodyId, null);
    }

    /**
     * Throws unless called on the main thread. With a null object the resource text is shown as
     * is; otherwise the object is passed as the format argument to getString.
     */
    @UiThread
    public void alert(@StringRes int bodyId, @Nullable Object object) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Dialog could be shown only from the main thread");
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setNeutralButton("OK", null);
        if (object == null) {
            dialogBuilder.setMessage(bodyId);
        } else {
            dialogBuilder.setMessage(getResources().getString(bodyId, object));
        }
        dialogBuilder.create().show();
    }

    /**
     * Runs two tasks in sequence. BuyInappTask runs first, and its callback starts InappTask with
     * the loaded user, true and 1. Only when InappTask calls back is RESULT_OK set with "buy" =
     * true and the training "name", and then the screen closes.
     */
    public void finishBuy() {

        //Registra a compra e depois atualiza os treinos
        BuyInappTask bit = new BuyInappTask(this, new BuyInappTask.BuyCallback() {
            @Override
            public void callback() {
                UtilLog.LOGD(TAG, "Vendeu");

                InappTask it = new InappTask(ActivityInappDetails.this, true, user, 1, new InappTask.Callback() {
                    @Override
                    public void callback() {
                        //Devolve o resultado da compra para a tela anterior e fecha
                        UtilLog.LOGD(TAG, "callback: Atualiza a tela");
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("buy", true);
                        returnIntent.putExtra("name", mInappTraining.getName());
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                });
                it.execute();
            }
        });
        bit.execute();
    }

}

/*
 * Shows the signed-in user's name, email and round photo above a list of purchased trainings read
 * from the local database, and sends taps on rows to detail or training screens. onCreateView only
 * inflates and looks up views. onResume reads the login flag and AdminId from shared preferences,
 * loads the user, sets the photo, rebuilds the list and then wires the listeners. Pull-to-refresh
 * calls update, which runs InappTask and rebuilds the list from the database in its callback. A
 * purchase confirmed on the details screen comes back through onActivityResult and also triggers a
 * rebuild.
 */
package br.com.norrilia.playnotreino.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.InappAdapter;
import br.com.norrilia.playnotreino.adapter.InappAdapterInterface;
import br.com.norrilia.playnotreino.adapter.InappAdapterPurchase;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableProfile;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.Profile;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.InappTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilDownloadImage;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentInapp extends Fragment {

	private static final String TAG = "FragmentInapp";
	
	/**
	 * Set in onAttach; the rest of the class uses getActivity() instead.
	 */
	Context mContext;
	private View v;
	
	// componentes
	private LinearLayout inapp_sem_treino, lyt_login, lyt_userdata, without;
	private SwipeRefreshLayout lyt_swipe;
	private TextView txt_login;
	
	private ListView lstTreinos;
	private InappAdapter mAdapter;
	
    private ImageView img_userphoto;
    private ProgressBar prg_foto;
    private TextView txt_nome, txt_email;
    private ImageView img_more;
	
	// flags
	private boolean isLogged = false;

	// objects
	private SharedUtils shared;
	private User user;
	private Profile profile;
	
	// variables
    List<InappAdapterInterface> items = new ArrayList<InappAdapterInterface>(); 
    /**
     * Null until setUpdateTraininglist first runs; hideOrShowItens and mountTrainingArray both
     * read it, so neither may run earlier.
     */
    private List<InappPurchase> lst_inappurchase;
	
	// database
    private TableInappPurchase tbInappPurchase;
	private TableUser tbUser;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "#### onCreateView");

        tbInappPurchase = new TableInappPurchase(getActivity());
        tbUser = new TableUser(getActivity());
        
        v = inflater.inflate(R.layout.fragment_inapp, container, false);

        lyt_login = (LinearLayout)v.findViewById(R.id.lyt_login);
        txt_login = (TextView)v.findViewById(R.id.txt_login);
        inapp_sem_treino = (LinearLayout)v.findViewById(R.id.inapp_sem_treino);
        
        lstTreinos = (ListView)v.findViewById(R.id.lst_inapp);
        lyt_swipe = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);

        lyt_userdata = (LinearLayout)v.findViewById(R.id.lyt_userdata);
        img_userphoto = (ImageView)v.findViewById(R.id.img_userphoto);
        prg_foto = (ProgressBar)v.findViewById(R.id.prg_foto);
        
        txt_nome = (TextView)v.findViewById(R.id.txt_nome);
        txt_email = (TextView)v.findViewById(R.id.txt_email);
        
        img_more = (ImageView)v.findViewById(R.id.img_more);

        without = (LinearLayout)v.findViewById(R.id.without_training);
        
        return v;
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	UtilLog.LOGD(TAG, "#### onResume");
    	
    	// AdminId is stored as a string and parsed with Integer.valueOf, with "0" when absent; a
    	// non-numeric value throws NumberFormatException.
    	shared = new SharedUtils(getActivity());
        isLogged = shared.getBooleanFromShared("Login", false);
        user = tbUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
        
        String nome = user.getFirstName() + " " + user.getLastName();
        String email = user.getEmail();
        
    	txt_nome.setText(nome);
    	txt_email.setText(email);
    	
    	setPhoto();
    	
        // Must come before setEvents, because setEvents attaches mAdapter, which is only assigned
        // here; on the first resume the other order would attach a null adapter.
        setUpdateTraininglist();
    	
        setEvents();
    }
    
    @Override
    public void onAttach(Context context) {
    	super.onAttach(context);
    	UtilLog.LOGD(TAG, "#### onAttach");
    	this.mContext = context;
    }

	/**
	 * The login prompt and the user block are mutually exclusive by isLogged, and the
	 * empty-training notice follows whether lst_inappurchase is empty.
	 */
	public void hideOrShowItens()
	{
		if (isLogged) {
			lyt_login.setVisibility(View.GONE);
			lyt_userdata.setVisibility(View.VISIBLE);
		} else {
			lyt_login.setVisibility(View.VISIBLE);
			lyt_userdata.setVisibility(View.GONE);
		}

		if (lst_inappurchase.isEmpty()) {
			inapp_sem_treino.setVisibility(View.VISIBLE);
		} else {
			inapp_sem_treino.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs on every onResume, so each listener is replaced rather than stacked.
	 */
	public void setEvents()
	{
		// elemento que abre a intent para realizar o login
		txt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
			}
		});
		
		// seta o adapter
		lstTreinos.setAdapter(mAdapter);

		
        // trata o clique no iten da lista 
        lstTreinos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	UtilLog.LOGD(TAG, "onItemClick");

            	// Position indexes items, which is the same list given to the current adapter, so
            	// both must be swapped together.
            	InappAdapterInterface item = items.get(position);
                int type = item.getViewType();
                UtilLog.LOGD(TAG, "type:" + type);
                
                // CLICOU NO ITEM TREINO
                if (type == InappAdapter.RowType.LIST_TRAINING.ordinal()) {
	                // Opens the details screen with request code 1, the code onActivityResult
	                // checks for a completed purchase.
	                int id_training = item.getTrainingId();
	                UtilLog.LOGD(TAG, "TrainingID:" + id_training);
	                
	                Intent intent = new Intent(getActivity(), ActivityInappDetails.class);
	                intent.putExtra("TrainingID", id_training);
	            	startActivityForResult(intent, 1);

                // CLICOU NO ITEM COMPRA 
                } else if (type == InappAdapter.RowType.LIST_PURCHASE.ordinal()) {
	                int id_training = item.getTrainingId();
	                UtilLog.LOGD(TAG, "training_id: " + id_training);

	                // Looks the purchase up by training id. TrainingType is 1 when
	                // isnormaltraining is 1, otherwise 2 when isonlineadvisor is 1, otherwise 3;
	                // with both flags at 1 the result is 1, because the first check wins.
	                InappPurchase item_purchase = tbInappPurchase.get(id_training);
                	
	        		if (item_purchase.getIsnormaltraining() == 1) {
		            	UtilLog.LOGD(TAG, "NORMALTRAINING");
		                Intent intent = new Intent(getActivity(), ActivityTraining.class);
		                intent.putExtra("TrainingID", item_purchase.getTraining_id());
		                intent.putExtra("TrainingType", 1);
		                startActivity(intent);
	        		} else if (item_purchase.getIsonlineadvisor() == 1) {
		            	UtilLog.LOGD(TAG, "ASSESSORIA");
		                Intent intent = new Intent(getActivity(), ActivityTraining.class);
		                intent.putExtra("TrainingID", item_purchase.getTraining_id());
		                intent.putExtra("TrainingType", 2);
		                startActivity(intent);
	        		} else {
		            	UtilLog.LOGD(TAG, "PRATELEIRA");
		                Intent intent = new Intent(getActivity(), ActivityTraining.class);
		                intent.putExtra("TrainingID", item_purchase.getTraining_id());
		                intent.putExtra("TrainingType", 3);
		                startActivity(intent);
	        		}

	               	UtilLog.LOGD(TAG, "TrainingID:" + item_purchase.getTraining_id());
                }
            }
        });
	        
        lstTreinos.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		    	// Check if the first item is already reached to top.
		    	int topRowVerticalPosition = 
		    			(lstTreinos == null || lstTreinos.getChildCount() == 0) ? 0 : lstTreinos.getChildAt(0).getTop();
		    	
		    	// Refresh is allowed only while the first row's top is at or below the list's top
		    	// edge. For example, a top of -40 after scrolling down disables it, so dragging
		    	// back up scrolls the list instead of refreshing. An empty list counts as 0 and
		    	// keeps refresh enabled.
		    	lyt_swipe.setEnabled(topRowVerticalPosition >= 0);
			}
        	
        });
	        
        lyt_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// showDialog is false and isSwipe is true, so the spinner is the only progress
				// shown and it is stopped when the task ends.
				UtilLog.LOGD(TAG, "onRefresh");
		    	
		    	// update
		        update(false, true);
			}
        	
        });
        
        lyt_swipe.setSoundEffectsEnabled(true);

        img_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			UtilLog.LOGD(TAG, "img_more");
    			
                Intent intent = new Intent(getActivity(), ActivityMore.class);
                startActivity(intent);
			}
		});
	}
	
	/**
	 * Wraps each purchase, in database order, as one purchase row; an empty purchase list gives an
	 * empty result, never null.
	 */
	public List<InappAdapterInterface> mountTrainingArray()
	{
		List<InappAdapterInterface> ar = new ArrayList<InappAdapterInterface>();
		
		if (!lst_inappurchase.isEmpty()) {
			for (InappPurchase objeto : lst_inappurchase) {
				ar.add(new InappAdapterPurchase(getActivity(), objeto));
			}
		}
		return ar;
	}
	
	public void setUpdateTraininglist() {
		// pega o que tem no banco para popular a tela sem a necessidade do servidor
		lst_inappurchase = tbInappPurchase.getAllSync();

		// items is replaced before the adapter is rebuilt, so a click always indexes the list the
		// visible adapter holds.
		items = mountTrainingArray();

		// Detached fragments skip the adapter rebuild but still run hideOrShowItens below.
		if (getActivity() != null) {
			if (items != null) {
				// The adapter is replaced even with no rows, so the list and items stay the same;
				// with none, the empty-state view is shown.
				mAdapter = new InappAdapter(getActivity(), items);
				lstTreinos.setAdapter(mAdapter);
				if (items.size() > 0) {
					without.setVisibility(View.GONE);
				} else {
					without.setVisibility(View.VISIBLE);
				}
			} else {
				without.setVisibility(View.VISIBLE);
			}
		} else {
			UtilLog.LOGD(TAG, "===== getActivity() NULL ====");
		}
		
        hideOrShowItens();
	}
	
    /**
     * showDialog is passed straight to InappTask; isSwipe tells the method to stop the refresh
     * spinner when the task finishes or no network is found.
     */
    public void update(boolean showDialog, final boolean isSwipe) {
    	UtilLog.LOGD(TAG, "update");

    	// Without a network nothing is fetched; the user gets a toast, and a swipe spinner is
    	// stopped so it does not keep spinning.
    	if (AndroidUtils.isNetworkAvailable(getActivity())) {
	        // Sends the user loaded in the last onResume.
	        InappTask inappTask = new InappTask(getActivity(), showDialog, user, 1, new InappTask.Callback() {
				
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
		            
		            // The callback can arrive after the fragment is detached or hidden, so the
		            // list is rebuilt only when the fragment under tag "FRAGMENT_INAPP" is found
		            // and visible.
		            if (getActivity() != null) {
		    			FragmentInapp inapp = (FragmentInapp)getActivity().getSupportFragmentManager().findFragmentByTag("FRAGMENT_INAPP");
		    			if ((inapp != null) && inapp.isVisible()) {
		    				UtilLog.LOGD(TAG, "##Fragmente visivel");
		    				
		    				setUpdateTraininglist();
		    			} else {
		    				UtilLog.LOGD(TAG, "##Fragmente NÃO visivel");
		    			}
		            }
				}
			});
	        inappTask.execute();
    	} else {
	       	{
	       		Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
	       	}
	       	
	       	if (isSwipe) {
	       		// caso nao tenha internet, apenas desabilita o refresh
				if (lyt_swipe.isRefreshing()) {
			    	lyt_swipe.setRefreshing(false);
				}
	       	}
    	}
    }
    
	/**
	 * Counts profile rows for AdminId. With at least one, it loads the stored photo and
	 * circle-crops it, or uses the placeholder if no file is read. Without a profile the image is
	 * left as it is. The progress bar is hidden in both cases.
	 */
	public void setPhoto()
	{
       // exibe a foto do usuário, se houver perfil cadastrado
        TableProfile tableProfile = new TableProfile(getActivity());
        int countProfile = tableProfile.getProfileCountWhere("userId_fk", shared.getStringFromShared("AdminId", "0"));

        // VERIFICA SE HÁ INFORMAÇÃO DE PESSOAL DO USUÁRIO
        if (countProfile > 0) {
            profile = tableProfile.getProfile(shared.getStringFromShared("AdminId", "0"));

            // busca a foto no diretório do app
            String photoPath = getActivity().getFilesDir().getAbsolutePath() + File.separator + "images/profile/" + profile.getUserId();

            Bitmap photo = UtilDownloadImage.getBitmapFromInternalStorage(getActivity(), photoPath);

            if (null != photo) {
                img_userphoto.setImageBitmap(getRoundedShape(photo));
            } else {
                img_userphoto.setImageResource(R.drawable.user_placeholder);
            }
            
            prg_foto.setVisibility(View.GONE);
        }
        else {
        	prg_foto.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Scales the whole source into a 500x500 ARGB bitmap clipped to a circle of radius 250 centred
	 * at (249.5, 249.5), leaving the corners transparent. Aspect ratio is not kept: a 1000x500
	 * source is squeezed to half its width.
	 */
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	UtilLog.LOGD(TAG, "onActivityResult");

    	// Only request code 1, RESULT_OK and buy set to true lead to the toast and a rebuild,
    	// which reads only the local database and makes no network call.
    	if (requestCode == 1) {
			if(resultCode == Activity.RESULT_OK){
				boolean buy = data.getBooleanExtra("buy", false);
				String titleOfTraining = data.getStringExtra("name");
				
				if (buy) {
					UtilLog.LOGD(TAG, "Comprou " + titleOfTraining + ", atualiza!");

					Toast.makeText(getActivity(), titleOfTraining+" comprado com sucesso!", Toast.LENGTH_SHORT).show();

					setUpdateTraininglist();
				}
			}
		}
	}
}

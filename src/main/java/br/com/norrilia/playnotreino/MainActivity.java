/*
 * Hosts a six-page tab pager and runs two self-reposting Handler loops while visible. An
 * unread-message check runs every 6 seconds, started in onStart and removed in onStop; a server
 * update check runs every 10 seconds, started in onResume and removed in onPause. The stored
 * "isUpdating" flag keeps these jobs from overlapping: the update loop sets it before starting a
 * check task and clears it when the task returns an empty or null list. checkFeaturedImages sets
 * it before downloading images, and the message loop skips its check while it is true. Chat icon
 * visibility and its unread badge are refreshed by rebuilding the options menu through
 * invalidateOptionsMenu.
 */
package br.com.norrilia.playnotreino;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import br.com.norrilia.playnotreino.database.TableFeatured;
import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.interfaces.InterfaceMainFromFragments;
import br.com.norrilia.playnotreino.objects.Featured;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.CheckMessageTask;
import br.com.norrilia.playnotreino.tasks.CheckUpdateTaskLogOn;
import br.com.norrilia.playnotreino.tasks.CheckUpdateTaskLogoff;
import br.com.norrilia.playnotreino.tasks.DoUpdateTask;
import br.com.norrilia.playnotreino.tasks.DownloadFeaturedTask;
import br.com.norrilia.playnotreino.ui.ActivityMensagens;
import br.com.norrilia.playnotreino.ui.FragmentAbout;
import br.com.norrilia.playnotreino.ui.FragmentClass;
import br.com.norrilia.playnotreino.ui.FragmentDecision;
import br.com.norrilia.playnotreino.ui.FragmentDecisionStore;
import br.com.norrilia.playnotreino.ui.FragmentHome;
import br.com.norrilia.playnotreino.ui.FragmentYoutube;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements InterfaceMainFromFragments {
	
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
	private SharedUtils shared;
	/**
	 * Cached copy of the stored "Login" value, reread in onStart, onCreateOptionsMenu and
	 * onOptionsItemSelected.
	 */
	private boolean isLogged;
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Each Handler and Runnable pair is kept in fields so the lifecycle callbacks can remove the
	 * pending repeat; runnable_message stays null when the chat loop was never built.
	 */
	private Handler handler_message;
	private Runnable runnable_message;
	private Handler handler_update;
	private Runnable runnable_update;
	/**
	 * Loaded in onStart from the id stored under "AdminId" and handed to the logged-in update
	 * check; the message loop reloads it on every tick.
	 */
	private User user;
	private TableUser tableUser;
	private Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UtilLog.LOGD(TAG, "onCreate");
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		DesignUtils.setTitleinToolBar(MainActivity.this, toolbar, getResources().getString(R.string.app_name).toUpperCase(), "Montserrat.ttf");
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorTitleBar)); 

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        
        // The two listeners keep pager and tabs in step: swiping selects the matching tab, and
        // tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        
        shared = new SharedUtils(this);
        
        // A true value surviving from an earlier run would make the update loop and the message
        // loop skip their checks on every tick, so it is reset at startup.
        if (shared.getBooleanFromShared("isUpdating", false)) {
	        shared.saveBooleanToShared("isUpdating", false);
        }
        
        //UTILS
        tableUser = new TableUser(this);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Each resume builds a new update Handler and posts its first tick; onPause removes the
		// pending tick, so resumes do not stack loops.
		UtilLog.LOGD(TAG, "onResume");
		
		//Ao voltar de uma outra atividade
		invalidateOptionsMenu();
		//Reiniciando o check update
		startUpdateCheck();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		UtilLog.LOGD(TAG, "onStart");
		
    	// Integer.valueOf throws NumberFormatException if the stored id is not numeric; with
    	// nothing stored, id 0 is looked up.
    	user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
    	isLogged = shared.getBooleanFromShared("Login", false);
		
		//INICIA O CHECK MESSAGE
		if (isLogged) {
			// Only logged-in users start the message loop here; startCheckMessage additionally
			// requires "ChatHas" to be 1.
			startCheckMessage();
		}
	}

	
	@Override
	public void onStop() {
		super.onStop();
		
		UtilLog.LOGD(TAG, "onStop");

		// runnable_message is null until startCheckMessage builds the loop, so users who never
		// started it are skipped.
		if (runnable_message != null) {
			UtilLog.LOGD(TAG, "Remove handle para check message");
			handler_message.removeCallbacks(runnable_message);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilLog.LOGD(TAG, "onDestroy");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UtilLog.LOGD(TAG, "onPause");
		
		// runnable_update is set by startUpdateCheck on every resume, so this normally finds a
		// tick to remove.
		if (runnable_update != null) {
			UtilLog.LOGD(TAG, "Remove handle para check update");
			handler_update.removeCallbacks(runnable_update);
		}
	}

	/*****************
	 * MENU
	 *****************/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem item = menu.findItem(R.id.action_chat);
		
		UtilLog.LOGD(TAG, "onCreateOptionsMenu");
		
		// Read fresh on every rebuild, so a login or logout shows up after invalidateOptionsMenu.
		isLogged = shared.getBooleanFromShared("Login", false);
		
		//VISIBILIDADE DO MENU
		//verifica se está logado
		if (isLogged) {
			UtilLog.LOGD(TAG, "isLogged - set visible");		
			item.setVisible(true);
		}
		else {
			// When logged out, the pending message check is removed here as well, not only in
			// onStop.
			UtilLog.LOGD(TAG, "isOff - set invisible");		
			item.setVisible(false);
			
			//removendo o check das mensagens
			if (runnable_message != null) {
				UtilLog.LOGD(TAG, "Remove handle para check message");
				handler_message.removeCallbacks(runnable_message);
			}			
		}

		// The icon is set on every rebuild, even while the item is hidden.
		setMessageCounter(menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_chat) {

			isLogged = shared.getBooleanFromShared("Login", false);
			
			if (isLogged) {
				
				SharedUtils shared = new SharedUtils(this);
				
				Intent msg = new Intent(this, ActivityMensagens.class);
	            Bundle param = new Bundle();
	            // The recipient id comes from the stored "UserTRainerId" string, "0" when absent,
	            // passed under ActivityMensagens.Y_RECIPIENT.
	            param.putString(ActivityMensagens.Y_RECIPIENT, shared.getStringFromShared("UserTRainerId", "0"));
	            msg.putExtras(param);
				
	            startActivity(msg);
	            overridePendingTransition(R.anim.slide_up, R.anim.stay);
			}
			else {
				AndroidUtils.alertDialog(this, "Você precisa fazer login para enviar mensagens.");
			}
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Picks the chat icon from the unread count of the user stored under "UserServerId": 0 gives
	 * chat_0, 1 to 3 give chat_1 to chat_3, and 4 or more give chat_plus; a negative count also
	 * falls to chat_0.
	 */
	public void setMessageCounter(Menu menu) {
	     //NUMERO DE MENSAGENS
        TableMessage tableMessage = new TableMessage(this);
        //quant de mensagens
        int total_message = tableMessage.getTotalUnread(Integer.valueOf(shared.getStringFromShared("UserServerId", "0")));
        UtilLog.LOGD(TAG, "Mensagens não lidas: " + total_message);
        
		if (total_message > 0) {
			if (total_message == 1) {
				menu.findItem(R.id.action_chat).setIcon(R.drawable.chat_1);
			}
			else if (total_message == 2) {
				menu.findItem(R.id.action_chat).setIcon(R.drawable.chat_2);
			}
			else if (total_message == 3) {
				menu.findItem(R.id.action_chat).setIcon(R.drawable.chat_3);
			}
			else if (total_message > 3) {
				menu.findItem(R.id.action_chat).setIcon(R.drawable.chat_plus);
			}         	
		}
		else {
			menu.findItem(R.id.action_chat).setIcon(R.drawable.chat_0);
		}
	}

	
	/**
	 * Checa se o usuário tem permissão para verificar se há novas mensagens.
	 */
	private void startCheckMessage() {
		
		UtilLog.LOGD(TAG, "CHAT_HAS: " + shared.getIntFromShared("ChatHas"));
		// The loop is built only when "ChatHas" is 1; any other value leaves runnable_message null
		// and no checks run.
		if (shared.getIntFromShared("ChatHas") == 1) {
			
			UtilLog.LOGI(TAG, "startCheckMessage");
			
			//A cada 6 segundos verifica se há novas mensagens.
			handler_message = new Handler();
			runnable_message = new Runnable() {
				
				@Override
				public void run() {
					
					// A tick checks only when logged in, online and no update is running;
					// otherwise it logs and is rescheduled.
					if (shared.getBooleanFromShared("Login", false) && AndroidUtils.isNetworkAvailable(MainActivity.this) && !shared.getBooleanFromShared("isUpdating", false)) {
	                    
						//pega o usuário
		                TableUser tableUser = new TableUser(MainActivity.this);
		            	// The user is reloaded each tick so a change of "AdminId" is picked up;
		            	// only ids above 0 start a check.
		            	user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
		            	
		                if (user.get_id() > 0) {
	
		                	if (user == null) {
			            		Log.e(TAG, "User is null");
			            		return;
			            	}
			            	
			            	// The callback ignores its arguments and rebuilds the menu, which
			            	// rereads the unread count through setMessageCounter.
			            	new CheckMessageTask(MainActivity.this, user, new CheckMessageTask.CheckMessageCallback() {
								
								@Override
								public void callback(int newmessage, boolean status) {
									
									
									UtilLog.LOGI(TAG, "final da task");
									UtilLog.LOGD(TAG, "### Atualiza o contador");
									invalidateOptionsMenu();
								}
							}).execute();
		                }
					}
					else  {
						UtilLog.LOGD(TAG, "Rede indisponível ou usuário não está logado.");
					}
					
					//Repete a cada 6 segundos
					handler_message.postDelayed(this, 6000);
				}
			};
			// The first check runs on the next main-loop pass; after that a run reposts itself
			// 6000 ms later until onStop or the logged-out menu removes it.
			handler_message.post(runnable_message);
		}
		
	}
	
	
	
	/*****************
	 * INTERFACE
	 *****************/

	
	@Override
	public void checkMeunuOptions() {
		// Called by fragments through InterfaceMainFromFragments; rebuilding the menu rereads the
		// login state and the unread count.
		UtilLog.LOGD(TAG, "checkMeunuOptions");
		invalidateOptionsMenu();
	}

	
	
	/**
	 * Verifica se há necessidade de atualizar as imagens do background
	 **/
	public void checkFeaturedImages() {
		
		UtilLog.LOGI(TAG, "checkFeaturedImages");
		
		TableFeatured tableFeatured = new TableFeatured(this);
		Featured featured = new Featured();
		// With no stored record, the default-constructed Featured is tested instead; otherwise
		// only the first record from getAllFeatured decides.
		if (tableFeatured.getFeaturedCount() > 0) {
			List<Featured> listeature = tableFeatured.getAllFeatured();
			featured = listeature.get(0);
		}
		
		SharedUtils shared = new SharedUtils(this);
		
		//Se não estiver sincronizado e checagem estiver disponível
		if (featured.getIsVerified() == 0 && !shared.getBooleanFromShared("isUpdating", false)) {
			UtilLog.LOGI(TAG, "novas imagens disponiveis");

			shared.saveBooleanToShared("isUpdating", true);
			
			// URLs come from the stored "featuredImages" array, an empty array when absent.
			String[] urlFeatured = shared.getStringArrayFromShared("featuredImages", new String[] {});
			
			UtilLog.LOGI(TAG, Arrays.toString(urlFeatured));
			
			
			if (urlFeatured.length > 0) {
				
				//Task para efetuar o download de imagens
				new DownloadFeaturedTask(MainActivity.this, urlFeatured, new DownloadFeaturedTask.DownloadCallback() {
	
					@Override
					public void callback(File file) {
						
						UtilLog.LOGI(TAG, "DownloadFeaturedTask callback ");
						// A FragmentStatePagerAdapter tags no page; instantiateItem returns the visible one it holds.
						Fragment fragment = (Fragment) mSectionsPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
						// getItem maps page 0 to FragmentHome, so the cast holds there; when
						// another page is showing, the downloaded file is not applied.
						if (mViewPager.getCurrentItem() == 0 && fragment != null ) {
							FragmentHome homefragment = (FragmentHome)fragment;
							homefragment.animStop();
							homefragment.animate(file);
							homefragment.animStart();
						}
					}
				}
				
				).execute();
			}
			else {
				// With nothing to download the flag is released at once, so the update loop can
				// check again on its next tick.
				shared.saveBooleanToShared("isUpdating", false);
				Log.e(TAG, "nenhuma url para baixar as imagens");
			}
		}
		else {
			UtilLog.LOGI(TAG, "imagens sincronizadas");
		}
	}
	
	
	
	
	/**
	 * Each tick runs on the main thread: when online and no update is running, it sets
	 * "isUpdating" and starts the check task matching the login state, then reposts itself 10000
	 * ms later in every case.
	 */
	private void startUpdateCheck() {
		 handler_update = new Handler();
		 runnable_update = new Runnable() {
			
			@Override
			public void run() {
				
				UtilLog.LOGD(TAG, "startUpdateCheck");
				UtilLog.LOGD(TAG, "isNetworkAvailable:" + AndroidUtils.isNetworkAvailable(MainActivity.this));
				UtilLog.LOGD(TAG, "isUpdating:" + shared.getBooleanFromShared("isUpdating", false));
				//Verifica se está tudo Ok (rede, se já não está atualizando) e se há novas atualizações
				
				
				//Somente se houver rede e não estiver no processo de atualização...
				
				if (AndroidUtils.isNetworkAvailable(MainActivity.this)) {
					
					if (!shared.getBooleanFromShared("isUpdating", false)) {
						//verifica se esta logado para pegar as atualizações especificas
						if (shared.getBooleanFromShared("Login", false)) {
							UtilLog.LOGD(TAG, "CheckUpdateTask - logado");
							UtilLog.LOGD(TAG, "CheckUpdateTask - nao logado");
							// Set before the task starts, so ticks arriving while it is in flight
							// see the flag and only log.
							shared.saveBooleanToShared("isUpdating", true);

							// Uses the user loaded in onStart; the callback's list holds the cloud
							// ids that need syncing.
							new CheckUpdateTaskLogOn(MainActivity.this, user, new CheckUpdateTaskLogOn.UpdateCallback() {

								
								@Override
								public void callback(List<Integer> itemstoupdate) {
	
									// A null list (the check failed) releases "isUpdating", so
									// the next tick checks again.
									if (itemstoupdate != null) {
										// A non-empty list goes to doUpdate, which calls
										// checkFeaturedImages once DoUpdateTask reports back.
										if (itemstoupdate.size() > 0) {
											UtilLog.LOGI(TAG, "Existem itens para sincronizar!!!");
											for (int item : itemstoupdate) {
												UtilLog.LOGI(TAG, "a sincronizar: " + item);
											}
											//DoUpdateTask - Faz o download das atualizações ou inserção de novos itens
											doUpdate(itemstoupdate);
										}
										else {
											//Se nao houver novas atualizações
											//Verifica se há novas imagens em destaque
											UtilLog.LOGI(TAG, "Tudo está sincronizado");
	
											//Desiste do checkupdate
											shared.saveBooleanToShared("isUpdating", false);
											// The flag was cleared just before, which
											// checkFeaturedImages needs, since it only downloads
											// while "isUpdating" is false.
											checkFeaturedImages();
										}
									}
									else {
										shared.saveBooleanToShared("isUpdating", false);
									}
								}
							}
								
							).execute();
						}
						else {
							UtilLog.LOGD(TAG, "CheckUpdateTask - nao logado");
							shared.saveBooleanToShared("isUpdating", true);

							// Same flow without a user, for logged-out sessions; its callback
							// handles empty and null lists as the logged-in branch does.
							new CheckUpdateTaskLogoff(MainActivity.this, new CheckUpdateTaskLogoff.UpdateCallback() {

								@Override
								public void callback(List<Integer> itemstoupdate) {
	
									if (itemstoupdate != null) {
										if (itemstoupdate.size() > 0) {
											UtilLog.LOGI(TAG, "Existem itens para sincronizar!!!");
											for (int item : itemstoupdate) {
												UtilLog.LOGI(TAG, "a sincronizar: " + item);
											}
											//DoUpdateTask - Faz o download das atualizações ou inserção de novos itens
											doUpdate(itemstoupdate);
										}
										else {
											//Se nao houver novas atualizações
											//Verifica se há novas imagens em destaque
											UtilLog.LOGI(TAG, "Tudo está sincronizado");
	
											//Desiste do checkupdate
											shared.saveBooleanToShared("isUpdating", false);
											checkFeaturedImages();
										}
									}
									else {
										shared.saveBooleanToShared("isUpdating", false);
									}
								}
							}
								
							).execute();
						}
					}
					else {
						UtilLog.LOGI(TAG, "Está atualizando : ISUPDATING");
					}
				}
				else {
					UtilLog.LOGI(TAG, "Rede indisponível");
				}
				
				//==================================================================
				//Repete a cada 10 segundos...
				handler_update.postDelayed(this, 10000);

			}
			
			
			
		};
		
		// The first tick runs on the next main-loop pass rather than after 10 seconds.
		handler_update.post(runnable_update);	
	}
	
	
	/**
	 * Runs DoUpdateTask over the given ids and, when it calls back, checks whether featured images
	 * need downloading.
	 */
	public void doUpdate(List<Integer> cloud_ids) {
		new DoUpdateTask(MainActivity.this, cloud_ids, new DoUpdateTask.DoUpdateCallBack() {
			@Override
			public void back() {
				checkFeaturedImages();
			}
		}

		).execute();
	}
	
	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.

	    	Fragment fragment = null;
	    	
			// Positions outside 0 to 5 would return null, but getCount limits the pager to those
			// six.
			switch (position) {
			case 0:
				fragment = new FragmentHome();
				break;
			case 1:
				fragment = new FragmentDecision();
				break;
			case 2:
				fragment = new FragmentDecisionStore();
				break;			
			case 3:
				fragment = new FragmentClass();
				break;
			case 4:
				fragment = new FragmentYoutube();
				break;	
			case 5:
				fragment = new FragmentAbout();
				break;				
			default:
				break;
			}
			
			return fragment;	        
		}
	
		@Override
		public int getCount() {
			// Show 6 total pages.
			return 6;
		}
		
	    @Override
	    public int getItemPosition(Object object) {
	        // POSITION_NONE makes the pager discard and recreate every fragment on
	        // notifyDataSetChanged instead of keeping existing pages.
	        return POSITION_NONE;
	    }		
	}
}

/*
 * Refreshes several cached content sets from the server in the background, reporting the result
 * only through the log and the callback. With a null update list it runs a fixed chain of featured
 * content, trainer info, blog plus RSS feed, class schedule, and finally the logged-in user's
 * profile. Failures in the featured, trainer info or blog steps stop that chain early. With a
 * list, it runs the step for each numeric code in order and stops at the first non-"OK" code.
 * onPostExecute clears the shared "isUpdating" flag and calls back only on "OK".
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.rss.SimpleRss2Parser;
import br.com.norrilia.playnotreino.transaction.BlogTransaction;
import br.com.norrilia.playnotreino.transaction.ClassScheduleTransaction;
import br.com.norrilia.playnotreino.transaction.FeaturedTransaction;
import br.com.norrilia.playnotreino.transaction.ProfileTransaction;
import br.com.norrilia.playnotreino.transaction.TrainerInfoTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class DoUpdateTask extends AsyncTask<Void, Void, String>
{
	private static final String TAG = DoUpdateTask.class.getSimpleName();

	private Activity activity;
	private SharedUtils globalShared;
	private DoUpdateCallBack call;
	/**
	 * Null selects the full chain; otherwise each element is a step code (40, 50, 60, 80 or 100),
	 * and any other value makes doInBackground return "EUA".
	 */
	private List<Integer> update;
	private ProgressDialog progresso;
	/**
	 * Guards fecharProgress so that it dismisses only a dialog that abrirProgress actually opened.
	 */
	private boolean isShowing = false;

	public DoUpdateTask(Activity activity, List<Integer> update, DoUpdateCallBack call)
	{
		this.activity = activity;
		this.update = update;
		this.call = call;

		globalShared = new SharedUtils(activity);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params)
	{
		if(!AndroidUtils.isServerOK())
		{
			return "NET";
		}

		try
		{
			// The full chain nests each step inside the previous step's "OK" branch, so a failing
			// code is returned as soon as it appears.
			if(update == null)
			{
				FeaturedTransaction fz = new FeaturedTransaction(activity);
				String code = fz.getFeatured();

				if(code.equals("OK"))
				{
					TrainerInfoTransaction ti = new TrainerInfoTransaction(activity);
					code = ti.getTrainerInfo();

					if(code.equals("OK"))
					{
						BlogTransaction bt = new BlogTransaction(activity);
						code = bt.getBlog();

						SharedUtils shared = new SharedUtils(activity);
						// Uses the stored "BlogUrl" preference when it is non-empty, otherwise the
						// fixed feed address; the RSS parse runs before the blog code is checked,
						// so it happens even if getBlog failed.
						String blogUrl = (!"".equals(shared.getStringFromShared("BlogUrl", ""))) ? shared.getStringFromShared("BlogUrl", "") : "https://news.example/feed";
						SimpleRss2Parser parser = new SimpleRss2Parser(activity, blogUrl);
						parser.doParser();

						if(code.equals("OK"))
						{
							ClassScheduleTransaction cs = new ClassScheduleTransaction(activity);
							// The schedule's result code is ignored here, so the chain moves on to
							// the profile step either way.
							cs.getClassSchedule();

							//doing profile update
							SharedUtils globalShared = new SharedUtils(activity);
							// The profile is fetched only when the "Login" preference is true; in
							// that case the returned code is the profile's, otherwise it is the
							// blog's "OK".
							if(globalShared.getBooleanFromShared("Login", false))
							{
								TableUser tu = new TableUser(activity);
								// The "AdminId" preference is stored as a string and parsed with
								// Integer.valueOf, defaulting to 0 when absent; a
								// NumberFormatException from a non-numeric value is not caught by
								// either catch clause.
								User user = tu.getUser(Integer.valueOf(globalShared.getStringFromShared("AdminId", "0")));

								ProfileTransaction pf = new ProfileTransaction(activity, user);
								code = pf.getProfile();
							}

							return code;
						}else
						{
							return code;
						}
					}else
					{
						return code;
					}
				}else
				{
					return code;
				}
			}else
			{
				// Steps run in list order and stop at the first non-"OK" code; for example [50,
				// 40] fetches featured content then the blog, and [40, 7] runs the blog step then
				// returns "EUA" for 7.
				for (int type : update)
				{
					switch (type)
					{
						case 40:
							BlogTransaction bt = new BlogTransaction(activity);
							// Declared inside case 40 but visible to the later cases, because
							// every case shares the switch's single scope; the later cases only
							// assign it.
							String code = bt.getBlog();

							SharedUtils shared = new SharedUtils(activity);
							String blogUrl = (!"".equals(shared.getStringFromShared("BlogUrl", ""))) ? shared.getStringFromShared("BlogUrl", "") : "https://news.example/feed";
							SimpleRss2Parser parser = new SimpleRss2Parser(activity, blogUrl);
							parser.doParser();

							if(!code.equals("OK"))
							{
								return code;
							}
							break;
						case 50:
							FeaturedTransaction fz = new FeaturedTransaction(activity);
							code = fz.getFeatured();

							if(!code.equals("OK"))
							{
								return code;
							}
							break;
						case 60:
							TrainerInfoTransaction ti = new TrainerInfoTransaction(activity);
							code = ti.getTrainerInfo();

							if(!code.equals("OK"))
							{
								return code;
							}
							break;
						case 80:
							SharedUtils globalShared = new SharedUtils(activity);
							// When the user is not logged in this step is skipped and counts as
							// success.
							if(globalShared.getBooleanFromShared("Login", false))
							{
								TableUser tu = new TableUser(activity);
								User user = tu.getUser(Integer.valueOf(globalShared.getStringFromShared("AdminId", "0")));

								ProfileTransaction pf = new ProfileTransaction(activity, user);
								code = pf.getProfile();

								if(!code.equals("OK"))
								{
									return code;
								}
							}
							break;
						case 100:
							ClassScheduleTransaction cs = new ClassScheduleTransaction(activity);
							code = cs.getClassSchedule();

							if(!code.equals("OK"))
							{
								return code;
							}
							break;
						default:
							return "EUA";
					}

				}

				// Reached only when every listed step succeeded, which includes an empty list.
				return "OK";
			}
		} catch (IOException e1)
		{
			e1.printStackTrace();
			return "IOE";
		} catch (JSONException e2)
		{
			e2.printStackTrace();
			return "JNE";
		}
	}
	
	@Override
	protected void onPostExecute(String result)
	{		
		super.onPostExecute(result);
		this.fecharProgress();
		
		// Cleared on every outcome, after the dialog check.
		globalShared.saveBooleanToShared("isUpdating", false);
		
		if(result.equals("OK"))
		{	
			// Success only writes an info log line; no toast or alert is shown.
			activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					UtilLog.LOGI(TAG, "Sincronizado com sucesso!");
				}
			});

			// The callback runs only on "OK"; failures are only logged.
			call.back();
		}else
		{
			// Failure codes are logged at warning level and never shown to the user.
			if(result.equals("empty"))
			{
				UtilLog.LOGW(TAG, "Não foi possível sincronizar. \nVerifique a sua conexão com a internet.");
			}else if(result.equals("NET"))
			{
				UtilLog.LOGW(TAG, "Verifique a sua conexão com a internet.");
			}else
			{
				UtilLog.LOGW(TAG, "Não foi possível sincronizar. \nVerifique a sua conexão com a internet.");
			}
		}
	}
	
	/**
	 * Shows a platform ProgressDialog with an empty title; the isShowing guard stops a second call
	 * from opening another one.
	 */
	private void abrirProgress(String message) 
	{		
		if(!this.isShowing)
		{
			this.isShowing = true;

			try
			{
				this.progresso = ProgressDialog.show(activity, "", message);
			} catch (Throwable ex)
			{
				Log.e(TAG, ex.getMessage(), ex);
			}
		}
	}

	private void fecharProgress() 
	{
		if(this.isShowing)
		{
			this.isShowing = false;

			try
			{
				if (this.progresso != null)
				{
					this.progresso.dismiss();
				}
			} catch (Throwable ex)
			{
				Log.e(TAG, ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * Implemented by callers to react after a successful refresh.
	 */
	public interface DoUpdateCallBack
	{
		void back();
	}

}

/*
 * Helpers shared across the app for network checks, HTTP fetches that return JSON, alert dialogs,
 * number and date-string conversion, and loading bundled assets. Every method is static and keeps
 * no state between calls. Nearly all of them catch their own exceptions, log them through UtilLog,
 * and return a fallback such as false, 0, "", or null. Callers must therefore check the returned
 * value, because failures are not thrown. The date helpers hard-code the "yyyy-MM-dd" and
 * "yyyy-MM-dd HH:mm:ss" patterns, so strings passed between them must follow those shapes.
 */
package br.com.norrilia.playnotreino.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.config.ConfigQuestionario;
import br.com.norrilia.playnotreino.objects.Resposta;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils
{

	/**
	 * Log tag passed to UtilLog and Log by every method in this class except copyTest and the date
	 * comparison logs.
	 */
	protected static final String      TAG = "AndroidUtils";

	/**
	 * Funcao para verificar existencia de conexao com a internet.
	 *
	 * @param context	Context
	 * @return true/false	Retorno da existencia/inexistencia de conexao.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		// Stays false; the method only returns true from inside the loop, when it finds a
		// connected network.
		boolean connected = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager==null)
		{
			return false;
		}
		else
		{
			// Scans every network the system reports, so any one of them (Wi-Fi, mobile, or other)
			// in the CONNECTED state is enough to return true.
			@SuppressWarnings("deprecation")
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null)
			{
				for (int i=0; i<networkInfo.length; i++)
				{
					if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}

		return connected;
	}

	/**
	 * Funcao para verificar a conexao com o servidor
	 *
	 * @return	connected	Retorno de sucesso ou falha
	 */
	public static boolean isServerOK()
	{
		// Fixed-address variant; the overload below does the same steps with a caller-given URL.
		boolean connected = false;

		try
		{
			URL url = new URL("http://server.example/api/");

			UtilLog.LOGD(TAG, "opening connection");
			URLConnection urlConnection = url.openConnection();
			// Waits up to 60 seconds for the connection, so this call blocks that long on an
			// unreachable host and must not run on the main thread.
			urlConnection.setConnectTimeout(60 * 1000);
			urlConnection.connect();
			UtilLog.LOGD(TAG, "connected");

			connected = true;
		}
		catch (Exception e)
		{
			// Every failure is logged as "timeout", including a malformed URL or a refused
			// connection, and all of them yield false.
			UtilLog.LOGE(TAG, "timeout "+ e.toString());

			connected = false;
		}

		return connected;
	}

	/**
	 * Funcao para verificar a conexao com o servidor especificado
	 *
	 * @param httpURLMobi	URL do servidor
	 * @return	connected	Retorno de sucesso ou falha
	 */
	public static boolean isServerOK(String httpURLMobi)
	{
		boolean connected = false;

		try
		{
			// A malformed string throws here and ends in the catch, returning false without any
			// network attempt.
			URL url = new URL(httpURLMobi);

			UtilLog.LOGD(TAG, "opening connection");
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(60 * 1000);
			urlConnection.connect();
			UtilLog.LOGD(TAG, "connected");

			connected = true;
		}
		catch (Exception e)
		{
			UtilLog.LOGE(TAG, "timeout " + e.toString());

			connected = false;
		}

		return connected;
	}

	/**
	 * Funcao para implementar alerta na Aplicacao.
	 *
	 * @param context	Context
	 * @param msg		Texto a ser exibido no alerta
	 */
	public static void alertDialog(Context context, int msg)
	{
		try
		{
			// The title is always the app name, and the message is a string resource id, resolved
			// by the builder.
			AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
					.setTitle(context.getString(R.string.app_name))
					.setMessage(msg)
					.create();

			// The empty listener still closes the dialog, because AlertDialog dismisses itself
			// after any of its buttons is pressed.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{

				}
			});

			alertDialog.show();
		}
		catch (Exception e)
		{
			// Errors such as showing the dialog on a Context that cannot host a window are logged
			// and swallowed, so no dialog appears.
			UtilLog.LOGE(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Funcao para implementar alerta na Aplicacao.
	 *
	 * @param context	Context
	 * @param msg		Texto a ser exibido no alerta
	 */
	public static void alertDialog(Context context, String msg)
	{
		try
		{
			// Same dialog as the overload above, but the message is literal text instead of a
			// resource id.
			AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
					.setTitle(context.getString(R.string.app_name))
					.setMessage(msg)
					.create();

			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{

				}
			});

			alertDialog.show();
		}
		catch (Exception e)
		{
			UtilLog.LOGE(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Funcao para implementar alerta na Aplicacao, e finalizar a activity no clique do botao.
	 *
	 * @param act		Activity
	 * @param msg		Texto a ser exibido no alerta
	 */
	public static void alertDialogAndFinish(final Activity act, String msg)
	{
		try
		{
			AlertDialog alertDialog = new AlertDialog.Builder(act, R.style.DialogStyle)
					.setTitle(act.getString(R.string.app_name))
					.setMessage(msg)
					.create();

			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Closing the activity happens only when OK is pressed; dismissing the dialog
					// by other means leaves the activity open.
					act.finish();
				}
			});

			alertDialog.show();
		}
		catch (Exception e)
		{
			UtilLog.LOGE(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Funcao que valida um email. Verificando exatametne por regex.
	 * @param email	String do email recebido para validacao.
	 * @return final	Retorno se o email no padrao regex eh valido ou nao.
	 */
	public static boolean isEmailValid(String email)
	{
		boolean isValid;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		// CASE_INSENSITIVE is what lets the [A-Z] suffix accept lowercase endings such as ".com".
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if(matcher.matches())
		{
			isValid = true;
		}
		else
		{
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Funcao para obter JSON da URL.
	 *
	 * @param url		String da URL especificada.
	 * @return jObj		Retorno do JSONObject.
	 */
	public static JSONObject getJSON(String url)
	{
		InputStream is = null;

		try
		{
			// Timeout
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Both the connect timeout and the read (socket) timeout are 60 seconds, so one call
			// can block for over a minute.
			int timeoutConnection = 60 * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60 * 1000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}
		catch(Exception e)
		{
			// If the request fails, is stays null; the read below then throws and is caught, json
			// stays "", and parsing "" throws, so the method returns null.
			UtilLog.LOGE(TAG, "Erro de conn Http " + e.toString());
		}

		String json = "";

		try
		{
			// A buffer of only 8 characters; the lines are joined with "\n", which JSONObject
			// treats as whitespace.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

			StringBuilder sb = new StringBuilder();
			String line = null;
			while((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}

			is.close();

			json = sb.toString();
		}
		catch (Exception e)
		{
			UtilLog.LOGE(TAG, "Erro de conversao " + e.toString());
		}

		JSONObject jObj = null;

		try
		{
			// The body must be a JSON object; a top-level array fails here, and getJSONArray is
			// the method for that case.
			jObj = new JSONObject(json);
		}
		catch (JSONException e)
		{
			UtilLog.LOGE(TAG, "Erro de parser " + e.toString());
		}

		// Null means any of the three stages failed; the logs show which one.
		return jObj;
	}

	/**
	 * Funcao para obter JSONArray da URL.
	 *
	 * @param url		String da URL especificada.
	 * @return jArray		Retorno do JSONArray.
	 */
	public static JSONArray getJSONArray(String url)
	{
		InputStream is = null;

		try
		{
			// Timeout
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 60 * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60 * 1000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}
		catch(Exception e)
		{
			UtilLog.LOGE(TAG, "Erro de conn Http " + e.toString());
		}

		String json = "";

		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

			StringBuilder sb = new StringBuilder();
			String line = null;
			while((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}

			is.close();

			json = sb.toString();
		}
		catch (Exception e)
		{
			UtilLog.LOGE(TAG, "Erro de convers\ufffdo " + e.toString());
		}

		JSONArray jArray = null;

		try
		{
			// Mirrors getJSON, but the body must be a top-level JSON array; the method returns
			// null on any failure.
			jArray = new JSONArray(json);
		}
		catch (JSONException e)
		{
			UtilLog.LOGE(TAG, "Erro de parser " + e.toString());
		}

		return jArray;
	}

	/**
	 *
	 * Funcao para copiar o banco de dados
	 *
	 * @param act		Activity usada para acessar os assets.
	 * @param copy		Se o banco deve ser copiado.
	 *
	 */

	/* Copia o arquivo do banco de dados */
	public static void copyTest(Activity act, boolean copy)
	{
		// Target is the app's private databases folder, and the file is named after the asset it
		// is copied from.
		String saida = "/data/data/br.com.norrilia.playnotreino/databases/Trainer";

		// When copy is false, nothing is read or written.
		if(copy)
		{
			try
			{
				InputStream myInput = act.getAssets().open("Trainer");

				OutputStream myOutput;

				// FileOutputStream truncates any existing file at this path, so the bundled asset
				// replaces the current database contents.
				myOutput = new FileOutputStream(saida);

				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((length = myInput.read(buffer)) > 0)
				{
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
				myOutput.close();
				myInput.close();
			}
			catch (Exception e)
			{
				UtilLog.LOGE("error", e.toString());
			}
		}
	}

	public static int string2Int(String stringInt)
	{
		int result = 0;
		try
		{
			// Any unparsable input, including null or "12a", leaves the result at 0, so 0 cannot
			// be told apart from a failure.
			result = Integer.parseInt(stringInt);
		}
		catch (NumberFormatException e)
		{
			UtilLog.LOGE(TAG, "Erro String2Int - " + e);
		}
		return result;
	}

	public static long string2Long(String stringLong)
	{
		long result = 0;
		try
		{
			// Same fallback as string2Int: unparsable text gives 0.
			result = Long.parseLong(stringLong);
		}
		catch (NumberFormatException e)
		{
			UtilLog.LOGE(TAG, "Erro String2Long - " + e);
		}
		return result;
	}

	public static double string2Double(String stringDouble)
	{
		double result = 0;
		try
		{
			// Unparsable text such as "1,5" gives 0.0.
			result = Double.parseDouble(stringDouble);
		}
		catch (NumberFormatException e)
		{
			UtilLog.LOGE(TAG, "Erro string2Double - " + e);
		}
		return result;
	}

	public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate)
	{
		String outputDate = "";
		// The literal text "null" is treated like a missing value, and "" is returned.
		if (inputDate == null || inputDate.equals("null") || inputDate.equals(""))
		{
			return outputDate;
		}

		// Both patterns come from the caller, so one call can convert between any two
		// SimpleDateFormat layouts; a parse failure returns "".
		SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
		SimpleDateFormat outputSimpleDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
		Date date;

		try
		{
			date = inputSimpleDateFormat.parse(inputDate);
			outputDate = outputSimpleDateFormat.format(date);
		}
		catch (ParseException e)
		{
			UtilLog.LOGE(TAG, "ParseException - formateDateFromstring - " + e);
		}
		return outputDate;
	}

	public static String convertDateUTM(String inputLocalTimeStr)
	{
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The input is read as UTC, and the same formatter is then switched to the device zone
		// before formatting. For example, "... 12:00:00" in UTC becomes "... 09:00:00" on a device
		// set three hours behind UTC.
		input.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date;
		String outputDate = "";
		try
		{
			date = input.parse(inputLocalTimeStr);
			input.setTimeZone(TimeZone.getDefault());
			outputDate = input.format(date);
		}
		catch (ParseException e )
		{
			UtilLog.LOGE(TAG, "ParseException - " + "convertDateUTM" + " -" + e);
		}
		UtilLog.LOGD(TAG,"outputDate" + ": " + outputDate);
		return outputDate;
	}

	public static String getCurrentDate()
	{
		String format = "yyyy-MM-dd HH:mm:ss";

		// Uses the device's time zone and default locale.
		String now = (new SimpleDateFormat(format,  Locale.getDefault())).format(new Date());

		UtilLog.LOGD(TAG, "NOW: " + now);

		return now;
	}

	public static long getCurrentDateMilliSeconds()
	{
		Date now = new Date();

		// The Calendar round-trip gives the same value as new Date().getTime(), that is, epoch
		// milliseconds.
		Calendar mcurrentTime = Calendar.getInstance();
		mcurrentTime.setTime(now);

		long nowMilliSeconds = mcurrentTime.getTimeInMillis();

		UtilLog.LOGD(TAG, "Milliseconds: " + nowMilliSeconds);

		return nowMilliSeconds;
	}

	public static String getCurrentDateFormated(String format)
	{
		String now = (new SimpleDateFormat(format,  Locale.getDefault())).format(new Date());

		UtilLog.LOGD(TAG, "NOW: " + now);

		return now;
	}

	public static String sumDaysInDate(String myDate, int daysToAdd)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try
		{
			// If parsing fails, cal keeps the current moment, so the days are added to today
			// instead of to myDate.
			cal.setTime(sdf.parse(myDate));
		}
		catch (ParseException e)
		{
			UtilLog.LOGE(TAG, "ParseException - " + "sumDaysInDate" + " -" + e);
		}
		// Calendar rolls months and years over, and a negative daysToAdd subtracts days.
		cal.add(Calendar.DATE, daysToAdd);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		return simpledateformat.format(cal.getTime());
	}

	public static String sumMinutesInTime(String timeString, int minutesToAdd)
	{
		String resultTime = "";

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date date = sdf.parse(timeString);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Only hours and minutes are kept, so the result wraps around midnight: "23:50" plus
			// 20 gives "00:10". Any failure returns "".
			cal.add(Calendar.MINUTE, minutesToAdd);
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			resultTime = sdf2.format(cal.getTime());
		}
		catch (Exception e)
		{
		}

		return resultTime;
	}

	public static String sumMinutesInDateTime(String dateTimestring, int minutesToAdd)
	{
		UtilLog.LOGD(TAG, "myDateTime = " + dateTimestring);

		String resultTime = "";

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(dateTimestring);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Unlike sumMinutesInTime, the date part moves as well, so crossing midnight advances
			// the day. A parse failure returns "".
			cal.add(Calendar.MINUTE, minutesToAdd);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			resultTime = sdf2.format(cal.getTime());
		}
		catch (Exception e)
		{
		}

		return resultTime;
	}

	public static int getDayOfWeekFromString(String dateS)
	{
		int nameDayInt = 0;
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(dateS);

			Calendar mcurrentTime = Calendar.getInstance();
			mcurrentTime.setTime(date);

			// Calendar numbering runs from 1 (Sunday) to 7 (Saturday); 0 is returned only when
			// dateS does not parse.
			nameDayInt = mcurrentTime.get(Calendar.DAY_OF_WEEK);
		}
		catch (Exception e)
		{
			nameDayInt = 0;
		}

		return nameDayInt;
	}

	public static int getCurrentDayOfWeek()
	{
		int nameDayInt = 0;
		try
		{
			Date date = new Date();

			Calendar mcurrentTime = Calendar.getInstance();
			mcurrentTime.setTime(date);

			nameDayInt = mcurrentTime.get(Calendar.DAY_OF_WEEK);
		}
		catch (Exception e)
		{
			nameDayInt = 0;
		}

		UtilLog.LOGD(TAG,"getCurrentDayOfWeek" + ": " + nameDayInt);
		return nameDayInt;
	}

	public static boolean firstIsBiggerThanSecond(String date1, String date2)
	{
		boolean result = false;
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dateFirst = dateFormat.parse(date1);
			Date dateSecond = dateFormat.parse(date2);

			// True only when date1 is strictly later than date2; equal instants and parse failures
			// both give false. The other branches only log.
			if (dateFirst.compareTo(dateSecond) > 0)
			{
				UtilLog.LOGD("app", "dateFirst is after dateSecond");
				result = true;
			}
			else if (dateFirst.compareTo(dateSecond) < 0)
			{
				UtilLog.LOGD("app", "dateFirst is before dateSecond");
			}
			else if (dateFirst.compareTo(dateSecond) == 0)
			{
				UtilLog.LOGD("app", "dateFirst is equal to dateSecond");
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}

	public static boolean dateIsBetweenDates(String date1, String date2, String datarequest, String format)
	{
		boolean result = false;
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			Date dateStart = formatter.parse(date1);

			// *** same for the format String below
			SimpleDateFormat formatter2 = new SimpleDateFormat(format);
			Date dateEnd = formatter2.parse(date2);

			// *** same for the format String below
			SimpleDateFormat formatter3 = new SimpleDateFormat(format);
			Date datePresent = formatter3.parse(datarequest);

			// Both bounds are exclusive: a datarequest equal to date1 or date2 returns false.
			if (datePresent.after(dateStart) && datePresent.before(dateEnd))
			{
				result = true;
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}

	public static boolean dateIsBetweenOrEqualDates(String date1, String date2, String datarequest, String format)
	{
		boolean result = false;
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			Date dateStart = formatter.parse(date1);

			// *** same for the format String below
			SimpleDateFormat formatter2 = new SimpleDateFormat(format);
			Date dateEnd = formatter2.parse(date2);

			// *** same for the format String below
			SimpleDateFormat formatter3 = new SimpleDateFormat(format);
			Date datePresent = formatter3.parse(datarequest);

			// Inclusive version of dateIsBetweenDates: a value equal to either bound returns true.
			if (datePresent.after(dateStart) || datePresent.equals(dateStart))
			{
				if (datePresent.before(dateEnd) || datePresent.equals(dateEnd))
				{
					result = true;
				}
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}

	public static boolean isThisDateValid(String dateToValidate, String dateFromat)
	{
		if(dateToValidate == null)
		{
			return false;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);
		// Strict parsing rejects out-of-range fields, such as a month 13 or a day 32, instead of
		// rolling them into the next month.
		sdf.setLenient(false);

		try
		{
			//if not valid, it will throw ParseException
			Date date = sdf.parse(dateToValidate);
			System.out.println(date);

		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	//Load JSON from Asset
	public static String loadJSONFromAsset(Context context, String filename)
	{
		String json = null;
		try
		{
			InputStream is = context.getAssets().open(filename);
			// Sizes the buffer from available(), and a single read fills it; the bytes are then
			// decoded as UTF-8.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		}
		catch (IOException ex)
		{
			Log.d(TAG, "Exception Occurred : " + ex.getMessage());
			// Null signals a missing or unreadable asset; loadQuestionsFromJsonAssets checks for
			// it and skips that file.
			return null;
		}
		return json;
	}

	//Load JSON from every questionary asset and return all of its answers
	public static List<Resposta> loadQuestionsFromJsonAssets(Activity activity)
	{
		List<Resposta> respostaList = new ArrayList<>();
		// Each path names one questionnaire asset, expected to be an object with "key" and a
		// "fields" array.
		String[] assetPath = ConfigQuestionario.DATA_JSON_ARRAY;

		for(String path : assetPath)
		{
			String jsonString = loadJSONFromAsset(activity, path);
			if(jsonString != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(jsonString);
					// optString gives "" when a key is absent, so a Resposta may carry empty ids
					// instead of failing.
					String questionaryId = jsonObject.optString("key");
					JSONArray jsonArray = jsonObject.optJSONArray("fields");

					if(jsonArray != null)
					{
						for (int i=0; i<jsonArray.length(); i++)
						{
							// getJSONObject throws if an element is not an object; the catch then
							// stops this file, but entries already added from it stay in the list.
							JSONObject resposta = jsonArray.getJSONObject(i);
							String questionId = resposta.optString("key");
							String answerId = resposta.optString("qkey");

							Resposta item  = new Resposta();
							item.setQuestionaryId(questionaryId);
							item.setQuestionId(questionId);
							item.setAswerId(answerId);
							respostaList.add(item);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return respostaList;
	}

	public static String milisecondsToDateTimeString(long milliseconds)
	{
		Date result_date = new Date(milliseconds);

		// Formats in the device's time zone, with the same layout getCurrentDate uses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		String date = sdf.format(result_date);

		UtilLog.LOGD(TAG, "date: " + date);
		return date;
	}

}

/*
 * Handles incoming Google Cloud Messaging broadcasts and turns them into status-bar notifications.
 * Send-error and deleted-message events are always notified, with the intent extras as text.
 * Ordinary messages are shown only when the "Login" flag in the "PrefAdmin" preferences is true.
 * Plain messages open ActivityNotificacao. Chat messages open MainActivity and are shown only
 * while MyLifecycleHandler reports the app as not visible. Each notification carries its text as
 * the "MSG" extra.
 */
package br.com.norrilia.playnotreino.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import br.com.norrilia.playnotreino.MainActivity;
import br.com.norrilia.playnotreino.MyLifecycleHandler;
import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.ui.ActivityNotificacao;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    /**
     * Shared by both notification methods, so this receiver shows at most one notification at a
     * time.
     */
    public static final int NOTIFICATION_ID = 1;
    static final String TAG = GcmBroadcastReceiver.class.getSimpleName();
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        // The helpers read ctx, so it must be set before either notification method runs.
        ctx = context;
        // Anything other than the two error types, including normal messages, falls through to the
        // last branch.
        String messageType = gcm.getMessageType(intent);

        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            sendNotification("Send error: " + intent.getExtras().toString());

        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            sendNotification("Deleted messages on server: " + intent.getExtras().toString());

        } else {
        	
        	// Both extras are strings and either may be null when absent.
        	String msg = intent.getStringExtra("msg");
        	String ischat = intent.getStringExtra("ischat");
        	
        	UtilLog.LOGD(TAG, "ischat = " + ischat);
        	
        	SharedPreferences prefs = ctx.getSharedPreferences("PrefAdmin", Context.MODE_PRIVATE);
        	boolean islogged = prefs.getBoolean("Login", false);

        	if(islogged) {
        		UtilLog.LOGD(TAG, "Usuario logado, mostra mensagem");
        		// A message without "ischat" is shown as a plain notification; any value other
        		// than "0" is handled as chat.
        		if(ischat == null || ischat.equals("0")){
            		
            		sendNotification(msg);
            		
            	}else{
            		
            		// A chat message arriving while the app is visible gets no notification at
            		// all.
            		if(MyLifecycleHandler.isApplicationVisible()){
            			UtilLog.LOGD(TAG, "Mensagem de CHAT, não mostra, esta rodando");
            		}else{
               		UtilLog.LOGD(TAG, "Mensagem de CHAT, não esta rodando, notifica");
                    sendNotificationMain(msg);
            		}
            		
            	}
        	}else {
        		UtilLog.LOGD(TAG, "Usuario NAO logado, NAO mostra mensagem");
        	}

        }
        
    }
    
    private void sendNotification(String msg) {
        // The manager is fetched on every call from the ctx of the current broadcast.
        mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Intent notificationIntent = new Intent(ctx, ActivityNotificacao.class);
        UtilLog.LOGD(TAG, "mensagem: " + msg);
        // The activity receives the text through the "MSG" extra.
        notificationIntent.putExtra("MSG", msg);

       
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
        .setSmallIcon(getNotificationIcon())
        .setContentTitle("Play no Treino")
        .setWhen(System.currentTimeMillis())
        .setDefaults(Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
        .setAutoCancel(true)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setContentText(msg);

        // With request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent for the same
        // activity takes the new MSG extra; FLAG_ONE_SHOT lets it be sent only once.
        builder.setContentIntent(PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        // Reusing NOTIFICATION_ID replaces any notification from either method that is still
        // showing.
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
     }

    private void sendNotificationMain(String msg) {
        mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Identical to sendNotification except that tapping opens MainActivity.
        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        UtilLog.LOGD(TAG, "mensagem: " + msg);
        notificationIntent.putExtra("MSG", msg);

       
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
        .setSmallIcon(getNotificationIcon())
        .setContentTitle("Play no Treino")
        .setWhen(System.currentTimeMillis())
        .setDefaults(Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
        .setAutoCancel(true)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setContentText(msg);

        builder.setContentIntent(PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
     }
    
    private int getNotificationIcon() {
        // On Lollipop and above the silhouette drawable is used as the small icon; older versions
        // use the launcher mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_silhouette : R.mipmap.ic_launcher;
    } 

}

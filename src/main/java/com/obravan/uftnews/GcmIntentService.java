/*
 * Handles incoming push messages on a worker thread. For a data message it records the created_at
 * marks of stored news, documents and media, starts GcmApiAsync with them and registers a local
 * receiver for LOCAL_BROADCAST. When that broadcast arrives, the receiver unregisters itself and,
 * if the stored setting is on, posts notifications for up to three items of each kind created
 * after the recorded marks. The three fields carry those marks from onHandleIntent to the
 * receiver.
 */
package com.obravan.uftnews;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.sarueorm.Select;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obravan.async.GcmApiAsync;
import com.obravan.dao.ConfiguracaoDao;
import com.obravan.dao.DocumentDao;
import com.obravan.dao.NewsDao;
import com.obravan.dao.UftMidiaDao;
import com.obravan.model.Configuracao;
import com.obravan.model.Document;
import com.obravan.model.News;
import com.obravan.model.UftMidia;

import java.util.List;

public class GcmIntentService extends IntentService {
    /**
     * Action the receiver listens for; MainActivity declares the same string, so a broadcast with
     * this action reaches any receiver of either class registered at that moment.
     */
    public static String LOCAL_BROADCAST = "LOCAL_BROADCAST";
    /**
     * Set just before the sync starts, these three values are the lower bounds the receiver
     * queries against.
     */
    String data;
    String dataDocment;
    String dataUftMidia;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    private String TAG = "GcmIntentService";
    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            // An intent without extras gets no handling beyond the wakeful completion below.
            if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

                    // Send errors and server-side deletions are only logged; only
                    // MESSAGE_TYPE_MESSAGE starts a sync.
                    if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                        Log.i(TAG,"Send error: " + extras.toString());
                    } else  if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                        Log.i(TAG,"Deleted messages on server: " + extras.toString());
                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {


                        Log.i(TAG, "NOVAS NOTICIAS");
                        // INIT SYNC;

                        data = new NewsDao().lastResult("created_at");
                        dataDocment = new DocumentDao().lastResult("created_at");
                        dataUftMidia = new UftMidiaDao().lastResult("created_at");

                        // The marks are read before the task starts so they describe the data
                        // before any new rows are stored.
                        GcmApiAsync gcmApiAsync = new GcmApiAsync(GcmIntentService.this);
                        gcmApiAsync.execute(data,dataDocment,dataUftMidia);


                        // Registered after execute; because onReceive unregisters it, each data
                        // message registers it once more.
                        LocalBroadcastManager.getInstance(GcmIntentService.this).registerReceiver(
                                broadcastReceiver, new IntentFilter(GcmIntentService.LOCAL_BROADCAST));
                        // FIM SYNC;
                    }
            }

                   } catch (Exception ex){
            // Any exception, including one from a null extras bundle, is logged and not rethrown.
            Log.i(TAG, ex.toString());
        } finally {
            // Runs in every case, so the wakeful intent is completed even after an exception.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }


    }



    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            // Unregistering first makes each registration handle a single broadcast.
            LocalBroadcastManager.getInstance(GcmIntentService.this).unregisterReceiver(broadcastReceiver);
            // Notificacoes
            Configuracao notificar = new ConfiguracaoDao().findById(1L);

            // The setting with id 1 switches notifications; when it is off, none are posted.
            if(notificar.isAtivo()) {

                int i;
                // News, documents and media are checked only when a previous mark existed.
                if (data != null) {
                    // Both sides go through strftime('%s'), so times are compared as epoch
                    // seconds, not text; a row whose created_at equals the mark is excluded, and
                    // the where string sorts the result by id ascending.
                    List<News> news = Select.from(News.class).where("strftime('%s', created_at) > strftime('%s',?) ORDER BY id asc", new String[]{data}).list();
                    for (i = 0; i < news.size(); i++) {
                        // Only indices 0 to 2 are notified: with five new rows, the first three by
                        // id get a notification and the other two do not.
                        if (i <= 2) {
                            sendNotification(news.get(i));
                        }
                    }
                }

                if (dataDocment != null){
                    List<Document> documentList = Select.from(Document.class).where("strftime('%s', created_at) > strftime('%s',?) ORDER BY id asc", new String[]{dataDocment}).list();
                    for (i = 0; i < documentList.size(); i++) {
                        if (i <= 2) {
                            sendNotification(documentList.get(i));
                        }
                    }
                }

                if (dataUftMidia != null){
                    List<UftMidia> uftMidiaList = Select.from(UftMidia.class).where("strftime('%s', created_at) > strftime('%s',?) ORDER BY id asc", new String[]{dataUftMidia}).list();
                    for (i = 0; i < uftMidiaList.size(); i++) {
                        if (i <= 2) {
                            sendNotification(uftMidiaList.get(i));
                        }
                    }
                }

            }

            // FIM Notificacoes

        }
    };


    /**
     * Posts a notification whose tap opens MainActivity2 with the news as the NEWS extra; the news
     * id is both the PendingIntent request code and the notification id, so a later post with the
     * same id replaces this one.
     */
    private void sendNotification(News n) {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity2.class);
        intent.putExtra("NEWS",n);

        // The vibration pattern waits 0 ms, vibrates 100, pauses 200 and vibrates 300; the light
        // blinks green 3000 ms on and 3000 ms off.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(n.getTitle()))
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setLights(Color.GREEN, 3000, 3000)
                        .setContentText(n.getTitle()).setDefaults(Notification.DEFAULT_LIGHTS)
                        .setDefaults(Notification.DEFAULT_SOUND);

        // Auto-cancel removes the notification once it is tapped.
        mBuilder.setAutoCancel(true);

        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras, so
        // distinct ids keep distinct extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,n.getId().intValue(), intent,PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(n.getId().intValue(), mBuilder.build());
    }

    /**
     * Built like the news notification, but the tap opens MainActivity2 with CATEGORIA 2 instead
     * of an item.
     */
    private void sendNotification(UftMidia n) {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity2.class);
        intent.putExtra("CATEGORIA", 2);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(n.getTitle()))
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setLights(Color.GREEN, 3000, 3000)
                        .setContentText(n.getTitle()).setDefaults(Notification.DEFAULT_LIGHTS)
                        .setDefaults(Notification.DEFAULT_SOUND);

        mBuilder.setAutoCancel(true);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,n.getId().intValue(), intent,PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(n.getId().intValue(), mBuilder.build());
    }

    /**
     * Uses the document name as text and passes CATEGORIA 1 rather than the document.
     */
    private void sendNotification(Document n) {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity2.class);
        intent.putExtra("CATEGORIA", 1);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(n.getName()))
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setLights(Color.GREEN, 3000, 3000)
                        .setContentText(n.getName()).setDefaults(Notification.DEFAULT_LIGHTS)
                        .setDefaults(Notification.DEFAULT_SOUND);

        mBuilder.setAutoCancel(true);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,n.getId().intValue(), intent,PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(n.getId().intValue(), mBuilder.build());
    }
}

package com.obrodor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obrodor.utils.SharedPreferencesHelper;

import java.util.Map;

public class CustomFcmListenerService extends FirebaseMessagingService {

    /* CustomFcmListenerService.java class Description:

    extend : FirebaseMessagingService
    Purpuse: to respond to FCM messages by showing a notification.
    */

    public static int NOTIFICATION_ID = 100;

    private NotificationManager mNotificationManager;

    public CustomFcmListenerService() {
    }


    /*********************************************************
     Called when a message is received

     @param: RemoteMessage message (to get the sender)
     *********************************************************/

    @Override
    public void onMessageReceived(RemoteMessage message) {

        /* RemoteMessage data */
        String from = message.getFrom();

        Map<String, String> data = message.getData();
        String mensaje = data.get("message");

        /* call the notification function, when the data holds a message */
        if (mensaje != null) {
            sendNotification(mensaje);
        }
    }


    /*********************************************************
     Simple Notification implementation.
     When the user taps on the notification, MainActivity
     is opened with the message and url as extras.

     @param: String msg (text and url separated by "PEMPEROR";
     a text without "PEMPEROR" opens MainActivity with no url)

     *********************************************************/

    private void sendNotification(String msg) {

        String[] vector = msg.split("PEMPEROR");
        String message = vector[0];
        String url = vector.length > 1 ? vector[1] : null;

        /* Main Activity */
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);
        intent.putExtra("url", url);

        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                intent, PendingIntent.FLAG_ONE_SHOT);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ID = "channel_samaruc";// The id of the channel.

        NotificationCompat.Builder mBuilder;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            /* if android 8 */

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Samaruc", importance);

            // Configure the notification channel.
            mChannel.setDescription("Canal de bienestar");
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{1000, 1000, 1000,
                    1000, 1000});

            assert mNotificationManager != null;
            mNotificationManager.createNotificationChannel(mChannel);

        /* build the notification */
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                            .setContentTitle("Samaruc")
                            .setColor(getColor(R.color.notification_color))
                            .setContentText(message)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_round))
                            .setSmallIcon(getNotificationIcon())
                            .setAutoCancel(true);
        } else {
                /* build the notification */
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                            .setContentTitle("Samaruc")
                            .setContentText(message)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
                            .setSmallIcon(getNotificationIcon())
                            .setAutoCancel(true);
        }

        mBuilder.setLights(Color.RED, 3000, 3000);

        /* BigTextStyle added to the builder so the full
        message text can be shown expanded */

        NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle().bigText(message);
        mBuilder.setStyle(inboxStyle);

        /* Set sound */
        Uri mSoundURI = null;

        String soundFile = SharedPreferencesHelper.getInstance(this).getSound();

        if (soundFile.equalsIgnoreCase("-")) {
            mSoundURI = Uri.parse("android.resource://"
                    + getPackageName() + "/raw/padel");

        } else if (!soundFile.isEmpty()) {

            mSoundURI = Uri.parse(soundFile);

        }

        mBuilder.setSound(mSoundURI);
        mBuilder.setContentIntent(contentIntent);

        /* send the notification */
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


        NOTIFICATION_ID = NOTIFICATION_ID + 1;
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notif : R.drawable.ic_launcher;
    }

}

/*
 * Turns incoming push data messages into system notifications. onMessageReceived reads the message
 * entry from the data payload and hands it to sendNotification. That method splits off an optional
 * link and builds an Intent for MainActivity carrying both parts. It then picks a channel-based or
 * legacy builder by Android version, chooses a sound from the saved preference and posts the
 * notification. The static NOTIFICATION_ID serves as both the notification id and the
 * PendingIntent request code and is incremented after each post, so messages stack instead of
 * replacing one another.
 */
package com.teldeVio;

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
import com.teldeVio.utils.SharedPreferencesHelper;

public class CustomFcmListenerService extends FirebaseMessagingService {
    private NotificationManager mNotificationManager;
    public static int NOTIFICATION_ID = 100;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String message = remoteMessage.getData().get("message");
		// Data payloads without a message entry post nothing.
		if (message != null) {
			sendNotification(message);
		}
	}
	/**
	 * Dispara la notificación asociada al mensaje
	 * @param msg mensaje de evento
	 */
	private void sendNotification(String msg) {		
		// Separar el texto del mensaje y la URL (un texto sin separador no lleva URL)
		String[] values = msg.split("PEMPEROR");
		// When the text and the link are joined by the separator, values[0] is the text and
		// values[1] the link; anything after a second separator is dropped, and split treats the
		// separator as a regex.
		String message = values[0];
		String url = values.length > 1 ? values[1] : null;

		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("message", message);
		intent.putExtra("url", url);

		// A distinct request code per notification keeps each PendingIntent, and so its extras,
		// separate; FLAG_ONE_SHOT lets each one be used only once.
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        String CHANNEL_ID = "channel_TenisApp";

	    NotificationCompat.Builder mBuilder = null;

        // From Android 8 a channel is required; creating it again with an existing id leaves its
        // importance, sound and vibration as they were first set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "TennisApp";
            String description = "Canal de bienestar";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Configure the notification channel.
            mChannel.setDescription(description);

            mChannel.enableLights(true);

            mChannel.enableVibration(true);
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // 1000 ms wait.
            mChannel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});

            assert mNotificationManager != null;
            mNotificationManager.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setContentTitle("TennisApp")
                    .setColor(getColor(R.color.notification_color))
                    .setContentText(message)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_notification_round))
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true);

        } else {
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setContentTitle("TennisApp")
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true);
        }

        // The light is on for 3000 ms, then off for 3000 ms; on Android 8 and later the channel's
        // lights, vibration and sound take precedence over these builder settings.
        mBuilder.setLights(Color.RED, 3000, 3000);

		NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle().bigText(message);

		// Replaces the style set in the legacy branch with an equal one, so both branches end with
		// expandable big-text content.
		mBuilder.setStyle(inboxStyle);

		String sound = SharedPreferencesHelper.getInstance(this).getSound();
		Uri uri = null;
		// "-" is the getter's default when no sound has ever been saved.
		if(sound.equalsIgnoreCase("-")){
			// Sonido por defecto de la aplicación
			uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/padel");
		}else{
			// Con cadena vacía la notificación queda sin sonido
			if (!sound.isEmpty()){
				uri = Uri.parse(sound);
			}
		}
		mBuilder.setSound(uri);
		mBuilder.setContentIntent(contentIntent);	 
	    // Uses the same id as the PendingIntent request code; after the increment, the next
	    // message gets 101 if this one used 100.
	    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		   
	    NOTIFICATION_ID ++;
	}

    /**
     * Obtiene el icono de las notificaciones push
     */
    private int getNotificationIcon() {
        // From Lollipop the small icon is drawn as a silhouette, hence a separate drawable.
        boolean useWhiteIcon = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.icon_notif : R.drawable.ic_launcher;
    }

}

/*
 * Turns each incoming Firebase Cloud Messaging message that carries a notification payload into a
 * system notification that opens MainActivity when tapped. onMessageReceived hands the payload to
 * sendNotification. That method builds the notification, creates its channel on Android O and
 * later, and posts it.
 */
package com.quatevan.cvbox.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quatevan.cvbox.MainActivity;
import com.quatevan.cvbox.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	public static final String FCM_PARAM = "game";
	private static final String CHANNEL_NAME = "FCM";
	private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
	/**
	 * Counts the messages shown by this service instance and supplies the notification's badge
	 * number; the first message shows 1.
	 */
	private int numMessages = 0;

	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);
		// Any exception while building or posting, including one from a message with no
		// notification payload, is caught here, and nothing is shown for that message.
		try {
			sendNotification(message.getNotification());
		} catch (Exception e) {
		}
	}

	private void sendNotification(RemoteMessage.Notification notification) {
		Intent intent = new Intent(this, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent across messages
		// and updates it each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
				getString(R.string.notification_channel_id))
				.setContentTitle(notification.getTitle())
				.setContentText(notification.getBody())
				.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent)
				.setContentInfo(getString(R.string.app_name))
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
				.setColor(getResources().getColor(R.color.colorAccent))
				.setLights(Color.RED, 1000, 300)
				.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
				.setNumber(++numMessages)
				.setPriority(NotificationCompat.PRIORITY_HIGH);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Channels exist only from Android O on; there the channel's importance, lights and
		// vibration pattern take effect instead of the builder's priority, lights and vibration
		// settings. The shared string resource id ties this channel to the builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_channel_id),
					CHANNEL_NAME,
					NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setDescription(CHANNEL_DESC);
			notificationChannel.setShowBadge(true);
			notificationChannel.canShowBadge();
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.enableVibration(true);
			notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
			notificationManager.createNotificationChannel(notificationChannel);
		}
		// The fixed id 0 means each new message replaces the previous notification rather than
		// adding another one.
		notificationManager.notify(0, notificationBuilder.build());
	}
}

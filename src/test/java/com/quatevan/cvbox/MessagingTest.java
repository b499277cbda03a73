/*
 * Checks that the messaging service posts a notification only for a message that carries a
 * notification part, with that part's title and text, the app's channel, and a content intent that
 * opens MainActivity.
 */
package com.quatevan.cvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quatevan.cvbox.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagingTest extends AppTestCase {

    @Test
    public void aPushMessageShowsANotificationThatOpensHome() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // A message with no notification part must post nothing.
        service.onMessageReceived(new RemoteMessage(null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("New CVs", "5 CVs in Nursing")));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New CVs", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("5 CVs in Nursing", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(service.getString(R.string.notification_channel_id), shown.getChannelId());
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent, whose
        // target must be the home screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

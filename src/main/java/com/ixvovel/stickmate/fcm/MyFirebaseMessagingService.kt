/*
 * Turns each incoming Firebase message into a system notification. The notification uses the
 * message's notification title and body. A tap opens a Play Store details page when the data
 * payload has an "id" key, and StickerPackDetailsActivity otherwise. A counter in the companion
 * object gives every notification its own id and PendingIntent request code, so new messages do
 * not replace earlier ones.
 */
package com.ixvovel.stickmate.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixvovel.stickmate.R
import com.ixvovel.stickmate.activity.StickerPackDetailsActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {


    companion object {
        private var TAG = "FCM Service"
        private var notificationId: Int = 0
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from!!)
        Log.d(TAG, "Notification Message Body: " + remoteMessage.notification?.body)
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body
        val map: Map<String, String> = remoteMessage.data
        val intent: Intent

        // Only the data payload decides the target. A message with data {"id": "abc"} opens the
        // store details page whose id parameter is "abc".
        if (map["id"] != null) {
            val url =
                "https://play.google.com/store/apps/details?id=${map["id"]!!}"
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        } else {
            intent = Intent(applicationContext,
                StickerPackDetailsActivity::class.java)
        }

        // Using notificationId as the request code keeps each notification's PendingIntent
        // separate. FLAG_ONE_SHOT lets each one fire only once.
        val pi = PendingIntent.getActivity(this, notificationId,
            intent, PendingIntent.FLAG_ONE_SHOT)
        val soundUri = RingtoneManager
            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(baseContext)

                .setSmallIcon(R.drawable.stickmate_icon)
                .setLargeIcon(BitmapFactory.decodeResource(resources,
                    R.drawable.stickmate_icon))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setWhen(System.currentTimeMillis())
                .setSound(soundUri)
                .setContentIntent(pi)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, notificationBuilder.build())
        // The counter lives in memory only, so it starts again at 0 when the process restarts.
        notificationId++


    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.e("Tag", "onNewToken: ${token!!}")
    }
}

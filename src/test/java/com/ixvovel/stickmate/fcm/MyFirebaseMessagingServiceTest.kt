/*
 * Robolectric tests feed stub RemoteMessages straight into MyFirebaseMessagingService and read
 * back what it posts and logs. Four messages must leave four notifications in order, so none may
 * replace another. The message with an id data entry must open that app's Play Store page, the one
 * without must open StickerPackDetailsActivity, and a new token must be logged under the tag Tag.
 */
package com.ixvovel.stickmate.fcm

import android.app.Notification
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.ixvovel.stickmate.activity.StickerPackDetailsActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    /**
     * JUnit builds a fresh test instance for each test, so each test gets a newly created service.
     */
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    @Test
    fun eachMessagePostsItsOwnNotification() {
        service.onMessageReceived(RemoteMessage("me", RemoteMessage.Notification("New app", "Try it"), mapOf("id" to "com.example.app")))
        service.onMessageReceived(RemoteMessage("me", RemoteMessage.Notification("New pack", "See it"), mapOf()))
        service.onMessageReceived(RemoteMessage("me", null, mapOf()))
        service.onMessageReceived(RemoteMessage("me", RemoteMessage.Notification("No body", null), mapOf()))

        val notifications = shadowOf(service.getSystemService(android.app.NotificationManager::class.java)).allNotifications
        // String templates print a missing title or text as null, so "null null" shows that a
        // message with no notification part still posts one.
        assertEquals(listOf("New app Try it", "New pack See it", "null null", "No body null"), notifications.map {
            "${it.extras.getString(Notification.EXTRA_TITLE)} ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}"
        })
        val view = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(listOf(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.example.app"),
            listOf(view.action, view.dataString))

        val details = shadowOf(notifications[1].contentIntent).savedIntent
        assertEquals(StickerPackDetailsActivity::class.java.name, details.component!!.className)
        // Launching with the saved intent checks that the activity starts without throwing.
        Robolectric.buildActivity(StickerPackDetailsActivity::class.java, details).setup()
    }

    @Test
    fun newTokenIsLogged() {
        service.onNewToken("token1")
        assertTrue(ShadowLog.getLogsForTag("Tag").any { it.msg == "onNewToken: token1" })
    }
}

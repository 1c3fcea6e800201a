// Stand-in for Firebase Messaging's RemoteMessage: a push message built from its values.
package com.google.firebase.messaging

/**
 * The real RemoteMessage is built from a Bundle or its Builder, not from these three values.
 */
class RemoteMessage(val from: String?, val notification: Notification?, val data: Map<String, String>) {

    class Notification(val title: String?, val body: String?)
}

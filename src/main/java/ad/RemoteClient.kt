/*
 * Pairs the messenger that reaches a client package with its ad SDK version string, as stored in
 * AdManager.remoteClients.
 */
package ad

import android.os.Messenger

data class RemoteClient(
    val messenger: Messenger,
    val adSdkVersion: String
)

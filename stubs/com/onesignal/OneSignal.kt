// Stand-in for the OneSignal push SDK (not served here): no server; it logs each call to Logcat.
package com.onesignal

import android.content.Context
import android.util.Log

object OneSignal {
    enum class LOG_LEVEL { NONE, VERBOSE }

    private var logCatLevel = LOG_LEVEL.NONE

    /**
     * visualLevel is ignored here, while OneSignal shows on-screen alerts at that level.
     */
    fun setLogLevel(logCatLevel: LOG_LEVEL, visualLevel: LOG_LEVEL) {
        this.logCatLevel = logCatLevel
    }

    fun initWithContext(context: Context) = log("initWithContext: ${context.packageName}")

    fun setAppId(appId: String) = log("setAppId: $appId")

    fun promptForPushNotifications() = log("promptForPushNotifications")

    private fun log(message: String) {
        if (logCatLevel == LOG_LEVEL.VERBOSE) Log.v("OneSignal", message)
    }
}

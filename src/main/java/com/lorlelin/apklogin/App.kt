/*
 * Sets up the process at startup. It turns on WebView remote debugging only in debug builds, then
 * starts Firebase, then configures OneSignal with the build-time app id, and finally asks the user
 * for push permission.
 */
package com.lorlelin.apklogin

import android.app.Application
import android.webkit.WebView
import com.google.firebase.FirebaseApp
import com.onesignal.OneSignal

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        initWebContentDebugMode()

        FirebaseApp.initializeApp(this)

        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

        // OneSignal Initialization
        OneSignal.initWithContext(this)
        OneSignal.setAppId(BuildConfig.ONESIGNAL_APP_ID)

        // This runs last so that the prompt is issued only after OneSignal has both its context
        // and its app id.
        requestNotificationPermission()
    }

    private fun requestNotificationPermission() {
        OneSignal.promptForPushNotifications()
    }

    private fun initWebContentDebugMode() {
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
    }
}

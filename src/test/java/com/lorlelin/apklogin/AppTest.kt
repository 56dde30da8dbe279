/*
 * Robolectric tests that drive HomeActivity and MainActivity and check the start screen, the
 * progress bar animation, the OneSignal setup and the install counter. They also check the
 * first-open preference flag and the remote log. They work against the in-memory Firebase stub.
 * The fields share the application, the main looper, which the tests advance by hand, and a
 * reference to the stored install count.
 */
package com.lorlelin.apklogin

import android.app.Activity
import android.os.Looper
import android.view.*
import android.webkit.WebView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.firebase.database.*
import com.lorlelin.apklogin.activity.*
import com.lorlelin.apklogin.utils.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private val database = FirebaseDatabase.getInstance().reference
    private val count = database.child("com-akunkambojapro-sakti123/Count Users")

    /**
     * This only returns the stored value because the listener runs before
     * addListenerForSingleValueEvent returns; if delivery were deferred, the result would be null.
     */
    private fun read(ref: DatabaseReference): Any? {
        var value: Any? = null
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) { value = dataSnapshot.getValue(Any::class.java) }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
        return value
    }

    private fun openHome() = Robolectric.buildActivity(HomeActivity::class.java).setup()
    /**
     * The bar's width is a fraction of its parent's width, for example 0.1 for a tenth.
     */
    private fun Activity.bar() =
        (findViewById<View>(R.id.progressBar).layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth

    /**
     * The three parts are the start button's visibility, the loading layout's visibility and the
     * bar fraction.
     */
    private fun Activity.screen() =
        listOf(findViewById<View>(R.id.startBtn).visibility, findViewById<View>(R.id.loadingLayout).visibility, bar())
    private val startScreen = listOf(View.VISIBLE, View.GONE, 0.1f)

    @Test
    fun appStartHandsOneSignalTheAppIdAndAsksForThePrompt() {
        // These lines only appear if startup set OneSignal's Logcat level to VERBOSE before the
        // calls, because the logger drops every other level.
        val logs = ShadowLog.getLogsForTag("OneSignal").map { it.msg }
        assertTrue(logs.containsAll(listOf("setAppId: ${BuildConfig.ONESIGNAL_APP_ID}", "promptForPushNotifications")))
    }

    // The README's start command
    @Test
    fun startScreenShowsGifsAndPlaysSoundWhileResumed() {
        val sound = DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.backsound}")
        // Declares the sound as 1000 ms long with no preparation delay; without this info the
        // shadow player rejects the data source.
        ShadowMediaPlayer.addMediaInfo(sound, ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = mutableListOf<ShadowMediaPlayer>()
        // Records every player created, so single() below also proves that only one was made.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Starts whatever activity the manifest marks as the launcher, rather than naming one.
        val home = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()

        assertEquals(startScreen, home.get().screen())
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        for (id in listOf(R.id.shopLogoImage, R.id.backgroundImage)) {
            val image = home.get().findViewById<ImageView>(id)
            // The GIFs load asynchronously, so this polls up to 100 times at 20 ms (about 2 s) and
            // idles the looper so posted results land.
            for (i in 1..100) if (image.drawable !is GifDrawable) Thread.sleep(20).also { looper.idle() }
            assertTrue(image.drawable is GifDrawable)
        }
        home.pause()
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
    }

    @Test
    fun startTapGrowsTheBarThenOpensMainActivityAndBackResetsIt() {
        val controller = openHome()
        val home = controller.get()
        home.findViewById<View>(R.id.startBtn).performClick()
        // Right after the tap, the start button is gone and the loading layout shows, but the bar
        // is still at 0.1.
        assertEquals(listOf(View.GONE, View.VISIBLE, 0.1f), home.screen())

        // Samples the bar at 0, 500, 1000, 1500 and 2000 ms after the tap.
        val steps = listOf(home.bar()) + (1..4).map { looper.idleFor(Duration.ofMillis(500)); home.bar() }
        assertEquals(steps.sorted(), steps)
        assertTrue(steps[1] < 0.3f && steps[2] < 0.6f && steps[3] < 0.8f)
        assertEquals(listOf(0.1f, 0.989f), listOf(steps[0], steps[4]))
        // At 2000 ms nothing has been started yet; MainActivity only opens once 2500 ms have
        // passed.
        assertNull(shadowOf(home).nextStartedActivity)
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Leaving and returning to the screen must restore the idle start screen.
        controller.pause().stop().restart().start().resume()
        assertEquals(startScreen, home.screen())
    }

    @Test
    fun firstOpenCountsTheInstallOnce() {
        openHome()
        assertEquals(1L, read(count))
        assertEquals("true", loadDataStringFromSharedPreferences(app, "firstOpenApp1"))
        openHome()
        // The stored flag stops the second open from counting again.
        assertEquals(1L, read(count))
    }

    @Test
    fun firstOpenAddsOneToAnExistingCount() {
        // Starting from 41 shows that the first open adds to the existing count instead of writing
        // 1.
        count.setValue(41L)
        openHome()
        assertEquals(42L, read(count))
    }

    @Test
    fun portalScreenLoadsTheMainPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The WebView is the content view itself, so it is the first child of the content frame.
        val webView = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(BuildConfig.mainPageUrl, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun remoteLogKeepsTwoMessagesOfTheSameSecond() {
        logToFirebase("first")
        logToFirebase("second")
        // Two quick calls must be stored under different keys below logcat; if one overwrote the
        // other, the set would lose a message.
        assertEquals(setOf("first", "second"), (read(database.child("logcat")) as Map<*, *>).values.toSet())
    }
}

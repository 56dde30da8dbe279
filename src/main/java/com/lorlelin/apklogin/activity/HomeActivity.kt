/*
 * Shows a splash screen with an animated GIF logo and background, background sound and a start
 * button. Pressing the button hides it and shows a progress bar that fills in timed steps on a
 * main-thread handler, then opens MainActivity. onPause cancels any pending steps and releases the
 * player. onResume puts back the button, recreates the sound and resets the bar. On the first
 * launch, a shared Firebase install counter is bumped once and a preference flag is stored so
 * later launches skip it.
 */
package com.lorlelin.apklogin.activity

import android.app.ProgressDialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.utils.countUsers
import com.lorlelin.apklogin.utils.loadDataStringFromSharedPreferences
import com.lorlelin.apklogin.utils.saveDataToSharedPreferences

class HomeActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
        }

        val startBtn: ImageView = findViewById(R.id.startBtn)
        startBtn.setOnClickListener { startActivatingProgress() }

        Glide.with(this)
            .asGif()
            .load(R.drawable.shop_logo_icon)
            .placeholder(R.drawable.shop_logo_icon)
            .into(findViewById<ImageView>(R.id.shopLogoImage))

        Glide.with(this)
            .asGif()
            .load(R.drawable.bg_image)
            .placeholder(R.drawable.bg_image)
            .into(findViewById<ImageView>(R.id.backgroundImage))

        // Count each install only once
        if (loadDataStringFromSharedPreferences(this, "firstOpenApp1") != "true") {
            countUsers()
            // The flag is written right away, without waiting for the asynchronous Firebase
            // increment to finish.
            saveDataToSharedPreferences(this, "firstOpenApp1", "true")
        }
    }

    override fun onResume() {
        super.onResume()

        // This restores the idle state whenever the screen returns, so a loading sequence cut off
        // by onPause never stays frozen on screen.
        findViewById<ImageView>(R.id.startBtn).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.loadingLayout).visibility = View.GONE
        // A new player is created on each resume because onPause releases the previous one.
        mediaPlayer = MediaPlayer.create(this, R.raw.backsound)
        mediaPlayer?.start()

        animateProgressBar(0.1f)
    }

    private var mediaPlayer: MediaPlayer? = null
    /**
     * The handler uses the main looper, so every progress step touches views on the UI thread, and
     * onPause can cancel them all together.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Five callbacks are nested, each 500 ms after the previous one, so MainActivity opens about
     * 2.5 s after the tap. For example, if Math.random returns 0.5 each time, the bar goes 0.1,
     * then 0.2, then 0.4 (halfway to 0.6), then 0.6 (halfway to 0.8), then 0.989. The bar never
     * shrinks because the first step stays below 0.3 and each later target is higher.
     */
    private fun startActivatingProgress() {
        findViewById<ImageView>(R.id.startBtn).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        animateProgressBar(0.1f)

        handler.postDelayed({
            // nextProgress is a captured var that the nested lambdas read and update in turn.
            var nextProgress = 0.1f + 0.2f * Math.random().toFloat()
            animateProgressBar(nextProgress)

            handler.postDelayed({
                nextProgress += (0.6f - nextProgress) * Math.random().toFloat()
                animateProgressBar(nextProgress)

                handler.postDelayed({
                    nextProgress += (0.8f - nextProgress) * Math.random().toFloat()
                    animateProgressBar(nextProgress)

                    handler.postDelayed({
                        nextProgress = 0.989f
                        animateProgressBar(nextProgress)

                        handler.postDelayed({
                            startActivity(Intent(this, MainActivity::class.java))
                        }, 500L)

                    }, 500L)
                }, 500L)
            }, 500L)
        }, 500L)
    }

    /**
     * decimal is the bar's width as a fraction of progressLayout. The current constraints are
     * cloned and changed, and beginDelayedTransition must run before applyTo so the width change
     * animates instead of jumping.
     */
    private fun animateProgressBar(decimal: Float) {
        val targetConstraintSet = ConstraintSet()
        targetConstraintSet.clone(findViewById<ConstraintLayout>(R.id.progressLayout))
        targetConstraintSet.setHorizontalBias(R.id.progressBar, 0.8f)
        targetConstraintSet.constrainPercentWidth(R.id.progressBar, decimal)
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.progressLayout))
        targetConstraintSet.applyTo(findViewById<ConstraintLayout>(R.id.progressLayout))
    }

    override fun onDestroy() {
        super.onDestroy()

        // The field is nulled after release so that onPause and onDestroy never release the same
        // player twice.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onPause() {
        super.onPause()

        // Clearing all pending callbacks stops a loading sequence that was cut off from launching
        // MainActivity after the user has left.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer?.release()
        mediaPlayer = null
    }
}

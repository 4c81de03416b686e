/*
 * On confirm, it saves the current project to the database as TYPE_PROJECT_LAST, then toggles
 * recording through the render thread's handler. If there is no handler, only the database write
 * happens. Turning recording on keeps the screen awake, replays from transition 0, takes a timed
 * partial wake lock kept in activity.mWakeLock, shows the saving overlay and schedules ads. In
 * both directions, the render handler then receives the new state with the media manager.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.utilProjects

class StartRecordingListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            utilProjects.writeProjectToDB(
                activity,
                activity.frameGenerator,
                activity.managerMedia,
                ListConstants.TYPE_PROJECT_LAST
            )
            val renderHandler = activity.mRenderThread?.handler
            if (renderHandler != null) {
                // The flag is flipped, so the same listener also turns recording off, which skips
                // the start-up block and only informs the render handler.
                activity.mRecordingEnabled = !activity.mRecordingEnabled
                if (activity.mRecordingEnabled) {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    renderHandler.sendPlayFromTransition(0)
                    activity.sendTransitionsLog()
                    activity.playFrom(0, false)

                    val pm =
                        activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                    val wl =
                        pm.newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK,
                            activity.packageName + "generate video"
                        )
                    // The timeout lets the lock release itself after an hour even if nothing
                    // releases it.
                    wl.acquire(60 * 60 * 1000L /*60 minutes*/)

                    activity.mWakeLock = wl
                    activity.findViewById<RelativeLayout>(R.id.savingScreen).visibility =
                        View.VISIBLE
                    activity.findViewById<TextView>(R.id.textOnSavingScreen)
                        .setText(R.string.saving)
                    Handler().postDelayed({
                        activity.showBigAds()
                    }, 600)
                    Handler().postDelayed({
                        // After 60 seconds, ads are hidden only if recording is still on at that
                        // moment.
                        if (activity.mRecordingEnabled) activity.hideAds()
                    }, 60000)
                }
                // Called after the toggle in both cases, so the render thread always receives the
                // current value.
                renderHandler.setRecordingEnabled(
                    activity.mRecordingEnabled, activity.managerMedia
                )
            }
        }
    }

/*
 * Shows the settings layout, whose privacy entry opens PrivatePoliceActivity. The companion reads
 * and writes the launch count as one int in private SharedPreferences.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants
import com.branelor.moviefromphotomaker.moviefromphoto.R

/**
 * The settings screen, and the launch counter kept in the app's preferences.
 */
class SettingsActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun getAmoutOfLauch(ctx: Context): Int {
            // Gives 0 until a count has been stored.
            return ctx.getSharedPreferences(ListConstants.APP_PREFERENCES, Context.MODE_PRIVATE)
                    .getInt(ListConstants.AMOUNT_OF_LAUCH, 0)
        }

        @JvmStatic
        fun setAmoutOfLauch(ctx: Context, v: Int) {
            // Stores the value given; the caller does the counting. apply writes to disk in the
            // background, but a following get already sees the value.
            ctx.getSharedPreferences(ListConstants.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putInt(ListConstants.AMOUNT_OF_LAUCH, v)
                    .apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        findViewById<View>(R.id.itemPrivatePolicy)!!.setOnClickListener {
            startActivity(Intent(this, PrivatePoliceActivity::class.java))
        }
    }
}

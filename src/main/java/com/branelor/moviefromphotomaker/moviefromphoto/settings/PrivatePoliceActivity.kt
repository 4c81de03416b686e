/*
 * When the screen is created, it inflates its layout and loads the policy address from
 * ListConstants into the layout's WebView.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.settings

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants
import com.branelor.moviefromphotomaker.moviefromphoto.R

/**
 * Shows the privacy policy page.
 */
class PrivatePoliceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_police)

        // The !! makes a missing view id fail here with a NullPointerException.
        val webView = findViewById<WebView>(R.id.webViewPrivatePolice)!!
        // Links open inside this screen rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(ListConstants.PRIVATE_POLICE_URL)
    }
}

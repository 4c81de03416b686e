/*
 * Serves as the app's start screen. It applies a saved UI language, locks the screen to its
 * current orientation, shows an adaptive banner ad, and routes menu taps to video creation, saved
 * projects, rating or settings. For ads, onCreate builds the AdView and MobileAds initialization
 * calls checkConsent. Its listener then picks showPersonalizedAds or showNonPersonalizedAds, or
 * opens the custom consent form, whose buttons do the same. A launch counter stored through
 * SettingsActivity hides the projects item while it is zero, shows the consent form on multiples
 * of ten, and is raised in every onPause. Opening the main or projects screen first asks for
 * storage permission on API 23+, and whatStart records which screen was asked for so the
 * permission result can open it.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.consent.DebugGeography
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.features.ImagePickerActivity
import com.branelor.moviefromphotomaker.moviefromphoto.settings.PrivatePoliceActivity
import com.branelor.moviefromphotomaker.moviefromphoto.settings.SettingsActivity
import com.branelor.moviefromphotomaker.moviefromphoto.utils.RatingDialog

import java.util.Locale

/**
 * Implements the popup-menu listener so the language menu built in showLangMenu reports its choice
 * to onMenuItemClick.
 */
class FirstActivity : AppCompatActivity(), PopupMenu.OnMenuItemClickListener {

    /**
     * True until a non-personalised request has been loaded. showNonPersonalizedAds loads only
     * while this is true and then clears it, and showPersonalizedAds sets it back, so several
     * non-personalised calls in a row load one ad.
     */
    private var showPersonalAds = true
    /**
     * 0 means the main screen was requested and 1 the projects screen; it is set before the
     * permission check so onRequestPermissionsResult knows which screen to open after a grant.
     */
    private var whatStart = 0

    private val TAG = "firstActivity"

    /**
     * Created in onCreate, before onResume, onPause or onDestroy touch it; those callbacks assume
     * it is already set.
     */
    private lateinit var mAdView : AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the layout is inflated. If a saved language differs from the current one,
        // setLocale starts a fresh instance and finishes this one, but the rest of onCreate still
        // runs in this instance.
        checkSavedLang()
        setContentView(R.layout.activity_first_new)
        // Locks the activity to the orientation it has right now, so rotating the device does not
        // recreate this screen.
        fixOrientation()

        // Must follow setContentView because it looks up textViewLang in the inflated layout.
        writeCurrentLocale()

        windowManager.defaultDisplay.getSize(Point())

        // The stored counter is zero until onPause has raised it at least once, so the projects
        // entry stays hidden on the very first visit.
        if(SettingsActivity.getAmoutOfLauch(this) == 0)
        {
            val item = findViewById<LinearLayout>(R.id.item_projects)
            item.visibility = View.GONE
        }



        //ADS
        mAdView = AdView(this)
        // The banner is built in code and placed into adLayout, which is cleared first so only
        // this AdView is shown there.
        val adLayout = findViewById<FrameLayout>(R.id.adLayout)
        adLayout.removeAllViews()
        adLayout.addView(mAdView)
        mAdView.adUnitId = getString(R.string.first_banner_ad_unit_id_smart);
        // Unit id and size are set here, before any loadAd call. In onCreate the frame has not
        // been laid out yet, so getAdSize usually falls back to the display width.
        mAdView.adSize = getAdSize();

        // Consent is checked only after the SDK reports initialization, so no ad request is made
        // before then.
        MobileAds.initialize(this, OnInitializationCompleteListener { checkConsent(this) });




    }

    /**
     * Converts the available width from pixels to density-independent units, which is what the
     * anchored adaptive size expects.
     */
    private fun getAdSize(): AdSize {
        // Step 1 - Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density

        val frame = findViewById<FrameLayout>(R.id.adLayout)
        var adWidthPixels = frame.width.toFloat()
        // A frame that has not been measured reports width 0, so the full display width is used
        // instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // Example: 1080 px at density 2.625 gives 1080 / 2.625 = 411 dp after truncation.
        val adWidth = (adWidthPixels / density).toInt()

        // Step 3 - Create and return AdSize.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }



    /**
     * Sends a request with no extras, so the default personalised ads apply, and marks the state
     * so a later non-personalised call loads again.
     */
    private fun showPersonalizedAds()
    {
        showPersonalAds = true
        val adRequest = AdRequest.Builder()
                .build()
        mAdView.loadAd(adRequest)
    }
    private fun showNonPersonalizedAds()
    {
        if(showPersonalAds) {
            val extras = Bundle()
            // The "npa" extra set to "1", passed through the AdMob adapter bundle, asks for
            // non-personalised ads.
            extras.putString("npa", "1")


            val adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            mAdView.loadAd(adRequest)
            showPersonalAds = false
        }
    }

    /**
     * Asks the consent SDK for the user's current status and, in the callback, decides which kind
     * of ad request to load or whether to show the consent form. Any exception thrown while
     * setting up the request is swallowed, and in that case no ad is loaded.
     */
    private fun checkConsent(context: Context)
    {

        try {

            val instance =  ConsentInformation.getInstance(context)
            ConsentInformation.getInstance(context).addTestDevice("12A3E1E0DC25F6190E55575EBF6F57D0")
            ConsentInformation.getInstance(context).addTestDevice("808C00AB297D57D50301B514D2C11818")
            ConsentInformation.getInstance(context).addTestDevice("9EBBD0A5B106CD1C6C99C9964194ECFB")
            ConsentInformation.getInstance(context).addTestDevice("1CE3F0A3C6B6D4A86E18DADCDFBD8E00")
            ConsentInformation.getInstance(context).addTestDevice("40F0E926FD9ED07574E9B0229729FB68")

            ConsentInformation.getInstance(context).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)

            val publisherIds = arrayOf("pub-0000000000000000")

            val listener = object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {

                    // User's consent status successfully updated.

                    val instance =  ConsentInformation.getInstance(context)
                    // Users outside the EEA always get personalised ads, whatever status was
                    // returned.
                    if(instance.isRequestLocationInEeaOrUnknown)
                    {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                            showNonPersonalizedAds()

                        } else if (consentStatus == ConsentStatus.PERSONALIZED) {

                            showPersonalizedAds()

                        } else if (consentStatus == ConsentStatus.UNKNOWN) {

                            // For an UNKNOWN status, the form appears when the launch counter is a
                            // multiple of ten: with counts 0, 10 or 20 it shows, with 7 it loads
                            // non-personalised ads. A first run, with count 0, therefore prompts.
                            if(SettingsActivity.getAmoutOfLauch(this@FirstActivity) % 10 == 0) {
                                showConsentForm(false)
                            }
                            else
                            {
                                showNonPersonalizedAds()
                            }
                        }
                    }
                    else
                    {
                        showPersonalizedAds()
                    }
                }

                // If the status cannot be fetched, non-personalised ads are used.
                override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                    // User's consent status failed to update.
                    showNonPersonalizedAds()
                }
            }

            // The update is asynchronous; the listener above runs later, possibly after this
            // activity has started finishing.
            instance.requestConsentInfoUpdate(publisherIds, listener)
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the custom consent layout in an AlertDialog. Agree and disagree store the status in
     * the consent SDK, load the matching ad and close the dialog. When showPaidVersion is false
     * the buy button is hidden.
     */
    fun showConsentForm( showPaidVersion: Boolean)
    {
        val builder = AlertDialog.Builder(this)
        val mInflater = LayoutInflater.from(this)
        // The dialog is created before its view so the button listeners below can capture it and
        // cancel it.
        val alert = builder.create()

        val mView = mInflater.inflate(R.layout.own_consent_form, null)

        if(!showPaidVersion) {
            val payButton = mView.findViewById<View>(R.id.consentBuyButton)
            payButton.visibility = View.GONE
        }
        else
        {
            val payButton = mView.findViewById<View>(R.id.consentBuyButton)
            payButton.setOnClickListener {
            }
        }

        val agreeButton = mView.findViewById<View>(R.id.consentAgreeButton)
        agreeButton.setOnClickListener {
            val instance =  ConsentInformation.getInstance(this)
            // Storing the status means the next requestConsentInfoUpdate reports PERSONALIZED, so
            // the form is not offered again for UNKNOWN.
            instance.setConsentStatus(ConsentStatus.PERSONALIZED)

            showPersonalizedAds()

            alert.cancel()
        }

        val disagreeButton = mView.findViewById<View>(R.id.consentDisagreeButton)
        disagreeButton.setOnClickListener {
            val instance =  ConsentInformation.getInstance(this)
            instance.setConsentStatus(ConsentStatus.NON_PERSONALIZED)

            showNonPersonalizedAds()

            alert.cancel()
        }

        val readPolicyText = mView.findViewById<View>(R.id.consentReadPolicy)
        readPolicyText.setOnClickListener {
            // Opens the policy screen on top and leaves the dialog open, so the user can still
            // choose after reading.
            val myIntent = Intent(this, PrivatePoliceActivity::class.java)
           startActivity( myIntent)
        }

        alert.setView(mView)

        // The consent callback can arrive after this activity began finishing, for example after a
        // language restart, and showing a dialog on a finishing activity can fail.
        if(!this.isFinishing)
        alert.show()
    }

    override fun onResume() {
        super.onResume()

        mAdView.resume()
    }

    /**
     * Raises the launch counter on every pause, not only on app starts: leaving for settings and
     * coming back also counts. The counter drives the projects visibility and the every-tenth
     * consent prompt.
     */
    public override fun onPause() {
        mAdView.pause()

        val amout = SettingsActivity.getAmoutOfLauch(this )
        SettingsActivity.setAmoutOfLauch(this, amout + 1)

        super.onPause()

    }

    override fun onDestroy() {
        // The ad view is released before the activity is torn down.
        mAdView.destroy()
        super.onDestroy()
    }

    /**
     * Switches only when a language has been saved and it differs from the active one. Without the
     * difference check, setLocale would restart the activity on every creation.
     */
    private fun checkSavedLang() {
        val lang = getSavedLocale()
        val config = baseContext.resources.configuration
        if ("" != lang && config.locale.language != lang) {
            setLocale(lang)
        }
    }

    //<editor-fold desc="localize">

    fun showLangMenu(v: View?)
    {
        // Requires a non-null anchor view; a null argument throws here.
        val popupMenu = PopupMenu(this, v!!)
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.inflate(R.menu.lang_menu)
        popupMenu.show()
    }

    /**
     * Each entry stores the language code first, so checkSavedLang in the restarted instance finds
     * it, and then applies it. Indonesian uses the code "in", which writeCurrentLocale also
     * matches, so both lists must be changed together. Unknown ids return false so other handlers
     * may process them.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId){
            R.id.itemDeLang -> {
                saveLocale("de")
                setLocale("de")
                return true
            }
            R.id.itemEngLang -> {
                saveLocale("en")
                setLocale("en")
                return true
            }
            R.id.itemEsLang -> {
                saveLocale("es")
                setLocale("es")
                return true
            }
            R.id.itemFrLang -> {
                saveLocale("fr")
                setLocale("fr")
                return true
            }
            R.id.itemHiLang -> {
                saveLocale("hi")
                setLocale("hi")
                return true
            }
            R.id.itemIdLang -> {
                saveLocale("in")
                setLocale("in")
                return true
            }
            R.id.itemItLang -> {
                saveLocale("it")
                setLocale("it")
                return true
            }
            R.id.itemJpLang -> {
                saveLocale("ja")
                setLocale("ja")
                return true
            }
            R.id.itemKrLang -> {
                saveLocale("ko")
                setLocale("ko")
                return true
            }
            R.id.itemKzLang -> {
                saveLocale("kk")
                setLocale("kk")
                return true
            }
            R.id.itemPtLang -> {
                saveLocale("pt")
                setLocale("pt")
                return true
            }
            R.id.itemRuLang -> {
                saveLocale("ru")
                setLocale("ru")
                return true
            }
            R.id.itemZhLang ->{
                saveLocale("zh")
                setLocale("zh")
                return true
            }
            else -> return false
        }
    }

    private fun saveLocale(strLocale: String) {
        // The file name and key must match getSavedLocale and any other reader of
        // ImagePickerActivity.PREF_LOCALE.
        val sp = getSharedPreferences("app_preference", MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(ImagePickerActivity.PREF_LOCALE, strLocale)
        editor.apply()
    }

    private fun getSavedLocale(): String {
        return getSharedPreferences("app_preference", MODE_PRIVATE).getString(ImagePickerActivity.PREF_LOCALE, "").toString()
    }

    /**
     * Maps the active language code to the short label shown in textViewLang. Any code not listed,
     * including "en", keeps the "EN" default. Example: "kk" becomes "KZ" and "zh" becomes
     * "CN/TW/SG".
     */
    private fun writeCurrentLocale() {
        val config = baseContext.resources.configuration
        val sLang = config.locale.language
        var sCurrnetLang = "EN"
        when(sLang)
        {
            "ru"->
                sCurrnetLang = "RU"
            "de"->
                sCurrnetLang = "DE"
            "es"->
                sCurrnetLang = "ES"
            "fr"->
                sCurrnetLang = "FR"
            "hi"->
                sCurrnetLang = "HI"
            "it"->
                sCurrnetLang = "IT"
            "pt"->
                sCurrnetLang = "PT"
            "kk"->
                sCurrnetLang = "KZ"
            "ko"->
                sCurrnetLang = "KR"
            "ja"->
                sCurrnetLang = "JP"
            "zh"->
                sCurrnetLang = "CN/TW/SG"
            "in"->
                sCurrnetLang = "ID"
        }

        val curLangText = findViewById<TextView>(R.id.textViewLang)
        curLangText.text = sCurrnetLang
    }


    /**
     * Changes the locale in the shared resource configuration, then starts a new FirstActivity and
     * finishes this one so the layout is inflated again with the new strings.
     */
    fun setLocale(lang: String) {
        val myLocale = Locale(lang)

        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)

        val refresh = Intent(this, FirstActivity::class.java)
        startActivity(refresh)
        finish()
    }

    //</editor-fold>

    fun showSettingsMenu(v:View)
    {
        val myIntent = Intent(this, SettingsActivity::class.java)
        startActivity(myIntent)
    }

    /**
     * Dispatches a tapped menu item by its view id; ids not listed are ignored.
     */
    fun onClickMenu(v:View)
    {
        when(v.id) {
            R.id.item_create_video->
            {
                startMainActivityWithCheckPermission()
            }
            R.id.item_projects->
            {
                startProjectActivityWithCheckPermission()
            }
            R.id.item_rateus->
            {
                rateUs()
            }
        }
    }

    private fun rateUs()
    {
        // Only the feedback form result is handled here: its submitted text is passed to
        // sendEmail.
        val ratingDialog = RatingDialog.Builder(this)
                .threshold(3F)
                .title(getString(R.string.howwas))
                .positiveButtonText(getString(R.string.notNow))
                .negativeButtonText(getString(R.string.never))
                .formTitle(getString(R.string.submitFeedback))
                .formHint(getString(R.string.tellus))
                .formSubmitText(getString(R.string.submit))
                .formCancelText(getString(R.string.menu_cancel))
                .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                    override fun onFormSubmitted(feedback: String) {
                        sendEmail(feedback)
                    }
                }).build()

        ratingDialog.show()
    }

    /**
     * Sends the feedback as plain text with the app name as subject through a chooser. If the
     * chooser starts, this activity finishes; if no app can handle the intent, only a toast is
     * shown and the activity stays.
     */
    protected fun sendEmail(feedback: String)
    {
        val TO = arrayOf("feedback@mail.example")
        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.type = "text/plain"

        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name))
        emailIntent.putExtra(Intent.EXTRA_TEXT, feedback)
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."))
            finish()
        } catch (ex: android.content.ActivityNotFoundException) {
            Toast.makeText(this@FirstActivity,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and the system says no rationale should be shown; returns true when it is granted or
     * when a rationale is expected.
     */
    private fun addPermission(permissionsList: MutableList<String>, permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(this@FirstActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission)
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this@FirstActivity, permission))
                return false
        }
        return true
    }

    fun startMainActivityWithCheckPermission(){
        whatStart = 0
        // Below API 23, permissions are granted at install time, so the screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionsNeeded = ArrayList<String>()

            val permissionsList = ArrayList<String>()
            // A false result puts a readable permission name into permissionsNeeded, which selects
            // the explanatory dialog path below.
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add(this@FirstActivity.getString(R.string.permission_external_storage))
            }

            // A non-empty list means storage is not yet granted, so the screen is opened only
            // later from onRequestPermissionsResult.
            if (permissionsList.size > 0) {
                if (permissionsNeeded.size > 0) {
                    // Need Rationale
                    var message = this@FirstActivity.getString(R.string.you_need_grant) + ": " + permissionsNeeded[0]

                    // Joins the names with commas. With one entry the message is the grant text,
                    // ": " and that single name.
                    for (i in 1 until permissionsNeeded.size)
                        message = message + ", " + permissionsNeeded[i]

                    showMessageOKCancel(message,
                            DialogInterface.OnClickListener { dialog, which ->
                                ActivityCompat.requestPermissions(this@FirstActivity, permissionsList.toTypedArray(),
                                        ListConstants.MY_PERMISSIONS_REQUEST_STORAGE)
                            })
                    return
                }
                // Missing permission with a true result from addPermission: the system request is
                // made at once, without the dialog.
                ActivityCompat.requestPermissions(this@FirstActivity, permissionsList.toTypedArray(),
                        ListConstants.MY_PERMISSIONS_REQUEST_STORAGE)
                return
            }
            startMainActivity()
        }
        else
            startMainActivity()
    }

    /**
     * Same flow as startMainActivityWithCheckPermission, but records 1 so a later grant opens the
     * projects screen.
     */
    fun startProjectActivityWithCheckPermission(){
        whatStart = 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionsNeeded = ArrayList<String>()

            val permissionsList = ArrayList<String>()
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add(this@FirstActivity.getString(R.string.permission_external_storage))
            }

            if (permissionsList.size > 0) {
                if (permissionsNeeded.size > 0) {
                    // Need Rationale
                    var message = this@FirstActivity.getString(R.string.you_need_grant) + ": " + permissionsNeeded[0]

                    for (i in 1 until permissionsNeeded.size)
                        message = message + ", " + permissionsNeeded[i]

                    showMessageOKCancel(message,
                            DialogInterface.OnClickListener { dialog, which ->
                                ActivityCompat.requestPermissions(this@FirstActivity, permissionsList.toTypedArray(),
                                        ListConstants.MY_PERMISSIONS_REQUEST_STORAGE)
                            })
                    return
                }
                ActivityCompat.requestPermissions(this@FirstActivity, permissionsList.toTypedArray(),
                        ListConstants.MY_PERMISSIONS_REQUEST_STORAGE)
                return
            }
            startProjectActivity()
        }
        else
            startProjectActivity()
    }

    private fun startProjectActivity()
    {
        val myIntent = Intent(this, ProjectsActivity::class.java)
        startActivity(myIntent)
    }

    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener)
    {
        AlertDialog.Builder(this@FirstActivity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton(R.string.menu_cancel, null)
                .create()
                .show()
    }

    fun startMainActivity()
    {
        val myIntent = Intent(this, MainActivity::class.java)
        startActivity(myIntent)
    }

    /**
     * Opens the screen recorded in whatStart once storage is granted; otherwise explains how to
     * grant it in settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {

            ListConstants.MY_PERMISSIONS_REQUEST_STORAGE -> {
                // Storage is preset to DENIED, so an empty result, such as a cancelled request,
                // counts as a refusal.
                val perms = HashMap<String, Int>()
                // Initial
                perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_DENIED

                // Fill with results
                for (i in permissions.indices)
                    perms[permissions[i]] = grantResults[i]


                val writeStorage = perms[Manifest.permission.WRITE_EXTERNAL_STORAGE]
                if ( writeStorage == null || writeStorage != PackageManager.PERMISSION_GRANTED) {

                    showNoStoragePermission()

                } else {
                    //Всё ок. Приложение работает.
                    if(whatStart==0)
                        // whatStart was set by whichever start method made the request.
                        startMainActivity()
                    else
                        startProjectActivity()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Explains that gallery access was refused. The positive button opens this app's system
     * settings page and shows a toast with the same instructions.
     */
    fun showNoStoragePermission()
    {
        val showMessage = this@FirstActivity.getString(R.string.access_denied_gallery)
        val howSet = this@FirstActivity.getString(R.string.how_set_permission_storage)
        AlertDialog.Builder(this@FirstActivity)
                .setMessage(showMessage + "\n" + howSet)
                .setPositiveButton(R.string.SETTINGS) { dialog, which ->
                    openApplicationSettings()
                    Toast.makeText(applicationContext, R.string.how_set_permission_storage, Toast.LENGTH_LONG).show()
                }
                .setNegativeButton(R.string.menu_cancel, null)
                .create()
                .show()
    }

    fun openApplicationSettings() {
        val appSettingsIntent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName))
        // Opens the system details page for this package, where the user can change permissions.
        startActivityForResult(appSettingsIntent, ListConstants.PERMISSION_REQUEST_CODE)
    }


    /**
     * If the orientation cannot be read or applied, the exception is logged and the activity keeps
     * its default behaviour.
     */
    fun fixOrientation() {
        try {
            this.requestedOrientation = getScreenOrientation()
        } catch (e: Exception) {
            Verbose.Logd("exception fix orientation")
        }

    }

    @SuppressLint("WrongConstant")
    private fun getScreenOrientation(): Int {
        val rotation = windowManager.defaultDisplay.rotation
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels
        val orientation: Int
        Verbose.Logd("getResources().getConfiguration().orientation " + resources.configuration.orientation)
        Verbose.Logd("rotation $rotation")


        // Device whose natural orientation is portrait
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            // Natural-portrait devices: a 90 degree rotation means landscape and 270 means reverse
            // landscape.
            orientation = when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            // Natural-landscape devices: rotation 0 is landscape, so each rotation maps one
            // quarter turn differently from the branch above.
            orientation = when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        return orientation
    }

}

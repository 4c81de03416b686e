/*
 * Runs the editor screen: onCreate builds the FrameGenerator, ManagerMedia, PanelOfProperties,
 * TextManager and LoadingPhoto, and clicks, activity results and permission answers are routed to
 * them from here. Photos come from the image picker or from LoadingPhoto, pass through addPhotos
 * into the FrameGenerator, and each change that affects durations asks the panel to redraw its
 * times. Preview playback has two parts: the RenderThread is created with the SurfaceView's
 * surface and joined when it goes, and it draws frames from messages sent to its handler, while
 * playFrom and onPlayStateChanged keep isPlaying and ManagerMedia's music in step. Most members
 * check frameGenerator or managerMedia for null and do nothing without them. When the activity
 * finishes with photos loaded, the work is saved as the current project.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.text.Editable
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.PROPERTIES
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.TYPE_MUSIC
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.OnStartDragListener
import com.branelor.moviefromphotomaker.moviefromphoto.audio.ManagerMedia
import com.branelor.moviefromphotomaker.moviefromphoto.audio.Song
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.features.ImagePickerActivity
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.ImageFactory
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.RenderThread
import com.branelor.moviefromphotomaker.moviefromphoto.objectdetection.ModelDetection
import com.branelor.moviefromphotomaker.moviefromphoto.photo.LoadingPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.photo.LoadingPhotoActivity
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.text.ContainerTextOnPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.text.TextFont
import com.branelor.moviefromphotomaker.moviefromphoto.text.TextManager
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsMessages
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.utilProjects
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * The video editor: joins FrameGenerator, ManagerMedia, PanelOfProperties, TextManager,
 * LoadingPhoto and the render thread, and answers every call the panels make.
 */
class MainActivity : AppCompatActivity(), OnStartDragListener, LoadingPhotoActivity, SurfaceHolder.Callback {

    /**
     * The explicit getFrameGenerator() below has the same JVM signature as this property's getter,
     * so the getter is renamed to keep the two from clashing; managerMedia is handled the same
     * way.
     */
    @get:JvmName("frameGeneratorProp")
    var frameGenerator: FrameGenerator? = null
    @get:JvmName("managerMediaProp")
    var managerMedia: ManagerMedia? = null
    lateinit var panel: PanelOfProperties
    private lateinit var textManager: TextManager
    private lateinit var loadingPhoto: LoadingPhoto
    private var adView: AdView? = null

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so every handler call goes through ?.
     * and does nothing while no surface exists.
     */
    var mRenderThread: RenderThread? = null
    var mRecordingEnabled = false
    var mWakeLock: PowerManager.WakeLock? = null
    var modelDetection: ModelDetection? = null
    /**
     * Set by playFrom and onPlayStateChanged; stopIfPlay sends a stop only while this is true.
     */
    var isPlaying = false

    fun getFrameGenerator(): FrameGenerator? = frameGenerator
    fun getManagerMedia(): ManagerMedia? = managerMedia

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The rate is set on the local before the generator is published in frameGenerator, so
        // later members see it already configured.
        val fg = FrameGenerator(this, findViewById<RelativeLayout>(R.id.textLayout)!!)
        fg.setRate(ListConstants.RATE_DEFAULT)
        frameGenerator = fg
        managerMedia = ManagerMedia(this)
        panel = PanelOfProperties(this)
        textManager = TextManager(this)
        loadingPhoto = LoadingPhoto(this)
        // Each re-layout of the preview refits the picture to the new view size through
        // updateScreenScale.
        findViewById<View>(R.id.fboActivity_surfaceView)!!.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            updateScreenScale(v.width, v.height)
        }
        findViewById<SurfaceView>(R.id.surfaceViewMain)!!.holder.addCallback(this)
        adView = AdView(this).also {
            it.adUnitId = getString(R.string.first_banner_ad_unit_id_smart)
            // The banner width is given in dp, pixels divided by density: for example, 1080 px at
            // density 2.75 gives 392.7, truncated to 392.
            it.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (resources.displayMetrics.widthPixels / resources.displayMetrics.density).toInt())
            findViewById<FrameLayout>(R.id.adLayoutMain)!!.addView(it)
            it.loadAd(AdRequest.Builder().build())
        }
        // -1 is the default when no id was passed. Any id of 0 or more opens that saved project;
        // otherwise the editor starts with the image picker.
        val idProject = intent.getIntExtra(EXTRA_PROJECT_ID, -1)
        if (idProject >= 0) {
            utilProjects.loadProject(this, this, fg, managerMedia, idProject)
        } else {
            startActivityForResult(Intent(this, ImagePickerActivity::class.java), REQUEST_IMAGE_PICKER)
        }
    }

    override fun onPause() {
        super.onPause()
        stopIfPlay()
        adView?.pause()
        val fg = frameGenerator
        // The project is written only when the activity is closing for good and holds at least one
        // photo. A plain pause, or an editor with no photos, saves nothing.
        if (isFinishing && fg != null && fg.quantityOfFiles > 0) {
            utilProjects.writeProjectToDB(this, fg, managerMedia, ListConstants.TYPE_PROJECT_CURRENT)
        }
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onBackPressed() {
        val back = findViewById<View>(R.id.buttonBack)
        // The order matters: an open text input is cancelled first, then a visible back button is
        // pressed on the panel's behalf, and only otherwise does the activity handle back itself.
        when {
            findViewById<View>(R.id.inputTextSpace)!!.visibility == View.VISIBLE -> textManager.cancelInputText(this)
            back != null && back.isShown -> panel.onClickButton(back)
            else -> super.onBackPressed()
        }
    }

    private fun updateScreenScale(width: Int, height: Int) {
        val fg = frameGenerator ?: return
        // A view of zero size would give a scale of 0, so such a layout is ignored.
        if (width <= 0 || height <= 0) return
        // Fits the whole picture inside the view. For example, a 1080x1920 view with a 1280x720
        // picture gives min(0.84375, 2.67) = 0.84375, so the width limits the scale.
        val scale = Math.min(width * 1f / fg.mWidthPicture, height * 1f / fg.mHeightPicture)
        fg.setScreenScale(scale, width.toFloat(), height.toFloat())
    }

    // The render thread lives as long as the preview surface.
    override fun surfaceCreated(holder: SurfaceHolder) {
        // waitUntilReady blocks this callback until the thread reports it is ready, before any
        // surfaceChanged message is sent.
        mRenderThread = RenderThread(this, holder).also {
            it.start()
            it.waitUntilReady()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mRenderThread?.handler?.sendSurfaceChanged(width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Shutdown is queued, then join blocks until the thread ends, and only then is the field
        // cleared. This way the thread is done with the surface before this callback returns.
        mRenderThread?.handler?.sendShutdown()
        mRenderThread?.join()
        mRenderThread = null
    }

    /** Every android:onClick of the editor's layouts comes here. */
    fun onClickButton(v: View) {
        // Ids not listed here fall through to the panel, which handles the rest of the buttons.
        when (v.id) {
            R.id.buttonRecord -> showRecordAlertDialog()
            R.id.buttonAutoCrop -> AlertDialog.Builder(this)
                .setMessage(R.string.message_auto_crop)
                .setPositiveButton(R.string.button_apply, SetCropPropListener(this))
                .setNegativeButton(R.string.menu_cancel, null)
                .show()
            R.id.buttonAddText -> textManager.showInputNewText(this)
            R.id.buttonInputReady -> textManager.readyInputText(this)
            R.id.buttonInputCancel -> textManager.cancelInputText(this)
            R.id.buttonInputClear -> textManager.showDialogClearText(this)
            R.id.buttonInputCopy -> textManager.editTextCopy(this)
            R.id.buttonInputCut -> textManager.editTextCut(this)
            R.id.buttonInputPaste -> textManager.editTextPast(this)
            else -> panel.onClickButton(v)
        }
    }

    // Photos: the picker on opening and from the add button, LoadingPhoto's ways from the add button.
    fun addFiles() {
        // Index 0 opens the picker activity, 1 the camera and 2 the gallery; any higher index of
        // add_photo_ways goes to the file chooser.
        android.app.AlertDialog.Builder(this)
            .setItems(R.array.add_photo_ways) { _, which ->
                when (which) {
                    0 -> startActivityForResult(Intent(this, ImagePickerActivity::class.java), REQUEST_IMAGE_PICKER)
                    1 -> loadingPhoto.showCameraWithCheckPermission()
                    2 -> loadingPhoto.showGalleryWithCheckPermission()
                    else -> loadingPhoto.showFileChooserWithCheckPermission()
                }
            }
            .show()
    }

    private fun addPhotos(paths: ArrayList<String?>) {
        val fg = frameGenerator ?: return
        // The first batch fills the empty generator and opens cropping. Later batches are
        // appended, and the drag grid is shown with all photos.
        if (fg.quantityOfFiles == 0) {
            fg.setFiles(paths)
            panel.showCropPhotos()
        } else {
            fg.addFiles(paths)
            panel.showDragPhotosInGrid(fg.filesWithPictures, true)
        }
        updateTimes()
    }

    override fun onLoadingFinish(uriPath: Uri?, strPath: String) {
        // A single photo (a camera shot) comes back the way the picker's photos do.
        addPhotos(ImageFactory.singleListFromPath(strPath).mapTo(ArrayList<String?>()) { it.path })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_PICKER) {
            // If the pick returns nothing while the editor still has no photos, the editor closes,
            // since it has nothing to show. With photos already loaded, it just stays.
            val paths = data?.getStringArrayListExtra(ImagePickerActivity.EXTRA_SELECTED_PATHS)
            if (paths != null && paths.isNotEmpty()) addPhotos(ArrayList<String?>(paths))
            else if ((frameGenerator?.quantityOfFiles ?: 0) == 0) finish()
        } else {
            // Every other request code is passed to LoadingPhoto for its camera, gallery and file
            // flows.
            loadingPhoto.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ListConstants.MY_PERMISSIONS_REQUEST_RECORD_AUDIO) {
            // On a grant, recording is started again, and startNewMusicRecord checks the
            // permission once more; a denial or an empty result does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startNewMusicRecord()
        } else {
            loadingPhoto.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Values of the panels' properties.
    fun getCurrentVal(prop: PROPERTIES): Int? {
        val fg = frameGenerator ?: return null
        return when (prop) {
            // Rate, photo time, transition time and transition colour have their own getters on
            // the generator; any other property is read by its key.
            PROPERTIES.RATE -> fg.getRate()
            PROPERTIES.TIME_FOR_PHOTO -> fg.getRelativeTimeForShowPhoto()
            PROPERTIES.TIME_OF_TRANSITION -> fg.getRelativeTimeForOneTransition()
            PROPERTIES.BCK_COLOR_TRANSITION -> fg.getBckColor()
            else -> fg.getCurrentVal(prop)
        }
    }

    /**
     * needUpdate reaches only the generic setter in the else branch.
     */
    fun setCurrentVal(prop: PROPERTIES, value: Int, needUpdate: Boolean = true) {
        val fg = frameGenerator ?: return
        when (prop) {
            PROPERTIES.RATE -> {
                fg.setRate(value)
                // After setRate, the preview is refitted using the picture size as the generator
                // now reports it.
                val preview = findViewById<View>(R.id.fboActivity_surfaceView)!!
                updateScreenScale(preview.width, preview.height)
            }
            PROPERTIES.TIME_FOR_PHOTO -> fg.setRelativeTimeForShowPhoto(value)
            PROPERTIES.TIME_OF_TRANSITION -> fg.setRelativeTimeForOneTransition(value)
            // AUTO ignores value and hands the generator the music duration, or 0f when there is
            // no media manager.
            PROPERTIES.AUTO -> fg.setAuto(managerMedia?.getDuration() ?: 0f)
            PROPERTIES.BCK_COLOR_TRANSITION -> fg.setBckColor(value)
            else -> fg.setCurrentVal(prop, value, needUpdate)
        }
        // Only the properties that change durations refresh the panel's times.
        if (prop == PROPERTIES.TIME_FOR_PHOTO || prop == PROPERTIES.TIME_OF_TRANSITION || prop == PROPERTIES.AUTO) updateTimes()
    }

    fun getRate(): Int = frameGenerator?.getRate() ?: ListConstants.RATE_DEFAULT

    fun updateTimes() {
        panel.showTimes()
    }

    fun updateTimesinThread() {
        // Lets other threads refresh the times, because the panel is touched only on the UI
        // thread.
        runOnUiThread { updateTimes() }
    }

    fun updateCommonTime() {
        updateTimes()
    }

    fun timeToString(seconds: Float): String {
        val total = seconds.toInt()
        // Shows minutes and zero-padded seconds with the fraction dropped: 125.7 becomes 125,
        // shown as 2:05.
        return String.format("%d:%02d", total / 60, total % 60)
    }

    fun showMainScreen() {
        runOnUiThread { panel.showMainScreen() }
    }

    fun activeMainScreen() {
        showAds()
        // Coming back to the main screen shows the banner again and restarts the generator with
        // the same startPlay call that prepareShowVideo uses.
        frameGenerator?.startPlay(false, 0)
    }

    // Photos.
    fun setCropProp(i: Int, type: Int) {
        frameGenerator?.setCropProp(i, type)
    }

    fun setCropParams(i: Int, p: ParamsCropPhoto?) {
        frameGenerator?.setCropParams(i, p)
    }

    fun selectAllPhotos() {
        frameGenerator?.selectAllPhotos()
    }

    fun setActivePhoto(n: Int) {
        frameGenerator?.setActivePhoto(n)
    }

    fun setPhotoAndShowProps(n: Int) {
        panel.setPhotoAndShowProps(n)
    }

    fun setCurrentPhoto(n: Int) {
        // The current index is set before the bitmap for that index is shown.
        frameGenerator?.setCurrentPhoto(n)
        frameGenerator?.showBmpByNumber(n)
    }

    fun getTransitionByNumber(n: Int): Transition? = frameGenerator?.getTransitionByNumber(n)

    fun setTransition(t: Transition, apply: Int) {
        frameGenerator?.setTransition(t, apply)
    }

    fun sendTransitionsLog() {
        Verbose.Logd("transitions", frameGenerator?.transitions?.joinToString { it.getId().toString() } ?: "")
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        panel.starDrag(viewHolder)
    }

    // Automatic crop: each photo is loaded at most 300x300, the size of the detector's input.
    fun loadPhotoForTensorFlow(index: Int) {
        val fg = frameGenerator ?: return
        if (index < fg.quantityOfFiles) {
            try {
                // submit().get() blocks this thread until Glide returns the bitmap, scaled to fit
                // inside the detector's square input. The crop result and the final view changes
                // are posted with runOnUiThread.
                val bmp: Bitmap = Glide.with(this).asBitmap().load(fg.filesWithPictures[index].path)
                    .apply(RequestOptions().override(ModelDetection.TF_OD_API_INPUT_SIZE, ModelDetection.TF_OD_API_INPUT_SIZE).centerInside())
                    .submit().get()
                // A null detector throws here and lands in the catch just like a failed load: the
                // photo keeps its crop and the loop moves on.
                val params = modelDetection!!.detectImage(this, bmp, getRate())
                if (params != null) runOnUiThread { setCropParams(index, params) }
            } catch (e: Exception) {
                Verbose.Logd("TAG1", "auto crop $index: $e")
            }
            // Each photo calls on to the next whether it succeeded or not. Once index reaches the
            // photo count, the saving screen is hidden and the photo list is refreshed.
            loadPhotoForTensorFlow(index + 1)
        } else {
            runOnUiThread {
                findViewById<View>(R.id.savingScreen)!!.visibility = View.GONE
                panel.notifyRecyclePhotos()
            }
        }
    }

    // Text.
    fun addText(text: Editable) {
        frameGenerator?.addText(this, text)
        // After text is added, the panel lists the photos with their text and opens the text
        // panel.
        panel.showPhotosWithText(frameGenerator?.filesWithPictures)
        panel.showPanel(PROPERTIES.TEXTPHOTO, null)
    }

    fun deleteText() {
        frameGenerator?.deleteText()
    }

    fun copyText(copyFrom: Int) {
        frameGenerator?.copyText(copyFrom, this)
    }

    fun setFont(font: TextFont) {
        frameGenerator?.setFont(font)
    }

    fun showTextContainer() {
        frameGenerator?.showTextContainer()
    }

    fun clearParentTextContainer() {
        frameGenerator?.clearParentTextContainer()
    }

    fun editTextContainer() {
        textManager.editTextContainer(this, frameGenerator?.getText())
    }

    fun selectTextContainer(c: ContainerTextOnPhoto) {
        c.focus()
    }

    fun openTextParams() {
        // Skipped when the text-properties panel is already showing, so it is not reopened.
        if (panel.getCurrentProp() != PROPERTIES.TEXTPROPS) panel.showPanel(PROPERTIES.TEXTPROPS, null)
    }

    fun showTextSize() {
        panel.showTextSize()
    }

    fun startRotateTextContainer() {
        // Rotating a text box first pauses playback.
        stopIfPlay()
    }

    // Text mode shows the still photo under its text; leaving it goes back to the video.
    fun prepareShowPhotos() {
        stopIfPlay()
        frameGenerator?.showWithText = false
    }

    fun prepareShowVideo() {
        frameGenerator?.showWithText = true
        frameGenerator?.startPlay(false, 0)
    }

    // Preview.
    fun playOrStop() {
        // The render thread is told to play from transition 0, and the music starts at that
        // transition's time.
        if (isPlaying) {
            stopIfPlay()
        } else {
            mRenderThread?.handler?.sendPlayFromTransition(0)
            playFrom(0, true)
        }
    }

    fun playFrom(photo: Int, b: Boolean) {
        isPlaying = true
        // b chooses whether music starts too. The music position is the time of transition number
        // photo, or 0 without a generator.
        if (b) managerMedia?.playMusic(frameGenerator?.getTimeFromTransitionNumber(photo) ?: 0)
    }

    fun stopIfPlay() {
        if (isPlaying) {
            // The stop message goes to the render thread, and the music stops through
            // onPlayStateChanged.
            mRenderThread?.handler?.sendStopPlay()
            onPlayStateChanged(false)
        }
    }

    fun onPlayStateChanged(playing: Boolean) {
        isPlaying = playing
        // Any false stops the music; true only sets the flag.
        if (!playing) managerMedia?.stopMusic()
    }

    fun messageLoadBmp0() {
        mRenderThread?.handler?.sendBmpLoaded(0)
    }

    fun messageLoadBmp1() {
        mRenderThread?.handler?.sendBmpLoaded(1)
    }

    fun outOfMemoryError() {
        // Posted to the UI thread so this can be called from any thread.
        runOnUiThread { utilsMessages.alert(this, getString(R.string.out_of_memory)) }
    }

    // Music.
    fun selectSong(song: Song) {
        val mm = managerMedia ?: return
        mm.setCurrentSong(song)
        // DEFAULT songs use the built-in music; any other type is played from its uri.
        if (song.type == TYPE_MUSIC.DEFAULT) mm.setDefaultMusic() else mm.setUserMusic(song.uri)
    }

    fun startNewMusicRecord() {
        // Without the microphone permission, the request is made and this returns;
        // onRequestPermissionsResult calls back here on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO),
                ListConstants.MY_PERMISSIONS_REQUEST_RECORD_AUDIO)
            return
        }
        val mm = managerMedia ?: return
        // startRecording runs only if preparing succeeded, and the button switches to stop only
        // when both succeed.
        if (mm.prepareRecording() && mm.startRecording()) {
            mm.visualizationVoice()
            findViewById<Button>(R.id.buttonStartRecord)?.setText(R.string.stop_record)
        }
    }

    fun stopMusicRecord(saveFile: Boolean, setCurrent: Boolean, setOut: Boolean) {
        val mm = managerMedia ?: return
        // The order is fixed: recording stops first, keeping the file if saveFile is set, then the
        // file is processed, and the times are refreshed last.
        mm.stopRecording(saveFile)
        if (setCurrent) mm.processAudioFile()
        if (setOut) updateTimes()
    }

    // Recording the video.
    fun showRecordAlertDialog() {
        stopIfPlay()
        AlertDialog.Builder(this)
            .setTitle(R.string.record_video)
            .setPositiveButton(R.string.start_record, StartRecordingListener(this))
            .setNeutralButton(R.string.action_settings, RecordSettingsDialogListener(this))
            .setNegativeButton(R.string.menu_cancel, null)
            .create().show()
    }

    // The banner of the ads stand-in.
    fun hideAds() {
        findViewById<View>(R.id.adLayoutMain)?.visibility = View.GONE
    }

    fun showAds() {
        findViewById<View>(R.id.adLayoutMain)?.visibility = View.VISIBLE
    }

    fun showBigAds() {
        showAds()
        // Besides showing the banner, this requests a fresh ad.
        adView?.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * Read in onCreate; ProjectsActivity sets it to open a saved project.
         */
        const val EXTRA_PROJECT_ID = "id_project"
        const val REQUEST_IMAGE_PICKER = 3
    }
}

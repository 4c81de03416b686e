/*
 * Builds the still frames of a photo slideshow and the timing that goes with them. It keeps the
 * photo list and one transition per photo, and works out show and transition lengths in
 * milliseconds and frames. A three-slot window (bmp0, bmp1, bmpNext) holds the current, next and
 * prefetched photos. loadImageMinorThread fills a slot on a worker thread with Glide, then
 * loadingBmpIn fits the result to the save size and may draw its text. Calls must run in order:
 * startPlay or showFirstBmp fill the window, and each changePhoto shifts it by one and prefetches
 * into slot 2.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.movieframe

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity
import com.branelor.moviefromphotomaker.moviefromphoto.Verbose
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.text.ContainerTextOnPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.text.TextFont
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.TransitionsData
import java.util.Random
import java.util.concurrent.ExecutionException

/**
 * The context is later cast to Activity and MainActivity when loading, so it must be a
 * MainActivity; the layout receives the text container views.
 */
class FrameGenerator(mContext: Context,
                     parentLayoutFortext: RelativeLayout) {
    /**
     * Playback window: bmp0 is the photo on show, bmp1 the one it moves to, bmpNext the prefetched
     * one; changePhoto moves each one slot down.
     */
    var bmp0: Bitmap? = null
    var bmp1: Bitmap? = null
    var bmpNext: Bitmap? = null

    /**
     * Index of the last photo asked for; showFirstBmp, changePhoto and the chained loads
     * pre-increment it, and isEnd compares it to the photo count.
     */
    var mLastIndexForLoading = 0

    /**
     * Whole-frame counts for one photo's show and one transition, kept in step with the
     * millisecond times by the relative-time setters.
     */
    private var mFramesShow = 0
    private var mFramesTransition = 0
    private var mIndexTransition = 0
    private var startTimeLoad = 0L

    private var mCurrentPhoto = 0

    var filesWithPictures: MutableList<SelectedPhoto> = mutableListOf()

    /**
     * Picture size used to centre the preview in setScreenScale; setRate always sets it equal to
     * the save size.
     */
    var mWidthPicture = 640
    var mHeightPicture = 640

    /**
     * Size of every bitmap loadingBmpIn produces, and the Glide override size for loads.
     */
    var mSaveWidthPicture = 640
    var mSaveHeightPicture = 640

    private var mCurrentRate = ListConstants.RATE_1_1
    private var scaleShow = 1f
    private var mScreenWidth = 0f
    private var mScreenHeight = 0f

    val transitions = ArrayList<Transition>()


    var randomGeneator: Random = Random()
    private val mFps = ListConstants.FPS
    var mRelativeTimeForOneTransition = ListConstants.TIME_FOR_ONE_TRANSITION_DEFAULT
    var mRelativeTimeForShowPhoto = ListConstants.TIME_FOR_ONE_PHOTO_DEFAULT

    /**
     * Real lengths in milliseconds, derived from the relative units by the setters or from music
     * length by setAuto.
     */
    var mTimeForOneTransition = 0
    var mTimeForShowPhoto = 0

    private var bckColor = Color.BLACK
    var bckColorRed = 0.0f
    var bckColorGreen = 0.0f
    var bckColorBlue = 0.0f
    var bckColorAlpha = 1f

    // bitmap slot status: 400 idle, 401 loading, 402 loaded
    private var mStatusBmp0 = ListConstants.STATUS_BITMAP_EMPTY
    private var mStatusBmp1 = ListConstants.STATUS_BITMAP_EMPTY
    private var mStatusBmp2 = ListConstants.STATUS_BITMAP_EMPTY

    /**
     * Set only by setAuto; either relative-time setter clears it again.
     */
    var autoLengthOfVideo = false

    var withCompression = true

    private var mContext: Context? = null

    var mParentLayoutForText: RelativeLayout? = null

    /**
     * Integer milliseconds per frame, so at 30 fps this is 33, not 33.3; every rounding to whole
     * frames uses it.
     */
    private var mTimeFrame = (1000.0f / mFps).toInt()

    private val allTransitions = TransitionsData.allTransitions
    private val allRandTransitions = TransitionsData.randTransitions

    /**
     * Runs after the fields above, so mTimeFrame is already set when the setters derive times and
     * frame counts.
     */
    init {
        setRelativeTimeForOneTransition(ListConstants.TIME_FOR_ONE_TRANSITION_DEFAULT)
        setRelativeTimeForShowPhoto(ListConstants.TIME_FOR_ONE_PHOTO_DEFAULT)
        // Removes the random-transition entry from the shared list so addFile can't match it by
        // id; breaking right after the removal stops the loop before the iterator moves past the
        // change.
        for (trans in allTransitions) {
            if (trans.getId() == ListConstants.TRANSITION_RAND) {
                allTransitions.remove(trans)
                break
            }
        }

        this.mContext = mContext
        mParentLayoutForText = parentLayoutFortext
    }



    /**
     * Appends to any photos already present, then rebuilds transitions so there is one random
     * entry per photo, including earlier ones; a null path fails at the !! check.
     */
    fun setFiles(files: ArrayList<String?>) {
        for (i in 0 until files.size) {
            filesWithPictures.add(SelectedPhoto(files[i]!!, false))
        }
        setRandTransitions()
    }

    /**
     * True once the load index reaches the photo count; with no photos it is true at once.
     */
    fun isEnd(): Boolean {
        return mLastIndexForLoading >= this.quantityOfFiles
    }

    val quantityOfFiles: Int
        get() {
            return filesWithPictures.size
        }

    /**
     * Drops every chosen transition and draws a fresh random one for each photo.
     */
    fun setRandTransitions() {
        transitions.clear()
        for (i in 0 until quantityOfFiles) {
            transitions.add(getRandomTransition())
        }
    }

    fun getRandomTransition(): Transition {
        // nextInt(size) yields 0 to size-1; an empty random list makes nextInt throw.
        var index = randomGeneator.nextInt(allRandTransitions.size)
        if (index >= allRandTransitions.size) index = allRandTransitions.size - 1
        return allRandTransitions[index]
    }

    /**
     * Unlike setFiles, keeps the existing transitions and adds one random transition per new
     * photo.
     */
    fun addFiles(files: ArrayList<String?>) {
        for (i in 0 until files.size) {
            filesWithPictures.add(SelectedPhoto(files[i]!!, false))
            transitions.add(getRandomTransition())
        }
    }

    /**
     * Loads straight into slot 0 as a normal load, so it also moves mLastIndexForLoading and
     * indexPicture[0] to this photo.
     */
    fun showBmpByNumber(number: Int) {
        Verbose.Logd("tag2", "showBmpByNumber $number thread ${Thread.currentThread()}")
        if(mContext != null) loadImageMinorThread(number, 0, false, mContext!!, false)
    }

    /**
     * Requests up to three photos in a row starting at mLastIndexForLoading, one per empty, idle
     * slot. The counter is pre-incremented even when the index is past the end;
     * loadImageMinorThread then returns without a load.
     */
    fun showFirstBmp() {
        Verbose.Logd("tag2", "showFirstBmp thread ${Thread.currentThread()}")
        if (bmp0 == null) {
            if (mStatusBmp0 == ListConstants.STATUS_BITMAP_EMPTY && mContext != null)
                loadImageMinorThread(mLastIndexForLoading, 0, false, mContext!!, false)
        }
        if (bmp1 == null) {
            if (mStatusBmp1 == ListConstants.STATUS_BITMAP_EMPTY && mContext != null)
                loadImageMinorThread(++mLastIndexForLoading, 1, false, mContext!!, false)
        }
        if (bmpNext == null) {
            if (mStatusBmp2 == ListConstants.STATUS_BITMAP_EMPTY && mContext != null)
                loadImageMinorThread(++mLastIndexForLoading, 2, false, mContext!!, false)
        }
    }
    /**
     * A null path fails at the !! check before anything is added.
     */
    fun addFile(file: String?) {
        filesWithPictures.add(SelectedPhoto(file!!, false))
        transitions.add(getRandomTransition())
    }

    /**
     * Adds the transition whose id matches; if none does, nothing is appended to transitions, and
     * lookups past its end return 0 or null.
     */
    fun addFile(selectedPhoto: SelectedPhoto, idTransition: Int) {
        filesWithPictures.add(selectedPhoto)
        Verbose.Logd("addFile filesWithPictures.size ${filesWithPictures.size}")
        for(trans in allTransitions){
            if(trans.getId() ==idTransition) {
                transitions.add(trans)
                break
            }

        }

    }


    fun  getRate(): Int {
        return mCurrentRate
    }

    /**
     * Any rate not listed leaves both sizes unchanged. setScreenScale reads mWidthPicture and
     * mHeightPicture, so it must be called again after a rate change to recentre the preview.
     */
    fun setRate(rate: Int) {
        mCurrentRate = rate
        if (mCurrentRate == ListConstants.RATE_1_1) { // 1:1
            mWidthPicture = 640
            mHeightPicture = 640
            mSaveWidthPicture = 640
            mSaveHeightPicture = 640
        } else if (mCurrentRate == ListConstants.RATE_4_3) { // 4:3
            mWidthPicture = 640
            mHeightPicture = 480
            mSaveWidthPicture = 640
            mSaveHeightPicture = 480
        } else if (mCurrentRate == ListConstants.RATE_3_4) { // 3:4
            mWidthPicture = 480
            mHeightPicture = 640
            mSaveWidthPicture = 480
            mSaveHeightPicture = 640
        } else if (mCurrentRate == ListConstants.RATE_16_9) { // 16:9
            mWidthPicture = 640
            mHeightPicture = 360
            mSaveWidthPicture = 640
            mSaveHeightPicture = 360
        } else if (mCurrentRate == ListConstants.RATE_9_16) { // 9:16
            mWidthPicture = 360
            mHeightPicture = 640
            mSaveWidthPicture = 360
            mSaveHeightPicture = 640
        }


    }

    /**
     * An index at or past the photo count is ignored.
     */
    fun setCropProp(indexOfPhoto: Int, curval: Int) {

        // -1 applies the crop type to all photos
        if (indexOfPhoto == ListConstants.APPLY_TO_ALL) {
            for (selectedPhoto in filesWithPictures) selectedPhoto.typeCropPhoto = curval

        }
        else {
            if(indexOfPhoto< filesWithPictures.size)  filesWithPictures[indexOfPhoto].typeCropPhoto = curval
        }



    }


    /**
     * Switches the photo to the user-crop mode, which loadImageMinorThread and loadingBmpIn read
     * when next loading it.
     */
    fun setCropParams(indexOfPhoto: Int, params: ParamsCropPhoto?){
        if(indexOfPhoto < filesWithPictures.size) {
            filesWithPictures[indexOfPhoto].typeCropPhoto = ListConstants.HANDY_CROP_PHOTO
            filesWithPictures[indexOfPhoto].paramsCropPhoto = params
        }
    }

    /**
     * Scales the picture by scale, then centres it on the screen. Example: screen 1080x1920, scale
     * 1.5, picture 640x640 gives 960x960 offset by 60 and 480.
     */
    fun setScreenScale(scale: Float, screenWidth: Float, screenHeight: Float) {
        scaleShow = scale
        mScreenWidth = screenWidth
        mScreenHeight = screenHeight
        Verbose.Logd("scaleShow $scaleShow mScreenWidth $mScreenWidth mScreenHeight $mScreenHeight")
        mTransMatrix.reset()
        mTransMatrix.postScale(scaleShow, scaleShow)
        mTransMatrix.postTranslate(
            (mScreenWidth - scaleShow * mWidthPicture) / 2,
            (mScreenHeight - scaleShow * mHeightPicture) / 2
        )
    }

    fun selectAllPhotos() {
        for (i in 0 until filesWithPictures.size) filesWithPictures[i].isSelect = (true)
    }

    fun unSelectAllPhotos() {
        for (i in 0 until filesWithPictures.size) filesWithPictures[i].isSelect = (false)
    }

    /**
     * An index at or past the photo count is rejected before anything changes. For all photos with
     * the random id, each photo gets its own draw.
     */
    fun setTransition(transition: Transition, apply: Int) {
        Verbose.Logd("tag1", "setTransition " + transition.getId())
        if (apply >= quantityOfFiles) return
        // -1 applies to all photos, id 1024 means a random transition
        if (apply == ListConstants.APPLY_TO_ALL) {
            for (i in 0 until transitions.size) {
                if (transition.getId() == ListConstants.TRANSITION_RAND) {
                    transitions[i] = getRandomTransition()
                } else {
                    transitions[i] = transition
                }
            }
        } else {
            if (transition.getId() == ListConstants.TRANSITION_RAND) {
                transitions[apply] = getRandomTransition()
            } else {
                transitions[apply] = transition
            }
        }
    }

    /**
     * Returns the transition id for the photo, or 0 for an index outside the list.
     */
    fun getShaderByIndex(number: Int): Int {
        if (number < transitions.size && number >= 0) {
            return transitions[number].getId()
        }
        return 0
    }

    /**
     * n photos have n-1 transitions between them. Example: 3 photos, 2000 ms show, 1000 ms
     * transition: 2*1000 + 3*2000 = 8000 ms, returned as 8.0 seconds.
     */
    fun getCommonTime(): Float {
        return (mTimeForOneTransition * (quantityOfFiles - 1) + mTimeForShowPhoto * quantityOfFiles) * 0.001f
    }

    /**
     * Same sum as getCommonTime, widened to Long before multiplying so long shows can't overflow
     * Int.
     */
    fun getCommonTimeinMs(): Long {
        return mTimeForOneTransition.toLong() * (quantityOfFiles - 1) + mTimeForShowPhoto.toLong() * quantityOfFiles
    }

    /**
     * Frame total with the same n shows and n-1 transitions, from the whole-frame counts.
     */
    fun getAllFrames(): Int {
        return mFramesShow * quantityOfFiles + mFramesTransition * (quantityOfFiles - 1)
    }



    fun getRelativeTimeForOneTransition(): Int {
        return mRelativeTimeForOneTransition
    }

    /**
     * Turns the relative value into milliseconds, rounds down to whole frames, then sets the show
     * time so show:transition keeps the ratio of the relative units. Example with 33 ms frames:
     * 1000 ms becomes 30 frames and 990 ms.
     */
    fun setRelativeTimeForOneTransition(timeForOneTransition: Int) {
        autoLengthOfVideo = false
        mRelativeTimeForOneTransition = timeForOneTransition
        // Integer division happens here before the frame rounding below.
        mTimeForOneTransition = timeForOneTransition * 1000 / ListConstants.TIME_FOR_ONE_TRANSITION_DENOMINATOR
        mFramesTransition = (mTimeForOneTransition * 1.0f / mTimeFrame).toInt()
        // Snaps the time to exactly the whole frames counted above.
        mTimeForOneTransition = mFramesTransition * mTimeFrame
        mTimeForShowPhoto =
            (mTimeForOneTransition * 1.0f * mRelativeTimeForShowPhoto / timeForOneTransition).toInt()
    }

    fun getRelativeTimeForShowPhoto(): Int {
        return mRelativeTimeForShowPhoto
    }

    /**
     * Mirror of setRelativeTimeForOneTransition: rounds the show time to whole frames and derives
     * the transition time from the relative ratio.
     */
    fun setRelativeTimeForShowPhoto(timeForShowPhoto: Int) {
        autoLengthOfVideo = false
        mRelativeTimeForShowPhoto = timeForShowPhoto
        mTimeForShowPhoto = timeForShowPhoto * 1000 / ListConstants.TIME_FOR_ONE_PHOTO_DENOMINATOR
        mFramesShow = (mTimeForShowPhoto * 1.0f / mTimeFrame).toInt()
        mTimeForShowPhoto = mFramesShow * mTimeFrame
        mTimeForOneTransition =
            (mTimeForShowPhoto * 1.0f * mRelativeTimeForOneTransition / timeForShowPhoto).toInt()
    }

    /**
     * Fits the whole slideshow to a music length while keeping the relative show:transition ratio.
     * Times are not rounded to whole frames here, and the frame counts are left as they were.
     */
    fun setAuto(musicDuration: Float)
    {
        autoLengthOfVideo = true
        val duration = (musicDuration * 1000).toLong()
        if (duration <= 0) return
        val ratio =
            mRelativeTimeForShowPhoto * 1.0f / mRelativeTimeForOneTransition //время трансформация в относ единицах
        // Solves duration = T*(n-1) + n*ratio*T for T. Example: 10000 ms, 3 photos, ratio 2: T =
        // 10000/(2+6) = 1250 ms, show 2500 ms, and 2*1250 + 3*2500 = 10000.
        mTimeForOneTransition =
            (duration * 1.0f / (quantityOfFiles - 1 + quantityOfFiles * ratio)).toInt()
        mTimeForShowPhoto = (ratio * mTimeForOneTransition).toInt() //время статичного изображения
    }

    /**
     * Moves the window one photo on; only slot 2 is cleared, while the status of slots 0 and 1
     * stays as it was.
     */
    fun changePhoto() {
        bmp0 = bmp1
        bmp1 = bmpNext
        bmpNext = null
        // Resetting the status lets the load below pass the slot's busy guard.
        mStatusBmp2 = ListConstants.STATUS_BITMAP_EMPTY

        // Prefetches only while photos remain after the last one requested.
        if (mLastIndexForLoading < quantityOfFiles - 1) {
            if(mContext != null) this.loadImageMinorThread(++mLastIndexForLoading, 2, false, mContext!!, false)
        }
    }

    /**
     * Loads a photo into a slot (0, 1 or 2) in the background. reLoad keeps the bookkeeping
     * indices as they are; loadNext chains slot 0 into 1 and 1 into 2 after each success. An index
     * past the end does nothing.
     */
    fun loadImageMinorThread(indexPhoto: Int, indexBitmap: Int, reLoad: Boolean, context: Context, loadNext: Boolean) {
        Verbose.Logd("TAG1", "loadImage mWidthPicture $mWidthPicture mHeightPicture $mHeightPicture indexPhoto $indexPhoto indexBitmap $indexBitmap reLoad $reLoad thread ${Thread.currentThread()}")
        startTimeLoad = System.currentTimeMillis()
        Verbose.Logd("indexPhoto $indexPhoto quantityOfFiles $quantityOfFiles mContext $mContext filesWithPictures.size ${filesWithPictures.size}")
        if (indexPhoto < quantityOfFiles) {

            // A slot already loading rejects a second request, so one slot gets only one load at a
            // time.
            if (indexBitmap == 0) {
                if (mStatusBmp0 == ListConstants.STATUS_BITMAP_PROCESSING) return
                mStatusBmp0 = ListConstants.STATUS_BITMAP_PROCESSING
            } else if (indexBitmap == 1) {
                if (mStatusBmp1 == ListConstants.STATUS_BITMAP_PROCESSING) return
                mStatusBmp1 = ListConstants.STATUS_BITMAP_PROCESSING
            } else if (indexBitmap == 2) {
                if (mStatusBmp2 == ListConstants.STATUS_BITMAP_PROCESSING) return
                mStatusBmp2 = ListConstants.STATUS_BITMAP_PROCESSING
            }
            // Only normal loads record which photo a slot holds; reloads refresh the same photo.
            if (!reLoad) {
                mLastIndexForLoading = indexPhoto
                indexPicture[indexBitmap] = indexPhoto
            }


            if(mContext != null && !(mContext as Activity).isFinishing ) {
                // The Glide future is waited on with a blocking get, so the work runs on its own
                // thread; chained loads start from this thread and each starts another.
                Thread(Runnable {
                    Verbose.Logd(
                        "tag1",
                        "filesWithPictures[indexPhoto].path " + filesWithPictures[indexPhoto].path + " croptype " + filesWithPictures[indexPhoto].typeCropPhoto
                    )

                    var futureTarget: FutureTarget<Bitmap>? = null
                    // Fill mode loads at exactly the save size with centerCrop; the no-crop mode
                    // fits inside it with centerInside; no disk cache is used either way.
                    if (filesWithPictures[indexPhoto].typeCropPhoto == ListConstants.CROP_PHOTO) {
                        futureTarget = Glide.with(context)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(filesWithPictures[indexPhoto].path)
                            .apply(RequestOptions().override(mSaveWidthPicture, mSaveHeightPicture).centerCrop())
                            .submit()
                    } else if (filesWithPictures[indexPhoto].typeCropPhoto == ListConstants.DO_NOT_CROP_PHOTO) {
                        futureTarget = Glide.with(context)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(filesWithPictures[indexPhoto].path)
                            .apply(RequestOptions().override(mSaveWidthPicture, mSaveHeightPicture).centerInside())
                            .submit()
                    } else { // crop set by the user
                        // User-crop mode loads at loadingScale times the save size so loadingBmpIn
                        // can cut the chosen area from a larger picture; it needs crop params with
                        // a scale.
                        val loadingScale = filesWithPictures[indexPhoto].paramsCropPhoto?.loadingScale
                        Verbose.Logd("TAG1", "loadingScale $loadingScale loadingScale?.times(mSaveWidthPicture))!!.toInt() ${loadingScale?.times(
                            mSaveWidthPicture
                        )} ${loadingScale?.times(
                            mSaveHeightPicture
                        )}")
                        futureTarget = Glide.with(context)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(filesWithPictures[indexPhoto].path)
                            .apply(
                                RequestOptions().override(
                                    loadingScale?.times(mSaveWidthPicture)!!.toInt(),
                                    (loadingScale?.times(mSaveHeightPicture))!!.toInt()
                                ).centerInside()
                            )
                            .submit()
                    }


                    try {
                        // Blocks until Glide delivers the decoded bitmap or fails.
                        val bitmap = futureTarget!!.get()
                        Verbose.Logd("onResourceReady " + indexBitmap + " thread " + Thread.currentThread())
                        if (indexBitmap == 0) {
                            bmp0 = loadingBmpIn(bitmap, indexPhoto)
                            mStatusBmp0 = ListConstants.STATUS_BITMAP_LOADED
                            (mContext as MainActivity).messageLoadBmp0()
                            // Chains to slot 1 only when a second photo exists; the check below
                            // chains to slot 2 only when a third exists.
                            if (!reLoad && quantityOfFiles > 1 && loadNext) {
                                if (mContext != null) {
                                    loadImageMinorThread(++mLastIndexForLoading, 1, false, mContext!!,
                                        true)

                                }
                            }
                        } else if (indexBitmap == 1) {
                            bmp1 = loadingBmpIn(bitmap, indexPhoto)
                            mStatusBmp1 = ListConstants.STATUS_BITMAP_LOADED
                            (mContext as MainActivity).messageLoadBmp1()
                            if (!reLoad && quantityOfFiles > 2 && loadNext) {
                                if (mContext != null) this.loadImageMinorThread(++mLastIndexForLoading, 2, false, mContext!!,
                                    true)
                            }
                        } else if (indexBitmap == 2) {
                            bmpNext = loadingBmpIn(bitmap, indexPhoto)
                            mStatusBmp2 = ListConstants.STATUS_BITMAP_LOADED
                        }
                    } catch (e1: InterruptedException) {
                        e1.printStackTrace()
                        Verbose.Logd("TAG1", "InterruptedException")
                    } catch (e1: ExecutionException) {
                        e1.printStackTrace()
                        Verbose.Logd("TAG1", "ExecutionException")
                        // A photo that failed to load frees its slot for the next request.
                        if (indexBitmap == 0) mStatusBmp0 = ListConstants.STATUS_BITMAP_EMPTY else if (indexBitmap == 1) mStatusBmp1 = ListConstants.STATUS_BITMAP_EMPTY else if (indexBitmap == 2) mStatusBmp2 = ListConstants.STATUS_BITMAP_EMPTY
                    }
                }).start()
            }
        }
    }

    /**
     * Makes a mutable bitmap of the save size from a loaded photo, fills empty areas with the
     * background colour and may draw the photo's text. It returns null on null input, on
     * OutOfMemoryError (after telling the activity) or on IllegalStateException.
     */
    fun loadingBmpIn(bmpFromFun: Bitmap?, index: Int): Bitmap? {
        if (bmpFromFun == null) return null
        var bmp = bmpFromFun
        val getCropParam = filesWithPictures[index].paramsCropPhoto
        // User-crop path: cuts the chosen area, then fits it whole in the frame and centres it.
        if (getCropParam != null) {
            try {
                // A bitmap whose config is null gets ARGB_4444 instead.
                val config = if(bmpFromFun.config != null) bmpFromFun.config else Bitmap.Config.ARGB_4444
                bmp = Bitmap.createBitmap(mSaveWidthPicture, mSaveHeightPicture, config)
                val canvasResult = Canvas(bmp)
                canvasResult.drawColor(bckColor)
                val tempBitmap = getCropParam.getCroppedBitmap(bmpFromFun, bmpFromFun.width, bmpFromFun.height )
                // Taking the smaller ratio keeps the whole crop visible. Example: frame 640x360,
                // crop 400x400: scale min(1.6, 0.9) = 0.9, drawn 360x360 at x = 140, y = 0.
                val scale = Math.min(
                    mSaveWidthPicture *1.0f / tempBitmap.width,
                    mSaveHeightPicture *1.0f / tempBitmap.height
                )
                val matrix = Matrix()
                matrix.setScale(scale, scale)
                matrix.postTranslate(
                    (mSaveWidthPicture - tempBitmap.width * 1.0f * scale) / 2,
                    (mSaveHeightPicture - tempBitmap.height * 1.0f * scale) / 2
                )

                canvasResult.drawBitmap(tempBitmap, matrix, null)

            }catch (error: OutOfMemoryError) {
                (mContext as MainActivity?)!!.outOfMemoryError()
                return null
            }
            catch(e: IllegalStateException){
                return null
            }
        }
        else {
            // A photo already at save size, as in fill mode, is only copied; the copy is mutable
            // so the text step can draw a Canvas on it.
            if (bmp?.width == mSaveWidthPicture && bmp?.height == mSaveHeightPicture) {
                try {
                    bmp = bmpFromFun.copy(if(bmpFromFun.config != null) bmpFromFun.config else Bitmap.Config.ARGB_4444, true)
                }catch (error: OutOfMemoryError) {
                    (mContext as MainActivity?)!!.outOfMemoryError()
                    return null
                }
                catch(e: IllegalStateException){
                    return null
                }
            }
            else {
                try {
                    val config = if(bmpFromFun.config != null) bmpFromFun.config else Bitmap.Config.ARGB_4444
                    // Smaller photos, as from centerInside, are drawn unscaled in the middle of a
                    // background-filled frame. Example: 640x427 in 640x640 sits at y = 106.5.
                    bmp = Bitmap.createBitmap(mSaveWidthPicture, mSaveHeightPicture, config)
                    val canvasResult = Canvas(bmp!!)
                    canvasResult.drawColor(bckColor)

                    // center the picture on the output frame
                    val matrix = Matrix()
                    matrix.preTranslate(
                        (bmp.width - bmpFromFun.width).toFloat() / 2,
                        (bmp.height - bmpFromFun.height).toFloat() / 2
                    )

                    canvasResult.drawBitmap(bmpFromFun, matrix, null)
                }catch (error: OutOfMemoryError) {
                    (mContext as MainActivity?)!!.outOfMemoryError()
                    return null
                }
                catch(e: IllegalStateException){
                    return null
                }
            }

        }

        // Text is drawn into the frame through the screen matrix from setScreenScale at scale 1.0,
        // so the frame is changed in place.
        if (showWithText && filesWithPictures[index]?.mContainerText != null) {
            val canvasResult = Canvas(bmp!!)
            filesWithPictures[index]?.mContainerText?.drawTextOnCanvas(canvasResult, mTransMatrix
             ,  1.0f

            )
        }
        return bmp
    }


    /**
     * When false, loadingBmpIn leaves text out of the frames.
     */
    var showWithText = true
    /**
     * Screen mapping of the picture, rebuilt by setScreenScale and passed to text drawing.
     */
    var mTransMatrix = Matrix()

    /**
     * Adds n show times and n transition times. Example: n = 2, 1000 ms transition, 2000 ms show
     * gives 6000 ms.
     */
    fun getTimeFromTransitionNumber(numberTransition: Int): Int {
        return mTimeForOneTransition * numberTransition + mTimeForShowPhoto * numberTransition
    }

    /**
     * Photo index held by each of the three slots, written only by normal, non-reload loads.
     */
    var indexPicture = IntArray(3)

    /**
     * Clears all three slots and their statuses, sets the start photo, then fills the window
     * through showFirstBmp.
     */
    fun startPlay(isRecord: Boolean, startPhoto: Int) {
        mIndexTransition = startPhoto
        bmp0 = null
        bmp1 = null
        bmpNext = null
        mStatusBmp0 = ListConstants.STATUS_BITMAP_EMPTY
        mStatusBmp1 = ListConstants.STATUS_BITMAP_EMPTY
        mStatusBmp2 = ListConstants.STATUS_BITMAP_EMPTY
        mLastIndexForLoading = startPhoto
        showFirstBmp()
    }



    /**
     * An index outside the list leaves every selection as it was.
     */
    fun setActivePhoto(number: Int) {
        if (number >= 0 && number < quantityOfFiles) {
            unSelectAllPhotos()
            filesWithPictures[number].isSelect = (true)
        }
    }

    /**
     * Returns null for an index outside the transition list.
     */
    fun getTransitionByNumber(number: Int): Transition? {
        if (number < transitions.size && number >= 0) {
            return transitions[number]
        }
        return null
    }

    fun setCurrentPhoto(number: Int) {
        mCurrentPhoto = number
    }



    /**
     * The first text for a photo creates a container at 0,0, attaches its view to the parent
     * layout and adds the text; later calls only add text to it.
     */
    fun addText(mActivity: MainActivity, text: Editable) {
        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto].mContainerText == null) {
                filesWithPictures[mCurrentPhoto].mContainerText =
                    ContainerTextOnPhoto(mActivity, 0f, 0f, mParentLayoutForText)


                if (mParentLayoutForText != null)
                    mParentLayoutForText!!.addView(filesWithPictures[mCurrentPhoto].mContainerText!!.getView())
                filesWithPictures[mCurrentPhoto]?.mContainerText?.addText(text)
            } else {
                filesWithPictures[mCurrentPhoto]?.mContainerText?.addText(text)
            }
        }

    }

    /**
     * Unlike the Editable overload, this one does not attach the view, and does nothing when the
     * photo already has a container.
     */
    fun addText(mActivity: MainActivity, text: String) {
        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto].mContainerText == null) {
                filesWithPictures[mCurrentPhoto].mContainerText =
                    ContainerTextOnPhoto(mActivity, 0f, 0f, mParentLayoutForText)


                filesWithPictures[mCurrentPhoto]?.mContainerText?.addText(text)
            }
        }

    }

    /**
     * Leaves only the current photo's text view in the parent layout.
     */
    fun showTextContainer() {
        clearParentTextContainer()
        if (mParentLayoutForText != null)
            mParentLayoutForText!!.addView(filesWithPictures[mCurrentPhoto]?.mContainerText?.getView())
    }

    fun clearParentTextContainer() {
        if (mParentLayoutForText != null)
            mParentLayoutForText!!.removeAllViews()
    }

    /**
     * The parent layout is cleared even when the current photo had no text.
     */
    fun deleteText() {
        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto]?.mContainerText != null) {
                filesWithPictures[mCurrentPhoto]?.mContainerText?.deleteThisTextContainer()
                filesWithPictures[mCurrentPhoto]?.mContainerText = null
            }
        }
        clearParentTextContainer()
    }

    /**
     * Copies only onto a photo with no text yet, from one that has text; the new container's view
     * is added to the parent layout.
     */
    fun copyText(copyFrom: Int, mActivity: MainActivity) {
        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto]?.mContainerText == null &&
                filesWithPictures[copyFrom]?.mContainerText != null
            ) {
                filesWithPictures[mCurrentPhoto]?.mContainerText =
                    ContainerTextOnPhoto(mActivity, 0f, 0f, mParentLayoutForText)
                filesWithPictures[mCurrentPhoto]?.mContainerText?.copyProp(filesWithPictures[copyFrom]?.mContainerText)
                if (mParentLayoutForText != null)
                    mParentLayoutForText!!.addView(filesWithPictures[mCurrentPhoto]?.mContainerText!!.getView())

            }
        }

    }

    /**
     * Returns null when the current index is out of range or the photo has no text; the setters
     * below do nothing in those cases.
     */
    fun getText(): String? {
        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto]?.mContainerText != null) {
                return filesWithPictures[mCurrentPhoto]?.mContainerText!!.getText()
            }
        }
        return null
    }

    fun setFont(font: TextFont) {
        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto]?.mContainerText != null) {
                filesWithPictures[mCurrentPhoto]?.mContainerText?.setFont(font)
            }
        }

    }

    fun getCurrentVal(prop: ListConstants.Companion.PROPERTIES): Int? {
        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto]?.mContainerText != null) {
                return filesWithPictures[mCurrentPhoto]?.mContainerText?.getCurrentValue(prop)
            }
        }
        return null
    }

    fun setCurrentVal(
        prop: ListConstants.Companion.PROPERTIES,
        currentValue: Int,
        needUpdate: Boolean
    ) {
        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto]?.mContainerText != null) {
                filesWithPictures[mCurrentPhoto]?.mContainerText?.setCurrentValue(
                    prop,
                    currentValue,
                    needUpdate
                )
            }
        }
    }

    fun setScale(currentValue: Float) {

        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto]?.mContainerText != null) {
                filesWithPictures[mCurrentPhoto]?.mContainerText?.setNewScale(currentValue)
            }
        }
    }


    fun reSize(valueX: Float, valueY: Float) {

        if (mCurrentPhoto >= 0 && mCurrentPhoto < quantityOfFiles) {
            if (filesWithPictures[mCurrentPhoto]?.mContainerText != null) {
                filesWithPictures[mCurrentPhoto]?.mContainerText?.reSize(valueX, valueY)
            }
        }
    }

    fun getBckColor(): Int {
        return bckColor
    }

    /**
     * Stores the colour used for frame backgrounds and its channels scaled to 0..1, e.g. 128
     * becomes about 0.502; bckColorAlpha is left as it was.
     */
    fun setBckColor(color: Int) {
        bckColor = color
        bckColorRed = (Color.red(bckColor) / 255.0f)
        bckColorGreen = (Color.green(bckColor) / 255.0f)
        bckColorBlue = (Color.blue(bckColor) / 255.0f)
    }





    companion object {
        /**
         * Returns a BitmapDrawable's own bitmap directly; any other drawable is drawn onto a new
         * ARGB_4444 bitmap.
         */
        @JvmStatic
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            val bitmap: Bitmap

            if (drawable is BitmapDrawable) {
                val bitmapDrawable = drawable
                if (bitmapDrawable.bitmap != null) {
                    return bitmapDrawable.bitmap
                }
            }

            // Drawables with no intrinsic size, which report 0 or -1, are drawn at 1x1 so
            // createBitmap gets a valid size.
            bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444) // Single color bitmap will be created of 1x1 pixel
            } else {
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_4444)
            }

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }


}

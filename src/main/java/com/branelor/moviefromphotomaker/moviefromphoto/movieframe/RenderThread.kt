/*
 * Runs a thread that owns an EGL context and window surface, and turns messages from its
 * RenderHandler into GL work, so every GL call happens on that one thread. Callers start the
 * thread, call waitUntilReady, then post through handler: a surface size or a loaded photo redraws
 * a still frame, while play and record requests start a self-posting MSG_FRAME chain that doFrame
 * steps photo by photo. The play state (playing, photo, frame) and the recording state (encoder,
 * offscreen framebuffer, pixel buffers) are shared by these methods. While encoder is set, preview
 * requests are ignored and frames go to the encoder instead of the screen. Shutdown quits the
 * looper, so run then releases EGL on the same thread.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.movieframe

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity
import com.branelor.moviefromphotomaker.moviefromphoto.R
import com.branelor.moviefromphotomaker.moviefromphoto.Verbose
import com.branelor.moviefromphotomaker.moviefromphoto.audio.ManagerMedia
import com.branelor.moviefromphotomaker.moviefromphoto.save.SaveEditTextAndPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsMessages
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch

/**
 * Draws the FrameGenerator's photos and transitions with OpenGL ES 2: on the preview surface at
 * 25 fps, or, while recording, every frame of the video into an offscreen framebuffer at the save
 * size, which goes to a VideoEncoder as fast as the photos load. It is driven by its RenderHandler.
 */
class RenderThread(private val activity: MainActivity, private val surfaceHolder: SurfaceHolder) : Thread() {
    /**
     * Null until run creates the handler on this thread; volatile so other threads see that write.
     */
    @Volatile
    var handler: RenderHandler? = null
        private set
    /**
     * Opened once the EGL context and handler exist; waitUntilReady blocks on it.
     */
    private val ready = CountDownLatch(1)

    private var eglDisplay: EGLDisplay? = null
    private var eglContext: EGLContext? = null
    private var eglSurface: EGLSurface? = null
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    private var vertexShader = 0
    private val programs = HashMap<Int, Int>()  // fragment shader raw resource -> program
    private val masks = HashMap<Int, Int>()  // transition drawable -> texture
    /**
     * Two textures, for the current and the next photo; uploaded holds, by identity, the bitmap
     * each texture last received, so draw can skip or swap uploads.
     */
    private val photoTextures = IntArray(2)
    private val uploaded = arrayOfNulls<Bitmap>(2)

    private var playing = false
    private var photo = 0  // the photo in bmp0
    private var frame = 0  // frame inside that photo's show and following transition

    private var encoder: VideoEncoder? = null
    private val framebuffer = IntArray(2)  // texture, framebuffer
    /**
     * glReadPixels fills this direct buffer, and its bytes are copied into rgba for the encoder;
     * both are width * height * 4 at the save size and are allocated in setRecording.
     */
    private var pixels: ByteBuffer? = null
    private var rgba: ByteArray? = null

    /**
     * The looper is prepared before RenderHandler is built, so the handler binds to this thread's
     * looper. Looper.loop returns only after shutdown quits it, and then EGL is torn down on the
     * thread that owns it.
     */
    override fun run() {
        Looper.prepare()
        prepareGl()
        handler = RenderHandler(this)
        ready.countDown()
        Looper.loop()
        releaseGl()
    }

    /**
     * Blocks the caller until run has created the context and handler; posting before then finds
     * handler null.
     */
    fun waitUntilReady() {
        ready.await()
    }

    /**
     * Picks an RGBA 8888 config usable with GLES 2, creates the context and a window surface on
     * the holder's surface, and makes them current. The single vertex shader is compiled here, and
     * every program built later attaches it.
     */
    private fun prepareGl() {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        EGL14.eglInitialize(display, version, 0, version, 1)
        val attributes = intArrayOf(EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE)
        val configs = arrayOfNulls<EGLConfig>(1)
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, IntArray(1), 0)
        eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceHolder.surface, intArrayOf(EGL14.EGL_NONE), 0)
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
        eglDisplay = display
        vertexShader = compile(GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader)
        GLES20.glGenTextures(2, photoTextures, 0)
        for (texture in photoTextures) setupTexture(texture)
    }

    /**
     * The context is unbound before the surface and context are destroyed, and then this thread's
     * EGL state is released.
     */
    private fun releaseGl() {
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(eglDisplay, eglSurface)
        EGL14.eglDestroyContext(eglDisplay, eglContext)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(eglDisplay)
    }

    /**
     * Records the new size and redraws the still photo at it; until the first call the size is 0
     * and bmpLoaded draws nothing.
     */
    internal fun surfaceChanged(width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
        bmpLoaded(0)
    }

    /**
     * A still photo: bmp0 is drawn when it loads while nothing plays.
     */
    internal fun bmpLoaded(slot: Int) {
        val fg = activity.getFrameGenerator() ?: return
        val bmp0 = fg.bmp0 ?: return
        // Only slot 0 matters for the still frame. While playing, doFrame does the drawing, and
        // without a surface size there is no viewport to draw into.
        if (slot != 0 || playing || surfaceWidth == 0) return
        draw(fg, bmp0, null, null, 0f, surfaceWidth, surfaceHeight)
        EGL14.eglSwapBuffers(eglDisplay, eglSurface)
    }

    internal fun playFromTransition(number: Int) {
        // Once StartRecordingListener has switched recording on, the recording starts the frames.
        if (encoder == null && !activity.mRecordingEnabled) playFrom(number)
    }

    private fun playFrom(number: Int) {
        val fg = activity.getFrameGenerator() ?: return
        // Numbers outside 0 until quantityOfFiles are ignored. Pending frame messages are removed
        // first, so a restart never runs two frame chains at once; the UI is told only when the
        // state goes from stopped to playing.
        if (number !in 0 until fg.quantityOfFiles) return
        handler?.removeMessages(RenderHandler.MSG_FRAME)
        fg.startPlay(encoder != null, number)
        photo = number
        frame = 0
        if (!playing) {
            playing = true
            activity.runOnUiThread { activity.onPlayStateChanged(true) }
        }
        handler?.sendEmptyMessage(RenderHandler.MSG_FRAME)
    }

    /**
     * A stop request from the UI ends only a preview; a recording ends through setRecording(false)
     * or at its last frame.
     */
    internal fun stopPreview() {
        if (encoder == null) stopPlay()
    }

    /**
     * Does nothing when already stopped; otherwise it cancels the queued frame and lets the UI
     * refresh its times and controls.
     */
    private fun stopPlay() {
        if (!playing) return
        playing = false
        handler?.removeMessages(RenderHandler.MSG_FRAME)
        activity.runOnUiThread {
            activity.updateTimes()
            activity.onPlayStateChanged(false)
        }
    }

    /**
     * Each photo is shown for the photo time, then goes over to the next one with its transition
     * shader; changePhoto moves the slots on at the end of the transition.
     */
    internal fun doFrame() {
        val fg = activity.getFrameGenerator()
        if (!playing || fg == null) return
        // Frame counts use integer division. For example, FRAME_MS 40, a 3000 ms photo time and
        // 1000 ms transitions give showFrames 75, transitionFrames 25 and cycleFrames 100; the
        // last photo's cycle is 75, because no transition follows it.
        val showFrames = fg.mTimeForShowPhoto / FRAME_MS
        val transitionFrames = fg.mTimeForOneTransition / FRAME_MS
        val last = photo >= fg.quantityOfFiles - 1
        val cycleFrames = showFrames + if (last) 0 else transitionFrames
        val bmp0 = fg.bmp0
        val bmp1 = fg.bmp1
        val inTransition = frame >= showFrames
        // changePhoto refills bmp1 from bmpNext, so that must have loaded before the cycle ends.
        val ready = bmp0 != null && (!inTransition || bmp1 != null) &&
                (frame + 1 < cycleFrames || photo + 2 >= fg.quantityOfFiles || fg.bmpNext != null)
        val recorder = encoder
        // When the photos are not ready, frame is not advanced, so the same frame is tried again
        // on the next message instead of being skipped.
        if (ready) {
            val transition = if (inTransition) fg.getTransitionByNumber(photo) else null
            // In the example, frames 75 to 99 are the transition, and frame 80 draws progress (80
            // - 75) / 25 = 0.2.
            val progress = if (inTransition) (frame - showFrames).toFloat() / transitionFrames else 0f
            if (recorder != null) {
                // A recording draws at the save size into the framebuffer bound in setRecording,
                // reads it back and hands the RGBA bytes to the encoder, so the video gets every
                // frame whatever the loading speed.
                draw(fg, bmp0!!, bmp1, transition, progress, fg.mSaveWidthPicture, fg.mSaveHeightPicture)
                // rewind sets the position back to 0, so both the read and the following get start
                // at the first byte.
                GLES20.glReadPixels(0, 0, fg.mSaveWidthPicture, fg.mSaveHeightPicture, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, pixels!!.rewind())
                pixels!!.get(rgba!!)
                recorder.encodeFrame(rgba!!)
            } else {
                draw(fg, bmp0!!, bmp1, transition, progress, surfaceWidth, surfaceHeight)
                EGL14.eglSwapBuffers(eglDisplay, eglSurface)
                showTime(fg)
            }
            // At the end of the last photo's cycle, a recording is finished or a preview stopped,
            // and no further frame is posted.
            frame++
            if (frame >= cycleFrames) {
                if (last) {
                    if (recorder != null) stopRecording() else stopPlay()
                    return
                }
                // changePhoto moves bmp1 into bmp0, so on the next frame draw swaps its textures
                // instead of uploading again.
                fg.changePhoto()
                photo++
                frame = 0
            }
        }
        // The preview paces itself with a FRAME_MS delay; a recording posts the next frame at
        // once.
        if (recorder == null) {
            handler?.sendEmptyMessageDelayed(RenderHandler.MSG_FRAME, FRAME_MS.toLong())
        } else {
            // bmpNext reports no load, so a recording waiting for a photo looks again shortly.
            if (!ready) Thread.sleep(10)
            handler?.sendEmptyMessage(RenderHandler.MSG_FRAME)
        }
    }

    /**
     * The video time shown follows the preview each second.
     */
    private fun showTime(fg: FrameGenerator) {
        // With FRAME_MS 40, any ms from 2000 to 2039 passes the test, so the label changes on the
        // first frame of each second.
        val ms = fg.getTimeFromTransitionNumber(photo) + frame * FRAME_MS
        if (ms % 1000 < FRAME_MS) activity.runOnUiThread {
            activity.findViewById<TextView>(R.id.videoTime)?.text = activity.timeToString(ms / 1000f)
        }
    }

    /**
     * Disabling ends any recording; enabling is ignored while a recording runs or when there is no
     * FrameGenerator.
     */
    internal fun setRecording(enabled: Boolean, managerMedia: ManagerMedia?) {
        if (!enabled) return stopRecording()
        val fg = activity.getFrameGenerator()
        if (encoder != null || fg == null) return
        stopPlay()
        val width = fg.mSaveWidthPicture
        val height = fg.mSaveHeightPicture
        val count = fg.quantityOfFiles
        // The length is counted in whole frames, as doFrame counts them. For example, 3 photos,
        // 3000 ms photo time, 1000 ms transitions and FRAME_MS 40 give (75 * 3 + 25 * 2) * 40 =
        // 11000 ms, which caps the soundtrack in microseconds.
        val durationMs = (fg.mTimeForShowPhoto / FRAME_MS * count + fg.mTimeForOneTransition / FRAME_MS * (count - 1)) * FRAME_MS
        val name = ListConstants.mPrefixVideo + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) +
                ListConstants.mPostFixVideo
        // The bit rate is width * height times 2 with compression or times 6 without, e.g. 1843200
        // or 5529600 for 1280 x 720.
        encoder = VideoEncoder(width, height, width * height * (if (fg.withCompression) 2 else 6),
            File(SaveEditTextAndPhoto.getAlbumDir(activity), name), managerMedia?.getPath(), durationMs * 1000L)
        // An empty RGBA texture at the save size becomes the colour attachment of a new
        // framebuffer. It stays bound, so every draw until stopRecording goes offscreen instead of
        // to the window.
        GLES20.glGenTextures(1, framebuffer, 0)
        setupTexture(framebuffer[0])
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glGenFramebuffers(1, framebuffer, 1)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[1])
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            framebuffer[0], 0)
        pixels = ByteBuffer.allocateDirect(width * height * 4)
        rgba = ByteArray(width * height * 4)
        // Starts from the first photo with encoder already set, so startPlay is told this is a
        // recording.
        playFrom(0)
    }

    /**
     * Finishes the file, ends the recording state that StartRecordingListener set up and tells
     * the user where the video is.
     */
    private fun stopRecording() {
        // encoder is cleared first, so later frame and play messages see no recording, and the
        // second call made by shutdown returns at once.
        val recorder = encoder ?: return
        encoder = null
        recorder.finish()
        // Binding framebuffer 0 sends drawing back to the window surface before the offscreen
        // objects are deleted.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glDeleteFramebuffers(1, framebuffer, 1)
        GLES20.glDeleteTextures(1, framebuffer, 0)
        stopPlay()
        // The views, window flags and wake lock are handled on the UI thread, and the media
        // scanner broadcast asks for the new file to be added to MediaStore.
        activity.runOnUiThread {
            activity.mWakeLock?.let { if (it.isHeld) it.release() }
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            activity.findViewById<View>(R.id.savingScreen)?.visibility = View.GONE
            activity.mRecordingEnabled = false
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(recorder.file)))
            utilsMessages.alert(activity, activity.getString(R.string.render_video_saved, recorder.file.path))
        }
    }

    /**
     * Ends recording and playback first, then quits the looper so that run goes on to releaseGl.
     */
    internal fun shutdown() {
        stopRecording()
        stopPlay()
        Looper.myLooper()?.quit()
    }

    /**
     * Draws bmp0, or in a transition bmp0 going over to bmp1 with the transition's shader, fitted
     * into width x height of the current framebuffer over the background colour.
     */
    private fun draw(fg: FrameGenerator, bmp0: Bitmap, bmp1: Bitmap?, transition: Transition?, progress: Float,
                     width: Int, height: Int) {
        if (uploaded[0] !== bmp0 && uploaded[1] === bmp0) {
            // after changePhoto the old bmp1 is the new bmp0
            photoTextures.reverse()
            uploaded.reverse()
        }
        // Only bitmaps not already in a texture are uploaded, matched by identity, so a still
        // photo costs one upload however often it is drawn.
        if (uploaded[0] !== bmp0) upload(photoTextures[0], bmp0)
        if (bmp1 != null && uploaded[1] !== bmp1) upload(photoTextures[1], bmp1)
        uploaded[0] = bmp0
        if (bmp1 != null) uploaded[1] = bmp1

        // glClear ignores the viewport, so the whole target gets the background colour, and the
        // area outside the fitted picture stays as bars.
        GLES20.glClearColor(fg.bckColorRed, fg.bckColorGreen, fg.bckColorBlue, fg.bckColorAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // The fit keeps the picture's aspect ratio. A 1280 x 720 picture on a 1080 x 1920 surface
        // gets scale min(0.84375, 2.67) = 0.84375, size 1080 x 607 and viewport origin (0, 656).
        val scale = Math.min(width.toFloat() / fg.mWidthPicture, height.toFloat() / fg.mHeightPicture)
        val w = (fg.mWidthPicture * scale).toInt()
        val h = (fg.mHeightPicture * scale).toInt()
        GLES20.glViewport((width - w) / 2, (height - h) / 2, w, h)

        val program = program(transition?.getShaderResource() ?: R.raw.simple_fragment_shader)
        GLES20.glUseProgram(program)
        attribute(program, "aPosition", QUAD)
        attribute(program, "aTextureCoord", TEXTURE_COORDS)
        bindTexture(program, "sTexture0", 0) { photoTextures[0] }
        // With no bmp1, the second sampler points at the first photo's texture.
        bindTexture(program, "sTexture1", 1) { if (bmp1 != null) photoTextures[1] else photoTextures[0] }
        // The mask texture is built only if the shader declares sTexture2, because bindTexture
        // calls the lambda only after finding the uniform.
        if (transition != null) bindTexture(program, "sTexture2", 2) { mask(transition.getImageResource()) }
        // Uniforms that a shader lacks report location -1 and are skipped.
        val progressLocation = GLES20.glGetUniformLocation(program, "progress")
        if (progressLocation >= 0) GLES20.glUniform1f(progressLocation, progress)
        val colorLocation = GLES20.glGetUniformLocation(program, "bckColor")
        if (colorLocation >= 0)
            GLES20.glUniform4f(colorLocation, fg.bckColorRed, fg.bckColorGreen, fg.bckColorBlue, fg.bckColorAlpha)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * Vertex data is read from the client buffer as two floats per vertex; attributes the shader
     * does not use are skipped.
     */
    private fun attribute(program: Int, name: String, data: FloatBuffer) {
        val location = GLES20.glGetAttribLocation(program, name)
        if (location < 0) return
        GLES20.glEnableVertexAttribArray(location)
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, data)
    }

    /**
     * Binds the texture to the given unit and points the sampler uniform at that unit; the texture
     * id is computed only when the uniform exists.
     */
    private fun bindTexture(program: Int, name: String, unit: Int, texture: () -> Int) {
        val location = GLES20.glGetUniformLocation(program, name)
        if (location < 0) return
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture())
        GLES20.glUniform1i(location, unit)
    }

    /**
     * Each fragment shader resource is linked once and the program reused; every program shares
     * the vertex shader from prepareGl.
     */
    private fun program(fragmentShader: Int): Int = programs.getOrPut(fragmentShader) {
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader))
        GLES20.glLinkProgram(program)
        program
    }

    /**
     * Reads the GLSL source from a raw resource; when compiling fails, the info log is written to
     * the log and the shader id is returned.
     */
    private fun compile(type: Int, rawId: Int): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, activity.resources.openRawResource(rawId).bufferedReader().use { it.readText() })
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) Verbose.Logd("TAG1", "shader $rawId: ${GLES20.glGetShaderInfoLog(shader)}")
        return shader
    }

    /**
     * One mask texture per transition drawable, converted through FrameGenerator.drawableToBitmap
     * and uploaded on first use.
     */
    private fun mask(imageResource: Int): Int = masks.getOrPut(imageResource) {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        setupTexture(ids[0])
        upload(ids[0], FrameGenerator.drawableToBitmap(activity.resources.getDrawable(imageResource, null)))
        ids[0]
    }

    /**
     * Linear filtering without mipmaps and clamp-to-edge wrapping, which GLES 2 requires for
     * textures whose sides are not powers of two.
     */
    private fun setupTexture(texture: Int) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }

    /**
     * Uploads into whichever texture unit is active, taking size and format from the bitmap.
     */
    private fun upload(texture: Int, bitmap: Bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    }

    companion object {
        /**
         * Frame length in whole milliseconds, e.g. 40 when FPS is 25.
         */
        private const val FRAME_MS = 1000 / ListConstants.FPS
        /**
         * A triangle strip covering clip space: bottom left, bottom right, top left, top right.
         */
        private val QUAD = floatBuffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
        // The shaders take vTextureCoord (0, 0) as the picture's top left corner.
        private val TEXTURE_COORDS = floatBuffer(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)

        /**
         * GL reads vertex arrays from direct buffers in native byte order, starting at the
         * buffer's position, hence the reset to 0.
         */
        private fun floatBuffer(vararg values: Float): FloatBuffer {
            val buffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            buffer.put(values).position(0)
            return buffer
        }
    }
}

/**
 * Messages to the RenderThread, sent from the UI thread and FrameGenerator's loading threads.
 */
class RenderHandler(private val renderThread: RenderThread) : Handler(Looper.myLooper()!!) {
    /**
     * Each sender only queues a message, so it can be called from any thread; the work runs later
     * on the render thread in queue order.
     */
    fun sendSurfaceChanged(width: Int, height: Int) {
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height))
    }

    fun sendPlayFromTransition(number: Int) {
        sendMessage(obtainMessage(MSG_PLAY_FROM, number, 0))
    }

    fun sendStopPlay() {
        sendEmptyMessage(MSG_STOP)
    }

    fun sendBmpLoaded(slot: Int) {
        sendMessage(obtainMessage(MSG_BMP_LOADED, slot, 0))
    }

    fun setRecordingEnabled(enabled: Boolean, managerMedia: ManagerMedia?) {
        // The flag travels as arg1 and the ManagerMedia, possibly null, as obj.
        sendMessage(obtainMessage(MSG_RECORDING, if (enabled) 1 else 0, 0, managerMedia))
    }

    fun sendShutdown() {
        sendEmptyMessage(MSG_SHUTDOWN)
    }

    /**
     * Runs on the render thread, whose looper this handler was built on in RenderThread.run, so
     * every GL call stays on that thread.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_SURFACE_CHANGED -> renderThread.surfaceChanged(msg.arg1, msg.arg2)
            MSG_PLAY_FROM -> renderThread.playFromTransition(msg.arg1)
            MSG_STOP -> renderThread.stopPreview()
            MSG_BMP_LOADED -> renderThread.bmpLoaded(msg.arg1)
            MSG_RECORDING -> renderThread.setRecording(msg.arg1 == 1, msg.obj as ManagerMedia?)
            MSG_SHUTDOWN -> renderThread.shutdown()
            MSG_FRAME -> renderThread.doFrame()
        }
    }

    companion object {
        /**
         * MSG_FRAME is posted by RenderThread itself to step playback; the other codes come from
         * the send methods above.
         */
        const val MSG_SURFACE_CHANGED = 0
        const val MSG_PLAY_FROM = 1
        const val MSG_STOP = 2
        const val MSG_BMP_LOADED = 3
        const val MSG_RECORDING = 4
        const val MSG_SHUTDOWN = 5
        const val MSG_FRAME = 6
    }
}

/*
 * Drives the editor's two rows of property controls, the photo strip or grid above them, the song
 * list, the recorder, the color picker and the manual crop view by inflating layouts into
 * container views on each tap. listProperties works as a navigation stack. Buttons push a
 * property, sibling buttons replace the top with changeLastProp, and backEvents pops it and
 * redraws whatever is now on top through showPanel. Edited values go to MainActivity through
 * setCurrentValue, keyed by the property on top of the stack. Seek bars store the value minus a
 * minimum kept in minValForSeekBar and maxValForSeekBar. Adapters are kept in fields so later
 * clicks can query or refresh them.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.rarepebble.colorpicker.ColorObserver
import com.rarepebble.colorpicker.ColorPickerView
import com.rarepebble.colorpicker.ObservableColor
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.PROPERTIES
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.PROPERTIES.*
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.TYPE_MUSIC
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.ColorAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.EditGridItemTouchHelperCallback
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.EditItemTouchHelperCallback
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.FontsAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.PhotoDragAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.PhotoGridAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.PhotoWithTextAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.SongAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.TransitionAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.TransitionCategoryAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.audio.CutAudio
import com.branelor.moviefromphotomaker.moviefromphoto.audio.Song
import com.branelor.moviefromphotomaker.moviefromphoto.audio.SongList
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.text.TextFont
import com.branelor.moviefromphotomaker.moviefromphoto.text.fontsFromAsset
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.TransitionCategory
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.TransitionsData
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsColors
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsMessages

import java.io.File

/**
 * Acts as the default seek bar listener for single-bar panels and as the observer of the color
 * picker. Every findViewById here looks in the activity, so each handler only works while the
 * layout holding that view is inflated.
 */
class PanelOfProperties(private val mainActivity: MainActivity) : SeekBar.OnSeekBarChangeListener, ColorObserver {


    /**
     * Replaced with a new instance each time buttonCutMusic finds a media path; it is public so
     * other code can reach the cutter bound to the current cut-music layout.
     */
    var mCutAudio: CutAudio? = null
    /**
     * Built by showDragPhotosInGrid for the crop grid screen. Several click branches dereference
     * it with !!, so they expect that screen to have been opened first.
     */
    private var mPhotoGridAdapter: PhotoGridAdapter? = null
    /**
     * Created only while null in showDragPhotos and reused afterwards. Leaving text mode through
     * backEvents sets it to null so the strip is rebuilt for its new layout.
     */
    private var mPhotoDragAdapter: PhotoDragAdapter? = null
    /**
     * Set by showTransitionChoicer; setActiveTransition dereferences it with !!, so the transition
     * panel must have been shown before a photo is picked.
     */
    private var mTransitionAdapter: TransitionAdapter? = null
    /**
     * Held so the category click handler can update its own selection and then refill
     * mTransitionAdapter with that category's transitions.
     */
    private var mTransitionCategoryAdapter: TransitionCategoryAdapter? = null
    /**
     * Attached to the horizontal photo strip when the strip adapter is created, so strip items can
     * be reordered by touch.
     */
    private var mItemTouchHelperList: ItemTouchHelper? = null
    /**
     * Attached to the crop grid in showDragPhotosInGrid; starDrag uses it to begin a drag from a
     * view holder.
     */
    private var mItemTouchHelperGridPhotos: ItemTouchHelper? = null
    /**
     * Created once on the first showPhotosWithText call and reattached to each new recycler
     * afterwards, so its selection and copy state survive panel switches until backEvents clears
     * it.
     */
    private var mPhotosWithTextAdapter: PhotoWithTextAdapter? = null
    /**
     * Kept so the search box can push filtered song lists into it and the play buttons can stop
     * all of its items.
     */
    private var mSongAdapter: SongAdapter? = null
    /**
     * The single control that currently carries the active background; changeBckProperty resets it
     * before highlighting the next one.
     */
    private var oldClickedView: View? = null
    /**
     * Copied from the last showDragPhotos call; setPhotoAndShowProps ignores photo taps unless it
     * is true.
     */
    private var canSelectPhoto = false
    /**
     * Last clicked index, shared by the song, color, font and transition lists to choose the
     * scroll direction. The song, color and font builders reset it to 0.
     */
    private var oldPosition = 0
    /**
     * Same role as oldPosition, but for the transition category row only; reset whenever the
     * transition chooser is built.
     */
    private var oldPositioncategory = 0
    /**
     * Becomes true on the first showMainScreen call; from then on buttonDoneFirstStep returns to
     * the main screen instead of opening the music screen.
     */
    private var showMainScreen = false
    /**
     * True while the full color picker is open. backEvents checks it first, so Back closes the
     * picker before it touches the stack.
     */
    private var yourColor = false
    /** The panel observes the picker from its first opening on, once. */
    private var colorObserverAdded = false

    /**
     * Navigation stack of properties; the last element is the current one returned by
     * getCurrentProp. An empty stack means the main menu.
     */
    private val listProperties = java.util.ArrayList<PROPERTIES>()
    /**
     * Properties edited by the two-bar TIME panel; index 0 belongs to seekBar1 and index 1 to
     * seekBar2, matching the indices of the min and max lists.
     */
    private val mLastProps = java.util.ArrayList<PROPERTIES>()
    /**
     * Minimum value of each visible seek bar, indexed like the bars. A bar's progress is the value
     * minus this minimum: with a minimum of 2, progress 3 stands for the value 5.
     */
    private val minValForSeekBar = java.util.ArrayList<Int>()
    /**
     * Maximum value of each visible seek bar, read only by the plus buttons to refuse going past
     * the limit.
     */
    private val maxValForSeekBar = java.util.ArrayList<Int>()

    /**
     * Target of a picked transition: APPLY_TO_ALL, or the photo number chosen in the strip by
     * setPhotoAndShowProps.
     */
    private var mApply: Int = ListConstants.APPLY_TO_ALL

    /**
     * Value of the edited property at the moment the picker opened; buttonColorCancel writes it
     * back.
     */
    private var lastColor : Int = Color.BLACK


    /**
     * Listener for seekBar1 on the TIME panel. It adds minValForSeekBar[0] back to the progress,
     * so with a minimum of 1, progress 4 stores 5 under mLastProps[0]. Changes made from code are
     * ignored.
     */
    var onSeekBarChangeListener1: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // The size check keeps a stray callback from indexing an empty list when the TIME
                // panel data has not been set.
                if (mLastProps.size > 0) {
                    setCurrentValue(mLastProps[0], progress + minValForSeekBar[0])
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Listener for seekBar2 on the TIME panel, using index 1 of mLastProps and minValForSeekBar,
     * which the TIME branch of showPanel fills second.
     */
    var onSeekBarChangeListener2: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                if (mLastProps.size > 1) {
                    setCurrentValue(mLastProps[1], progress + minValForSeekBar[1])
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Seek bar on the song list. It treats progress as a percent of the current song's duration:
     * progress 25 with a duration of 200000 seeks to 50000. The product is formed before the
     * division by 100.
     */
    var onSeekBarChangeMusicListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // The song is read once only to test for null; the call below re-reads it through
                // the manager with !!.
                val currentSong = mainActivity.getManagerMedia()!!.currentSong
                if(currentSong!=null){
                    playBottomSeekbar(mainActivity.getManagerMedia()!!.currentSong!!,seekBar,progress*mainActivity.getManagerMedia()!!.currentSong!!.duration/100)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Pushes TEXTSIZE and draws its panel without a highlighted button, because no view is passed.
     */
    fun showTextSize(){
        listProperties.add(PROPERTIES.TEXTSIZE)
        showPanel(PROPERTIES.TEXTSIZE,null)
    }

    /**
     * Stops playback, swaps the photo area for the full-screen container and inflates the song
     * list into it. It shows the current song, or else makes the first stored song current, so the
     * list is expected to hold at least one entry.
     */
    fun showMusicScreen(){
        mainActivity.stopIfPlay()
        mainActivity.findViewById<View>(R.id.all_photo_layout).visibility = View.GONE
        mainActivity.findViewById<View>(R.id.include_fullscreen).visibility = View.VISIBLE

        changeView(R.id.include_fullscreen, R.layout.songs_list)
        val listSongs = SongList.showSongListFromStorage(mainActivity)
        showSongs(listSongs)
        var song = mainActivity.getManagerMedia()?.currentSong
        if(song!=null){
            showSong(song)
        } else {
            song = listSongs[0]
            mainActivity.getManagerMedia()?.setCurrentSong(song)
            showSong(song)
        }
        // The listener goes on after changeView, since this seek bar belongs to the songs_list
        // layout just inflated.
        val seekBar = mainActivity.findViewById<SeekBar>(R.id.seekBar)
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeMusicListener)
    }

    /**
     * Asks before switching AUTO on; only the positive button writes 1 to AUTO, and the neutral
     * button just closes the dialog.
     */
    private fun showAutoMessage(){
        val builder = AlertDialog.Builder(mainActivity)
        builder.setMessage(R.string.message_auto)
        builder.setNeutralButton(R.string.menu_cancel, null)
        builder.setPositiveButton(R.string.button_apply) { dialog, which ->  mainActivity.setCurrentVal(AUTO,1)
        }
        builder.show()
    }

    /**
     * Clears the whole stack, so Back from here has nothing to pop and simply redraws MAIN. The
     * strip is rebuilt or refreshed without selection, which also unselects every photo. The
     * proportions button gets its ratio label, and both time rows are shown and filled before the
     * activity is told the main screen is active.
     */
    fun showMainScreen(){
        showMainScreen = true
        listProperties.clear()
        mainActivity.findViewById<View>(R.id.all_photo_layout).visibility = View.GONE
        mainActivity.findViewById<View>(R.id.include_fullscreen).visibility = View.GONE
        mainActivity.findViewById<View>(R.id.photosRecycle).visibility = View.VISIBLE
        mainActivity.findViewById<View>(R.id.fboActivity_surfaceView).visibility = View.VISIBLE
        showInFirstRow(R.layout.main_menu_first_row)
        showInSecondRow(R.layout.main_menu_second_row)
        showDragPhotos(mainActivity.getFrameGenerator()?.filesWithPictures,false)
        showUserRate(2)
        mainActivity.findViewById<View>(R.id.parentTimeMusic).visibility = View.VISIBLE
        mainActivity.findViewById<View>(R.id.parentTimeVideo).visibility = View.VISIBLE
        showTimes()
        mainActivity.activeMainScreen()
    }


    /**
     * Always seeks playback to userTime. Seek bar tracking and the stop icon are only set when the
     * song was not already playing, so dragging while playing only moves the position.
     */
    private fun playBottomSeekbar(currentSong: Song,seekBar:SeekBar,userTime:Int){
        mainActivity.getManagerMedia()?.playMusic(userTime)
        if(!currentSong.isPlaying) {
            currentSong.isPlaying = true
            mainActivity.getManagerMedia()?.playSeekBar(seekBar)
            val bottomPlay = mainActivity.findViewById<ImageView>(R.id.seekBarPlayFrom)
            bottomPlay.setImageResource(R.drawable.ic_stop_black_24dp)
        }
    }

    /**
     * Undoes buttonWithoutMusic. It acts only when the seek bar row exists and is hidden, then
     * hides the "without music" label.
     */
    private fun showWithMusic(){
        val layoutWithSeekBar = mainActivity.findViewById<LinearLayout>(R.id.layoutWithSeekbar)
        if(layoutWithSeekBar!=null&&layoutWithSeekBar.visibility==View.GONE){
            layoutWithSeekBar.visibility = View.VISIBLE
            val textViewWithOutMusic = mainActivity.findViewById<TextView>(R.id.textViewWithoutMusic)
            textViewWithOutMusic.visibility = View.GONE
        }
    }

    /**
     * Builds the song list. A tap toggles that song between playing from position 0 and stopped,
     * and selects it in the activity in both cases. The list then scrolls by scrollDistance in the
     * direction of travel: going from item 2 to 5 scrolls down, from 5 to 2 scrolls up, and the
     * same item does not scroll.
     */
    private fun showSongs(songs: ArrayList<Song>) {
        oldPosition = 0
        val songsRecyclerView = mainActivity.findViewById<RecyclerView>(R.id.songs_recycler_view)
        val llm = LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL,false)
        songsRecyclerView.layoutManager =llm
        llm.isSmoothScrollbarEnabled = true
        mSongAdapter = SongAdapter(mainActivity,
                songs,
                SongAdapter.OnItemClickListener { position, song, scrollDistance ->
                    showWithMusic()
                    showSong(song)
                    if (!song.isPlaying) {
                        // Default songs are played through their own call; any other type is
                        // played from its uri.
                        if(song.type == TYPE_MUSIC.DEFAULT){
                            mainActivity.getManagerMedia()?.playDefaultMusic(0)
                        } else {
                            mainActivity.getManagerMedia()?.playMusic(song.uri, 0)
                        }
                        // Clears every flag before setting this song's, so at most one song in the
                        // list is marked as playing.
                        for (s: Song in songs) {
                            s.isPlaying = false
                        }
                        song.isPlaying = true
                        val seekBar = mainActivity.findViewById<View>(R.id.seekBar) as SeekBar?
                        if (seekBar!=null) {
                            mainActivity.getManagerMedia()?.playSeekBar(seekBar)
                        }

                        val bottomPlay = mainActivity.findViewById<ImageView>(R.id.seekBarPlayFrom)
                        bottomPlay.setImageResource(R.drawable.ic_stop_black_24dp)
                    } else {
                        mainActivity.getManagerMedia()?.stopMusic()
                        song.isPlaying = false
                        val bottomPlay = mainActivity.findViewById<ImageView>(R.id.seekBarPlayFrom)
                        bottomPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                    }
                    // Runs after both branches, so stopping a song still leaves it selected in the
                    // activity.
                    mainActivity.selectSong(song)
                    if (position > oldPosition) {
                        songsRecyclerView.smoothScrollBy(0, scrollDistance)
                    } else if (position < oldPosition) {
                        songsRecyclerView.smoothScrollBy(0, -scrollDistance)
                    }
                    oldPosition = position
                })
        songsRecyclerView.adapter = mSongAdapter
    }

    /**
     * Writes the title with the artist in brackets when there is one, for example "Song (Band)",
     * or the bare title when the artist is null or empty. Both views may be absent from the
     * current layout and are checked.
     */
    private fun showSong(song: Song) {
        val titleSong = mainActivity.findViewById<TextView>(R.id.titleSong)
        if (titleSong != null) {
            val artist = song.artist
            var titlePlus = song.title
            titlePlus = if (artist != null && artist.isNotEmpty()) {
                "$titlePlus ($artist)"
            } else {
                titlePlus
            }
            titleSong.text = titlePlus
        }
        val endSongTime = mainActivity.findViewById<TextView>(R.id.endSongTime)
        if (endSongTime != null) {
            endSongTime.text = song.stringDuration
        }
    }

    /**
     * Redraws the crop grid if it has been built; nothing happens before the first
     * showDragPhotosInGrid.
     */
    fun notifyRecyclePhotos(){
        if(mPhotoGridAdapter!=null){
            mPhotoGridAdapter?.notifyDataSetChanged()
            Log.d("tag1","notifyDataSetChanged")
        }

    }

    /**
     * Single click entry point for every button and the preview surface, dispatched on the view
     * id. Most branches push, replace or pop listProperties and then redraw the rows through
     * showPanel or by inflating layouts directly.
     */
    fun onClickButton(v: View){
        when (v.id) {
            R.id.buttonBack -> {
                backEvents()
            }
            R.id.closeSearchWindowButton -> {
                val searchWindow = mainActivity.findViewById<LinearLayout>(R.id.searchWindow)
                searchWindow.visibility = View.GONE
            }
            // Opens the search box and installs a watcher on each click. Every text change reloads
            // songs from storage filtered by the typed text, or the full list when the text is
            // empty, and hands the result to the song adapter.
            R.id.searchButton -> {
                var listSongs = SongList.showSongListFromStorage(mainActivity)
                val searchWindow = mainActivity.findViewById<LinearLayout>(R.id.searchWindow)
                searchWindow.visibility = View.VISIBLE
                val searchMusicText = mainActivity.findViewById<EditText>(R.id.searchMusicText)
                searchMusicText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if(searchMusicText.text.toString().isNotEmpty()) {
                            println("tag1"+", editText.text.toString() "+ searchMusicText.text.toString())
                            listSongs = SongList.showSongListFromStorage(mainActivity, searchMusicText.text.toString())
                        } else
                            listSongs = SongList.showSongListFromStorage(mainActivity)
                        if(mSongAdapter!=null) {
                            mSongAdapter?.updateSongs(listSongs)
                        }
                    }

                    override fun afterTextChanged(s: Editable) {

                    }
                })
            }
            // Leaves the first step for the music screen the first time; after showMainScreen has
            // run once it returns to the main screen instead.
            R.id.buttonDoneFirstStep -> {

                if (showMainScreen) showMainScreen()
                else showMusicScreen()
            }
            // Finishes a recording, saving it and making it current, stops any playback, lets the
            // media manager process the audio file, then returns to the main screen.
            R.id.buttonRecordMusicReady -> {
                if(mainActivity.getManagerMedia() == null || mainActivity.getManagerMedia()!!.isRecording) mainActivity.stopMusicRecord(saveFile = true,setCurrent = true,setOut = true)
                if(mainActivity.getManagerMedia() == null || mainActivity.getManagerMedia()!!.isPlaying) mainActivity.getManagerMedia()?.stopMusic()
                mainActivity.getManagerMedia()?.processAudioFile()
                showMainScreen()
            }
            // Saves the recording without making it current, stops playback, and rebuilds the song
            // list, showing the current song or making the first stored song current.
            R.id.buttonRecordMusicCancel -> {
                if(mainActivity.getManagerMedia()!=null&&mainActivity.getManagerMedia()!!.isRecording) mainActivity.stopMusicRecord(saveFile = true,setCurrent = false,setOut = false)
                if(mainActivity.getManagerMedia()!=null&&mainActivity.getManagerMedia()!!.isPlaying) mainActivity.getManagerMedia()?.stopMusic()
                changeView(R.id.include_fullscreen, R.layout.songs_list)
                val list = SongList.showSongListFromStorage(mainActivity)
                showSongs(list)
                var song = mainActivity.getManagerMedia()?.currentSong
                if(song!=null){
                    showSong(song)
                } else {
                    mainActivity.getManagerMedia()?.setCurrentSong(list[0])
                    showSong(list[0])
                }
            }
            R.id.buttonListMusicReady -> {
                showMainScreen()
            }
            // Play and stop button under the song list. When stopped it plays the current song
            // from 0; when playing it stops all adapter items, clears the flag and restores the
            // play icon.
            R.id.seekBarPlayFrom -> {
                val mySeekBar : SeekBar?  = mainActivity.findViewById(R.id.seekBar)
                if(mySeekBar!=null){
                    val song = mainActivity.getManagerMedia()?.currentSong
                    if(song!=null) {
                        if (!song.isPlaying) {
                            playBottomSeekbar(song, mySeekBar, 0)
                        } else {
                            if(mSongAdapter!=null) {
                                Log.d("TAG1","stopAllItems")
                                mSongAdapter?.stopAllItems()
                            }
                            song.isPlaying = false
                            mainActivity.getManagerMedia()?.stopMusic()
                            val bottomPlay = mainActivity.findViewById<ImageView>(R.id.seekBarPlayFrom)
                            bottomPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                        }
                    }
                }
            }
            // Hides the seek bar row, shows the "without music" label, tells the media manager to
            // go without music and, if something is playing, stops it and clears the list's active
            // song.
            R.id.buttonWithoutMusic ->{
                val seekBarLinearLayout = mainActivity.findViewById<LinearLayout>(R.id.layoutWithSeekbar)
                if(seekBarLinearLayout!=null) {
                    seekBarLinearLayout.visibility = View.GONE
                }
                val textViewWithoutMusic = mainActivity.findViewById<View>(R.id.textViewWithoutMusic) as TextView
                textViewWithoutMusic.visibility = View.VISIBLE
                mainActivity.getManagerMedia()?.setWithoutMusic()
                if(mainActivity.getManagerMedia()!=null&&mainActivity.getManagerMedia()!!.isPlaying) {
                    mainActivity.getManagerMedia()?.stopMusic()
                    mSongAdapter?.setActiveSong(null)
                    mSongAdapter?.stopAllItems()
                }
            }
            // Plus button of a single-bar panel. It reads the top property's value, refuses with a
            // toast at the maximum, and otherwise moves the bar and stores value + 1. With min 10
            // and max 100, value 99 becomes 100 and the bar shows progress 90.
            R.id.seekBar_plus -> {
                if (maxValForSeekBar.size > 0) {
                    val currentValue = getCurrentValue(getCurrentProp())
                    if (currentValue >= maxValForSeekBar[0]) {
                        Toast.makeText(mainActivity, R.string.is_max, Toast.LENGTH_SHORT).show()
                    } else {
                        val progress = currentValue + 1
                        val mySeekBar = mainActivity.findViewById<View>(R.id.seekBar) as SeekBar
                        // Setting progress from code reports fromUser as false, so
                        // onProgressChanged does not store the value a second time.
                        mySeekBar.progress = progress - minValForSeekBar[0]
                        getCurrentProp()?.let { setCurrentValue(it, progress) }
                    }
                }
            }
            // Minus counterpart of seekBar_plus: with min 10, value 10 shows the is_min toast and
            // value 11 becomes 10 with progress 0.
            R.id.seekBar_minus -> {
                if (minValForSeekBar.size > 0) {
                    val currentValue = getCurrentValue(getCurrentProp())
                    if (currentValue <= minValForSeekBar[0]) {
                        Toast.makeText(mainActivity, R.string.is_min, Toast.LENGTH_SHORT).show()
                    } else {
                        val progress = currentValue - 1
                        val mySeekBar = mainActivity.findViewById<View>(R.id.seekBar) as SeekBar
                        mySeekBar.progress = progress - minValForSeekBar[0]
                        getCurrentProp()?.let { setCurrentValue(it, progress) }
                    }
                }
            }
            // Plus button of the first TIME bar; it edits mLastProps[0] and seekBar1 using index 0
            // of the min and max lists.
            R.id.seekBar_plus_1 -> {
                if (minValForSeekBar.size != 0) {
                    val currentValue = getCurrentValue(mLastProps[0])
                    if (currentValue >= maxValForSeekBar[0]) {
                        Toast.makeText(mainActivity, R.string.is_max, Toast.LENGTH_SHORT).show()
                    } else {
                        val progress = currentValue + 1
                        val mySeekBar = mainActivity.findViewById<View>(R.id.seekBar1) as SeekBar
                        mySeekBar.progress = progress - minValForSeekBar[0]
                        setCurrentValue(mLastProps[0], progress)
                    }
                }
            }
            // Minus button of the first TIME bar, bounded by minValForSeekBar[0].
            R.id.seekBar_minus_1 -> {
                if (minValForSeekBar.size!=0) {
                    val currentValue = getCurrentValue(mLastProps[0])
                    if (currentValue <= minValForSeekBar[0]) {
                        Toast.makeText(mainActivity, R.string.is_min, Toast.LENGTH_SHORT).show()
                    } else {
                        val progress = currentValue - 1
                        val mySeekBar = mainActivity.findViewById<View>(R.id.seekBar1) as SeekBar
                        mySeekBar.progress = progress - minValForSeekBar[0]
                        setCurrentValue(mLastProps[0], progress)
                    }
                }
            }

            // Plus button of the second TIME bar. It reads index 1 of every list, which the TIME
            // panel fills as the second entry.
            R.id.seekBar_plus_2 -> {
                if (minValForSeekBar.size != 0) {
                    val currentValue = getCurrentValue(mLastProps[1])
                    if (currentValue >= maxValForSeekBar[1]) {
                        Toast.makeText(mainActivity, R.string.is_max, Toast.LENGTH_SHORT).show()
                    } else {
                        val progress = currentValue + 1
                        val mySeekBar = mainActivity.findViewById<View>(R.id.seekBar2) as SeekBar
                        mySeekBar.progress = progress - minValForSeekBar[1]
                        setCurrentValue(mLastProps[1], progress)
                    }
                }
            }
            // Minus button of the second TIME bar, bounded by minValForSeekBar[1].
            R.id.seekBar_minus_2 -> {
                if (minValForSeekBar.size!=0) {
                    val currentValue = getCurrentValue(mLastProps[1])
                    if (currentValue <= minValForSeekBar[1]) {
                        Toast.makeText(mainActivity, R.string.is_min, Toast.LENGTH_SHORT).show()
                    } else {
                        val progress = currentValue - 1
                        val mySeekBar = mainActivity.findViewById<View>(R.id.seekBar2) as SeekBar
                        mySeekBar.progress = progress - minValForSeekBar[1]
                        setCurrentValue(mLastProps[1], progress)
                    }
                }
            }
            // Transitions apply to all photos until a photo is tapped. The strip is switched to
            // selection mode, which selects every photo, before the chooser is drawn.
            R.id.buttonTransition -> {
                mApply = ListConstants.APPLY_TO_ALL
                listProperties.add(TRANSITION)
                showDragPhotos(mainActivity.getFrameGenerator()?.filesWithPictures,true)
                showPanel(TRANSITION,v)
            }
            // Returns the transition target to every photo and selects them all, then redraws the
            // strip to show it.
            R.id.buttonAllPhotos -> {
                mApply = ListConstants.APPLY_TO_ALL
                mainActivity.selectAllPhotos()
                mPhotoDragAdapter?.notifyDataSetChanged()
            }
            R.id.btnAllPhotos -> {
                if (mPhotoGridAdapter!=null){
                    mPhotoGridAdapter!!.selectedNumber = -1
                    mPhotoGridAdapter!!.notifyDataSetChanged()
                }
            }
            // Crops every photo when none is selected in the grid; otherwise only the photo at the
            // selected index.
            R.id.buttonPropCropPhoto -> {
                if (mPhotoGridAdapter!=null){
                    if (mPhotoGridAdapter!!.selectedPhoto==null)mainActivity.setCropProp(ListConstants.APPLY_TO_ALL,ListConstants.CROP_PHOTO) else mainActivity.setCropProp(mPhotoGridAdapter!!.selectedNumber,ListConstants.CROP_PHOTO)
                    mPhotoGridAdapter!!.notifyDataSetChanged()
                }

            }
            // Same choice as buttonPropCropPhoto, setting the no-crop mode instead.
            R.id.buttonPropDoNotCropPhoto -> {
                if (mPhotoGridAdapter!=null){
                    Log.d("tag1","click buttonPropDoNotCropPhoto")
                    if (mPhotoGridAdapter!!.selectedPhoto==null) mainActivity.setCropProp(ListConstants.APPLY_TO_ALL,ListConstants.DO_NOT_CROP_PHOTO) else mainActivity.setCropProp(mPhotoGridAdapter!!.selectedNumber,ListConstants.DO_NOT_CROP_PHOTO)
                    mPhotoGridAdapter!!.notifyDataSetChanged()
                }
            }
            R.id.buttonMusic -> {
                showMusicScreen()
            }
            R.id.buttonPhoto -> {
                showCropPhotos()
            }
            R.id.buttonAddPhoto -> {
                mainActivity.addFiles()
            }
            // After the text is deleted on confirmation, copy mode is cancelled, the strip is
            // rebuilt and the NEW_TEXT rows are drawn, since the photo has no text any more.
            R.id.buttonTextPhotoDelete, R.id.buttonDeleteText -> {
                val builder = AlertDialog.Builder(mainActivity)
                builder.setMessage(R.string.message_deletetext)
                builder.setNeutralButton(R.string.menu_cancel, null)
                builder.setPositiveButton(R.string.prop_delete) { dialog, which ->  mainActivity.deleteText()
                    mPhotosWithTextAdapter?.setCopyFrom(-1, true)
                    showPhotosWithText(mainActivity.getFrameGenerator()?.filesWithPictures)
                    showPanel(PROPERTIES.NEW_TEXT,v)
                }
                builder.show()
            }
            // Deleting needs a photo chosen in the grid. The grid adapter is dereferenced with !!,
            // so this button is only expected on the crop grid screen.
            R.id.buttonDeletePhoto -> {
                if (mPhotoGridAdapter!!.selectedPhoto==null){
                    utilsMessages.alert(mainActivity,mainActivity.getString(R.string.message_choose_photo))
                } else {
                    val builder = AlertDialog.Builder(mainActivity)
                    builder.setMessage(R.string.confirm_delete_photo)
                    builder.setPositiveButton(R.string.ef_ok) { dialog, which -> mPhotoGridAdapter!!.removeItem(mPhotoGridAdapter!!.selectedNumber) }
                    builder.setNegativeButton(R.string.menu_cancel, null)
                    builder.create().show()
                }
            }
            // Enters text mode on the first photo: the activity and the strip adapter both select
            // index 0 and TEXT is pushed. The panel depends on whether that photo already has
            // text.
            R.id.buttonText -> {
                mainActivity.prepareShowPhotos()
                showPhotosWithText(mainActivity.getFrameGenerator()?.filesWithPictures)
                mainActivity.setCurrentPhoto(0)
                mPhotosWithTextAdapter?.selectedNumber = 0
                listProperties.add(TEXT)
                if (mPhotosWithTextAdapter!=null && mPhotosWithTextAdapter!!.withText(0)){
                    showPanel(PROPERTIES.TEXTPHOTO,v)
                    mainActivity.showTextContainer()
                } else {
                    showPanel(PROPERTIES.TEXT,v)
                }
            }
            // Shows the saved text's rows, then resets the stack to a lone TEXT, so a single Back
            // leaves text mode.
            R.id.buttonSaveText -> {
                showPhotosWithText(mainActivity.getFrameGenerator()?.filesWithPictures)
                showPanel(PROPERTIES.TEXTPHOTO,v)
                listProperties.clear()
                listProperties.add(TEXT)

            }
            R.id.buttonTextEdit -> {
                mPhotosWithTextAdapter?.setCopyFrom(-1, true)
                mainActivity.editTextContainer()
            }
            R.id.buttonPlay, R.id.fboActivity_surfaceView -> {
                mainActivity.playOrStop()
            }
            // The text property buttons from here to buttonTextTransparency each push their
            // property, so Back pops to the text properties panel below.
            R.id.buttonTextColor -> {
                listProperties.add(COLOR_FILLING)
                showPanel(COLOR_FILLING,v)
            }
            R.id.buttonTextEffects -> {
                listProperties.add(EFFECTS)
                showPanel(EFFECTS,v)
            }
            R.id.buttonTextFont -> {
                listProperties.add(FONT)
                showPanel(FONT,v)
            }
            R.id.buttonTextShadow -> {
                listProperties.add(SHADOW)
                showPanel(SHADOW,v)
            }
            R.id.buttonTextStroke -> {
                listProperties.add(STROKE)
                showPanel(STROKE,v)
            }
            R.id.buttonTextSize -> {
                listProperties.add(TEXTSIZE)
                showPanel(TEXTSIZE,v)
            }
            R.id.buttonTextTransparency -> {
                listProperties.add(TEXT_TRANSPARENCY)
                showPanel(TEXT_TRANSPARENCY,v)
            }
            // BCK is not pushed here; the BCK branch of showPanel pushes BCK_COLOR itself, so the
            // stack never holds BCK.
            R.id.buttonTextBackground -> {
                showPanel(BCK,v)
            }
            // The sub-buttons of shadow, stroke and background replace the top of the stack
            // instead of pushing, so switching between siblings keeps one entry and a single Back
            // leaves the group.
            R.id.buttonShadowColor -> {
                changeLastProp(SHADOW_COLOR)
                showPanel(SHADOW_COLOR,v)
            }
            R.id.buttonShadowSize -> {
                changeLastProp(SHADOW_SIZE)
                showPanel(SHADOW_SIZE,v)
            }
            R.id.buttonShadowShift -> {
                changeLastProp(SHADOW_SHIFT)
                showPanel(SHADOW_SHIFT,v)
            }
            R.id.buttonStrokeSize -> {
                changeLastProp(STROKE_SIZE)
                showPanel(STROKE_SIZE,v)
            }
            R.id.buttonStrokeColor -> {
                changeLastProp(STROKE_COLOR)
                showPanel(STROKE_COLOR,v)
            }
            R.id.buttonStrokeTransparency -> {
                changeLastProp(STROKE_TRANSPARENCY)
                showPanel(STROKE_TRANSPARENCY,v)
            }
            R.id.buttonBckColor -> {
                changeLastProp(BCK_COLOR)
                showPanel(BCK_COLOR,v)
            }
            R.id.buttonBckTransparency -> {
                changeLastProp(BCK_TRANSPARENCY)
                showPanel(BCK_TRANSPARENCY,v)
            }
            // Copies the text from the photo held in copyFrom onto the current one, ends copy mode
            // with -1, and shows the rows for a photo with text.
            R.id.buttonTextPaste -> {
                if (mPhotosWithTextAdapter!=null) {
                    mainActivity.copyText(mPhotosWithTextAdapter!!.copyFrom)
                }
                mPhotosWithTextAdapter?.setCopyFrom(-1,true)
                showPanel(PROPERTIES.TEXTPHOTO,v)
            }
            // The cutter needs the path of the current audio. Without one, a dialog asks the user
            // to pick audio and the screen stays as it is.
            R.id.buttonCutMusic ->{
                mainActivity.getManagerMedia()?.stopMusic()
                mainActivity.hideAds()
                val newPath = mainActivity.getManagerMedia()?.path
                if(newPath!=null) {
                    changeView(R.id.include_fullscreen, R.layout.include_cutmusic)
                    mCutAudio = CutAudio(mainActivity)
                    mCutAudio?.loadFromFile(newPath, mainActivity)
                } else {
                    val builder = AlertDialog.Builder(mainActivity)
                    builder.setMessage(R.string.select_audio)
                    builder.setPositiveButton(R.string.ef_ok, null)
                    builder.show()
                }

            }
            // Stops playback before showing the recorder layout in the full-screen container.
            R.id.buttonMicrophoneRecord ->{
                mainActivity.getManagerMedia()?.stopMusic()
                changeView(R.id.include_fullscreen, R.layout.include_record)
            }
            // Starts a recording when one is not running. Otherwise it stops and saves it,
            // relabels the button for re-recording and shows the listen button.
            R.id.buttonStartRecord ->{
                if(mainActivity.getManagerMedia()!=null&&!mainActivity.getManagerMedia()!!.isRecording) mainActivity.startNewMusicRecord() else {
                    val buttonStartRecord = mainActivity.findViewById<Button>(R.id.buttonStartRecord)
                    val buttonListenRecord = mainActivity.findViewById<Button>(R.id.buttonListenRecord)
                    mainActivity.stopMusicRecord(saveFile = true,setCurrent = true,setOut = true)
                    buttonStartRecord.setText(R.string.prop_rewrite_record)
                    buttonListenRecord.visibility = View.VISIBLE
                }
            }
            // Toggles listening to the recording from 0, switching the button label between pause
            // and listen.
            R.id.buttonListenRecord ->{
                val button = mainActivity.findViewById<Button>(R.id.buttonListenRecord)
                if(mainActivity.getManagerMedia()==null||!mainActivity.getManagerMedia()!!.isPlaying) {
                    button.setText(R.string.menu_pause)
                    mainActivity.getManagerMedia()?.playRecord(0)
                }
                else{
                    button.setText(R.string.prop_listen)
                    mainActivity.getManagerMedia()?.stopMusic()
                }
            }
            R.id.buttonCropRate -> {
                listProperties.add(CROPPHOTO)
                showPanel(CROPPHOTO,v)
            }
            // Swaps TRANSITION on top for BCK_COLOR_TRANSITION so the picker edits that value.
            // Cancel, Ready and Back each swap it back.
            R.id.buttonBckColorTransition -> {
                changeLastProp(BCK_COLOR_TRANSITION)
                yourColor = true
                showColorPicker()
            }
            // Opens the full picker for whatever property is on top of the stack.
            R.id.buttonYourColor -> {
                yourColor = true
                showColorPicker()
            }
            // Restores the value saved when the picker opened, because the observer wrote every
            // color the user touched straight into the property.
            R.id.buttonColorCancel -> {
                if(getCurrentProp()!=null) setCurrentValue(getCurrentProp()!!, lastColor)
                if (getCurrentProp()==PROPERTIES.BCK_COLOR_TRANSITION) changeLastProp(TRANSITION)
                hideColorPicker()
            }
            // Hiding first clears yourColor. The value is stored under the name of the property
            // that the picker was editing, before the stack is swapped back.
            R.id.buttonColorReady -> {
                // Hiding the picker first clears yourColor.
                hideColorPicker()
                if(getCurrentValue()!=null) utilsColors.writeColorToDB(mainActivity,getCurrentValue()!!,getCurrentProp().toString())
                if (getCurrentProp()==PROPERTIES.BCK_COLOR_TRANSITION) changeLastProp(TRANSITION)
            }
            R.id.buttonTextPhotoEdit -> {
                mPhotosWithTextAdapter?.setCopyFrom(-1, true)
                showPanel(PROPERTIES.TEXTPROPS,null)
            }
            // Needs a photo selected in the grid. The photo is loaded through Glide at up to 1000
            // by 1000 pixels, with no disk cache, then handed to the crop view as a bitmap.
            // HANDYCROP is pushed and its rows drawn at once, before the image arrives.
            R.id.buttonHandyCrop -> {
                if (mPhotoGridAdapter!=null) {
                    if (mPhotoGridAdapter!!.selectedPhoto==null){
                        utilsMessages.alert(mainActivity,mainActivity.getString(R.string.message_choose_photo))
                    } else {
                        mainActivity.findViewById<View>(R.id.handyCropPhotoView).visibility = View.VISIBLE
                        val imageViewCropPhoto = mainActivity.findViewById<com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper.CropImageView>(R.id.cropImageViewPhoto)
                        imageViewCropPhoto.clearImage()

                        val path = mPhotoGridAdapter!!.selectedPhoto.path
                        val imageUri = Uri.fromFile(File(path))

                        val viewLinearLayout = mainActivity.findViewById<LinearLayout>(R.id.all_photo_layout)
                        val request = Glide.with(mainActivity)
                                .load(imageUri)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(RequestOptions().override(1000, 1000))
                        // The layout is only the view the load is tied to; the loaded drawable is
                        // turned into a bitmap for the crop view.
                        request.into(object: CustomViewTarget<LinearLayout, Drawable>(viewLinearLayout){
                            override fun onLoadFailed(errorDrawable: Drawable?) {}
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                val bit = FrameGenerator.drawableToBitmap(resource)
                                imageViewCropPhoto.setImageBitmap(bit)
                                imageViewCropPhoto.setAutoZoomEnabled(false)
                                // rate codes: 4 = 1:1, 5 = 4:3, 6 = 3:4, 7 = 16:9, 8 = 9:16
                                when (mainActivity.getRate()) {
                                    // The crop frame is locked to the project's ratio; any other
                                    // rate value leaves the crop view's aspect setting untouched.
                                    ListConstants.RATE_1_1 -> imageViewCropPhoto.setAspectRatio(1, 1)
                                    ListConstants.RATE_3_4 -> imageViewCropPhoto.setAspectRatio(3, 4)
                                    ListConstants.RATE_4_3 -> imageViewCropPhoto.setAspectRatio(4, 3)
                                    ListConstants.RATE_16_9 -> imageViewCropPhoto.setAspectRatio(16, 9)
                                    ListConstants.RATE_9_16 -> imageViewCropPhoto.setAspectRatio(9, 16)
                                }
                                // The crop frame cannot be shrunk below 600 by 450 pixels.
                                imageViewCropPhoto.setMinCropResultSize(600, 450)
                            }

                            override fun onResourceCleared(placeholder: Drawable?) {}
                        })
                        listProperties.add(HANDYCROP)
                        showPanel(HANDYCROP,v)
                    }
                }
            }
            // Stores the crop rectangle for the selected grid position, hides the crop overlay,
            // redraws the grid rows and pops HANDYCROP so the stack matches the grid screen again.
            R.id.buttonReadyHandyCrop -> {
                val imageViewCropPhoto = mainActivity.findViewById<com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper.CropImageView>(R.id.cropImageViewPhoto)
                val position = mPhotoGridAdapter!!.selectedNumber
                val params = imageViewCropPhoto.getCroppedParams()
                mainActivity.setCropParams(position, params)
                mainActivity.findViewById<View>(R.id.handyCropPhotoView).visibility = View.GONE
                showInFirstRow(R.layout.submenu_first_crop_photo)
                showInSecondRow(R.layout.submenu_first_edit_photo)
                deleteLastProp()
                mPhotoGridAdapter!!.notifyDataSetChanged()
            }
            // Leaves copy mode and swaps the cancel button back for the copy button.
            R.id.buttonCancelCopy -> {
                mPhotosWithTextAdapter?.setCopyFrom(-1, true)
                mainActivity.findViewById<View>(R.id.buttonCopyTextContainer).visibility = View.VISIBLE
                mainActivity.findViewById<View>(R.id.buttonCancelCopy).visibility = View.GONE
            }
            // Leaves copy mode and hides both the paste and the cancel buttons of the COPY_TO
            // rows.
            R.id.buttonCancelCopy2 -> {
                mPhotosWithTextAdapter?.setCopyFrom(-1, true)
                mainActivity.findViewById<View>(R.id.buttonTextPaste).visibility = View.GONE
                mainActivity.findViewById<View>(R.id.buttonCancelCopy2).visibility = View.GONE
            }
            // Starts copy mode using the selected photo as the source, then swaps the copy button
            // for its cancel button.
            R.id.buttonCopyTextContainer -> {
                if (mPhotosWithTextAdapter!=null) {
                    val position = mPhotosWithTextAdapter!!.selectedNumber
                    mPhotosWithTextAdapter?.setCopyFrom(position, true)}
                mainActivity.findViewById<View>(R.id.buttonCopyTextContainer).visibility = View.GONE
                mainActivity.findViewById<View>(R.id.buttonCancelCopy).visibility = View.VISIBLE
            }
            // Pushes TIME; its panel builds both seek bars and their ranges.
            R.id.buttonTime -> {
                listProperties.add(TIME)
                showPanel(TIME,v)
            }
            // The rows are inflated directly rather than through showPanel, since showPanel has no
            // PROPS branch. Back pops PROPS through the common tail of backEvents.
            R.id.buttonProportions -> {
                listProperties.add(PROPS)
                showInFirstRow(R.layout.submenu_proportions_first)
                showInSecondRow(R.layout.submenu_proportions_second)
            }
            // Each ratio button sets the project ratio and switches every photo to crop mode.
            R.id.buttonCropRate1To1 -> {
                showPhotosWithRatio(ListConstants.RATE_1_1)
            }
            R.id.buttonCropRate3To4 -> {
                showPhotosWithRatio(ListConstants.RATE_3_4)
            }

            R.id.buttonCropRate4To3 -> {
                showPhotosWithRatio(ListConstants.RATE_4_3)
            }
            R.id.buttonCropRate16To9 -> {
                showPhotosWithRatio(ListConstants.RATE_16_9)
            }
            R.id.buttonCropRate9To16 -> {
                showPhotosWithRatio(ListConstants.RATE_9_16)
            }
            R.id.buttonAuto -> {
                showAutoMessage()
            }
            // Both clockwise buttons pass -90 and both counter-clockwise buttons pass 90. The crop
            // view may be absent from the current layout, hence the safe call.
            R.id.buttonRotateCW, R.id.buttonRotateCW2 -> {
                val crop = mainActivity.findViewById<com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper.CropImageView>(R.id.cropImageViewPhoto)
                crop?.rotateImage(-90)
            }
            R.id.buttonRotateCCW, R.id.buttonRotateCCW2 -> {
                val crop = mainActivity.findViewById<com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper.CropImageView>(R.id.cropImageViewPhoto)
                crop?.rotateImage(90)
            }
            // Each move button below needs a grid photo selected; without one it shows the same
            // choose-photo alert.
            R.id.buttonMovePhotoToLeft -> {
                if (mPhotoGridAdapter!=null){
                    if (mPhotoGridAdapter!!.selectedPhoto==null){
                        utilsMessages.alert(mainActivity,mainActivity.getString(R.string.message_choose_photo))
                    } else {
                        mPhotoGridAdapter!!.moveSelectPhotoLeft()
                    }
                }
            }
            R.id.buttonMovePhotoToRight -> {
                if (mPhotoGridAdapter!=null){
                    if (mPhotoGridAdapter!!.selectedPhoto==null){
                        utilsMessages.alert(mainActivity,mainActivity.getString(R.string.message_choose_photo))
                    } else {
                        mPhotoGridAdapter!!.moveSelectPhotoRight()
                    }
                }
            }
            R.id.buttonMovePhotoToTop -> {
                if (mPhotoGridAdapter!=null){
                    if (mPhotoGridAdapter!!.selectedPhoto==null){
                        utilsMessages.alert(mainActivity,mainActivity.getString(R.string.message_choose_photo))
                    } else {
                        mPhotoGridAdapter!!.moveSelectPhotoTop()
                    }
                }
            }
            R.id.buttonMovePhotoToBottom -> {
                if (mPhotoGridAdapter!=null){
                    if (mPhotoGridAdapter!!.selectedPhoto==null){
                        utilsMessages.alert(mainActivity,mainActivity.getString(R.string.message_choose_photo))
                    } else {
                        mPhotoGridAdapter!!.moveSelectPhotoBottom()
                    }
                }
            }
        }
    }

    /**
     * Replaces the top entry and does nothing on an empty stack. Example: TEXT, TEXTPROPS, SHADOW
     * becomes TEXT, TEXTPROPS, SHADOW_SIZE.
     */
    fun changeLastProp(prop: PROPERTIES){
        if (listProperties.size>0) listProperties[listProperties.size - 1] = prop
    }

    /**
     * Dragging works only while the photo grid is shown (FIRST_CROP), and the grid touch helper
     * must already exist.
     */
    fun starDrag(viewHolder: RecyclerView.ViewHolder?){
        if(getCurrentProp() == FIRST_CROP) {
            mItemTouchHelperGridPhotos!!.startDrag(viewHolder!!)
        }
    }
    /**
     * Order matters: an open picker is closed first and ends the call. Then the top property gets
     * its own cleanup, and the common tail pops it and redraws the new top, or MAIN when the stack
     * is empty. Example: TEXT, TEXTPROPS, FONT pops FONT and redraws TEXTPROPS.
     */
    private fun backEvents(){

        if (yourColor) {
            if (getCurrentProp()==PROPERTIES.BCK_COLOR_TRANSITION) changeLastProp(TRANSITION)
            hideColorPicker()
            return
        }
        // Leaving the grid brings back the strip and the preview, and refreshes the strip so crop
        // changes show.
        if (getCurrentProp() == FIRST_CROP){
            mainActivity.findViewById<View>(R.id.photosRecycle).visibility = View.VISIBLE
            mainActivity.findViewById<View>(R.id.all_photo_layout).visibility = View.GONE
            mainActivity.findViewById<View>(R.id.fboActivity_surfaceView).visibility = View.VISIBLE
            mPhotoDragAdapter?.notifyDataSetChanged()
        } else if(getCurrentProp() == PROPERTIES.HANDYCROP){
            mainActivity.findViewById<View>(R.id.handyCropPhotoView).visibility = View.GONE
        } else if(getCurrentProp() == PROPERTIES.RATIO_PROP){
            listProperties.removeAt(listProperties.size-1)
            showInFirstRow(R.layout.submenu_first_crop_photo)
            showInSecondRow(R.layout.submenu_first_edit_photo)
            showUserRate(1)
            return
        } else if(getCurrentProp() == PROPERTIES.TEXT){
            mPhotoDragAdapter = null
            mPhotosWithTextAdapter = null
            showDragPhotos(mainActivity.getFrameGenerator()?.filesWithPictures,false)
            showPanel(PROPERTIES.MAIN,null)
            mainActivity.clearParentTextContainer()
            mainActivity.prepareShowVideo()
        } else if(getCurrentProp() == PROPERTIES.TRANSITION) {
            val buttonAllPhotos = mainActivity.findViewById<View>(R.id.buttonAllPhotos) as Button
            buttonAllPhotos.visibility = View.GONE
        }
        // Common tail: a pop on an empty stack is skipped, and an empty result falls back to the
        // main menu.
        if(listProperties.size>0) listProperties.removeAt(listProperties.size - 1)
        if(listProperties.size>0) showPanel(listProperties[listProperties.size-1],null) else showPanel(MAIN,null)
    }

    private fun showInFirstRow(idLayout: Int){
        changeView(R.id.firstRowOfProperties, idLayout)
    }

    private fun showInSecondRow(idLayout: Int){
        changeView(R.id.secondRowOfProperties, idLayout)
    }

    /**
     * Removes every child of the container, then inflates the layout against it without attaching
     * and adds the result. Views from the old layout are detached, so listeners and adapters must
     * be set up again after each call.
     */
    private fun changeView(id : Int, idLayout: Int){
        val container = mainActivity.findViewById<ViewGroup>(id)
        container.removeAllViews()
        container.addView(mainActivity.layoutInflater.inflate(idLayout,container,false))
    }

    /**
     * Pushes FIRST_CROP and shows the photo grid in place of the strip and time rows.
     * getFrameGenerator is dereferenced with !!, so the generator must already exist.
     */
    fun showCropPhotos(){
        mainActivity.stopIfPlay()
        mainActivity.findViewById<View>(R.id.photosRecycle).visibility = View.GONE
        mainActivity.findViewById<View>(R.id.parentTimeVideo).visibility = View.GONE
        mainActivity.findViewById<View>(R.id.parentTimeMusic).visibility = View.GONE
        listProperties.add(FIRST_CROP)
        mainActivity.findViewById<View>(R.id.all_photo_layout).visibility = View.VISIBLE
        showDragPhotosInGrid(mainActivity.getFrameGenerator()!!.filesWithPictures,true)
        showInFirstRow(R.layout.submenu_first_crop_photo)
        showInSecondRow(R.layout.submenu_first_edit_photo)
        showUserRate(1)
    }

    private fun hideCropPhotos(){
        mainActivity.findViewById<View>(R.id.all_photo_layout).visibility = View.GONE
        mainActivity.findViewById<View>(R.id.fboActivity_surfaceView).visibility = View.VISIBLE
        mainActivity.findViewById<View>(R.id.photosRecycle).visibility = View.VISIBLE
        Glide.get(mainActivity).clearMemory()
    }

    /**
     * Columns are the screen width minus 100 pixels divided by one item's width, rounded down:
     * 1080 pixels with 240-pixel items gives 980 / 240 = 4.08, so 4 columns. If reading the
     * metrics throws, 3 columns are used.
     */
    fun showDragPhotosInGrid(itemsPhoto: List<SelectedPhoto>, maySelect:Boolean) {
        var columnNumbers = 3
        try {
            val metrics = DisplayMetrics()
            mainActivity.windowManager.defaultDisplay.getMetrics(metrics)
            val displayWidth = metrics.widthPixels-100
            columnNumbers = Math.floor(displayWidth.toDouble()/mainActivity.resources.getDimension(R.dimen.recycle_parent_item_width_in_grid)).toInt()
        } catch (e: Exception) {
            Log.d("TAG1",e.toString())
        }

        val recyclerView = mainActivity.findViewById<RecyclerView>(R.id.grid_recycler_view_photos)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = GridLayoutManager(mainActivity,columnNumbers)
        // The new grid adapter is stored through also and wrapped in the drag callback in one
        // step; it starts with the project's RATE as its crop setting.
        val simpleItemTouchCallback: ItemTouchHelper.Callback = EditGridItemTouchHelperCallback(PhotoGridAdapter(mainActivity,itemsPhoto,mainActivity).also { mPhotoGridAdapter = it })
        mPhotoGridAdapter?.setCropProp(getCurrentValue(RATE))
        mPhotoGridAdapter?.setMaySelect(maySelect)
        mItemTouchHelperGridPhotos = ItemTouchHelper(simpleItemTouchCallback)
        mItemTouchHelperGridPhotos!!.attachToRecyclerView(recyclerView)
        recyclerView.adapter = mPhotoGridAdapter
    }

    /**
     * Value of the top property, or 0 when the stack is empty. A null from the activity is passed
     * on, which is why callers check for null.
     */
    fun getCurrentValue() : Int? {
        return if (getCurrentProp()!=null){
            mainActivity.getCurrentVal(getCurrentProp()!!)
        } else 0
    }

    /**
     * Never returns null: a null property or a null value from the activity both give 0.
     */
    fun getCurrentValue(prop: PROPERTIES?) : Int {
        return (if (prop!=null) mainActivity.getCurrentVal(prop) else null) ?: 0
    }

    /**
     * Top of the navigation stack, or null when it is empty.
     */
    fun getCurrentProp(): PROPERTIES? {
        return if(listProperties.size>0) listProperties[listProperties.size - 1] else null
    }

    /**
     * Redraws the rows for one property and highlights the pressed control when a view is given.
     * Most branches do not touch the stack; only TEXTPROPS and BCK push. A property with no branch
     * leaves the rows unchanged.
     */
    fun showPanel(prop: PROPERTIES, v: View?) {
        if (v!=null) changeBckProperty(prop,v)
        if (prop == MAIN){
            showInFirstRow(R.layout.main_menu_first_row)
            showInSecondRow(R.layout.main_menu_second_row)
            showUserRate(2)
        } else if (prop == HANDYCROP){
            showInFirstRow(R.layout.submenu_handy_crop_row1)
            showInSecondRow(R.layout.submenu_handy_crop_row2)
        } else if (prop == CROPPHOTO){
            showInFirstRow(R.layout.submenu_back)
            showInSecondRow(R.layout.submenu_ratio_crop)
        } else if (prop == PROPERTIES.ADD_OR_DELETE){
            showInFirstRow(R.layout.submenu_add_delete_photo)
            showInSecondRow(R.layout.submenu_empty)
        }else if (prop == FIRST_CROP){
            showInFirstRow(R.layout.submenu_first_crop_photo)
            showInSecondRow(R.layout.submenu_first_edit_photo)
            showUserRate(1)
        } else if (prop == TRANSITION) {
            showTransitionChoicer(TransitionsData.allTransitions, null)
        } else if (prop == TIME) {
            showInFirstRow(R.layout.submenu_time_for_one_photo)
            showInSecondRow(R.layout.submenu_time_transition)
            // The lists are cleared and refilled in bar order, so index 0 always means seekBar1
            // and index 1 seekBar2 for the plus, minus and drag handlers.
            mLastProps.clear()
            mLastProps.add(TIME_FOR_PHOTO)
            mLastProps.add(TIME_OF_TRANSITION)
            minValForSeekBar.clear()
            maxValForSeekBar.clear()
            val mySeekBar1 = mainActivity.findViewById<View>(R.id.seekBar1) as SeekBar
            setParamsForSeekBar(mySeekBar1,ListConstants.TIME_FOR_ONE_PHOTO_MIN,ListConstants.TIME_FOR_ONE_PHOTO_MAX,getCurrentValue(TIME_FOR_PHOTO))
            mySeekBar1.setOnSeekBarChangeListener(onSeekBarChangeListener1)
            val mySeekBar2 = mainActivity.findViewById<View>(R.id.seekBar2) as SeekBar
            setParamsForSeekBar(mySeekBar2,ListConstants.TIME_FOR_ONE_TRANSITION_MIN,ListConstants.TIME_FOR_ONE_TRANSITION_MAX,getCurrentValue(TIME_OF_TRANSITION))
            mySeekBar2.setOnSeekBarChangeListener(onSeekBarChangeListener2)
        } else if (prop == TEXT){
            // TEXT itself has no rows; it shows the add-text rows of NEW_TEXT.
            showPanel(NEW_TEXT,v)
        } else if (prop == TEXTPROPS){
            // TEXTPROPS pushes itself here, unless back has just returned to it. buttonTextPhotoEdit
            // therefore calls showPanel without touching the stack.
            if (getCurrentProp() != TEXTPROPS) listProperties.add(TEXTPROPS)
            // The strip area is emptied so only the two rows of text properties remain.
            showInRecycleRow(R.layout.submenu_empty)
            showInFirstRow(R.layout.submenu_prop_text_1)
            showInSecondRow(R.layout.submenu_prop_text_2)
        } else if (prop == PROPERTIES.FONT) {
            showInFirstRow(R.layout.submenu_back)
            // Fonts are listed from the app's assets into a fresh list.
            showFontsChoice(fontsFromAsset.getFilesFonts(mainActivity,java.util.ArrayList()))
        } else if(prop == PROPERTIES.TEXTSIZE) {
            showInFirstRow(R.layout.submenu_back)
            // Reads the top of the stack, which is TEXTSIZE because both callers push it first.
            // When the activity has no value, the seek bar is not set up.
            val currentValue = getCurrentValue()
            if (currentValue != null) {
                showSeekBar(ListConstants.TEXTSIZE_MIN, ListConstants.TEXTSIZE_MAX, currentValue)
            }
        } else if ( prop == COLOR_FILLING){
            showInFirstRow(R.layout.submenu_back)
            // The color list for each color property is loaded by utilsColors, keyed by that
            // property.
            showColorChoice(utilsColors.getColors(mainActivity,COLOR_FILLING))
        } else if ( prop == TEXT_TRANSPARENCY){
            showInFirstRow(R.layout.submenu_back)
            showSeekBar(ListConstants.TRANSPARENCY_MIN,ListConstants.TRANSPARENCY_MAX,getCurrentValue(getCurrentProp()))
        } else if ( prop == EFFECTS){
            showInFirstRow(R.layout.submenu_prop_effects)
            showInSecondRow(R.layout.submenu_empty)
        } else if ( prop == BCK){
            showInFirstRow(R.layout.submenu_bck)
            // BCK only fills the first row; BCK_COLOR goes on the stack and draws the second row,
            // so background editing opens on color.
            listProperties.add(BCK_COLOR)
            showPanel(BCK_COLOR,v)
        } else if ( prop == BCK_COLOR){
            showColorChoice(utilsColors.getColors(mainActivity,BCK_COLOR))
        } else if ( prop == BCK_TRANSPARENCY){
            showSeekBar(ListConstants.TRANSPARENCY_MIN,ListConstants.TRANSPARENCY_MAX,getCurrentValue(getCurrentProp()))
        }else if ( prop == STROKE){
            showInFirstRow(R.layout.submenu_stroke)
            showInSecondRow(R.layout.submenu_empty)
        } else if ( prop == STROKE_SIZE){
            showSeekBar(ListConstants.STROKESIZE_MIN,ListConstants.STROKESIZE_MAX,getCurrentValue(getCurrentProp()))
        } else if ( prop == STROKE_COLOR){
            showColorChoice(utilsColors.getColors(mainActivity,STROKE_COLOR))
        } else if ( prop == STROKE_TRANSPARENCY){
            showSeekBar(ListConstants.TRANSPARENCY_MIN,ListConstants.TRANSPARENCY_MAX,getCurrentValue(getCurrentProp()))
        }else if ( prop == SHADOW){
            showInFirstRow(R.layout.submenu_shadow)
            showInSecondRow(R.layout.submenu_empty)
        } else if ( prop == SHADOW_SIZE){
            showSeekBar(ListConstants.SHADOWSIZE_MIN,ListConstants.SHADOWSIZE_MAX, getCurrentValue(getCurrentProp()))
        } else if ( prop == SHADOW_SHIFT){
            showSeekBar(ListConstants.SHADOWSHIFT_MIN,ListConstants.SHADOWSHIFT_MAX,getCurrentValue(getCurrentProp()))
        } else if ( prop == SHADOW_COLOR){
            showColorChoice(utilsColors.getColors(mainActivity,SHADOW_COLOR))
        } else if ( prop == TEXTPHOTO){
            showInFirstRow(R.layout.submenu_delete_edit_text)
            showInSecondRow(R.layout.submenu_copy)
        } else if ( prop == NEW_TEXT){
            showInFirstRow(R.layout.submenu_addtext)
            showInSecondRow(R.layout.submenu_empty)
        } else if ( prop == COPY_TO){
            showInFirstRow(R.layout.submenu_addtext)
            showInSecondRow(R.layout.submenu_cancelcopy_paste)
        }
    }

    /**
     * Inflates the seek bar row before setting it, because seekBarSetVal looks the bar up by id.
     */
    fun showSeekBar(min:Int, max:Int, current:Int){
        showInSecondRow(R.layout.submenu_seekbar)
        seekBarSetVal(min, max, current)
    }

    /**
     * Shifts the range so the bar starts at 0. min 5, max 40, current 12 gives a bar max of 35 and
     * progress 7. The lists are reduced to this one bar, and the panel itself becomes its
     * listener.
     */
    fun seekBarSetVal(min: Int, max: Int, current: Int){
        val mySeekBar = mainActivity.findViewById<View>(R.id.seekBar) as SeekBar
        mySeekBar.max = max - min
        mySeekBar.progress = current - min
        minValForSeekBar.clear()
        minValForSeekBar.add(min)
        maxValForSeekBar.clear()
        maxValForSeekBar.add(max)
        mySeekBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Stores progress plus the minimum under the top property. Only changes from the user count,
     * so setting progress from code is not stored twice.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser && getCurrentProp()!=null) setCurrentValue(getCurrentProp()!!,seekBar.progress+minValForSeekBar[0])
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Each list entry is a color value, stored as is under the top property. The list scrolls one
     * item width toward the side the user moved to, compared with the last tapped color.
     */
    private fun showColorChoice(colors: java.util.ArrayList<Int>){
        oldPosition = 0
        showInSecondRow(R.layout.submenu_filling_colors)
        val widthOfItem = mainActivity.resources.getDimension(R.dimen.recycle_item_width).toInt()
        val horizontalRecyclerView = mainActivity.findViewById<RecyclerView>(R.id.horizontal_recycler_view)
        val llm = LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL,false)
        horizontalRecyclerView.layoutManager = llm
        llm.isSmoothScrollbarEnabled = true
        // The click handler reads the top property at tap time, so it writes to whichever property
        // is current then.
        horizontalRecyclerView.adapter = ColorAdapter(colors
        ) { position, item ->
            if (getCurrentProp()!=null) {
                setCurrentValue(getCurrentProp()!!, item)
            }
            if (position > oldPosition) {
                horizontalRecyclerView.smoothScrollBy(widthOfItem, 0)
            } else if (position < oldPosition) {
                horizontalRecyclerView.smoothScrollBy(-widthOfItem, 0)
            }
            oldPosition = position
        }
    }

    /**
     * A tapped font goes straight to the activity; scrolling follows the same one-item rule as the
     * color list, using the width the adapter reports.
     */
    private fun showFontsChoice(fonts: java.util.ArrayList<TextFont>){
        showInSecondRow(R.layout.submenu_fonts)
        oldPosition = 0
        val horizontalRecyclerView = mainActivity.findViewById<RecyclerView>(R.id.horizontal_recycler_view)
        val llm = LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL,false)
        horizontalRecyclerView.layoutManager = llm
        llm.isSmoothScrollbarEnabled = true
        horizontalRecyclerView.adapter = FontsAdapter( fonts
        ) { position, item, widthOfItem ->
            mainActivity.setFont(item)
            if (position > oldPosition) {
                horizontalRecyclerView.smoothScrollBy(widthOfItem, 0)
            } else if (position < oldPosition) {
                horizontalRecyclerView.smoothScrollBy(-widthOfItem, 0)
            }
            oldPosition = position
        }
    }

    /**
     * Starts with every transition and no category selected. A tap sends the transition to mApply
     * (all photos or one), refreshes the strip thumbnails and marks it selected. A category tap
     * refills the list with that category's transitions.
     */
    private fun showTransitionChoicer(items: java.util.ArrayList<com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition>,selectTransition: com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition?){
        showInFirstRow(R.layout.submenu_transition)
        showInSecondRow(R.layout.submenu_prop_transition)

        val horizontalRecyclerView = mainActivity.findViewById<RecyclerView>(R.id.horizontal_recycler_view)
        val llm = LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL,false)
        horizontalRecyclerView.layoutManager = llm

        mTransitionAdapter = TransitionAdapter( items,selectTransition
        ) { position, item, widthOfItem ->
            if(item!=null) mainActivity.setTransition(item,mApply)
            // The strip is refreshed so its items can show the new transition.
            mPhotoDragAdapter?.notifyDataSetChanged()
            mTransitionAdapter?.setSelectTranstion(item)
            mTransitionAdapter?.notifyDataSetChanged()
            if (position > oldPosition) {
                horizontalRecyclerView.smoothScrollBy(widthOfItem, 0)
            } else if (position < oldPosition) {
                horizontalRecyclerView.smoothScrollBy(-widthOfItem, 0)
            }
            oldPosition = position
        }
        horizontalRecyclerView.adapter = mTransitionAdapter

        // The category row has its own position, so moving in one list does not change how the
        // other scrolls.
        oldPositioncategory = 0

        val horizontalcategoryRecyclerView = mainActivity.findViewById<RecyclerView>(R.id.category_recycler_view)
        val llmTransitions = LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL,false)
        horizontalcategoryRecyclerView.layoutManager = llmTransitions

        val categoryTransitions = TransitionsData.categoryTransitions
        mTransitionCategoryAdapter = TransitionCategoryAdapter( categoryTransitions, object: TransitionCategoryAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, item: TransitionCategory, widthOfItem: Int) {
                mTransitionCategoryAdapter?.setSelectCategoryTranstion(item)
                mTransitionCategoryAdapter?.notifyDataSetChanged()
                mTransitionAdapter?.updateData(TransitionsData.transitionsByCategory(item.mCategory))
                mTransitionAdapter?.notifyDataSetChanged()
                if (position > oldPositioncategory) {
                    horizontalcategoryRecyclerView.smoothScrollBy(widthOfItem, 0)
                } else if (position < oldPositioncategory) {
                    horizontalcategoryRecyclerView.smoothScrollBy(-widthOfItem, 0)
                }
                oldPositioncategory = position
            }
        })
        horizontalcategoryRecyclerView.adapter = mTransitionCategoryAdapter
    }

    /**
     * Appends to the min and max lists instead of replacing them, so callers clear both lists
     * first and call once per bar in bar order.
     */
    private fun setParamsForSeekBar(seekBar: SeekBar,min : Int,max:Int,progress:Int){
        seekBar.max = max - min
        seekBar.progress = progress - min
        minValForSeekBar.add(min)
        maxValForSeekBar.add(max)
    }


    /**
     * Every edit in the panel goes through here into the activity, which owns the stored values.
     */
    fun setCurrentValue(prop: PROPERTIES,value:Int){
        mainActivity.setCurrentVal(prop,value)
    }

    /**
     * Moves the active background from the last highlighted control to this one, so only one
     * control is highlighted at a time.
     */
    private fun changeBckProperty(prop: PROPERTIES,v:View){
        if (oldClickedView!=null){
            oldClickedView!!.setBackgroundResource(R.drawable.main_button_bck)
        }
        v.setBackgroundResource(R.drawable.main_button_bck_active)
        oldClickedView = v
    }

    /**
     * Pops without redrawing; on an empty stack it does nothing.
     */
    private fun deleteLastProp(){
        if (listProperties.size>0) listProperties.removeAt(listProperties.size-1)
    }

    /**
     * Called by the picker as the color changes. It reads the color from the picker view and
     * writes it at once to the top property, so the change shows live and Cancel must restore
     * lastColor.
     */
    override fun updateColor(observableColor: ObservableColor) {
        val colorPicker = mainActivity.findViewById<ColorPickerView>(R.id.colorPicker)
        if (getCurrentProp()!=null)setCurrentValue(getCurrentProp()!!,colorPicker.color)
    }

    /**
     * Saves the current value for Cancel, shows the picker panel and starts it at white. The
     * observer is registered only on the first opening, so later openings do not add it again.
     */
    fun showColorPicker(){
        val oldColor = getCurrentValue()
        if(oldColor!=null) lastColor = oldColor
        val panel = mainActivity.findViewById<View>(R.id.colorPanel)
        panel.visibility = View.VISIBLE
        val colorPicker = mainActivity.findViewById<ColorPickerView>(R.id.colorPicker)
        colorPicker.color = Color.WHITE
        if (!colorObserverAdded) colorPicker.addColorObserver(this)
        colorObserverAdded = true
    }

    /**
     * Clears yourColor so backEvents handles the stack again instead of the picker.
     */
    fun hideColorPicker(){
        yourColor = false
        val panel = mainActivity.findViewById<View>(R.id.colorPanel)
        panel.visibility = View.GONE
    }

    /**
     * Type 1 labels the crop rate button, any other type the proportions button. It returns
     * without change when that button is not in the current rows or the stored rate is not one of
     * the five known ratios.
     */
    private fun showUserRate(type: Int){
        val button = mainActivity.findViewById<Button>(if (type==1) R.id.buttonCropRate else R.id.buttonProportions) ?: return
        val rate = getCurrentValue(PROPERTIES.RATE)
        button.setText(when (rate) {
            ListConstants.RATE_1_1 -> R.string.rate_1_1
            ListConstants.RATE_3_4 -> R.string.rate_3_4
            ListConstants.RATE_4_3 -> R.string.rate_4_3
            ListConstants.RATE_16_9 -> R.string.rate_16_9
            ListConstants.RATE_9_16 -> R.string.rate_9_16
            else -> return
        })
    }

    /**
     * Switches every photo to crop mode, stores the ratio as RATE and passes it to whichever photo
     * adapters exist, so grid and strip redraw at the new ratio.
     */
    private fun showPhotosWithRatio(prop: Int){
        mainActivity.setCropProp(ListConstants.APPLY_TO_ALL,ListConstants.CROP_PHOTO)
        setCurrentValue(PROPERTIES.RATE,prop)
        mPhotoGridAdapter?.setCropProp(prop)
        mPhotoDragAdapter?.setCropProp(prop)
    }

    /**
     * With an existing strip adapter it only toggles the all-photos button and the selection, then
     * refreshes, so itemsPhoto is not used in that case. Otherwise it inflates the strip layout
     * and builds the adapter with the current transitions and RATE. Selection mode selects every
     * photo; leaving it unselects them all.
     */
    fun showDragPhotos(itemsPhoto: List<SelectedPhoto>?,canSelectPhoto: Boolean) {
        this.canSelectPhoto = canSelectPhoto
        if (mPhotoDragAdapter!=null){
            val buttonAllPhotos = mainActivity.findViewById<View>(R.id.buttonAllPhotos) as Button
            if(!canSelectPhoto){
                buttonAllPhotos.visibility = View.GONE
                mainActivity.getFrameGenerator()?.unSelectAllPhotos()
            } else {
                buttonAllPhotos.visibility = View.VISIBLE
                mainActivity.getFrameGenerator()?.selectAllPhotos()
            }
            mPhotoDragAdapter?.notifyDataSetChanged()
        }  else {
            showInRecycleRow(R.layout.submenu_drag_photos)
            val buttonAllPhotos = mainActivity.findViewById<Button>(R.id.buttonAllPhotos)
            if(!canSelectPhoto){
                buttonAllPhotos.visibility = View.GONE
                mainActivity.getFrameGenerator()?.unSelectAllPhotos()
            } else {
                buttonAllPhotos.visibility = View.VISIBLE
                mainActivity.getFrameGenerator()?.selectAllPhotos()
            }
            val recyclerView = mainActivity.findViewById<RecyclerView>(R.id.horizontal_recycler_view_photos)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL,false)
            val transitions = mainActivity.getFrameGenerator()?.transitions
            val rate = getCurrentValue(RATE)
            val simpleItemTouchCallback: ItemTouchHelper.Callback = EditItemTouchHelperCallback(PhotoDragAdapter(mainActivity,itemsPhoto,transitions,mainActivity,rate).also { mPhotoDragAdapter = it })
            mItemTouchHelperList = ItemTouchHelper(simpleItemTouchCallback)
            mItemTouchHelperList!!.attachToRecyclerView(recyclerView)
            recyclerView.adapter = mPhotoDragAdapter
        }
    }

    /**
     * The layout is inflated on every call, but the adapter is built only once. A tap selects the
     * photo and clears the text container. Photos with text show TEXTPHOTO; photos without text
     * show NEW_TEXT, or COPY_TO while a copy source is held in copyFrom (0 or more).
     */
    fun showPhotosWithText(itemsPhoto: List<SelectedPhoto>?) {
        showInRecycleRow(R.layout.submenu_photos_with_text)
        val recyclerView = mainActivity.findViewById<RecyclerView>(R.id.recycler_view_photos_with_text)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL,false)
        if (mPhotosWithTextAdapter==null){
            mPhotosWithTextAdapter = PhotoWithTextAdapter(
                    mainActivity,
                    itemsPhoto,
                    object : PhotoWithTextAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            mainActivity.setCurrentPhoto(position)
                            mainActivity.clearParentTextContainer()
                            if (mPhotosWithTextAdapter!=null && mPhotosWithTextAdapter!!.withText(position)){
                                // copyFrom below 0 means no copy is pending; every cancel path
                                // sets it to -1.
                                if (mPhotosWithTextAdapter!!.copyFrom<0){
                                    showPanel(PROPERTIES.TEXTPHOTO,null)
                                    mainActivity.showTextContainer()
                                } else {
                                    // While copying, the tapped photo with text is passed to the
                                    // adapter with false, and the copy button is swapped for its
                                    // cancel button.
                                    mPhotosWithTextAdapter?.setCopyFrom(position, false)
                                    showPanel(PROPERTIES.TEXTPHOTO,null)
                                    mainActivity.showTextContainer()
                                    mainActivity.findViewById<View>(R.id.buttonCopyTextContainer).visibility = View.GONE
                                    mainActivity.findViewById<View>(R.id.buttonCancelCopy).visibility = View.VISIBLE
                                }
                            } else {
                                if (mPhotosWithTextAdapter!!.copyFrom<0){
                                    showPanel(PROPERTIES.NEW_TEXT,null)
                                } else {
                                    showPanel(PROPERTIES.COPY_TO,null)
                                }
                            }
                        }
                    }
            )
        }
        recyclerView.adapter = mPhotosWithTextAdapter
    }

    /**
     * A null transition is ignored. Otherwise the chooser's adapter must exist, as it does once
     * the transition panel has been drawn.
     */
    fun setActiveTransition(transition: com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition?) {
        if (transition==null) return
        mTransitionAdapter!!.setSelectTranstion(transition)
        mTransitionAdapter!!.notifyDataSetChanged()
    }

    /**
     * Works only while the strip is in selection mode. The tapped photo becomes the target of the
     * next transition, and the chooser highlights the transition it already has.
     */
    fun setPhotoAndShowProps(number:Int) {
            if(canSelectPhoto) {
                mApply = number
                mainActivity.setActivePhoto(number)
                val transition = mainActivity.getTransitionByNumber(number)
                setActiveTransition(transition)
                mPhotoDragAdapter!!.notifyDataSetChanged()
            }
    }

    /**
     * Replaces the area above the two rows, which holds either the photo strip or the
     * photos-with-text list.
     */
    private fun showInRecycleRow(idLayout: Int){
        changeView(R.id.photosRecycle, idLayout)
    }

    /**
     * Writes the total video time and the music duration as text. Either view may be absent, and a
     * missing generator or media manager leaves the matching text null.
     */
    fun showTimes(){
        Verbose.Logd("times showTimes")
        val commonTime = mainActivity.getFrameGenerator()?.getCommonTime()
        val textView = mainActivity.findViewById<TextView>(R.id.videoTime)
        textView?.text = commonTime?.let { mainActivity.timeToString(it) }
        val musicDuration = mainActivity.getManagerMedia()?.getDuration()
        val tvMusicTime = mainActivity.findViewById<TextView>(R.id.musicTime)
        Verbose.Logd("times musicDuration $musicDuration")
        if(tvMusicTime!=null){
            Verbose.Logd("tvMusicTime != null")
            tvMusicTime.text = musicDuration?.let { mainActivity.timeToString(it) }
        }
    }

    /**
     * Ends any pending text copy by resetting copyFrom to -1.
     */
    fun updateTextParams() {
        mPhotosWithTextAdapter?.setCopyFrom(-1, true)
    }
}

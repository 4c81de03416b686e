/*
 * When the dialog button is clicked, it hides ads and opens a settings dialog for compression and
 * output resolution. It builds up to three resolutions from the frame generator's aspect rate. A
 * larger option is offered only if the main SurfaceView is at least that large in both dimensions.
 * The parallel lists listWidth and listHeight share indices with the radio buttons
 * btnResolutions0, 1 and 2. On confirm, it writes the compression flag and the chosen size into
 * activity.frameGenerator, shows ads again, and then opens the record dialog.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.SurfaceView
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

class RecordSettingsDialogListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
        @SuppressLint("SetTextI18n")
        override fun onClick(dialog: DialogInterface, which: Int) {
            activity.hideAds()
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.action_settings)
            builder.setCancelable(false)
            val inflater = activity.layoutInflater
            val dialogView: View = inflater.inflate(R.layout.dialog_settings, null)


            // The preview surface's current pixel size limits which larger resolutions are
            // offered; a surface measured as 0 x 0 leaves only the base option for the rate.
            val viewWidth = activity.findViewById<SurfaceView>(R.id.surfaceViewMain).width
            val viewHeight = activity.findViewById<SurfaceView>(R.id.surfaceViewMain).height

            Verbose.Logd("TAG1", "viewWidth $viewWidth viewHeight $viewHeight rate ${activity.frameGenerator?.getRate()}")

            // Offered output resolutions depend on the aspect rate and on the preview size
            val listWidth = arrayListOf<Int>()
            val listHeight = arrayListOf<Int>()

            // Elvis binds tighter than ==, so this compares (getRate() ?: 0) with the constant. A
            // null frameGenerator counts as rate 0. If no branch matches, both lists stay empty
            // and the two upper buttons are hidden below.
            if (activity.frameGenerator?.getRate() ?: 0 == ListConstants.RATE_1_1)
            {
                listWidth.add(640)
                listHeight.add(640)
                // Example: at 1:1 with a 1080 x 1920 view, 640 and 720 are added, while 1280 is
                // skipped because the width 1080 is below 1280, giving two entries.
                if (viewWidth >= 720 && viewHeight >= 720) {
                    listWidth.add(720)
                    listHeight.add(720)
                }
                if (viewWidth >= 1280 && viewHeight >= 1280) {
                    listWidth.add(1280)
                    listHeight.add(1280)
                }
            } else if (activity.frameGenerator?.getRate() ?: 0 == ListConstants.RATE_3_4)
            {
                listWidth.add(480)
                listHeight.add(640)
                // Each bigger size is tested against both view dimensions, so a view of 1080 x 800
                // at 3:4 keeps only 480 x 640.
                if (viewWidth >= 600 && viewHeight >= 860) {
                    listWidth.add(600)
                    listHeight.add(860)
                }
                if (viewWidth >= 960 && viewHeight >= 1280) {
                    listWidth.add(960)
                    listHeight.add(1280)
                }

            } else if (activity.frameGenerator?.getRate() ?: 0 == ListConstants.RATE_4_3)
            {
                listWidth.add(640)
                listHeight.add(480)
                if (viewWidth >= 860 && viewHeight >= 600) {
                    listWidth.add(860)
                    listHeight.add(600)
                }
                if (viewWidth >= 1280 && viewHeight >= 960) {
                    listWidth.add(1280)
                    listHeight.add(960)
                }

            } else if (activity.frameGenerator?.getRate() ?: 0 == ListConstants.RATE_9_16)
            {
                listWidth.add(360)
                listHeight.add(640)
                if (viewWidth >= 480 && viewHeight >= 854) {
                    listWidth.add(480)
                    listHeight.add(854)
                }
                if (viewWidth >= 720 && viewHeight >= 1280) {
                    listWidth.add(720)
                    listHeight.add(1280)
                }

            } else if (activity.frameGenerator?.getRate() ?: 0 == ListConstants.RATE_16_9)
            {
                listWidth.add(640)
                listHeight.add(360)
                if (viewWidth >= 854 && viewHeight >= 480) {
                    listWidth.add(854)
                    listHeight.add(480)
                }
                if (viewWidth >= 1280 && viewHeight >= 720) {
                    listWidth.add(1280)
                    listHeight.add(720)
                }

            }








            // The upper buttons are shown or hidden by list size. With two entries,
            // btnResolutions2 is GONE and btnResolutions1 shows the second size.
            if (listWidth.size > 2) {
                dialogView.findViewById<RadioButton>(R.id.btnResolutions2).visibility = View.VISIBLE
                dialogView.findViewById<RadioButton>(R.id.btnResolutions2).text =
                    "${listWidth[2]} x ${listHeight[2]}px"
            }
            else dialogView.findViewById<RadioButton>(R.id.btnResolutions2).visibility = View.GONE
            if (listWidth.size > 1) {
                dialogView.findViewById<RadioButton>(R.id.btnResolutions1).visibility = View.VISIBLE
                dialogView.findViewById<RadioButton>(R.id.btnResolutions1).text =
                    "${listWidth[1]} x ${listHeight[1]}px"
            }
            else dialogView.findViewById<RadioButton>(R.id.btnResolutions1).visibility = View.GONE
            // btnResolutions0 only gets its text here; its visibility is left as the layout
            // defines it.
            if (listWidth.size > 0) {
                dialogView.findViewById<RadioButton>(R.id.btnResolutions0).text =
                    "${listWidth[0]} x ${listHeight[0]}px"
            }

            // Only the largest option shows the too-big warning, and picking either smaller option
            // hides it again.
            dialogView.findViewById<RadioButton>(R.id.btnResolutions2).setOnClickListener {
                dialogView.findViewById<TextView>(R.id.tvAttentionTooBig).visibility = View.VISIBLE
            }
            dialogView.findViewById<RadioButton>(R.id.btnResolutions0).setOnClickListener {
                dialogView.findViewById<TextView>(R.id.tvAttentionTooBig).visibility = View.GONE
            }
            dialogView.findViewById<RadioButton>(R.id.btnResolutions1).setOnClickListener {
                dialogView.findViewById<TextView>(R.id.tvAttentionTooBig).visibility = View.GONE
            }
            builder.setView(dialogView)

            // The lambda captures listWidth and listHeight, so the saved size is the one computed
            // when the dialog was built, even if the view has been resized since.
            builder.setPositiveButton(R.string.menu_ready) { _, _ ->
                val idCompression =
                    dialogView.findViewById<RadioGroup>(R.id.radioGroupCompression).checkedRadioButtonId
                val idResolution =
                    dialogView.findViewById<RadioGroup>(R.id.radioGroupResolution).checkedRadioButtonId

                Verbose.Logd("TAG1", "idCompression $idCompression idResolution $idResolution")

                // When neither compression button is checked, the group reports -1, and
                // withCompression keeps its previous value.
                if (idCompression == R.id.btnWithCompression) activity.frameGenerator?.withCompression =
                    true
                else if (idCompression == R.id.btnWithoutCompression) activity.frameGenerator?.withCompression =
                    false
                // The checked button's index picks the same index in both lists, so the width and
                // height always come as a pair.
                if (idResolution == R.id.btnResolutions0) {

                    activity.frameGenerator?.mSaveWidthPicture = listWidth[0]
                    activity.frameGenerator?.mSaveHeightPicture = listHeight[0]

                } else if (idResolution == R.id.btnResolutions1) {
                    activity.frameGenerator?.mSaveWidthPicture = listWidth[1]
                    activity.frameGenerator?.mSaveHeightPicture = listHeight[1]
                }

                if (idResolution == R.id.btnResolutions2) {
                    activity.frameGenerator?.mSaveWidthPicture = listWidth[2]
                    activity.frameGenerator?.mSaveHeightPicture = listHeight[2]
                }

                // Ads are restored before the next dialog, matching hideAds at the start of this
                // handler.
                activity.showAds()

                // The record dialog opens only after the chosen settings have been written to the
                // frame generator.
                activity.showRecordAlertDialog()
            }

            builder.create().show()
        }
    }

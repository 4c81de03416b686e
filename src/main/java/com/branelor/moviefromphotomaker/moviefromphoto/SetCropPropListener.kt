/*
 * On confirm, it covers the screen with the saving overlay and shows the cutting message. It then
 * creates a new ModelDetection on the activity and starts loadPhotoForTensorFlow(0) in
 * GlobalScope, so the work runs off the dialog callback.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.content.DialogInterface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.branelor.moviefromphotomaker.moviefromphoto.objectdetection.ModelDetection

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SetCropPropListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val scrnRel = activity.findViewById<RelativeLayout>(R.id.savingScreen)
            scrnRel.visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.textOnSavingScreen)
                .setText(R.string.cut_working)

            // The model is assigned before the coroutine launches, so the loading code finds it
            // already set.
            activity.modelDetection = ModelDetection(activity)
            GlobalScope.launch { activity.loadPhotoForTensorFlow(0) }
        }
    }

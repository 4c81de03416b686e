/*
 * A singleton View click listener whose onClick body is empty.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.view.View

object PrepareShowPhotosClickListener : View.OnClickListener {

        override fun onClick(v: View) {
        }
    }

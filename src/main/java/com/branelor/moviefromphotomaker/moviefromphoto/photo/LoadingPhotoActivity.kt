package com.branelor.moviefromphotomaker.moviefromphoto.photo

import android.net.Uri

/**
 * Implemented by the Activity given to LoadingPhoto, which receives picked photos here.
 */
interface LoadingPhotoActivity {
    /*
    return photo path or draw on ImageView
    uriPath - path uri - path of "file://"
    strPath - path of photo "/mnt/"
  */
    fun onLoadingFinish(uriPath: Uri?, strPath: String)
}

package com.branelor.moviefromphotomaker.moviefromphoto.photo

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants
import com.branelor.moviefromphotomaker.moviefromphoto.text.ContainerTextOnPhoto

class SelectedPhoto(
        var path: String,   //path from "mnt" -storage
        var isSelect: Boolean
) {
    var paramsCropPhoto: ParamsCropPhoto? = null
    /**
     * Type, as to scale loading photo
     * 3 - adjusting frame (use "paramsCropPhoto"); any other type drops "paramsCropPhoto"
    */
    var typeCropPhoto = ListConstants.CROP_PHOTO
        set(typeCropPhoto) {
            field = typeCropPhoto
            // Any value other than 3 clears paramsCropPhoto, while 3 keeps whatever is already
            // set.
            if (typeCropPhoto != ListConstants.HANDY_CROP_PHOTO) {
                paramsCropPhoto = null
            }
        }
    var mContainerText: ContainerTextOnPhoto? = null
}

/*
 * Launches the camera, gallery or a file picker for a host Activity and returns the chosen image
 * to it, checking runtime permissions first from Android M on. Each public `*WithCheckPermission`
 * method records which picker was asked for in `permission_from_who`, then either opens the picker
 * or requests the missing permissions. The host must forward `onRequestPermissionsResult` and
 * `onActivityResult` to this object, which reopens the recorded picker, shows a dialog leading to
 * app settings, or hands the image to the host. For the camera, the output file path is kept in
 * `mCurrentPhotoPath` between `showCamera` and the matching result.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.photo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants
import com.branelor.moviefromphotomaker.moviefromphoto.R
import com.branelor.moviefromphotomaker.moviefromphoto.save.SaveEditTextAndPhoto
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsMessages
import java.io.File
import java.io.IOException

/**
 * Results are delivered by casting `mActivity` to `LoadingPhotoActivity`, so the host must
 * implement that interface; most methods dereference `mActivity` with `!!`, so it must be set
 * before they run.
 */
class LoadingPhoto(var mActivity: Activity?) {
    /**
     * Set by `showCamera` before the camera starts and read back on `CAMERA_RESULT`; a null here
     * after a failed file creation keeps the camera from launching.
     */
    private var mCurrentPhotoPath: String? = null

    /**
     * Which picker asked for permissions: 0 - camera, 1 - gallery, 2 - file chooser
     */
    private var permission_from_who = -1

    /**
     * Performs no permission check; it is called directly below M, when storage access is already
     * held, or after a grant.
     */
    fun showGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // 1 - photo from gallery
        mActivity!!.startActivityForResult(intent, ListConstants.GALLERY_RESULT)
    }

    //For pick file
    private fun showFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // If no app can handle the chooser, `ActivityNotFoundException` is caught and only a toast
        // is shown.
        try {
            // 2 - photo from file
            mActivity!!.startActivityForResult(
                Intent.createChooser(intent, "Select a File to Upload"),
                ListConstants.FILE_SELECT
            )
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(mActivity, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns false only when the permission is missing and no rationale should be shown, a case
     * Android also reports on a first request; it returns true when the permission is held or a
     * rationale is due. Every missing permission is appended to `permissionsList` either way.
     */
    private fun addPermission(permissionsList: MutableList<String>, permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(mActivity!!, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission)
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, permission)) return false
        }
        return true
    }

    fun showGalleryWithCheckPermission() {
        // Recorded before any branch so the later permission or settings callbacks know to reopen
        // the gallery.
        permission_from_who = 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Gallery access is gated on `WRITE_EXTERNAL_STORAGE` alone.
            if (ContextCompat.checkSelfPermission(
                    mActivity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // When a rationale is due, the request is sent only after the user taps `GRANT`;
                // cancel just closes the dialog, and no picker opens.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        mActivity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val builder = AlertDialog.Builder(mActivity)
                    builder.setMessage(mActivity!!.getString(R.string.need_gallery_access))
                        .setPositiveButton(R.string.GRANT, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                ActivityCompat.requestPermissions(
                                    mActivity!!, arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ), ListConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                                )
                            }
                        })
                        .setNegativeButton(R.string.menu_cancel, null).create().show()
                } else {
                    // The answer comes back through `onRequestPermissionsResult` under the storage
                    // request code shared with the file chooser.
                    ActivityCompat.requestPermissions(
                        mActivity!!, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), ListConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                    )
                }
            } else {
                showGallery()
            }
        } else {
            showGallery()
        }
    }

    fun showCameraWithCheckPermission() {
        permission_from_who = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // `permissionsNeeded` holds readable labels for the dialog, while `permissionsList`
            // holds the permission names still missing.
            val permissionsNeeded = ArrayList<String>()
            val permissionsList = ArrayList<String>()
            if (!addPermission(permissionsList, Manifest.permission.CAMERA)) permissionsNeeded.add(
                mActivity!!.getString(
                    R.string.permission_camera
                )
            )
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) permissionsNeeded.add(
                mActivity!!.getString(
                    R.string.permission_external_storage
                )
            )
            // Anything missing means the camera must wait for `onRequestPermissionsResult`; with
            // nothing missing, control falls through to `showCamera`.
            if (permissionsList.size > 0) {
                if (permissionsNeeded.size > 0) {

                    // Need Rationale
                    var message = mActivity!!.getString(R.string.you_need_grant) + ": " + permissionsNeeded.get(0)
                    for (i in 1 until permissionsNeeded.size) message =
                        message + ", " + permissionsNeeded.get(i)
                    // Pressing OK requests every missing permission in one call under
                    // `MY_PERMISSIONS_REQUEST_CAMERA`.
                    utilsMessages.showMessageOKCancel(mActivity,
                        message,
                        DialogInterface.OnClickListener { dialog, which ->
                            ActivityCompat.requestPermissions(
                                mActivity!!,
                                permissionsList.toTypedArray(),
                                ListConstants.MY_PERMISSIONS_REQUEST_CAMERA
                            )
                        })
                    // Returns so that the camera is not started before the user answers.
                    return
                }
                // Reached when every missing permission has a rationale due; they are requested
                // without the dialog.
                ActivityCompat.requestPermissions(mActivity!!, permissionsList.toTypedArray(), ListConstants.MY_PERMISSIONS_REQUEST_CAMERA)
                return
            }
        }
        showCamera()
    }

    fun showFileChooserWithCheckPermission() {

        // Mirrors the gallery flow, and the storage result is told apart from the gallery's only
        // by this value of 2.
        permission_from_who = 2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    mActivity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        mActivity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val builder = AlertDialog.Builder(mActivity)
                    builder.setMessage(mActivity!!.getString(R.string.need_gallery_access))
                        .setPositiveButton(R.string.GRANT, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                ActivityCompat.requestPermissions(
                                    mActivity!!,
                                    arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ),
                                    ListConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                                )
                            }
                        })
                        .setNegativeButton(R.string.menu_cancel, null).create().show()
                } else {
                    ActivityCompat.requestPermissions(
                        mActivity!!, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), ListConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                    )
                }
            } else {
                showFileChooser()
            }
        } else {
            showFileChooser()
        }
    }

    fun showCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // May throw `IOException`, which is caught below.
            val photoFile: File = SaveEditTextAndPhoto.setUpPhotoFile(mActivity)
            // Stored before launch because the camera result carries no path, and the image is
            // read back from this file.
            mCurrentPhotoPath = photoFile.absolutePath
            var photoURI = Uri.fromFile(photoFile)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(
                    mActivity!!,
                    "com.branelor.photoframes.fileprovider",
                    photoFile
                )
            }
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        } catch (ex: IOException) {
            utilsMessages.alert(mActivity, ex.message!!)
            ex.printStackTrace()
            // Clearing the path makes the check below skip the launch and show the error toast
            // instead.
            mCurrentPhotoPath = null
        }
        if (mCurrentPhotoPath != null) {
            // 0 - photo from camera
            mActivity!!.startActivityForResult(takePictureIntent, ListConstants.CAMERA_RESULT)
        } else {
            Toast.makeText(mActivity, "Error! Didn't create a file. Check permissions and a free space", Toast.LENGTH_LONG).show()
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // On a grant, the gallery (1) or the file chooser (2) is reopened; when the value is 0
            // or -1, nothing opens here. An empty `grantResults` counts as denied.
            ListConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permission_from_who == 1) showGallery() else if (permission_from_who == 2) showFileChooser()
            } else {
                showNoStoragePermission()
            }
            ListConstants.MY_PERMISSIONS_REQUEST_CAMERA -> {
                // Both entries are prefilled as granted. A permission left out of the request
                // because it was already held then passes the check. An empty grantResults, from
                // an interrupted request, counts as denied.
                val perms = HashMap<String, Int>()
                // Initial
                perms[Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED

                // Fill with results
                for (i in permissions.indices) perms[permissions[i]] = grantResults[i]

                // Check for CAMERA and WRITE_EXTERNAL_STORAGE
                if (grantResults.size > 0 && perms[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED && perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    showCamera()
                } else {
                    // Permission Denied
                    showNoStoragePermissionCamera()
                }
            }
        }
    }

    /**
     * Explains the storage denial; `SETTINGS` opens this app's detail page, and cancel only closes
     * the dialog.
     */
    fun showNoStoragePermission() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setMessage(
            mActivity!!.getString(R.string.access_denied_gallery) + "\n" +
                    mActivity!!.getString(R.string.how_set_permission_storage)
        )
            .setPositiveButton(R.string.SETTINGS, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    openApplicationSettings()
                    Toast.makeText(mActivity, R.string.how_set_permission_storage, Toast.LENGTH_LONG).show()
                }
            })
            .setNegativeButton(R.string.menu_cancel, null).create().show()
    }

    /**
     * Same as the storage dialog, but with the camera texts; it is shown after any denial under
     * the camera request code.
     */
    fun showNoStoragePermissionCamera() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setMessage(
            mActivity!!.getString(R.string.access_denied_camera) + "\n" +
                    mActivity!!.getString(R.string.how_set_permission_camera)
        )
            .setPositiveButton(R.string.SETTINGS, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    openApplicationSettings()
                    Toast.makeText(mActivity, R.string.how_set_permission_camera, Toast.LENGTH_LONG).show()
                }
            })
            .setNegativeButton(R.string.menu_cancel, null).create().show()
    }

    /**
     * Uses `PERMISSION_REQUEST_CODE` so that returning from settings makes `onActivityResult`
     * rerun the check for the last picker.
     */
    fun openApplicationSettings() {
        val appSettingsIntent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + mActivity!!.packageName)
        )
        // 4 - return from the permission settings
        mActivity!!.startActivityForResult(appSettingsIntent, ListConstants.PERMISSION_REQUEST_CODE)
    }

    /**
     * Dispatches by request code, ignoring any result other than `RESULT_OK` except for the
     * settings return.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ListConstants.CAMERA_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera returns no data when `EXTRA_OUTPUT` is set, so the file Uri is
                // rebuilt from the saved path even on N and later.
                if (mCurrentPhotoPath != null) (mActivity as LoadingPhotoActivity?)!!.onLoadingFinish(
                    Uri.fromFile(File(mCurrentPhotoPath.toString())),
                    mCurrentPhotoPath.toString()
                )
            }
        } else if (requestCode == ListConstants.GALLERY_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val selectedImage = data.data
                    // The picked Uri is resolved to a storage path, and both are passed on to the
                    // host.
                    val path = SaveEditTextAndPhoto.getPath(
                        mActivity, selectedImage
                    )
                    if (mActivity != null) {
                        // Skips delivery when the host is closing.
                        if (!mActivity!!.isFinishing) {
                            (mActivity as LoadingPhotoActivity).onLoadingFinish(selectedImage, path)
                        }
                    }
                }
            }
        } else if (requestCode == ListConstants.FILE_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val selectedImage = data.data
                    val path = SaveEditTextAndPhoto.getPath(
                        mActivity, selectedImage
                    )
                    (mActivity as LoadingPhotoActivity?)!!.onLoadingFinish(selectedImage, path)
                }
            }
        } else if (requestCode == ListConstants.PERMISSION_REQUEST_CODE) {
            // The settings result code is ignored; rerunning the check opens the picker if access
            // is now granted, or prompts again if not. With the initial -1, nothing happens.
            if (permission_from_who == 1) showGalleryWithCheckPermission() else if (permission_from_who == 2) showFileChooserWithCheckPermission() else if (permission_from_who == 0) showCameraWithCheckPermission()
        }
    }
}

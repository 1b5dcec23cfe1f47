package com.vellavia.talent.support.utils.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import com.vellavia.talent.support.utils.PermissionUtils

/**
 * Takes a picture with the camera or picks one from the gallery, for an activity or for a
 * fragment, so that the result comes back to that caller's onActivityResult under
 * cameraRequestCode or galleryRequestCode. The permission is asked first; its answer comes back
 * to the caller's onRequestPermissionsResult under cameraPermissionCode or galleryPermissionCode,
 * and the caller then calls again. handleResult turns the result into a file in IMAGE_DIRECTORY.
 */
class MediaPicker(
    val cameraRequestCode: Int,
    val galleryRequestCode: Int,
    val cameraPermissionCode: Int,
    val galleryPermissionCode: Int
) {

    /**
     * The camera writes into the file that SaveImageTask names for name, handed over through the
     * FileProvider.
     */
    fun takePicture(activity: Activity, name: String) {
        if (PermissionUtils.requestPermission(activity, PermissionUtils.PermissionNames.cameraPermission,
                cameraPermissionCode, PermissionUtils.PermissionTitles.cameraTitle, "")) {
            activity.startActivityForResult(createCameraIntent(activity, name), cameraRequestCode)
        }
    }

    fun takePicture(fragment: Fragment, name: String) {
        if (PermissionUtils.requestPermissionForFragment(fragment, PermissionUtils.PermissionNames.cameraPermission,
                cameraPermissionCode, PermissionUtils.PermissionTitles.cameraTitle, "")) {
            fragment.startActivityForResult(createCameraIntent(fragment.requireContext(), name), cameraRequestCode)
        }
    }

    /**
     * name is not needed before the result: handleResult saves the picked image under it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun pickFromGallery(activity: Activity, name: String) {
        if (PermissionUtils.requestPermission(activity, PermissionUtils.PermissionNames.writeStoragePermission,
                galleryPermissionCode, PermissionUtils.PermissionTitles.writeStorageTitle, "")) {
            activity.startActivityForResult(createGalleryIntent(), galleryRequestCode)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun pickFromGallery(fragment: Fragment, name: String) {
        if (PermissionUtils.requestPermissionForFragment(fragment, PermissionUtils.PermissionNames.writeStoragePermission,
                galleryPermissionCode, PermissionUtils.PermissionTitles.writeStorageTitle, "")) {
            fragment.startActivityForResult(createGalleryIntent(), galleryRequestCode)
        }
    }

    /**
     * Copies a gallery pick into IMAGE_DIRECTORY, or resolves the file the camera wrote, in the
     * background; the listener gets the file. Other request codes call nothing.
     */
    fun handleResult(data: Intent?, requestCode: Int, name: String, listener: SaveImageTask.OnImageSavedListener) {
        createSaveTask(data, requestCode, name, listener).execute()
    }

    private fun createSaveTask(data: Intent?, requestCode: Int, name: String,
                               listener: SaveImageTask.OnImageSavedListener?): SaveImageTask {
        return SaveImageTask(data, requestCode, name, listener, galleryRequestCode, cameraRequestCode,
                FILE_EXTENSION, IMAGE_DIRECTORY)
    }

    private fun createCameraIntent(context: Context, name: String): Intent {
        val file = createSaveTask(null, cameraRequestCode, name, null).createFileForName(name)!!
        val uri = FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, file)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    private fun createGalleryIntent(): Intent {
        return Intent(Intent.ACTION_PICK).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
    }

    companion object {
        /**
         * Under the app's files directory; res/xml/file_paths shares it through the FileProvider.
         */
        private const val IMAGE_DIRECTORY = "images"
        private const val FILE_EXTENSION = ".jpg"
        /**
         * The FileProvider's authority is the package name followed by this (AndroidManifest.xml).
         */
        private const val FILE_PROVIDER_SUFFIX = ".fileprovider"
    }
}

package com.vellavia.talent.support.utils.image

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import com.vellavia.talent.support.base.CoreApp
import com.vellavia.talent.support.utils.AppLog
import com.vellavia.talent.support.utils.AppStorage
import com.vellavia.talent.support.utils.MimeTypeUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Picks how the file is produced by matching requestCode against intentRequestCode, then
 * fileRequestCode; if neither matches, the result is null and the listener is never called.
 */
class SaveImageTask(
    private val intent: Intent?,
    private val requestCode: Int,
    private val fileName: String,
    private val listener: OnImageSavedListener?,
    private val intentRequestCode: Int,
    private val fileRequestCode: Int,
    private val FILE_EXTENSION: String,
    private val IMAGE_DIRECTORY: String
) : AsyncTask<Void, Void, File?>() {

    interface OnImageSavedListener {
        fun onImageSaved(file: File)
    }

    override fun doInBackground(vararg params: Void?): File? {
        return resolveFile(*params)
    }

    override fun onPostExecute(file: File?) {
        notifyListener(file)
    }

    protected fun resolveFile(vararg params: Void?): File? {
        var file: File? = null
        if (requestCode == intentRequestCode) {
            file = saveFromIntent(intent, fileName)
        } else if (requestCode == fileRequestCode) {
            // Only builds the path under IMAGE_DIRECTORY with FILE_EXTENSION appended; nothing is
            // written to the file here.
            file = createFileForName(fileName)
        }
        return file
    }

    protected fun notifyListener(file: File?) {
        // A null file skips the callback, so the listener only ever sees a resolved file.
        if (listener != null && file != null) {
            listener.onImageSaved(file)
        }
        super.onPostExecute(file)
    }

    fun createFileForName(fileName: String): File? {
        val imageDir = File(AppStorage.filesPath, IMAGE_DIRECTORY)
        if (!imageDir.exists()) {
            imageDir.mkdirs()
        }
        return File(imageDir, fileName + FILE_EXTENSION)
    }

    fun saveFromIntent(intent: Intent?, fileName: String): File? {
        val file: File?
        if (intent?.data != null) {
            val uri: Uri? = intent.data
            file = saveImageToStorage(uri, IMAGE_DIRECTORY, fileName)
        } else {
            file = null
        }
        return file
    }

    // Save this image to storage
    private fun saveImageToStorage(uri: Uri?, dir: String, fileName: String): File? {
        var file = File("${AppStorage.filesPath}/$dir")
        if (!file.exists()) {
            file.mkdirs()
        }
        // The extension comes from the uri string; saveFromIntent passes no null uri.
        file = File(file, "$fileName.${MimeTypeUtil.getFileExtension(uri!!.toString())}")
        // An existing file with the same name is deleted first, so the copied bytes always replace
        // the old image.
        if (file.exists()) file.delete()
        try {
            // The output file is created before the input is opened; if openInputStream returns
            // null, the empty file is still returned to the caller.
            // Both streams are closed by use, also when the copy throws.
            FileOutputStream(file).use { fos ->
                val `is`: InputStream? = CoreApp.getInstance()?.contentResolver?.openInputStream(uri)
                `is`?.use {
                    val buf = ByteArray(1024)
                    var len: Int
                    // Copies in 1024-byte chunks until read returns -1; only the first len bytes of
                    // each chunk are written, so a short final read adds no stale bytes.
                    while (`is`.read(buf).also { len = it } != -1) fos.write(buf, 0, len)
                    fos.flush()
                }
            }
        } catch (e: Exception) {
            // Errors are logged and no file is returned, so a partial file is never taken as saved.
            AppLog.logException(false, "ImageChooserUtil saveImageToStorage: ", e)
            return null
        }
        return file
    }
}

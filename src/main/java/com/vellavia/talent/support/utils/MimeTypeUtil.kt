/*
 * Resolves MIME types and extensions for file links, starts a video picker, measures file sizes
 * and turns a picked URI back into a file path. Lookups use the application instance's content
 * resolver. Content URIs are asked of the resolver first, and anything else falls back to the
 * extension in the link. Picked URIs go through getPathFromUri, which handles external storage,
 * downloads and media document providers, and otherwise reads the _data column for content URIs or
 * the path for file URIs.
 */
package com.vellavia.talent.support.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.vellavia.talent.support.base.CoreApp
import java.io.File

object MimeTypeUtil {

    fun getFileExtension(fileLink: String): String? {
        val uri = Uri.parse(fileLink)
        // For content URIs the resolver's MIME type is mapped to an extension; any other link
        // yields the extension in the string, so "dir/clip.mp4" gives "mp4".
        return if (uri.scheme != null && uri.scheme == ContentResolver.SCHEME_CONTENT) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(CoreApp.getInstance()
                    ?.contentResolver?.getType(uri))
        } else {
            MimeTypeMap.getFileExtensionFromUrl(fileLink)
        }
    }

    fun getMimeType(fileLink: String): String? {
        val contentResolver = CoreApp.getInstance()?.contentResolver
        val contentType = contentResolver?.getType(Uri.parse(fileLink))
        // A null or empty resolver type falls back to a lookup by extension.
        if (!TextUtils.isEmpty(contentType)) {
            return contentType
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(fileLink))
    }

    fun openVideoPicker(fragment: Fragment) {
        // With storage permission, the chooser starts under request code 1238; without it, a
        // permission request goes out under 1239, and both results return to the fragment under
        // those codes.
        if (PermissionUtils.hasPermission(fragment.context,
                PermissionUtils.PermissionNames.writeStoragePermission)) {
            fragment.startActivityForResult(
                    Intent.createChooser(createVideoIntent(), "Select File"), 1238)
        } else {
            PermissionUtils.requestPermissionForFragment(fragment,
                    PermissionUtils.PermissionNames.writeStoragePermission, 1239,
                    PermissionUtils.PermissionTitles.writeStorageTitle, "")
        }
    }

    private fun createVideoIntent(): Intent {
        return Intent().apply {
            // Asks only for openable, local video documents.
            type = "video/*"
            action = Intent.ACTION_OPEN_DOCUMENT
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            addCategory(Intent.CATEGORY_OPENABLE)
        }
    }

    fun getFileSizeKb(file: File): Double {
        // Converts bytes to kilobytes, so 2048 bytes gives 2.0.
        return getSizeBytes(file) / 1024
    }

    private fun getSizeBytes(file: File): Double {
        var size = 0.0
        // A directory's size is the recursive sum of its entries.
        if (file.isDirectory) {
            for (item in file.listFiles()) {
                size += getSizeBytes(item)
            }
        } else {
            size += file.length()
        }
        return size
    }

    fun getFileFromIntent(data: Intent?): File? {
        return if (data != null) {
            // A null intent, or a URI that resolves to no path, gives null.
            getPathFromUri(data.data)?.let { File(it) }
        } else {
            null
        }
    }

    @SuppressLint("NewApi")
    private fun getPathFromUri(uri: Uri?): String? {
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(CoreApp.getInstance(), uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri!!)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // A document ID such as "primary:DCIM/clip.mp4" splits into a volume and a
                // relative path; only the primary volume produces a path, and other volumes fall
                // through to null.
                val type = split[0]

                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                // The ID is parsed as a numeric row ID and appended to the public downloads URI; an
                // ID that is no number yields null.
                val id = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)

                return getDataColumn(contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null

                // A type other than image, video or audio leaves contentUri null for the query.
                when (type) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                // Matches the media row whose _id equals the part after the colon.
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])

                return getDataColumn(contentUri, selection, selectionArgs)
            }

        } else if ("content".equals(uri!!.scheme, ignoreCase = true)) {
            // Plain content URIs that are not documents have their _data column queried directly.
            return getDataColumn(uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // File URIs return their path unchanged.
            return uri.path
        }

        return null
    }

    private fun getDataColumn(uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)

        try {
            cursor = CoreApp.getInstance()?.contentResolver?.query(uri, projection, selection, selectionArgs, null)
            // Only the first row is read, and an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            // The cursor is closed even when reading the column throws.
            if (cursor != null) {
                cursor.close()
            }
        }
        return null
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        // The provider is identified by the URI authority alone.
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}

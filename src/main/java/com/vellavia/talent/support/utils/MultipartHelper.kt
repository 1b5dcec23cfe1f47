package com.vellavia.talent.support.utils

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object MultipartHelper {

    /**
     * A null file gives a null part. The MIME type is derived from the absolute path; a path
     * without a known type sends the part without one.
     */
    fun createFilePart(fileParameter: String, file: File?): MultipartBody.Part? {
        var preparedFile: MultipartBody.Part? = null
        if (file != null) {
            val filePath = file.absolutePath
            val requestFile = RequestBody.create(MimeTypeUtil.getMimeType(filePath)?.let { MediaType.parse(it) }, file)
            preparedFile = MultipartBody.Part.createFormData(fileParameter, file.name, requestFile)
        }
        return preparedFile
    }

    fun createTextPart(value: String?): RequestBody {
        var newValue = value
        // Null is sent as an empty form field.
        if (value == null) {
            newValue = ""
        }
        return RequestBody.create(MultipartBody.FORM, newValue)
    }

}

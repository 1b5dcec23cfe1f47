package com.vellavia.talent.support.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands an email address or a phone number over to the apps that handle them. Nothing happens
 * without a context.
 */
object ContactUtils {

    /**
     * Opens the mail composer with the address filled in as the recipient.
     */
    fun sendEmail(address: String, context: Context?) {
        context?.startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)))
    }

    /**
     * Opens the dialer with the number typed in; the user still places the call.
     */
    fun dialPhone(number: String, context: Context?) {
        context?.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
    }
}

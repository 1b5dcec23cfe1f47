package com.vellavia.talent.support.utils

import android.text.TextUtils
import java.util.regex.Pattern

fun isValidPassword(password: String): Boolean {
    // Leading and trailing characters up to space are trimmed before both the empty test and the
    // pattern match.
    return if (!TextUtils.isEmpty(password.trim { it <= ' ' })) {
        val expression = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$"
        val pattern = Pattern.compile(expression)
        val matcher = pattern.matcher(password.trim { it <= ' ' })
        // The length of 8 is counted on the trimmed string, which the pattern also needs to hold a
        // digit, an upper-case letter, one of @#$%^&+=! and no whitespace.
        matcher.matches() && password.trim { it <= ' ' }.length >= 8
    } else {
        false
    }
}

package com.vellavia.talent.support.utils

import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    private val DEFAULT_FORMAT = "MM-dd-yyyy"
    private val SLASH_FORMAT = "dd/MM/yyyy"
    private val DAY_MONTH_YEAR_FORMAT = "EEE, dd MMM yyyy"

    fun parseDate(s: String?, format: String): Date? {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        var date: Date? = null
        try {
            // A string that does not match the format is logged and yields null, as null does.
            date = formatter.parse(s ?: return null)
        } catch (e: ParseException) {
            AppLog.logException(false, "DateUtil: stringToDate: ", e)
        }

        return date
    }

    fun parseDate(s: String?): Date? {
        return parseDate(s, DEFAULT_FORMAT)
    }


    fun formatDate(date: Date?, format: String = DEFAULT_FORMAT): String {
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        // The date is passed to SimpleDateFormat.format as is, so a null date fails there.
        return sdf.format(date)
    }

    //Parse a DEFAULT_FORMAT date string and format it again with DEFAULT_FORMAT
    fun formatToDefault(fromDate: String?): String {
        if (fromDate != null) {
            // Normalizes the string, for example "1-5-2020" becomes "01-05-2020".
            // A string that does not parse gives "", as null does.
            var date = parseDate(fromDate, DEFAULT_FORMAT)
            return formatDate(date ?: return "")
        }
        return ""
    }

    //Get Abbreviation MMM of month
    fun getMonthAbbreviation(fromDate: String?): String {
        var date = parseDate(fromDate, DEFAULT_FORMAT)
        // An unparseable or null string gives "".
        return DateFormat.format("MMM", date ?: return "") as String
    }

    fun getDayOfMonth(fromDate: String?): String {
        var date = parseDate(fromDate, DEFAULT_FORMAT)
        return DateFormat.format("dd", date ?: return "") as String
    }

    //Format day,month,year with the given format (MM-dd-yyyy by default)
    fun formatCalendarDate(day: Int, month: Int, year: Int, format: String = DEFAULT_FORMAT): String{
        try {
            val date = Calendar.getInstance()
            date.set(Calendar.DAY_OF_MONTH,day)
            // month is zero-based as in Calendar, so 0 means January.
            date.set(Calendar.MONTH,month)
            date.set(Calendar.YEAR,year)
            // Locale.US keeps month and day names in English whatever the device locale.
            val sdf = SimpleDateFormat(format,Locale.US)
            return sdf.format(date.time)
        } catch (e:Exception){
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Calculate the full years from the given date until today
     */
    private fun yearsBetween(year: Int?, monthOfYear: Int?, dayOfMonth: Int?): String {
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()

        if (year != null && monthOfYear != null && dayOfMonth != null)
            dob.set(year, monthOfYear, dayOfMonth)
        else
            return "";

        // Example: a birth date of 10 March 2000 gives 24 on 9 March 2024 and 25 a day later.
        var age = today[Calendar.YEAR] - dob[Calendar.YEAR]

        // Month and day are compared, so 29 February in either year moves nothing.
        if (today[Calendar.MONTH] < dob[Calendar.MONTH] ||
                today[Calendar.MONTH] == dob[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH]) {
            age--
        }

        return age.toString()
    }

    fun getAge(date: Date?): String {
        val cal = Calendar.getInstance()
        // A date that did not parse gives "", as yearsBetween does for missing parts.
        cal.time = date ?: return ""
        return yearsBetween(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
    }

}

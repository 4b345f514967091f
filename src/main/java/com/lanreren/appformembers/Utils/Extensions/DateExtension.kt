/*
 * Formats, parses and shifts dates with SimpleDateFormat and Calendar, always under an English or
 * US locale so month and AM/PM names don't follow the device language. Every call builds its own
 * formatter, so no formatter state is shared between calls. Failure handling differs by helper:
 * some throw ParseException, getStringToDate and convertTimeToMilitaryFormat fall back to null or
 * an empty string, and convertUTCtoLocal falls back to the current time.
 */
package com.lanreren.appformembers.Utils.Extensions

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val currentDateFormat = "dd MMM yyyy"
const val MILITARYTIMEFORMAT = "HH:mm"
const val TWELVEHOURTIMEFORMAT = "hh:mm a"
const val analyticsDateFormat = "yyyy/MM/dd HH:mm:ss"

@SuppressLint("SimpleDateFormat")
fun Date.asString(pattern: String = currentDateFormat): String {
    return SimpleDateFormat(pattern, Locale.ENGLISH).format(this)
}

fun Date.toAnalyticsDateFormat(): String {
    return SimpleDateFormat(analyticsDateFormat, Locale.ENGLISH).format(this)
}

/**
 * this method sets hours:minute:second to 00:00 for the date
 */
@SuppressLint("SimpleDateFormat")
@Throws(ParseException::class)
fun Date.setTimeToZero(pattern: String = currentDateFormat): Date? {
    val sdf = SimpleDateFormat(pattern, Locale.ENGLISH)
    // Formatting drops every field the pattern lacks and parsing fills them with zero, so with the
    // default pattern a 14:35 time becomes 00:00 of the same day in the default zone.
    return  sdf.parse(sdf.format(this))
}

const val sessionDateTimeFormat = "EEE, dd MMM yyy, hh:mm a"

@SuppressLint("SimpleDateFormat")
fun String.sessionDateTimeAsDate(format: String = sessionDateTimeFormat): Date? {
    return SimpleDateFormat(format, Locale.ENGLISH).parse(this)
}

fun Date.addDays(days: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this

    cal.add(Calendar.DAY_OF_YEAR, days)
    return cal.time
}

fun Date.toUTC(): Date {
    // Subtracts the default zone's offset at this instant: at UTC+2, a value rendered as 12:00
    // locally is moved two hours earlier, so it renders as 10:00.
    return Date(this.time - (Calendar.getInstance().timeZone.getOffset(this.time)))
}

fun Date.fromUTC(): Date {
    // Adds the offset back, undoing toUTC for the same zone.
    return Date(this.time + (Calendar.getInstance().timeZone.getOffset(this.time)))
}

fun Date.addMinutes(minutes: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this

    cal.add(Calendar.MINUTE, minutes)
    return cal.time
}

fun Date.addHours(hours: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this

    cal.add(Calendar.HOUR_OF_DAY, hours)
    return cal.time
}


@SuppressLint("SimpleDateFormat")
fun String.formatDate(inputFormate: String, outputFormat: String): String {
    val inputDateFormat: SimpleDateFormat = SimpleDateFormat(inputFormate, Locale.US)
    val outputDateFormat = SimpleDateFormat(outputFormat, Locale.US)
    // An unparseable string throws ParseException here.
    val date: Date? = inputDateFormat.parse(this)
    return date?.let { outputDateFormat.format(it) }.toString()
}

@SuppressLint("SimpleDateFormat")
fun String.convertUTCStringToLocalDate(): Date? {
    return SimpleDateFormat(utcDateFormat, Locale.ENGLISH).parse(this)
}

const val utcDateFormat = "yyyy-MM-dd'T'HH:mm:ss"

@SuppressLint("SimpleDateFormat")
fun String.convertUTCtoLocal(): String {
    val dateFormat = SimpleDateFormat(utcDateFormat, Locale.ENGLISH)
    // The input is read as UTC, but the output formatter below uses the default zone, so at UTC+2
    // a value at 10:00:00 comes back as 12:00:00 in the same pattern.
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
    val cal = Calendar.getInstance()
    try {
        // If parsing fails, cal keeps the current time, which is then returned.
        cal.time = dateFormat.parse(this) as Date
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    val format = SimpleDateFormat(utcDateFormat, Locale.ENGLISH)
    return format.format(cal.time)
}

private fun currentDate(): Date {
    val cal: Calendar = Calendar.getInstance()
    return cal.time
}

fun getTimeAgo(date: Date?): String {

    if (date == null) {
        return ""
    }
    var time = date.time

    if (time < 1000000000000L) {
        // if timestamp given in seconds, convert to millis
        time *= 1000
    }

    val now = currentDate().time
    // Zero or negative timestamps get the same text as future ones.
    if (time > now || time <= 0) {
        return "in the future"
    }

    // TODO: localize
    val diff = now - time
    // Whole units come from integer division: a 150-minute diff skips the "an hour ago" case and
    // gives "2 hours ago", and 90 minutes gives "an hour ago".
    return when {
        diff < MINUTE_MILLIS -> "moments ago"
        diff < 2 * MINUTE_MILLIS -> "a minute ago"
        diff < HOUR_MILLIS -> "${diff / MINUTE_MILLIS} minutes ago"
        diff < 2 * HOUR_MILLIS -> "an hour ago"
        diff < 24 * HOUR_MILLIS -> "${diff / HOUR_MILLIS} hours ago"
        diff < 48 * HOUR_MILLIS -> "yesterday"
        else -> "${diff / DAY_MILLIS} days ago"
    }
}

@SuppressLint("SimpleDateFormat")

fun getStringToDate(date: String, dateFormat: String): Date? {
    // Any parse failure returns null.
    return try {
        val dateFormatter = SimpleDateFormat(dateFormat, Locale.ENGLISH)
        dateFormatter.parse(date)
    } catch (ex: Exception) {
        null
    }

}

private const val SECOND_MILLIS = 1000
private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
/**
 * DAY_MILLIS is 86,400,000, which still fits in an Int.
 */
private const val DAY_MILLIS = 24 * HOUR_MILLIS

/**
 * Returns the first date in list order that is at or after the target, which is the closest one
 * only if the list is sorted ascending. When none qualifies, it returns the last element, and an
 * empty list throws.
 */
fun getDateNearest(dates: List<Date>, targetDate: Date): Date {
    val arrayList = ArrayList<Date>()
    for (item in dates) {
        if (item.after(targetDate) || item == targetDate)
            arrayList.add(item)
    }

    return if (arrayList.isEmpty())
        dates[dates.size - 1]
    else
        arrayList[0]

}

@SuppressLint("SimpleDateFormat")
fun getCurrentDate(dateFormat: String = currentDateFormat): Date? {
    // Round-trips the current time through the pattern so fields it lacks are zeroed; the default
    // pattern gives today at midnight.
    return getStringToDate(
        SimpleDateFormat(
            dateFormat,
            Locale.ENGLISH
        ).format(Date()), dateFormat
    )
}


@SuppressLint("SimpleDateFormat")
fun convertTimeToMilitaryFormat(timeString: String?): String {
    if (timeString == null) {
        return ""
    }
    return try {
        val twelveHourFormat: SimpleDateFormat = SimpleDateFormat(TWELVEHOURTIMEFORMAT, Locale.US)
        val militaryFormat: SimpleDateFormat = SimpleDateFormat(MILITARYTIMEFORMAT, Locale.US)
        // For example, "02:30 PM" becomes "14:30".
        twelveHourFormat.parse(timeString)?.let { militaryFormat.format(it) }.toString()
    } catch (e: ParseException) {
        ""
    }
}

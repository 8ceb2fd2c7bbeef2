/*
 * Turns a CallSession into a Serializable, display-ready history row: an icon resource, a
 * localized description, short and long time strings, a day label and a duration. The secondary
 * constructor does all the work, parsing timestamp strings with convertStringToDate and passing
 * them through the private helpers and formatters. Identity rests on id alone.
 */
package ru.zenrara.valsavo.intercom.module.history.db.entity

import android.text.format.DateUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.user.UserRepository

data class HistoryEventModel(
    var id: Int = 0,
    var typeImg: Int = -1,
    var timeHumanShort: String = "",
    var timeHumanLong: String = "",
    var dateHuman: String = "",
    var description: String = "",
    var duration: String = "",
    var door: String = "",
    var img: String = "",
    var callSessionId: Int? = null
) : Serializable {

    /**
     * Chooses the icon from who answered. A null or empty answeredCustomerDeviceIds gives the
     * missed icon; otherwise the current device decides, e.g. ids [5, 7] with current device 7
     * give the accepted icon, and with device 3 the missed one.
     */
    constructor(event: CallSession) : this() {
        id = event.id
        door = event.intercomName ?: ""
        img = event.photoUrl ?: ""
        if (event.answeredCustomerDeviceIds.isNullOrEmpty()) {
            typeImg = R.drawable.ic_missed_call
            description = App.mContext.getString(R.string.history_answered_call, door)
        } else {
            val isMyDeviceAnswered = UserRepository.currentDeviceId in event.answeredCustomerDeviceIds.orEmpty()
            if (isMyDeviceAnswered) {
                typeImg = R.drawable.ic_accepted_call
                description = App.mContext.getString(R.string.history_missed_call, door)
            } else if (!isMyDeviceAnswered) {
                typeImg = R.drawable.ic_missed_call
                description = App.mContext.getString(R.string.history_answered_call, door)
            }
        }
        // The three time fields all come from notifiedAt, duration uses createdAt and finishedAt,
        // and callSessionId takes the history event's id rather than the session's.
        timeHumanShort = getTimeHuman(
            convertStringToDate(event.historyEvent?.notifiedAt)
        )
        timeHumanLong = dateFormatLong.format(
            convertStringToDate(event.historyEvent?.notifiedAt)
        )
        dateHuman = getMonthAndDayHuman(
            convertStringToDate(event.historyEvent?.notifiedAt)
        )

        duration = getCallDuration(event.historyEvent?.createdAt, event.historyEvent?.finishedAt)

        callSessionId = event.historyEvent?.id
    }

    /**
     * Two models with the same id are equal even when every display field differs; hashCode
     * returns id to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is HistoryEventModel) && other.id == this.id
    }

    // Duration in whole seconds, or empty if unknown or not positive
    private fun getCallDuration(createdAtString: String?, finishedAtString: String?): String {
        val createdAt = convertStringToDate(createdAtString)
        val finishedAt = convertStringToDate(finishedAtString)

        if ((createdAt != null) && (finishedAt != null)) {
            // Parsed dates carry whole seconds, so 10:00:00 to 10:01:30 gives 90000 ms and "90";
            // reversed or equal times give an empty string.
            val callDuration = (finishedAt.time - createdAt.time) / 1000
            if (callDuration > 0) {
                return callDuration.toString()
            }
        }
        return ""
    }

    private fun convertStringToDate(stringDate: String?): Date? {
        if (stringDate == null) return null
        // Parses from the start of the text in the default time zone; text that does not match
        // throws ParseException, and trailing text after the seconds is ignored.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            .parse(stringDate)
    }

    private fun getTimeHuman(date: Date?): String {
        if (date == null) return ""
        // Midnight today is the cutoff, but both branches format as HH:mm, so an earlier day still
        // shows only its clock time.
        val dateTo = Calendar.getInstance()
        dateTo.set(Calendar.HOUR_OF_DAY, 0)
        dateTo.set(Calendar.MINUTE, 0)
        dateTo.set(Calendar.SECOND, 0)
        return if (dateTo.time.before(date)) {
            targetFormat.format(date)
        } else {
            dateTo.add(Calendar.DAY_OF_YEAR, -1)
            dateFormat.format(date)
        }
    }

    private fun getMonthAndDayHuman(date: Date?): String {
        if (date == null) return ""
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.MONTH, 0)
        calendar.set(Calendar.DAY_OF_MONTH, 0)

        return if (DateUtils.isToday(date.time)) {
            App.mContext.getString(R.string.history_time_today)
        } else {
            // A date that is not today is formatted as "dd MM" and split into day and month
            // number, e.g. "05 03" becomes "05 марта".
            val dateData = dayMonthFormat.format(date).split(" ")
            dateData[0] + getMonthNameByNumberString(dateData[1])
        }
    }

    // Russian month name in the genitive case for a two-digit month number
    private fun getMonthNameByNumberString(month: String) = when (month) {
        "01" -> " января"
        "02" -> " февраля"
        "03" -> " марта"
        "04" -> " апреля"
        "05" -> " мая"
        "06" -> " июня"
        "07" -> " июля"
        "08" -> " августа"
        "09" -> " сентября"
        "10" -> " октября"
        "11" -> " ноября"
        "12" -> " декабря"
        else -> ""
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        /**
         * Each getter builds a new SimpleDateFormat on every access, so calls never share a
         * formatter instance.
         */
        private val targetFormat: SimpleDateFormat
            get() = SimpleDateFormat(
                "HH:mm",
                Locale.getDefault()
            )

        private val dateFormat: SimpleDateFormat
            get() = SimpleDateFormat(
                "HH:mm",
                Locale.getDefault()
            )

        private val dateFormatLong: SimpleDateFormat
            get() = SimpleDateFormat(
                "d MMMM, HH:mm",
                Locale.getDefault()
            )
    }

    /**
     * As a property initializer it is set before the secondary constructor body runs, which uses
     * it through getMonthAndDayHuman.
     */
    private val dayMonthFormat: SimpleDateFormat =
        SimpleDateFormat(
            "dd MM",
            Locale.getDefault()
        )
}

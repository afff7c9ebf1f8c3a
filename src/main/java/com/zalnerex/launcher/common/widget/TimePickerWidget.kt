/*
 * Handles every time as a minute of the day, 0 to 1439. The builder turns "HH:mm" strings with
 * parse and instants with minuteOfDay. build reads the builder's settings once and fills two hour
 * and minute picker pairs. Sure turns the chosen minutes back into instants with todayAt. Sure
 * does not dismiss the dialog; the listener receives it and decides. Cancel dismisses first, then
 * notifies.
 */
package com.zalnerex.launcher.common.widget

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.zalnerex.launcher.R
import java.util.Calendar

/**
 * Dialog to choose a time span: start and end (hour and minute) within the ranges given to the
 * builder ("HH:mm"). Sure reports both as today's instants in the device's time zone; with
 * checkTimeRange (the default) the end must be after the start.
 */
class TimePickerWidget private constructor(private val dialog: Dialog) {

    interface TimePickerListener {
        fun onSure(dialog: Dialog, startTime: Long, endTime: Long)

        fun onCancel()
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        // dismiss does nothing when the dialog is not showing, e.g. before show or on a second
        // call.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    class Builder {
        private var title: String = "设置课时"
        private var checkTimeRange = true
        private var beginAt: Int? = null
        private var endAt: Int? = null
        private var startMin = 0
        /**
         * Both ranges default to the whole day, 0 to 1439.
         */
        private var startMax = MINUTES_OF_DAY - 1
        private var endMin = 0
        private var endMax = MINUTES_OF_DAY - 1

        fun title(title: String) = apply { this.title = title }

        fun checkTimeRange(check: Boolean) = apply { this.checkTimeRange = check }

        /** Initial start, "HH:mm". */
        fun beginAt(time: String) = apply { beginAt = parse(time) }

        /** Initial start, an instant in the device's time zone. */
        fun beginAt(timeMillis: Long) = apply { beginAt = minuteOfDay(timeMillis) }

        fun endAt(time: String) = apply { endAt = parse(time) }

        fun endAt(timeMillis: Long) = apply { endAt = minuteOfDay(timeMillis) }

        fun startPicker(min: String?, max: String?) = apply {
            // A null or unparseable bound falls back to the full-day limit. parse does no range
            // check, so "25:00" yields 1500.
            startMin = parse(min) ?: 0
            startMax = parse(max) ?: MINUTES_OF_DAY - 1
        }

        fun endPicker(min: String?, max: String?) = apply {
            endMin = parse(min) ?: 0
            endMax = parse(max) ?: MINUTES_OF_DAY - 1
        }

        fun build(activity: Activity?, listener: TimePickerListener): TimePickerWidget {
            // A null activity throws NullPointerException here.
            val dialog = Dialog(activity!!, com.zalnerex.launcher.common.R.style.TransparentDialog)
            val view = View.inflate(activity, R.layout.control_time_picker, null)
            dialog.setContentView(view)
            view.findViewById<TextView>(R.id.timePickerTitle).text = title
            val startHour = view.findViewById<NumberPicker>(R.id.timePickerStartHour)
            val startMinute = view.findViewById<NumberPicker>(R.id.timePickerStartMinute)
            val endHour = view.findViewById<NumberPicker>(R.id.timePickerEndHour)
            val endMinute = view.findViewById<NumberPicker>(R.id.timePickerEndMinute)
            // When no initial value was given, start opens at its range's minimum and end at its
            // range's maximum.
            setup(startHour, startMinute, startMin, startMax, beginAt ?: startMin)
            setup(endHour, endMinute, endMin, endMax, endAt ?: endMax)
            view.findViewById<TextView>(R.id.timePickerCancel).setOnClickListener {
                dialog.dismiss()
                listener.onCancel()
            }
            view.findViewById<TextView>(R.id.timePickerSure).setOnClickListener {
                val start = startHour.value * 60 + startMinute.value
                val end = endHour.value * 60 + endMinute.value
                when {
                    // The minute pickers always run 0 to 59, so a range of 08:30 to 17:15 still
                    // lets the user pick 08:00. This check rejects such a pick with a toast and
                    // leaves the dialog open.
                    start !in startMin..startMax || end !in endMin..endMax ->
                        CustomToast.showErrorToast("请选择可设置范围内的时间")
                    // An end equal to the start is rejected as well.
                    checkTimeRange && end <= start ->
                        CustomToast.showErrorToast("结束时间需晚于开始时间")
                    else -> listener.onSure(dialog, todayAt(start), todayAt(end))
                }
            }
            return TimePickerWidget(dialog)
        }

        private fun setup(hour: NumberPicker, minute: NumberPicker, min: Int, max: Int, value: Int) {
            // Hour bounds use integer division, e.g. a minimum of 510 (08:30) gives hour 8.
            hour.minValue = min / 60
            hour.maxValue = max / 60
            minute.minValue = 0
            minute.maxValue = 59
            // The initial value is clamped into the range, e.g. beginAt "07:00" (420) with a
            // minimum of 510 opens at 08:30.
            val v = value.coerceIn(min, max)
            hour.value = v / 60
            minute.value = v % 60
        }
    }

    companion object {
        private const val MINUTES_OF_DAY = 24 * 60

        /** Minutes of the day of "HH:mm", or null. */
        private fun parse(time: String?): Int? {
            // "8:05" gives 485. "8:05:00" splits into three parts and gives null, as does any
            // non-number part.
            val parts = time?.trim()?.split(":") ?: return null
            if (parts.size != 2) return null
            val h = parts[0].toIntOrNull() ?: return null
            val m = parts[1].toIntOrNull() ?: return null
            return h * 60 + m
        }

        private fun minuteOfDay(timeMillis: Long): Int {
            val c = Calendar.getInstance()
            c.timeInMillis = timeMillis
            // Seconds and the date are dropped; only the hour and minute count.
            return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
        }

        /**
         * Uses the current date and default time zone, so the result is today's instant, even for
         * a time already past.
         */
        private fun todayAt(minuteOfDay: Int): Long {
            val c = Calendar.getInstance()
            c.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60)
            c.set(Calendar.MINUTE, minuteOfDay % 60)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            return c.timeInMillis
        }
    }
}

package com.cobblemon.vocalized.common.utils

import java.time.LocalDate
import java.time.Month
import java.time.ZoneId

/**
 * Static methods for working with [LocalDate].
 */
object DateUtils {

    /** Get today's [LocalDate], based on the [ZoneId], defaulting to the system's default zone if not provided. */
    @JvmStatic
    fun today(pZone: ZoneId = ZoneId.systemDefault()): LocalDate {
        return LocalDate.now(pZone)
    }

    /** Checks if today's date matches the given [Month] and day of month, with an optional [ZoneId], defaulting to the system's default zone if not provided. */
    @JvmStatic
    fun isDate(pMonth: Month, pDayOfMonth: Int, pZone: ZoneId = ZoneId.systemDefault()): Boolean {
        // Read the date once so month and day come from the same day, even across midnight.
        val today = today(pZone)
        // The year is ignored, so this matches that day every year.
        return today.month == pMonth && today.dayOfMonth == pDayOfMonth
    }

    /** Checks if today's date matches the given month and day of month, with an optional [ZoneId], defaulting to the system's default zone if not provided. */
    @JvmStatic
    fun isDate(pMonth: Int, pDayOfMonth: Int, pZone: ZoneId = ZoneId.systemDefault()): Boolean {
        val today = today(pZone)
        // Months are 1-based here: 4 is April; values outside 1..12 never match.
        return today.monthValue == pMonth && today.dayOfMonth == pDayOfMonth
    }

    /** Checks if today is April Fools' Day, based on the system's default zone or the given [ZoneId]. */
    @JvmStatic
    fun isAprilFools(pZone: ZoneId = ZoneId.systemDefault()): Boolean {
        return isDate(Month.APRIL, 1, pZone)
    }

}

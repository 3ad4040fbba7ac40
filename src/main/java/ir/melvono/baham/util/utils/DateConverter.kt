package ir.melvono.baham.util.utils

import java.util.Date

/** Turns a time in milliseconds into the date the formatter shows. */
class DateConverter {
    fun convert(millis: Long): Date = Date(millis)
}

package com.obdaro.android.mln.ads.mediation

import android.location.Location
import java.util.Locale

class AdTargeting(val categoryName: String?, val subcategoryName: String?, val location: Location?) {

    companion object {
        private val NOT_LETTER_OR_DIGIT = "[^\\p{L}\\p{N}]+".toRegex()

        /**
         * "" for null, else lower-cased with each run of characters other than letters and digits
         * made one '-'.
         */
        @JvmStatic
        fun sanitize(value: String?): String =
                value?.lowercase(Locale.ROOT)?.replace(NOT_LETTER_OR_DIGIT, "-") ?: ""
    }
}

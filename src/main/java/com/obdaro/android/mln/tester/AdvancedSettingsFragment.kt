package com.obdaro.android.mln.tester

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceFragment
import com.obdaro.android.mln.R

/**
 * Developer settings, opened from the settings screen in debug mode.
 */
class AdvancedSettingsFragment : PreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.advanced_settings)
    }

    companion object {
        private const val DISABLE_ADS = "disable_ads"

        /** Whether the "Disable ads" switch is on. */
        @JvmStatic
        fun shouldDisableAds(preferences: SharedPreferences) = preferences.getBoolean(DISABLE_ADS, false)
    }
}

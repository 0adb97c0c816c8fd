/*
 * A settings screen built on Android preferences. The activity closes at once unless a push module
 * is installed. Otherwise it hosts the fragment, which acts as the view of a SettingsPresenter
 * made from the shipped settings, the push and weather modules and the stored debug flag. Changes
 * to the push, units, autoplay and debug preferences reach the presenter through
 * onPreferenceChange. In debug mode an advanced-settings entry is shown, and it opens
 * AdvancedSettingsFragment on the back stack.
 */
package com.obdaro.android.mln.app.ui

import android.app.Activity
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import com.obdaro.android.mln.R
import com.obdaro.android.mln.app.injection.PushModule
import com.obdaro.android.mln.app.presenter.SettingsPresenter
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.tester.AdvancedSettingsFragment
import com.obdaro.mlndata.weather.service.WeatherService.Units

class SettingsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen runs on the push module that AppLoadingActivity installs.
        if (MobileLocalNews.component?.pushModule == null) {
            finish()
        } else if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }
}

class SettingsFragment : PreferenceFragment(), SettingsPresenter.SettingsView, Preference.OnPreferenceChangeListener {
    private lateinit var presenter: SettingsPresenter
    private lateinit var pushModule: PushModule
    private lateinit var advancedSettings: Preference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.settings)
        // The activity has already checked for a push module; if either value is missing here,
        // checkNotNull throws IllegalStateException.
        val component = checkNotNull(MobileLocalNews.component)
        pushModule = checkNotNull(component.pushModule)
        presenter = SettingsPresenter(MobileLocalNews.settings, pushModule, component.weatherModule,
                preferenceManager.sharedPreferences.getBoolean(DEBUG_MODE, false))
        // All four keys must be found; a missing one throws NullPointerException here.
        for (key in listOf(PUSH_ENABLED, WEATHER_UNITS, AUTOPLAY, DEBUG_MODE)) {
            findPreference(key).onPreferenceChangeListener = this
        }
        // Kept in a field because setDebugMode takes this entry off the screen and needs the same
        // object to put it back.
        advancedSettings = findPreference(ADVANCED_SETTINGS)
        advancedSettings.setOnPreferenceClickListener {
            fragmentManager.beginTransaction().replace(android.R.id.content, AdvancedSettingsFragment())
                    .addToBackStack(null).commit()
            true
        }
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Returns true for every key, so the preference always keeps the new value. For example, the
     * units value "IMPERIAL" calls setWeatherUnits(Units.IMPERIAL), and a name that is not in
     * Units throws.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (preference.key) {
            PUSH_ENABLED -> {
                // The push choice is stored through PushManager here and then passed on to the
                // presenter.
                pushModule.pushManager.isPushEnabled = newValue as Boolean
                presenter.setPushEnabled(newValue)
            }
            WEATHER_UNITS -> presenter.setWeatherUnits(Units.valueOf(newValue as String))
            AUTOPLAY -> presenter.setAutoPlay(newValue as String)
            DEBUG_MODE -> presenter.setDebugMode(newValue as Boolean)
        }
        return true
    }

    override fun hidePushPreference() = hide(PUSH_ENABLED, PUSH_SETTINGS, SOUND_VIBRATE, TOPICS)

    /**
     * The nullable cast skips a push switch that has already been removed.
     */
    override fun setPushEnabled(shouldEnable: Boolean) {
        (findPreference(PUSH_ENABLED) as SwitchPreference?)?.isChecked = shouldEnable
    }

    override fun setPushOptionsEnabled(shouldEnable: Boolean) {
        for (key in listOf(PUSH_SETTINGS, SOUND_VIBRATE, TOPICS)) {
            findPreference(key)?.isEnabled = shouldEnable
        }
    }

    override fun hidePushSettings() = hide(PUSH_SETTINGS)

    override fun hideSoundVibrate() = hide(SOUND_VIBRATE)

    override fun hideTopics() = hide(TOPICS)

    override fun updateSelectedUnits(units: Units) {
        (findPreference(WEATHER_UNITS) as ListPreference?)?.value = units.name
    }

    override fun hideWeatherPreference() = hide(WEATHER_UNITS)

    override fun hidePushSwitch() = hide(PUSH_ENABLED)

    /**
     * This only ever hides, so false leaves the branding entry as it is.
     */
    override fun hideDoAppBranding(shouldHide: Boolean) {
        if (shouldHide) hide(BRANDING)
    }

    override fun setDebugMode(shouldShow: Boolean) {
        if (shouldShow) preferenceScreen.addPreference(advancedSettings) else preferenceScreen.removePreference(advancedSettings)
    }

    /**
     * This cast is not nullable, so the autoplay preference must still be on the screen.
     */
    override fun updateAutoPlay(autoPlayValue: String) {
        (findPreference(AUTOPLAY) as ListPreference).value = autoPlayValue
    }

    /**
     * Keys that are already gone are skipped, so hiding twice is harmless. Only entries placed
     * directly on the screen are removed.
     */
    private fun hide(vararg keys: String) {
        for (key in keys) {
            findPreference(key)?.let { preferenceScreen.removePreference(it) }
        }
    }

    private companion object {
        /**
         * The same string that PushManager stores the push choice under.
         */
        const val PUSH_ENABLED = "push_enabled"
        const val PUSH_SETTINGS = "push_settings"
        const val SOUND_VIBRATE = "sound_vibrate"
        const val TOPICS = "topics"
        const val WEATHER_UNITS = "weather_units"
        const val AUTOPLAY = "autoplay"
        const val BRANDING = "branding"
        const val DEBUG_MODE = "debug_mode"
        const val ADVANCED_SETTINGS = "advanced_settings"
    }
}

package com.obdaro.android.mln.app.data

import android.content.SharedPreferences
import com.obdaro.mlndata.weather.service.WeatherService.Units

/**
 * The temperature unit, kept in the app's shared preferences; IMPERIAL until set.
 */
class CurrentWeatherState(private val preferences: SharedPreferences) {
    val temperatureUnit: Units
        get() = Units.valueOf(preferences.getString(TEMPERATURE_UNIT, null) ?: Units.IMPERIAL.name)

    fun setTemperatureUnit(units: Units) {
        preferences.edit().putString(TEMPERATURE_UNIT, units.name).apply()
    }

    private companion object {
        const val TEMPERATURE_UNIT = "temperature_unit"
    }
}

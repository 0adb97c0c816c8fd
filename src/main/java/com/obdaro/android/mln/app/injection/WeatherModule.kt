/*
 * Weather feature flags from the app settings, plus the user's stored temperature unit.
 */
package com.obdaro.android.mln.app.injection

import com.obdaro.android.mln.app.data.CurrentWeatherState
import com.obdaro.mlndata.content.SettingRetriever
import com.obdaro.mlndata.content.util.RxDataUtils

class WeatherModule(settings: SettingRetriever, val state: CurrentWeatherState) {
    /**
     * Both flags are read once, when the module is built; a missing key gives false.
     */
    val isWeatherContentPresent: Boolean = settings.getSettingForKey("WEATHER_ENABLED", RxDataUtils.STRING_AS_BOOLEAN).or(false)
    val isWeatherAlertsEnabled: Boolean = settings.getSettingForKey("WEATHER_ALERTS_ENABLED", RxDataUtils.STRING_AS_BOOLEAN).or(false)
}

/*
 * Drives a settings screen from push, weather and app-setting state, deciding which preferences
 * the view shows and what they hold. Branding visibility, weather presence and topic customization
 * are read once at construction. attachView pushes the full starting state to the view, and the
 * setter methods then forward single changes. The view is held through a WeakRef delegate and
 * reached only with safe calls, so updates made while no view is attached are dropped.
 */
package com.obdaro.android.mln.app.presenter

import android.os.Build
import com.obdaro.android.mln.app.injection.PushModule
import com.obdaro.android.mln.app.injection.WeatherModule
import com.obdaro.mlndata.content.SettingRetriever
import com.obdaro.mlndata.content.util.RxDataUtils
import com.obdaro.mlndata.weather.service.WeatherService.Units
import com.google.common.base.Strings
import com.newscycle.android.mln.kotlin.extensions.WeakRef

class SettingsPresenter(
        settings: SettingRetriever,
        private val pushModule: PushModule,
        private val weatherModule: WeatherModule,
        private var inDebugMode: Boolean) {
    private val isWeatherPresent: Boolean = weatherModule.isWeatherContentPresent
    private var weatherState = weatherModule.state
    private var viewRef: SettingsView? by WeakRef(null)
    /**
     * Computed once, so later changes to push or weather modules do not change whether topics are
     * hidden.
     */
    private val canCustomize = PushModule.canCustomizeAlerts(pushModule, weatherModule)
    private val shouldHideContactSupport: Boolean = Strings.isNullOrEmpty(settings.getSettingForKey("SUPPORT_EMAIL").orNull())
    /**
     * Parses the HIDE_DOAPP_BRANDING string as a boolean, falling back to false when the setting
     * is absent.
     */
    private val shouldHideDoAppBranding: Boolean = settings
            .getSettingForKey("HIDE_DOAPP_BRANDING",
                    RxDataUtils.STRING_AS_BOOLEAN)
            .or(false)

    /**
     * A getter, re-evaluated on each access, so it reflects the push manager's current state
     * rather than a value from construction.
     */
    private val shouldEnablePushOptions: Boolean
        get() = pushModule.doesAppSupportPush() && pushModule.pushManager.isPushEnabled

    /**
     * The options follow shouldEnablePushOptions rather than shouldEnable, so they track whether
     * push is actually on in the push manager.
     */
    fun setPushEnabled(shouldEnable: Boolean) {
        viewRef?.setPushEnabled(shouldEnable)
        viewRef?.setPushOptionsEnabled(shouldEnablePushOptions)
    }

    fun attachView(view: SettingsView) {
        viewRef = view
        // The whole push section is hidden only when neither push nor weather alerts are
        // available.
        if (!pushModule.canPush && !weatherModule.isWeatherAlertsEnabled) {
            view.hidePushPreference()
        } else {
            val pushEnabled = pushModule.pushManager.isPushEnabled
            view.setPushEnabled(pushEnabled)
            view.setPushOptionsEnabled(pushEnabled)
            // Android 8.0 (API 26) and later hide sound/vibrate and the switch; older versions
            // hide the push settings entry instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.hideSoundVibrate()
                view.hidePushSwitch()
            } else {
                view.hidePushSettings()
            }
            if (!canCustomize) {
                view.hideTopics()
            }
        }
        if (!isWeatherPresent) {
            view.hideWeatherPreference()
        }
        // Always sent, even when the weather preference is hidden, using the unit stored in the
        // weather state.
        view.updateSelectedUnits(weatherState.temperatureUnit)
        view.hideDoAppBranding(shouldHideDoAppBranding)
        view.setDebugMode(inDebugMode)
    }

    fun detachView() {
        viewRef = null
    }

    /**
     * The shared weather state is updated before the view, so the stored and displayed units
     * match.
     */
    fun setWeatherUnits(units: Units) {
        weatherState.setTemperatureUnit(units)
        viewRef?.updateSelectedUnits(units)
    }

    fun setAutoPlay(autoPlayValue: String) {
        viewRef?.updateAutoPlay(autoPlayValue)
    }

    /**
     * Only a real change is stored and forwarded; repeating the current value does nothing.
     */
    fun setDebugMode(shouldEnableDebug: Boolean) {
        if (inDebugMode != shouldEnableDebug) {
            inDebugMode = shouldEnableDebug
            viewRef?.setDebugMode(inDebugMode)
        }
    }

    /**
     * Every call on this interface comes from this presenter, either during attachView or from one
     * of its setters.
     */
    interface SettingsView {
        fun hidePushPreference()
        fun setPushEnabled(shouldEnable: Boolean)
        fun setPushOptionsEnabled(shouldEnable: Boolean)
        fun hidePushSettings()
        fun hideSoundVibrate()
        fun hideTopics()
        fun updateSelectedUnits(units: Units)
        fun hideWeatherPreference()
        fun hidePushSwitch()
        fun hideDoAppBranding(shouldHide: Boolean)
        fun setDebugMode(shouldShow: Boolean)
        fun updateAutoPlay(autoPlayValue: String)
    }
}

/*
 * Robolectric tests for the settings screen, run against an app component built the way the app
 * builds it. The push module loader is run on settings made from properties, and its result is
 * installed into a component that also gets a weather module. Most tests assign that component to
 * MobileLocalNews.component before opening SettingsActivity, so the screen reflects those
 * settings. Other tests drive SettingsPresenter directly on a proxy view and compare the list of
 * view calls it records.
 */
package com.obdaro.android.mln.app.ui

import android.app.Activity
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import com.obdaro.android.mln.app.data.CurrentWeatherState
import com.obdaro.android.mln.app.injection.AppComponent
import com.obdaro.android.mln.app.injection.PushModule
import com.obdaro.android.mln.app.injection.WeatherModule
import com.obdaro.android.mln.app.presenter.SettingsPresenter
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.application.loading.PushModuleLoader
import com.obdaro.android.mln.tester.AdvancedSettingsFragment
import com.obdaro.mlndata.content.PropertiesSettingRetriever
import com.obdaro.mlndata.content.warden.ContentWarden
import java.lang.reflect.Proxy
import java.util.Properties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = MobileLocalNews.getSharedPreferences(context)

    /**
     * Weather is always on, so only push and weather alerts vary between tests; each value becomes
     * the text "true" or "false".
     */
    private fun settings(push: Boolean, alerts: Boolean) = PropertiesSettingRetriever(Properties().apply {
        setProperty("PUSH_ENABLED", "$push")
        setProperty("WEATHER_ENABLED", "true")
        setProperty("WEATHER_ALERTS_ENABLED", "$alerts")
    })

    /** Loads the push module as the app does, and returns the component it is installed in. */
    private fun component(push: Boolean = true, alerts: Boolean = true): AppComponent {
        val settings = settings(push, alerts)
        // toBlocking().single() waits for the loader and requires it to emit exactly one result.
        val result = PushModuleLoader.create(context, settings, ContentWarden()).toBlocking().single()
        val builder = AppComponent.Builder()
        // The result's applier installs the loaded push module into the builder, which is why
        // component().pushModule is non-null afterwards.
        result.applier.apply(builder)
        return builder.build(WeatherModule(settings, CurrentWeatherState(preferences)))
    }

    private fun openScreen(): Pair<Activity, SettingsFragment> {
        // setup() drives the activity through creation to the resumed state, so its settings
        // fragment is already attached.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        return activity to activity.fragmentManager.findFragmentById(android.R.id.content) as SettingsFragment
    }

    /**
     * Reads only the top-level preferences, in screen order, which lets the tests compare the
     * order as well as the presence of keys.
     */
    private fun PreferenceFragment.keys() = (0 until preferenceScreen.preferenceCount).map { preferenceScreen.getPreference(it).key }

    /** The presenter on a view that records the calls it gets after attachView. */
    private fun recordedCalls(component: AppComponent, act: SettingsPresenter.() -> Unit = {}): List<String> {
        val calls = mutableListOf<String>()
        // The proxy returns null from every call and records each method name with its arguments
        // in parentheses, e.g. "setPushEnabled(true)".
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsPresenter.SettingsView::class.java)) { _, method, args ->
            calls += method.name + (args?.joinToString(",", "(", ")") ?: "")
            null
        } as SettingsPresenter.SettingsView
        // The presenter always gets push and alerts switched on, whatever settings the component
        // was built with.
        SettingsPresenter(settings(true, true), component.pushModule!!, component.weatherModule, false).apply {
            attachView(view)
            // Calls made while attaching are dropped, so the result holds only what act triggers.
            calls.clear()
            act()
        }
        return calls
    }

    @Test
    fun loadsThePushModule() {
        // With push enabled in the settings, the loaded manager uses the app's own id and starts
        // with push switched on.
        val pushModule: PushModule = component().pushModule!!
        assertEquals(MobileLocalNews.getAppId(), pushModule.pushManager.appId)
        assertTrue(pushModule.canPush && pushModule.pushManager.isPushEnabled)
    }

    @Test
    fun screenShowsWhatThePresenterDecidesAndKeepsChoices() {
        MobileLocalNews.component = component()
        val (activity, screen) = openScreen()
        // With push and alerts on, both push_settings and topics appear ahead of the other
        // preferences.
        assertEquals(listOf("push_settings", "topics", "weather_units", "autoplay", "branding", "debug_mode"), screen.keys())
        // Before any choice is made, the units summary shows Fahrenheit.
        assertEquals("Fahrenheit", screen.findPreference("weather_units").summary)

        // A bare preference keyed push_enabled is passed straight to the fragment's listener; the
        // change has to reach the component's push manager and disable the push_settings entry.
        screen.onPreferenceChange(Preference(activity).apply { key = "push_enabled" }, false)
        assertFalse(MobileLocalNews.component!!.pushModule!!.pushManager.isPushEnabled)
        assertFalse(screen.findPreference("push_settings").isEnabled)

        screen.findPreference("weather_units").let { it.onPreferenceChangeListener.onPreferenceChange(it, "METRIC") }
        // A freshly opened screen shows Celsius, so the METRIC choice has to persist beyond the
        // first fragment.
        assertEquals("Celsius", openScreen().second.findPreference("weather_units").summary)

        // The initial key list has no advanced_settings, so it can only be found after debug_mode
        // has been clicked.
        screen.findPreference("debug_mode").performClick(screen.preferenceScreen)
        screen.findPreference("advanced_settings").performClick(screen.preferenceScreen)
        // Running the main looper lets the fragment transaction started by the click take effect
        // before the content fragment is looked up.
        ShadowLooper.idleMainLooper()
        val advanced = activity.fragmentManager.findFragmentById(android.R.id.content) as AdvancedSettingsFragment
        (advanced.findPreference("disable_ads") as SwitchPreference).isChecked = true
        // Checking the switch must be stored in the shared preferences that shouldDisableAds
        // reads.
        assertTrue(AdvancedSettingsFragment.shouldDisableAds(preferences))
    }

    @Test
    fun hidesPushPreferenceWithoutPushAndWeatherAlerts() {
        MobileLocalNews.component = component(push = false, alerts = false)
        // Without push and alerts, both push_settings and topics are dropped and the remaining
        // order is kept.
        assertEquals(listOf("weather_units", "autoplay", "branding", "debug_mode"), openScreen().second.keys())
        MobileLocalNews.component = component(push = false, alerts = true)
        // Alerts alone are enough to keep the push settings entry.
        assertNotNull(openScreen().second.findPreference("push_settings"))
    }

    @Test
    fun hidesTopicsWhenAlertsCannotBeCustomised() {
        MobileLocalNews.component = component(push = true, alerts = false)
        assertNull(openScreen().second.findPreference("topics"))
    }

    @Test
    fun pushOptionsFollowThePushManager() {
        val component = component()
        // The manager starts switched off, so turning push on through the presenter still leaves
        // the push options disabled.
        component.pushModule!!.pushManager.isPushEnabled = false
        assertEquals(listOf("setPushEnabled(true)", "setPushOptionsEnabled(false)"), recordedCalls(component) { setPushEnabled(true) })
    }

    @Test
    fun debugModeNotifiesOnlyOnChange() {
        // Setting debug mode to its current value of false produces no view call, and a repeated
        // true is reported only once.
        assertEquals(emptyList<String>(), recordedCalls(component()) { setDebugMode(false) })
        assertEquals(listOf("setDebugMode(true)"), recordedCalls(component()) { setDebugMode(true); setDebugMode(true) })
    }
}

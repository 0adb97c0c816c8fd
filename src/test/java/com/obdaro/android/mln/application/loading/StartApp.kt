/*
 * Starts the app through the launcher, as AppLoadingActivityTest does, then prints a report
 * instead of asserting anything. It lists the ad networks by id with their config types, the
 * header network ids, and the push app id and state, printing "none" for a module that did not
 * load. It then opens the settings activity from the intent the launcher started and prints each
 * top-level preference's title and summary, marking disabled ones.
 */
package com.obdaro.android.mln.application.loading

import android.preference.PreferenceFragment
import com.obdaro.android.mln.app.ui.SettingsActivity
import com.obdaro.android.mln.application.MobileLocalNews
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts the app in Robolectric, its host here, and prints what it loaded and shows. Not part of
 * `mvn test`; run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Sends Android log output to standard output so that the app's own logs appear next to
        // the report.
        ShadowLog.stream = System.out
        val launcher = AppLoadingActivityTest.startApp()
        val component = MobileLocalNews.component!!
        println("AdModule: " + (component.adModule?.adManager?.let {
            "networks ${it.networks.mapValues { (_, network) -> network.config.type }}, header networks ${it.headerNetworks.keys}"
        } ?: "none"))
        println("PushModule: " + (component.pushModule?.pushManager?.let { "app id ${it.appId}, push on: ${it.isPushEnabled}" } ?: "none"))

        // Reusing the intent the launcher started gives the settings activity the same extras it
        // would get in the app.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        val screen = (settings.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment).preferenceScreen
        println("Settings screen:")
        for (i in 0 until screen.preferenceCount) {
            val preference = screen.getPreference(i)
            // A summary, when present, follows a colon, and a disabled preference is marked at the
            // end of its line.
            println("  ${preference.title}" + (preference.summary?.let { ": $it" } ?: "") + if (preference.isEnabled) "" else " (disabled)")
        }
    }
}

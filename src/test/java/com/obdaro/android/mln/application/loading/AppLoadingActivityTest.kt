/*
 * Tests the launcher activity from start to finish under Robolectric. The test starts
 * AppLoadingActivity and waits until it finishes. It then checks that the app component was still
 * installed, with a push module but no ad module, and that the next activity started is the
 * settings screen. The companion's startApp is shared with StartApp.
 */
package com.obdaro.android.mln.application.loading

import com.obdaro.android.mln.app.ui.SettingsActivity
import com.obdaro.android.mln.application.MobileLocalNews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppLoadingActivityTest {

    @Test
    fun startGoesOnPastTheAdLoaderFailureAndOpensTheSettingsScreen() {
        // Nothing serves the shipped AD_CONFIG_HOST during the tests, so the ad loader fails.
        val launcher = startApp()
        val component = MobileLocalNews.component!!
        // The ad module is null because its loader failed, yet the push module is loaded and
        // start-up goes on.
        assertNull(component.adModule)
        assertNotNull(component.pushModule)
        // Robolectric records the intent the launcher started, and its target class must be
        // SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    companion object {
        /** Starts the launcher and runs the main looper until it has finished loading. */
        fun startApp(): AppLoadingActivity {
            val launcher = Robolectric.buildActivity(AppLoadingActivity::class.java).setup().get()
            // Gives loading 10 seconds, so the test fails instead of hanging if the launcher never
            // finishes.
            val deadline = System.currentTimeMillis() + 10_000
            while (!launcher.isFinishing) {
                check(System.currentTimeMillis() < deadline) { "The app did not finish loading" }
                ShadowLooper.idleMainLooper()
                // The short sleep lets work on other threads post its results to the main looper
                // before the next idle.
                Thread.sleep(10)
            }
            return launcher
        }
    }
}

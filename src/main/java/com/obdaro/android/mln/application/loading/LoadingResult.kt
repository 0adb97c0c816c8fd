package com.obdaro.android.mln.application.loading

import com.obdaro.android.mln.app.injection.AppComponent

/**
 * A loader's outcome: its name, how long it took, and how it installs its module.
 */
class LoadingResult(val name: String, startTime: Long, val applier: Applier) {
    val elapsed: Long = AppLoadingActivity.getElapsedMs() - startTime

    fun interface Applier {
        fun apply(builder: AppComponent.Builder)
    }
}

/*
 * Merges the ad and push loaders and applies each result to one AppComponent.Builder on the main
 * thread as it arrives. When both are done, it builds the component with a weather module and
 * opens settings. A loader that fails simply leaves its module out.
 */
package com.obdaro.android.mln.application.loading

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.obdaro.android.mln.app.data.CurrentWeatherState
import com.obdaro.android.mln.app.injection.AppComponent
import com.obdaro.android.mln.app.injection.WeatherModule
import com.obdaro.android.mln.app.ui.SettingsActivity
import com.obdaro.android.mln.application.MobileLocalNews
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * The launcher: loads the modules, installs them, then opens the settings screen.
 */
class AppLoadingActivity : Activity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on each creation, so elapsed times count from this launch.
        loadingStart = SystemClock.elapsedRealtime()
        val settings = MobileLocalNews.settings
        val builder = AppComponent.Builder()
        // The error callback is empty because withoutFailure turns each loader's error into
        // completion. Completion therefore still follows when one loader failed.
        subscription = Observable.merge(
                withoutFailure(AdModuleLoader::class.java.simpleName, AdModuleLoader.loader(applicationContext, settings)),
                withoutFailure(PushModuleLoader.TAG, PushModuleLoader.create(applicationContext, settings, MobileLocalNews.warden)))
                .observeOn(MAIN_THREAD)
                .subscribe({ result ->
                    Log.i(TAG, "${result.name} loaded in ${result.elapsed} ms")
                    // Delivered on the main thread, so the builder is touched from one thread
                    // only.
                    result.applier.apply(builder)
                }, {}, {
                    val weatherState = CurrentWeatherState(MobileLocalNews.getSharedPreferences(this))
                    // Built only after every loader has applied, so the component holds whichever
                    // modules succeeded.
                    MobileLocalNews.component = builder.build(WeatherModule(settings, weatherState))
                    startActivity(Intent(this, SettingsActivity::class.java))
                    // Finishing means that going back from settings does not return here.
                    finish()
                })
    }

    override fun onDestroy() {
        // If the activity is destroyed mid-load, this stops delivery, so completion never installs
        // a component or starts settings.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    /** A loader that fails is logged, and the app goes on without its module. */
    private fun withoutFailure(name: String, loader: Observable<LoadingResult>) =
            loader.onErrorResumeNext { error: Throwable ->
                Log.e(TAG, "$name failed after ${getElapsedMs()} ms", error)
                // Completing empty, rather than erroring, keeps the merged stream open for the
                // other loader.
                Observable.empty()
            }

    companion object {
        private val TAG = AppLoadingActivity::class.java.simpleName
        private val MAIN_THREAD = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }
        private var loadingStart = SystemClock.elapsedRealtime()

        /** Milliseconds since loading began. */
        @JvmStatic
        fun getElapsedMs(): Long = SystemClock.elapsedRealtime() - loadingStart
    }
}

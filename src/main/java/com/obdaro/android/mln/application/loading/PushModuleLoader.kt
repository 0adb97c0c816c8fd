/*
 * Creates the push module for app loading and emits it as a LoadingResult. The loader is itself
 * the Func0 handed to Observable.defer, so the start time, the context check and PushModule.create
 * all run at subscription time, once per subscriber. The Context is held only through a WeakRef
 * delegate.
 */
package com.obdaro.android.mln.application.loading

import android.content.Context

import com.obdaro.android.mln.BuildConfig
import com.obdaro.android.mln.app.injection.PushModule
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.mlndata.content.SettingRetriever
import com.obdaro.mlndata.content.warden.ContentWarden
import com.newscycle.android.mln.kotlin.extensions.WeakRef

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import rx.Observable
import rx.functions.Func0

class PushModuleLoader(context: Context, private val settings: SettingRetriever,
                       private val warden: ContentWarden) : Func0<Observable<LoadingResult>> {
    private var context by WeakRef(context)

    override fun call(): Observable<LoadingResult> {
        val startTime = AppLoadingActivity.getElapsedMs()
        // If the context is gone, checkNotNull throws IllegalStateException. Because call runs
        // inside defer, RxJava delivers this to the subscriber as onError.
        val context = checkNotNull(this.context) { "Context must be available to create push manager" }

        val network = MobileLocalNews.getNetworkService()
        val appId = MobileLocalNews.getAppId()
        // Test builds register for push with a fixed app id
        val validAppId = if (BuildConfig.TEST_MODE) {
            "1912"
        } else {
            appId
        }
        // Every module that PushModule.create emits becomes one LoadingResult, tagged with TAG and
        // carrying the subscription-time start.
        return PushModule.create(context, validAppId, network, settings, warden)
                .map { module ->
                    LoadingResult(TAG, startTime, LoadingResult.Applier { it.pushModule(module) })
                }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, settings: SettingRetriever,
                   warden: ContentWarden): Observable<LoadingResult> {
            return Observable.defer(PushModuleLoader(context, settings, warden))
        }

        @JvmField
        val TAG: String = PushModuleLoader::class.java.simpleName
    }
}

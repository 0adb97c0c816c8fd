/*
 * Builds the ad module for app loading. It resolves an ad configuration, creates an AdManager with
 * a factory registered for each header-bidding and mediation network type, and wraps both in an
 * AdModule. It then emits one LoadingResult whose Applier hands that module over. The start time
 * and the configuration request are combined with Single.zip.
 */
package com.obdaro.android.mln.application.loading

import android.content.Context

import com.obdaro.ads.config.AdConfiguration
import com.obdaro.ads.config.constants.HeaderNetworkType
import com.obdaro.ads.config.constants.NetworkType
import com.obdaro.android.mln.BuildConfig
import com.obdaro.android.mln.ads.headerbid.a9.A9HeaderNetwork
import com.obdaro.android.mln.ads.mediation.AdManager
import com.obdaro.android.mln.ads.mediation.dfp.DfpAdNetwork
import com.obdaro.android.mln.ads.mediation.facebook.FacebookAdNetwork
import com.obdaro.android.mln.ads.mediation.mln.MlnAdNetwork
import com.obdaro.android.mln.ads.mediation.nativo.NativoAdNetwork
import com.obdaro.android.mln.ads.mediation.taboola.TaboolaAdNetwork
import com.obdaro.android.mln.ads.mediation.vast.VastAdNetwork
import com.obdaro.android.mln.app.injection.AdModule
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.tester.AdvancedSettingsFragment
import com.obdaro.mlndata.content.SettingRetriever
import com.newscycle.android.mln.kotlin.extensions.CheckedWeakRef

import kotlin.jvm.JvmStatic

import rx.Observable
import rx.Single

object AdModuleLoader {
    @JvmStatic
    fun loader(context: Context,
               settings: SettingRetriever): Observable<LoadingResult> {
        val network = MobileLocalNews.getNetworkService()
        val appId = MobileLocalNews.getAppId()
        // Single.just evaluates its argument immediately, so the start time is taken when loader
        // is called, not when the result is subscribed to.
        val startSingle = Single.just(AppLoadingActivity.getElapsedMs())

        // No ad config is loaded when the host is missing or ads are disabled in the advanced settings
        val configuration = settings.getSettingForKey("AD_CONFIG_HOST")
                .orNull()
                ?.takeUnless { AdvancedSettingsFragment.shouldDisableAds(MobileLocalNews.getSharedPreferences(context)) }
                ?.let { AdConfiguration.create(network, it, appId) }
                ?: Single.just(AdConfiguration.createErrorConfig(Throwable("Empty ad config (no host found or disabled in dev settings")))

        // The A9 factory receives the context through this delegated property rather than through
        // the Context instance itself.
        val contextRef by CheckedWeakRef(context)
        // zip emits once both Singles succeed. The error configuration is an ordinary value, so
        // disabled ads still produce an AdManager and a LoadingResult. An error emitted by
        // AdConfiguration.create fails the whole Observable.
        return Single.zip(startSingle, configuration) { elapsed, configuration ->
            val adManager = AdManager.create(configuration) {
                headerFactories[HeaderNetworkType.A9] = A9HeaderNetwork.Factory(contextRef, BuildConfig.TEST_MODE)
                networkFactories[NetworkType.MLN] = MlnAdNetwork.Factory(network)
                networkFactories[NetworkType.DFP] = DfpAdNetwork.Factory(settings)
                networkFactories[NetworkType.FACEBOOK] = FacebookAdNetwork.FACTORY
                networkFactories[NetworkType.NATIVO] = NativoAdNetwork.FACTORY
                networkFactories[NetworkType.VAST] = VastAdNetwork.Factory()
                networkFactories[NetworkType.TABOOLA] = TaboolaAdNetwork.FACTORY
            }

            val adModule = AdModule(configuration, adManager)
            // The Applier only captures adModule and passes it to whatever it is applied to. The
            // result is tagged with this loader's simple class name.
            LoadingResult(AdModuleLoader::class.java.simpleName, elapsed, LoadingResult.Applier { it.adModule(adModule) })
        }
                .toObservable()
    }
}

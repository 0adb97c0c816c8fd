/*
 * When the app starts, it loads the shipped settings and creates the shared network service and
 * content warden. These and the loaded component are exposed through static members. The lateinit
 * members throw UninitializedPropertyAccessException if read before onCreate has run.
 */
package com.obdaro.android.mln.application

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.obdaro.android.mln.app.injection.AppComponent
import com.obdaro.android.tools.data.NetworkService
import com.obdaro.mlndata.content.PropertiesSettingRetriever
import com.obdaro.mlndata.content.SettingRetriever
import com.obdaro.mlndata.content.warden.ContentWarden
import java.util.Properties

class MobileLocalNews : Application() {

    override fun onCreate() {
        super.onCreate()
        // A missing or unreadable asset throws here, which stops the app from starting.
        settings = PropertiesSettingRetriever(Properties().apply { assets.open("settings.properties").use { load(it) } })
        network = NetworkService()
        warden = ContentWarden()
    }

    companion object {
        /** The shipped settings, from assets/settings.properties. */
        @JvmStatic
        lateinit var settings: SettingRetriever
            private set

        @JvmStatic
        lateinit var warden: ContentWarden
            private set

        /** Set by AppLoadingActivity once the modules are loaded. */
        @JvmStatic
        var component: AppComponent? = null

        /**
         * Exposed only through getNetworkService.
         */
        private lateinit var network: NetworkService

        @JvmStatic
        fun getNetworkService(): NetworkService = network

        /**
         * Optional.get throws IllegalStateException when APP_ID is absent.
         */
        @JvmStatic
        fun getAppId(): String = settings.getSettingForKey("APP_ID").get()

        /** The default shared preferences, where the preference screens write. */
        @JvmStatic
        fun getSharedPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }
}

package com.obdaro.android.mln.app.injection

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.tools.data.NetworkService
import com.obdaro.mlndata.content.SettingRetriever
import com.obdaro.mlndata.content.util.RxDataUtils
import com.obdaro.mlndata.content.warden.ContentWarden
import rx.Observable

class PushModule(val pushManager: PushManager, private val settings: SettingRetriever,
                 private val notifications: NotificationManager) {

    /**
     * The app supports push and the system lets it post notifications.
     */
    val canPush: Boolean
        get() = doesAppSupportPush() && notifications.areNotificationsEnabled()

    fun doesAppSupportPush(): Boolean = settings.getSettingForKey("PUSH_ENABLED", RxDataUtils.STRING_AS_BOOLEAN).or(false)

    companion object {
        @JvmStatic
        fun canCustomizeAlerts(push: PushModule, weather: WeatherModule) = push.canPush && weather.isWeatherAlertsEnabled

        /**
         * No push provider is part of this build, so network and warden are not used yet.
         */
        @JvmStatic
        fun create(context: Context, appId: String, network: NetworkService, settings: SettingRetriever,
                   warden: ContentWarden): Observable<PushModule> = Observable.fromCallable {
            PushModule(PushManager(appId, MobileLocalNews.getSharedPreferences(context)), settings,
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        }
    }
}

/**
 * The app id push registers under, and the user's choice of push, on until switched off.
 */
class PushManager(val appId: String, private val preferences: SharedPreferences) {
    var isPushEnabled: Boolean
        get() = preferences.getBoolean(PUSH_ENABLED, true)
        set(value) = preferences.edit().putBoolean(PUSH_ENABLED, value).apply()

    private companion object {
        const val PUSH_ENABLED = "push_enabled"
    }
}

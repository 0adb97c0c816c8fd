package com.obdaro.android.mln.app.injection

/**
 * The modules the app runs with; a module whose loader failed is null.
 */
class AppComponent private constructor(val adModule: AdModule?, val pushModule: PushModule?, val weatherModule: WeatherModule) {

    class Builder {
        private var adModule: AdModule? = null
        private var pushModule: PushModule? = null

        fun adModule(module: AdModule) = apply { adModule = module }

        fun pushModule(module: PushModule) = apply { pushModule = module }

        fun build(weatherModule: WeatherModule) = AppComponent(adModule, pushModule, weatherModule)
    }
}

/*
 * Holds the ad configuration together with its ad manager.
 */
package com.obdaro.android.mln.app.injection

import com.obdaro.ads.config.AdConfiguration
import com.obdaro.android.mln.ads.mediation.AdManager

class AdModule(val configuration: AdConfiguration, val adManager: AdManager)

/*
 * A configured ad network, and the factory that builds one from its config.
 */
package com.obdaro.android.mln.ads.mediation

import com.obdaro.ads.config.AdNetworkConfig

/**
 * One configured ad network.
 */
interface AdNetwork {
    val config: AdNetworkConfig

    fun interface Factory {
        fun create(config: AdNetworkConfig): AdNetwork
    }
}

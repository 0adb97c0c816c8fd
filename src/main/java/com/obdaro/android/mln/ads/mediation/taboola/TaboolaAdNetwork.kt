package com.obdaro.android.mln.ads.mediation.taboola

import com.obdaro.ads.config.AdNetworkConfig
import com.obdaro.android.mln.ads.mediation.AdNetwork

/**
 * Stand-in for the Taboola network: its ad SDK is not part of this build, so it only keeps its config.
 */
class TaboolaAdNetwork(override val config: AdNetworkConfig) : AdNetwork {

    companion object {
        @JvmField
        val FACTORY = AdNetwork.Factory { TaboolaAdNetwork(it) }
    }
}

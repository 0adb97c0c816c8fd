package com.obdaro.android.mln.ads.mediation.dfp

import com.obdaro.ads.config.AdNetworkConfig
import com.obdaro.android.mln.ads.mediation.AdNetwork
import com.obdaro.mlndata.content.SettingRetriever

/**
 * Stand-in for the DFP network: its ad SDK is not part of this build, so it only keeps its config.
 */
class DfpAdNetwork(override val config: AdNetworkConfig, val settings: SettingRetriever) : AdNetwork {

    class Factory(private val settings: SettingRetriever) : AdNetwork.Factory {
        override fun create(config: AdNetworkConfig) = DfpAdNetwork(config, settings)
    }
}

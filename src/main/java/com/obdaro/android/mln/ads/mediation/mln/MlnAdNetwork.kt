package com.obdaro.android.mln.ads.mediation.mln

import com.obdaro.ads.config.AdNetworkConfig
import com.obdaro.android.mln.ads.mediation.AdNetwork
import com.obdaro.android.tools.data.NetworkService

/**
 * Stand-in for the MLN network: its ad server is not part of this build, so it only keeps its
 * config.
 */
class MlnAdNetwork(override val config: AdNetworkConfig, val network: NetworkService) : AdNetwork {

    class Factory(private val network: NetworkService) : AdNetwork.Factory {
        override fun create(config: AdNetworkConfig) = MlnAdNetwork(config, network)
    }
}

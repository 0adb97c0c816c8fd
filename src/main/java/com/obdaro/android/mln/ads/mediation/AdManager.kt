package com.obdaro.android.mln.ads.mediation

import com.obdaro.ads.config.AdConfiguration
import com.obdaro.ads.config.constants.HeaderNetworkType
import com.obdaro.ads.config.constants.NetworkType

/**
 * The configured networks and header networks, each by its id.
 */
class AdManager private constructor(
        val networks: Map<String, AdNetwork>,
        val headerNetworks: Map<String, HeaderNetwork>) {

    class Builder {
        val headerFactories = mutableMapOf<HeaderNetworkType, HeaderNetwork.Factory>()
        val networkFactories = mutableMapOf<NetworkType, AdNetwork.Factory>()
    }

    companion object {
        /**
         * Makes one network per config, and one header network per configured header network,
         * through the factory that init registers for its type; a type without one is left out.
         */
        @JvmStatic
        fun create(configuration: AdConfiguration, init: Builder.() -> Unit): AdManager {
            val builder = Builder().apply(init)
            val networks = configuration.networks.mapNotNull { config ->
                builder.networkFactories[config.type]?.let { config.id to it.create(config) }
            }
            val headerNetworks = configuration.headerNetworks.mapNotNull { (id, type) ->
                builder.headerFactories[type]?.let { id to it.create(id) }
            }
            return AdManager(networks.toMap(), headerNetworks.toMap())
        }
    }
}

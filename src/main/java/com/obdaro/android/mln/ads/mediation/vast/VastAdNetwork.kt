package com.obdaro.android.mln.ads.mediation.vast

import com.obdaro.ads.config.AdNetworkConfig
import com.obdaro.android.mln.ads.mediation.AdNetwork
import com.obdaro.android.mln.ads.mediation.AdTargeting
import com.obdaro.android.mln.ads.networks.vast.AdTag

/**
 * Renders its VAST tag URL; the video player that would load it is not part of this build.
 */
class VastAdNetwork(override val config: AdNetworkConfig.Vast) : AdNetwork {
    private val adTag = AdTag(config.url)

    fun tagUrl(uuid: String, targeting: AdTargeting): String = adTag.renderUrl(uuid, targeting)

    class Factory : AdNetwork.Factory {
        override fun create(config: AdNetworkConfig) = VastAdNetwork(config as AdNetworkConfig.Vast)
    }
}

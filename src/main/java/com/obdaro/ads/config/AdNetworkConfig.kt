/*
 * Models per-network ad settings as a closed set of immutable data classes, each fixing its
 * NetworkType through the sealed parent's constructor, so callers can branch exhaustively with
 * when.
 */
package com.obdaro.ads.config

import com.obdaro.ads.config.constants.NetworkType

/**
 * Each subclass sets type itself and callers never choose it, so it always matches the concrete
 * class.
 */
sealed class AdNetworkConfig(val type: NetworkType) {

    abstract val id: String

    data class DFP(
        override val id: String,
        val adUnitId: String,
        val bannerRotationDelay: Int,
        val appOpenTemplateId: String? = null,
        val headerNetworkId: String?,
        val attachAdId: Boolean,
        val attachLocation: Boolean
    ) : AdNetworkConfig(NetworkType.DFP)

    data class MLN(override val id: String, val requestUrl: String, val clickUrl: String, val impressionUrl: String, val bannerRotationDelay: Int) : AdNetworkConfig(NetworkType.MLN)
    data class Facebook(override val id: String, val placement: String) : AdNetworkConfig(NetworkType.FACEBOOK)
    data class Nativo(override val id: String, val sectionUrls: Map<String, String>) : AdNetworkConfig(NetworkType.NATIVO)
    data class Vast(override val id: String, val url: String, val headerNetworkId: String?) : AdNetworkConfig(NetworkType.VAST)
    data class Taboola(override val id: String, val publisher: String, val mode: String, val placement: String, val pageType: String, val targetType: String) :
        AdNetworkConfig(NetworkType.TABOOLA)
}

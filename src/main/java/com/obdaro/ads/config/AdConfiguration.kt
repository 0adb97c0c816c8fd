/*
 * Fetches the app's ad configuration as JSON and turns it into typed network configs plus a map
 * from header-network id to type. create returns a Single that does the fetch and the parse.
 * createErrorConfig builds an empty configuration that holds only a failure.
 */
package com.obdaro.ads.config

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.obdaro.ads.config.constants.HeaderNetworkType
import com.obdaro.ads.config.constants.NetworkType
import com.obdaro.android.tools.data.NetworkService
import rx.Single

/**
 * The app's ad networks and header networks (id to type), and the error when none could be had.
 */
class AdConfiguration(
        val networks: List<AdNetworkConfig>,
        val headerNetworks: Map<String, HeaderNetworkType>,
        val error: Throwable?) {

    companion object {
        private val GSON = Gson()

        /**
         * Reads `<host>/<appId>.json`; a failed fetch or unreadable JSON is the Single's error.
         */
        @JvmStatic
        fun create(network: NetworkService, host: String, appId: String): Single<AdConfiguration> =
                network.get("$host/$appId.json").map { json ->
                    val root = JsonParser.parseString(json).asJsonObject
                    // If the "networks" array is missing, getAsJsonArray gives null and this map
                    // throws, so the Single fails. A missing "headerNetworks" array gives an empty
                    // map instead.
                    val networks = root.getAsJsonArray("networks").map {
                        val entry = it.asJsonObject
                        // An unknown type string makes valueOf throw, which fails the whole
                        // configuration rather than skipping that entry; "type":"VAST", for
                        // example, selects AdNetworkConfig.Vast.
                        val type = when (NetworkType.valueOf(entry.get("type").asString)) {
                            NetworkType.DFP -> AdNetworkConfig.DFP::class.java
                            NetworkType.MLN -> AdNetworkConfig.MLN::class.java
                            NetworkType.FACEBOOK -> AdNetworkConfig.Facebook::class.java
                            NetworkType.NATIVO -> AdNetworkConfig.Nativo::class.java
                            NetworkType.VAST -> AdNetworkConfig.Vast::class.java
                            NetworkType.TABOOLA -> AdNetworkConfig.Taboola::class.java
                        }
                        // Gson reads the whole entry into the chosen subclass, filling the fields
                        // whose names match its keys.
                        GSON.fromJson(entry, type)
                    }
                    // The ?. turns an absent array into null, and orEmpty below turns that into an
                    // empty map. When an id repeats, associate keeps the last entry's type.
                    val headerNetworks = root.getAsJsonArray("headerNetworks")?.associate {
                        val entry = it.asJsonObject
                        // {"id":"slot1","type":"A9"} becomes "slot1" to A9.
                        entry.get("id").asString to HeaderNetworkType.valueOf(entry.get("type").asString)
                    }
                    AdConfiguration(networks, headerNetworks.orEmpty(), null)
                }

        @JvmStatic
        fun createErrorConfig(error: Throwable) = AdConfiguration(emptyList(), emptyMap(), error)
    }
}

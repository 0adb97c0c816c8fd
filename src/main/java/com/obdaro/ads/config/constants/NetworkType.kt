/*
 * The ad network kinds and header network kinds, matched by name.
 */
package com.obdaro.ads.config.constants

enum class NetworkType { DFP, MLN, FACEBOOK, NATIVO, VAST, TABOOLA }

enum class HeaderNetworkType { A9 }

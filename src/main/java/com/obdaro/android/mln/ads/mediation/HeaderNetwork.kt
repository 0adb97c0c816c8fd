package com.obdaro.android.mln.ads.mediation

/**
 * One configured header bidding network.
 */
interface HeaderNetwork {
    val id: String

    fun interface Factory {
        fun create(id: String): HeaderNetwork
    }
}

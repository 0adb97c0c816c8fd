package com.obdaro.android.mln.ads.headerbid.a9

import android.content.Context
import com.obdaro.android.mln.ads.mediation.HeaderNetwork

/**
 * Stand-in for the A9 header bidding network: its SDK is not part of this build, so it only keeps
 * what its factory was given.
 */
class A9HeaderNetwork(override val id: String, val context: Context, val testMode: Boolean) : HeaderNetwork {

    class Factory(private val context: Context, private val testMode: Boolean) : HeaderNetwork.Factory {
        override fun create(id: String) = A9HeaderNetwork(id, context, testMode)
    }
}

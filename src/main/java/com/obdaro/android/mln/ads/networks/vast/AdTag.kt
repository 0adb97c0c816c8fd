/*
 * Builds a VAST ad request URL from a template by swapping bracketed macros such as [APP_NAME] for
 * URL-encoded values. The app name, package id and device IP are encoded once when the instance is
 * built. renderUrl then runs each macro regex over the result of the previous one, adding the
 * per-request ad id, category, subcategory and, when known, location. Any macro without a matching
 * value stays in the returned URL as written.
 */
package com.obdaro.android.mln.ads.networks.vast

import com.obdaro.android.mln.ads.mediation.AdTargeting
import com.obdaro.android.tools.data.NetworkUtils
import java.net.URLEncoder

/**
 * Renders a VAST ad tag URL by filling in its bracketed macros with URL-encoded values.
 */
internal class AdTag(private val baseUrl: String) {

    private val appName: String
    private val packageId: String
    private val ipAddress: String

    /**
     * The IP address is fetched only here, so every URL this instance renders carries the same
     * value.
     */
    init {
        appName = encode(APPNAME_RAW)
        packageId = encode(PACKAGEID_RAW)
        ipAddress = encode(NetworkUtils.getIPAddress(true))
    }

    /**
     * Every value is URL-encoded first, so it never contains the '$' or '\' characters that
     * Regex.replace would read as group references.
     */
    fun renderUrl(uuid: String, targeting: AdTargeting): String {
        var renderedTag = baseUrl
        renderedTag = RE_APP_NAME.replace(renderedTag, appName)
        renderedTag = RE_DEVICE_UA.replace(renderedTag, USER_AGENT)
        renderedTag = RE_APP_BUNDLE.replace(renderedTag, packageId)
        renderedTag = RE_IP_ADDR.replace(renderedTag, ipAddress)
        renderedTag = RE_AD_IDFA.replace(renderedTag, encode(uuid))
        renderedTag = RE_CATEGORY.replace(renderedTag, encode(AdTargeting.sanitize(targeting.categoryName)))
        renderedTag = RE_SUBCATEGORY.replace(renderedTag, encode(AdTargeting.sanitize(targeting.subcategoryName)))

        // With no location, [LATITUDE] and [LONGITUDE] are left unreplaced.
        targeting.location?.let {
            renderedTag = RE_LATITUDE.replace(renderedTag, encode(it.latitude.toString()))
            renderedTag = RE_LONGITUDE.replace(renderedTag, encode(it.longitude.toString()))
        }

        return renderedTag
    }

    companion object {

        private const val APPNAME_RAW = "Example Daily"
        private const val PACKAGEID_RAW = "YOUR_APP_BUNDLE_ID"
        private val USER_AGENT = encode("DoAppMLN/4")

        private val RE_DEVICE_UA = "\\[DEVICE_UA\\]".toRegex()
        private val RE_APP_NAME = "\\[APP_NAME\\]".toRegex()
        private val RE_APP_BUNDLE = "\\[APP_BUNDLE\\]".toRegex()
        private val RE_IP_ADDR = "\\[IP_ADDR\\]".toRegex()
        private val RE_AD_IDFA = "\\[AD_IDFA\\]".toRegex()
        private val RE_CATEGORY = "\\[CATEGORY\\]".toRegex()
        private val RE_SUBCATEGORY = "\\[SUBCATEGORY\\]".toRegex()
        private val RE_LATITUDE = "\\[LATITUDE\\]".toRegex()
        private val RE_LONGITUDE = "\\[LONGITUDE\\]".toRegex()

        /**
         * Uses form encoding, so spaces become '+': "Example Daily" turns into "Example+Daily".
         */
        private fun encode(value: String): String = URLEncoder.encode(value, "utf-8")
    }

}

/*
 * Robolectric tests for the ad module loader, which fetches a JSON ad configuration from the host
 * named in the AD_CONFIG_HOST setting. Each test can run an HTTP server on loopback that serves a
 * given body at the app id's JSON path, and it returns settings that point at that server. The
 * loader's single result is installed into an AppComponent builder, and the built component's ad
 * module is then checked for its networks, header networks and VAST tag URLs. Other cases cover a
 * missing host, ads disabled in preferences, and hosts that fail.
 */
package com.obdaro.android.mln.application.loading

import android.location.Location
import org.robolectric.RuntimeEnvironment
import com.obdaro.ads.config.AdNetworkConfig
import com.obdaro.android.mln.ads.headerbid.a9.A9HeaderNetwork
import com.obdaro.android.mln.ads.mediation.AdTargeting
import com.obdaro.android.mln.ads.mediation.dfp.DfpAdNetwork
import com.obdaro.android.mln.ads.mediation.facebook.FacebookAdNetwork
import com.obdaro.android.mln.ads.mediation.mln.MlnAdNetwork
import com.obdaro.android.mln.ads.mediation.nativo.NativoAdNetwork
import com.obdaro.android.mln.ads.mediation.taboola.TaboolaAdNetwork
import com.obdaro.android.mln.ads.mediation.vast.VastAdNetwork
import com.obdaro.android.mln.app.data.CurrentWeatherState
import com.obdaro.android.mln.app.injection.AdModule
import com.obdaro.android.mln.app.injection.AppComponent
import com.obdaro.android.mln.app.injection.WeatherModule
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.mlndata.content.PropertiesSettingRetriever
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Properties
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdModuleLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system choose a free port, which serving() later reads back from the
     * server's address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @After
    fun stopServer() = server.stop(0)

    /** Serves body at /<appId>.json and returns the settings that point the loader at it. */
    private fun serving(body: String) = server.run {
        createContext("/${MobileLocalNews.getAppId()}.json") { exchange ->
            val bytes = body.toByteArray()
            // Sends the exact byte length, so the client reads a fixed-length body rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
        settings("AD_CONFIG_HOST" to "http://localhost:${address.port}")
    }

    private fun settings(vararg values: Pair<String, String>) =
            PropertiesSettingRetriever(Properties().apply { values.forEach { (key, value) -> setProperty(key, value) } })

    private fun load(settings: PropertiesSettingRetriever): AdModule {
        // The loader has to emit exactly one result, and it must be named AdModuleLoader.
        val result = AdModuleLoader.loader(context, settings).toBlocking().single()
        assertEquals("AdModuleLoader", result.name)
        val builder = AppComponent.Builder()
        result.applier.apply(builder)
        return builder.build(WeatherModule(settings, CurrentWeatherState(MobileLocalNews.getSharedPreferences(context)))).adModule!!
    }

    @Test
    fun loadsTheExampleConfigurationIntoAnAdModule() {
        // The stub is read from a path relative to the working directory, so the test depends on
        // where it is run from.
        val module = load(serving(File("stubs/ad-config/1001.json").readText()))

        val networks = module.adManager.networks
        // The networks map keeps the order of the configuration, with one class for each network
        // type listed.
        assertEquals(listOf(DfpAdNetwork::class, MlnAdNetwork::class, FacebookAdNetwork::class, NativoAdNetwork::class,
                VastAdNetwork::class, TaboolaAdNetwork::class), networks.values.map { it::class })
        // Each key in the map is the id of the network's own config.
        networks.forEach { (id, network) -> assertEquals(id, network.config.id) }
        assertEquals("/1001/news", (module.configuration.networks[0] as AdNetworkConfig.DFP).adUnitId)
        assertTrue(module.adManager.headerNetworks["a9-main"] is A9HeaderNetwork)

        val vast = networks["vast-preroll"] as VastAdNetwork
        val location = Location("test").apply { latitude = 40.5; longitude = -74.25 }
        val url = vast.tagUrl("id 1", AdTargeting("Local News!", null, location))
        // Spaces are encoded as plus signs, and the slash in the user agent as percent 2F.
        assertTrue(url, url.contains("app=Example+Daily&bundle=YOUR_APP_BUNDLE_ID&ua=DoAppMLN%2F4&ip="))
        // The device id becomes "id+1", the category "Local News!" is sanitized to "local-news-",
        // a missing subcategory is left empty, and the location supplies the coordinates.
        assertTrue(url, url.endsWith("&ifa=id+1&cat=local-news-&sub=&lat=40.5&lon=-74.25"))
        // Without a location, the latitude and longitude placeholders are kept as literal text.
        assertTrue(vast.tagUrl("u", AdTargeting(null, "Sports", null)).endsWith("&sub=sports&lat=[LATITUDE]&lon=[LONGITUDE]"))
    }

    @Test
    fun buildsFromTheErrorConfigWithoutHostOrWhenAdsAreDisabled() {
        // With no AD_CONFIG_HOST set, loading still succeeds and yields an ad module that has no
        // networks.
        assertTrue(load(settings()).adManager.networks.isEmpty())

        val settings = serving(File("stubs/ad-config/1001.json").readText())
        // commit() writes the preference synchronously, so the loader sees ads as disabled even
        // though the config is served.
        MobileLocalNews.getSharedPreferences(context).edit().putBoolean("disable_ads", true).commit()
        val module = load(settings)
        assertTrue(module.adManager.networks.isEmpty())
        // Disabling ads yields an empty module whose configuration has an error set, not an
        // exception.
        assertNotNull(module.configuration.error)
    }

    @Test
    fun failsOnAnUnreachableHostOrUnreadableConfiguration() {
        // A port that was free is closed again at once, so connecting to it has nothing to reach.
        val closedPort = ServerSocket(0).use { it.localPort }
        serving("""{"networks":[{"type":"BANNERS","id":"b"}]}""")
        val port = server.address.port
        // The three hosts cover a closed port, a served config with a network type the loader
        // cannot use, and a path where nothing is served.
        for (host in listOf("http://localhost:$closedPort", "http://localhost:$port", "http://localhost:$port/missing")) {
            val loading = AdModuleLoader.loader(context, settings("AD_CONFIG_HOST" to host))
            // runCatching turns the loader's failure into a value, and the host is used as the
            // assertion message.
            assertNotNull(host, runCatching { loading.toBlocking().single() }.exceptionOrNull())
        }
    }

    @Test
    fun sanitizesTargetingValues() {
        assertEquals("", AdTargeting.sanitize(null))
        // Letters are lower-cased and each run of spaces, dashes and colons becomes a single dash.
        assertEquals("high-school-sports-2026", AdTargeting.sanitize("High School -- Sports: 2026"))
    }
}

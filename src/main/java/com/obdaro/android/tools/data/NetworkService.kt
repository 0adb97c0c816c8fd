package com.obdaro.android.tools.data

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import rx.Single
import rx.schedulers.Schedulers

class NetworkService {

    /**
     * GETs the url on the io scheduler; a status other than 2xx is an error.
     */
    fun get(url: String): Single<String> = Single.fromCallable {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode !in 200..299) {
                throw IOException("GET $url: HTTP ${connection.responseCode}")
            }
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }.subscribeOn(Schedulers.io())
}

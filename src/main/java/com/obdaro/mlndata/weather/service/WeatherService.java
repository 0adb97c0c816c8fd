/*
 * Declares the unit systems that weather values can be given in.
 */
package com.obdaro.mlndata.weather.service;

public interface WeatherService {

    enum Units {
        IMPERIAL, METRIC
    }
}

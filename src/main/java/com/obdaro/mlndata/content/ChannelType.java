/*
 * The kinds of push channel, as recorded in PushInfo.
 */
package com.obdaro.mlndata.content;

public enum ChannelType {
    WEATHER, TOPIC
}

package com.obdaro.mlndata.content.warden;

/**
 * Made once by the app and handed on to the push module; no member of it is called yet.
 */
public class ContentWarden {
}

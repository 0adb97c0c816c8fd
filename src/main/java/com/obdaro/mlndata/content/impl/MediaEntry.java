/*
 * Serializable holder for one media URL string; MediaItem builds one only when its item data
 * carries a URL.
 */
package com.obdaro.mlndata.content.impl;

import java.io.Serializable;

public class MediaEntry implements Serializable {
    private final String url;

    public MediaEntry(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

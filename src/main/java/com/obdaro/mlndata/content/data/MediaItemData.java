/*
 * A feed item's media entry, with its type and URL read by Gson.
 */
package com.obdaro.mlndata.content.data;

public class MediaItemData {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}

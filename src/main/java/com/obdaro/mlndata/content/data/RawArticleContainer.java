package com.obdaro.mlndata.content.data;

import com.google.gson.Gson;

/**
 * A feed item's JSON, kept as it came, and the data Gson reads from it.
 */
public class RawArticleContainer {
    private static final Gson GSON = new Gson();
    private final String rawJson;
    private final ArticleData data;

    public RawArticleContainer(String rawJson) {
        this.rawJson = rawJson;
        this.data = GSON.fromJson(rawJson, ArticleData.class);
    }

    public ArticleData getData() {
        return data;
    }

    public String getRawJson() {
        return rawJson;
    }
}

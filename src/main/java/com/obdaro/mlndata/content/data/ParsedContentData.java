/*
 * A feed item's content in native and HTML form, plus the fold-ad and footer-ad flags, read by
 * Gson; absent flags stay false.
 */
package com.obdaro.mlndata.content.data;

public class ParsedContentData {
    private String nativeContent;
    private String htmlContent;
    private boolean allowFoldAd;
    private boolean allowFooterAd;

    public String getNativeContent() {
        return nativeContent;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public boolean getAllowFoldAd() {
        return allowFoldAd;
    }

    public boolean getAllowFooterAd() {
        return allowFooterAd;
    }
}

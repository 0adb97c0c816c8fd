/*
 * Describes a content article as read-only accessors: its guid, its text in native and HTML form,
 * its ad flags, its media items with type filters, its push and audience data, its display and
 * click settings, and the raw JSON and source it was read from. Articles are serializable and can
 * be ordered against one another. Two nested enums turn feed strings into a Type and a Style, and
 * each falls back to a default when the string is null or empty.
 */
package com.obdaro.mlndata.content;

import com.obdaro.mlndata.content.data.PushInfo;
import com.obdaro.mlndata.content.impl.ClickAction;
import com.obdaro.mlndata.content.impl.DisplayType;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Article extends Serializable, Comparable<Article> {
    @Nullable
    String getAuthor();

    @NotNull
    String getGuid();

    @Nullable
    String getTitle();

    @Nullable
    String getPubDate();

    @Nullable
    String getLink();

    @Nullable
    String getNativeContent();

    @Nullable
    String getHtmlContent();

    boolean getAllowFoldAd();

    boolean getAllowFooterAd();

    @NotNull
    List<MediaItem> getMedia();

    @Nullable
    Long getPubEpoch();

    @Nullable
    PushInfo getPushInfo();

    @Nullable
    String getAudienceName();

    boolean wasPushedToMainTopic();

    @Nullable
    String getThumbnailImage();

    @NotNull
    String getSummary();

    @NotNull
    Integer getPriority();

    @NotNull
    Integer getOrder();

    @NotNull
    Style getStyle();

    @NotNull
    Type getType();

    boolean isPointer();

    @Nullable
    String getEndDisplay();

    @Nullable
    String getEndAlertDisplay();

    @Nullable
    String getVersion();

    @NotNull
    Iterable<MediaItem> getMedia(MediaItem.MediaType ... types);

    @NotNull
    MediaItem.MediaType getPrimaryMediaType();

    boolean hasMultimedia();

    boolean hasMultipleImages();

    boolean hasImage();

    boolean hasAudioMedia();

    boolean hasVideoMedia();

    @NotNull
    String getRawJson();

    @NotNull
    String getSourceVersion();

    @NotNull
    String getSourcePath();

    @NotNull
    List<DisplayType> getDisplayTypes();

    @NotNull
    ClickAction getClickAction();

    public enum Type {
        WEATHER, NEWS;

        /**
         * Maps a feed type code to a Type. Only the exact, case-sensitive string "wx" gives
         * WEATHER; null, empty and every other value give NEWS.
         */
        public static Type parse(String str) {
            Type outType = NEWS;

            if (!Strings.isNullOrEmpty(str)) {
                if ("wx".equals(str)) {
                    outType = WEATHER;
                } else {
                    outType = NEWS;
                }
            }

            return outType;
        }

    }
    public enum Style {NORMAL, IMPORTANT, WARNING;

        /**
         * Null or empty gives NORMAL. Otherwise the string is upper-cased, so "warning" and
         * "Warning" both give WARNING, and a name that matches no constant makes valueOf throw
         * IllegalArgumentException.
         */
        public static Style parse(String str) {
            Style outType = NORMAL;

            if (!Strings.isNullOrEmpty(str)) {
                // Locale.ROOT keeps the upper-casing independent of the default locale, so
                // "important" still maps to IMPORTANT when the default locale is Turkish.
                outType = Style.valueOf(str.toUpperCase(Locale.ROOT));
            }

            return outType;
        }
    }



}

package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.data.MediaItemData;

import java.io.Serializable;
import java.util.Locale;

public class MediaItem implements Serializable {
    private final MediaType type;
    private final MediaEntry entry;

    /**
     * The type is the data's type by name, upper-cased; an unknown name makes valueOf throw.
     */
    public MediaItem(MediaItemData data) {
        this.type = MediaType.valueOf(data.getType().toUpperCase(Locale.ROOT));
        this.entry = data.getUrl() == null ? null : new MediaEntry(data.getUrl());
    }

    public MediaType getType() {
        return type;
    }

    public MediaEntry getEntry() {
        return entry;
    }

    public enum MediaType {
        IMAGE, VIDEO, AUDIO
    }
}

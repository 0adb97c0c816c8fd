package com.obdaro.mlndata.content.impl;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

/**
 * A way the feed asks an article to be shown, by the feed's name for it.
 */
public class DisplayType implements Serializable {
    private final String name;

    private DisplayType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The non-empty names, in order; empty for null.
     */
    public static ImmutableList<DisplayType> fromData(List<String> names) {
        ImmutableList.Builder<DisplayType> types = ImmutableList.builder();
        if (names != null) {
            for (String name : names) {
                if (!Strings.isNullOrEmpty(name)) {
                    types.add(new DisplayType(name));
                }
            }
        }
        return types.build();
    }
}

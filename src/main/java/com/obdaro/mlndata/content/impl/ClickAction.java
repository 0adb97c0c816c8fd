package com.obdaro.mlndata.content.impl;

import com.google.common.base.Strings;

import java.io.Serializable;
import java.util.List;

/**
 * What a tap on an article does, by the feed's name for it.
 */
public class ClickAction implements Serializable {
    private final String name;

    private ClickAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The first non-empty name, or null when there is none.
     */
    public static ClickAction fromData(List<String> names) {
        if (names != null) {
            for (String name : names) {
                if (!Strings.isNullOrEmpty(name)) {
                    return new ClickAction(name);
                }
            }
        }
        return null;
    }
}

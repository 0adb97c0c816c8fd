/*
 * Shares an RxJava function that turns a string setting into a boolean.
 */
package com.obdaro.mlndata.content.util;

import rx.functions.Func1;

public final class RxDataUtils {
    /**
     * Only "true", in any case, parses to true; null and any other text give false.
     */
    public static final Func1<String, Boolean> STRING_AS_BOOLEAN = Boolean::parseBoolean;

    private RxDataUtils() {
    }
}

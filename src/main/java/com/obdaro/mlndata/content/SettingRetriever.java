/*
 * Key lookups that return an Optional, either raw or converted by a supplied function.
 */
package com.obdaro.mlndata.content;

import com.google.common.base.Optional;

import rx.functions.Func1;

/**
 * The app's settings by key.
 */
public interface SettingRetriever {
    Optional<String> getSettingForKey(String key);

    <T> Optional<T> getSettingForKey(String key, Func1<String, T> converter);
}

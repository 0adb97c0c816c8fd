/*
 * Serves settings from a Properties object and wraps each lookup in a Guava Optional.
 */
package com.obdaro.mlndata.content;

import com.google.common.base.Optional;

import java.util.Properties;

import rx.functions.Func1;

public class PropertiesSettingRetriever implements SettingRetriever {
    private final Properties properties;

    public PropertiesSettingRetriever(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Optional<String> getSettingForKey(String key) {
        return Optional.fromNullable(properties.getProperty(key));
    }

    @Override
    public <T> Optional<T> getSettingForKey(String key, Func1<String, T> converter) {
        // An absent key stays absent and the converter is not called; a present value goes through
        // the converter.
        return getSettingForKey(key).transform(converter::call);
    }
}

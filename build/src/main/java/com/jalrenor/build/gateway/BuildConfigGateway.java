package com.jalrenor.build.gateway;

import static org.artifactory.exception.factory.ExceptionFactory.internalServerException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.artifactory.common.ConstantValues;

/**
 * This gateway is used by external projects that depend on Artifactory internal configs.
 */
public class BuildConfigGateway {
    private final Map<String, ConstantValues> configs;

    /**
     * The map is filled once per instance from every ConstantValues entry, keyed by property name.
     * If two entries shared a name, the later one in values() order would replace the earlier.
     */
    public BuildConfigGateway() {
        configs = new HashMap<>();
        Arrays.stream(ConstantValues.values()).forEach(config -> configs.put(config.getPropertyName(), config));
    }

    /**
     * Get a global Artifactory configuration.
     *
     * @param key propertyName, e.g., artifactory.searchResults.maxResults
     * @param clazz Boolean, Integer, Long, or String
     * @return the config value
     */
    @NonNull
    public <T> T getArtifactoryConfig(@NonNull String key, @NonNull Class<T> clazz) {
        // An unknown key is an internal server error; no default value is returned.
        if (!configs.containsKey(key)) {
            throw internalServerException("The %s config does not exist", key);
        }

        ConstantValues config = configs.get(key);
        if (clazz == Boolean.class) {
            return (T) Boolean.valueOf(config.getBoolean());
        }
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(config.getInt());
        }
        if (clazz == Long.class) {
            return (T) Long.valueOf(config.getLong());
        }
        if (clazz == String.class) {
            return (T) config.getString();
        }
        throw internalServerException("The %s for config does not exist", clazz);
    }
}

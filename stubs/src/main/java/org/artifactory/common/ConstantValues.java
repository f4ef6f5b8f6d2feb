// Stand-in for the host: a few host properties, read from system properties with defaults.
package org.artifactory.common;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum ConstantValues {
    searchMaxResults("host.search.maxResults", "500"),
    buildMultiRepoEnabled("host.build.multiRepo.enabled", "true"),
    buildInfoRepoName("host.build.info.repo.name", "build-info");

    @Getter
    private final String propertyName;
    private final String defaultValue;

    public String getString() {
        return System.getProperty(propertyName, defaultValue);
    }

    public boolean getBoolean() {
        return Boolean.parseBoolean(getString());
    }

    public int getInt() {
        return Integer.parseInt(getString());
    }

    public long getLong() {
        return Long.parseLong(getString());
    }
}

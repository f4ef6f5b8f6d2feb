// Stand-in for the host: hands out the factory of info objects.
package org.artifactory.factory;

import org.artifactory.md.Properties;

public final class InfoFactoryHolder {
    private static final InfoFactoryHolder INSTANCE = new InfoFactoryHolder();

    public static InfoFactoryHolder get() {
        return INSTANCE;
    }

    public Properties createProperties() {
        return new Properties();
    }
}

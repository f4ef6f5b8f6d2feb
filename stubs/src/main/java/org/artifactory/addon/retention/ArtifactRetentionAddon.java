// Stand-in for the host: the retention addon; tells whether this is a cold instance.
package org.artifactory.addon.retention;

public class ArtifactRetentionAddon {

    /** From the system property {@code host.coldInstance}, false by default. */
    public boolean isColdInstanceV1orV2() {
        return Boolean.getBoolean("host.coldInstance");
    }
}

// Stand-in for the host: the host's home folder, from the system property "host.home" or a new
// temp folder.
package org.artifactory.common.home;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class ArtifactoryHome {
    private static ArtifactoryHome home;
    private final File homeDir;

    private ArtifactoryHome(File homeDir) {
        this.homeDir = homeDir;
    }

    public static synchronized ArtifactoryHome get() {
        if (home == null) {
            String dir = System.getProperty("host.home");
            try {
                home = new ArtifactoryHome(dir != null ? new File(dir) : Files.createTempDirectory("host-home").toFile());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return home;
    }

    public File getTempWorkDir() {
        File tmp = new File(homeDir, "work/tmp");
        tmp.mkdirs();
        return tmp;
    }

    /** Marker file: while it exists, backups still have to exclude the build-info repositories. */
    public File getCreateBackupExcludedBuildNames() {
        return new File(homeDir, "etc/.create_backup_excluded_builds");
    }
}

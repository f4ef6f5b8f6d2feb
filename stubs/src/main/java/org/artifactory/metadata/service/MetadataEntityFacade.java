// Stand-in for the host: package metadata read from a stored file's repository and file name.
package org.artifactory.metadata.service;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;

import org.artifactory.fs.FileInfo;
import org.artifactory.repo.RepoPathFactory;
import org.artifactory.storage.HostStore;

@RequiredArgsConstructor
public class MetadataEntityFacade {
    /** {@code <name>-<version>.<ext>}, the version starting with a digit. */
    private static final Pattern NAME_VERSION = Pattern.compile("(.+?)-(\\d.*)\\.[^.]+");
    private final HostStore store;

    /** Empty unless a file is stored at the path and its name holds a name and a version. */
    public Optional<MetadataBom> getMetadataBom(String rawRepoPath) {
        FileInfo file = store.getFile(RepoPathFactory.create(rawRepoPath));
        Matcher m = file == null ? null : NAME_VERSION.matcher(file.getName());
        if (m == null || !m.matches()) {
            return Optional.empty();
        }
        String type = store.getRepo(file.getRepoKey()).getType().getType();
        return Optional.of(new MetadataBom(type, m.group(1), m.group(2), type + "://" + m.group(1) + ":" + m.group(2)));
    }
}

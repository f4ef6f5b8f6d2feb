// Stand-in for the host: adds and removes the properties of stored files.
package org.artifactory.addon;

import lombok.RequiredArgsConstructor;

import org.artifactory.api.repo.exception.ItemNotFoundRuntimeException;
import org.artifactory.descriptor.property.Property;
import org.artifactory.descriptor.property.PropertySet;
import org.artifactory.fs.FileInfo;
import org.artifactory.repo.RepoPath;
import org.artifactory.storage.HostStore;

@RequiredArgsConstructor
public class PropertiesAddon {
    private final HostStore store;

    /** Adds the values to the property's key; the property set is not kept. */
    public void addProperty(RepoPath repoPath, PropertySet propertySet, Property property, String... values) {
        FileInfo file = file(repoPath);
        for (String value : values) {
            file.getProperties().put(property.getName(), value);
        }
    }

    /** Removes the key with all its values. */
    public void deleteProperty(RepoPath repoPath, String key) {
        file(repoPath).getProperties().removeAll(key);
    }

    private FileInfo file(RepoPath repoPath) {
        FileInfo file = store.getFile(repoPath);
        if (file == null) {
            throw new ItemNotFoundRuntimeException("File not found: " + repoPath);
        }
        return file;
    }
}

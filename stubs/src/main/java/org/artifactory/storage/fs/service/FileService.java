// Stand-in for the host: loads stored items.
package org.artifactory.storage.fs.service;

import lombok.RequiredArgsConstructor;

import org.artifactory.fs.ItemInfo;
import org.artifactory.repo.RepoPath;
import org.artifactory.storage.HostStore;
import org.artifactory.storage.fs.VfsItemNotFoundException;

@RequiredArgsConstructor
public class FileService {
    private final HostStore store;

    /** The file, or the folder its files imply, at the path. */
    public ItemInfo loadItem(RepoPath repoPath) {
        ItemInfo item = store.getItem(repoPath);
        if (item == null) {
            throw new VfsItemNotFoundException("Item not found: " + repoPath);
        }
        return item;
    }
}

// Stand-in for the host: the one in-memory store of repositories and items that the repository,
// file, upload, properties, search, AQL, node, binary and metadata stand-ins share.
package org.artifactory.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.artifactory.descriptor.repo.RepoBaseDescriptor;
import org.artifactory.fs.FileInfo;
import org.artifactory.fs.FolderInfo;
import org.artifactory.fs.ItemInfo;
import org.artifactory.repo.RepoPath;

public class HostStore {
    private final Map<String, RepoBaseDescriptor> repos = new LinkedHashMap<>();
    private final Map<RepoPath, FileInfo> files = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    public synchronized void addRepo(RepoBaseDescriptor repo) {
        repos.put(repo.getKey(), repo);
    }

    public synchronized RepoBaseDescriptor getRepo(String key) {
        return repos.get(key);
    }

    public synchronized List<RepoBaseDescriptor> getRepos() {
        return new ArrayList<>(repos.values());
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Stores the bytes at the path, replacing a file already there but keeping its creation. */
    public synchronized FileInfo store(RepoPath repoPath, byte[] content, String user) {
        FileInfo previous = files.get(repoPath);
        FileInfo file = new FileInfo(repoPath, content);
        long now = System.currentTimeMillis();
        file.setId(nextId());
        file.setCreated(previous == null ? now : previous.getCreated());
        file.setCreatedBy(previous == null ? user : previous.getCreatedBy());
        file.setModifiedBy(user);
        file.setLastModified(now);
        file.setLastUpdated(now);
        files.put(repoPath, file);
        return file;
    }

    public synchronized FileInfo getFile(RepoPath repoPath) {
        return files.get(repoPath);
    }

    /** The file at the path, else the folder that files below it imply, else null. */
    public synchronized ItemInfo getItem(RepoPath repoPath) {
        FileInfo file = files.get(repoPath);
        if (file != null) {
            return file;
        }
        boolean folder = repos.containsKey(repoPath.getRepoKey())
                && (repoPath.isRoot() || !filesUnder(repoPath).isEmpty());
        return folder ? new FolderInfo(repoPath) : null;
    }

    /** The file at the path, or every file in the folder at the path and below. */
    public synchronized List<FileInfo> filesUnder(RepoPath repoPath) {
        String prefix = repoPath.isRoot() ? "" : repoPath.getPath() + "/";
        return files.values().stream()
                .filter(f -> f.getRepoKey().equals(repoPath.getRepoKey()))
                .filter(f -> f.getRepoPath().equals(repoPath) || f.getRelPath().startsWith(prefix))
                .toList();
    }

    public synchronized void remove(RepoPath repoPath) {
        files.remove(repoPath);
    }

    public synchronized Collection<FileInfo> files() {
        return new ArrayList<>(files.values());
    }
}

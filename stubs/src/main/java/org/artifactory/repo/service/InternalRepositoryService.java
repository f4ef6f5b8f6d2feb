// Stand-in for the host: repository lookups, item lookups, and copy, move and delete on the store.
package org.artifactory.repo.service;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.apache.http.HttpStatus;
import org.artifactory.api.common.BasicStatusHolder;
import org.artifactory.api.repo.exception.ItemNotFoundRuntimeException;
import org.artifactory.api.security.SecurityService;
import org.artifactory.common.home.ArtifactoryHome;
import org.artifactory.common.status.MutableStatusHolder;
import org.artifactory.descriptor.repo.LocalCacheRepoDescriptor;
import org.artifactory.descriptor.repo.LocalRepoDescriptor;
import org.artifactory.descriptor.repo.RepoBaseDescriptor;
import org.artifactory.descriptor.repo.RepoDescriptor;
import org.artifactory.descriptor.repo.VirtualRepoDescriptor;
import org.artifactory.fs.FileInfo;
import org.artifactory.fs.ItemInfo;
import org.artifactory.io.NullResourceStreamHandle;
import org.artifactory.io.ResourceStreamHandle;
import org.artifactory.md.Properties;
import org.artifactory.repo.RepoPath;
import org.artifactory.sapi.interceptor.context.DeleteContext;
import org.artifactory.storage.HostStore;
import org.artifactory.util.DoesNotExistException;

/**
 * Keeps every repository, file and folder in the shared in-memory HostStore it is given, so the
 * lookups, copies, moves and deletes here touch no database or binary storage, unlike Artifactory,
 * whose repository service works on its persisted storage.
 */
@RequiredArgsConstructor
public class InternalRepositoryService {
    private final HostStore store;
    private final SecurityService securityService;

    /** A real (non-virtual) repository, or null. */
    public RepoDescriptor repoDescriptorByKey(String key) {
        return store.getRepo(key) instanceof RepoDescriptor repo ? repo : null;
    }

    public boolean isVirtualRepoExist(String key) {
        return store.getRepo(key) instanceof VirtualRepoDescriptor;
    }

    public List<VirtualRepoDescriptor> getVirtualRepoDescriptors() {
        return reposOf(VirtualRepoDescriptor.class).toList();
    }

    /** Local and federated repositories, not caches. */
    public List<LocalRepoDescriptor> getLocalRepositoriesDescriptors() {
        return reposOf(LocalRepoDescriptor.class).filter(r -> !(r instanceof LocalCacheRepoDescriptor)).toList();
    }

    public ItemInfo getItemInfo(RepoPath repoPath) {
        ItemInfo item = store.getItem(repoPath);
        if (item == null) {
            throw new ItemNotFoundRuntimeException("Item not found: " + repoPath);
        }
        return item;
    }

    /** The item in the first member of the virtual repository that holds it. */
    public ItemInfo getVirtualItemInfo(RepoPath repoPath) {
        return members(repoPath).stream().map(store::getItem).filter(Objects::nonNull).findFirst()
                .orElseThrow(() -> new ItemNotFoundRuntimeException("Item not found: " + repoPath));
    }

    public boolean exists(RepoPath repoPath) {
        return store.getItem(repoPath) != null;
    }

    /** The repository itself, or a virtual one's default deployment repository (maybe null). */
    public String getDefaultDeploymentRepoKey(String key) {
        RepoBaseDescriptor repo = store.getRepo(key);
        if (repo == null) {
            throw new DoesNotExistException("Repository does not exist: " + key);
        }
        return repo instanceof VirtualRepoDescriptor virtual ? virtual.getDefaultDeploymentRepo() : key;
    }

    /** The file's content (a virtual path is looked up in its members), or a null handle. */
    public ResourceStreamHandle getResourceStreamHandle(RepoPath repoPath) {
        return (isVirtualRepoExist(repoPath.getRepoKey()) ? members(repoPath) : List.of(repoPath)).stream()
                .map(store::getFile).filter(Objects::nonNull).findFirst()
                .<ResourceStreamHandle>map(f -> new ResourceStreamHandle(new ByteArrayInputStream(f.getContent())))
                .orElseGet(NullResourceStreamHandle::new);
    }

    /** An error when the size is over the usable space of the home's temp folder. */
    public void assertStorageQuota(String repoKey, MutableStatusHolder status, long size) {
        long usable = ArtifactoryHome.get().getTempWorkDir().getUsableSpace();
        if (size > usable) {
            status.error("Not enough storage for " + size + " bytes in " + repoKey + ": " + usable + " usable", HttpStatus.SC_REQUEST_TOO_LONG);
        }
    }

    /** Deletes the file, or every file in the folder; empty folders vanish with their files. */
    public BasicStatusHolder undeploy(RepoPath repoPath, boolean pruneEmptyFolders, DeleteContext ctx) {
        BasicStatusHolder status = new BasicStatusHolder();
        if (store.getItem(repoPath) == null) {
            if (ctx.idempotentDelete()) {
                status.status("Nothing to delete at " + repoPath, HttpStatus.SC_OK);
            } else {
                status.error("Could not find item to delete: " + repoPath, HttpStatus.SC_NOT_FOUND);
            }
            return status;
        }
        // Files are removed outright in this stub, and pruneEmptyFolders and the context's
        // skipTrashcan and triggerMetadataCalculation are not consulted; folders exist only
        // through the files below them, so they vanish along with those files, unlike Artifactory,
        // which can keep deleted items in its trash can.
        store.filesUnder(repoPath).forEach(f -> store.remove(f.getRepoPath()));
        status.status("Deleted " + repoPath, HttpStatus.SC_OK);
        return status;
    }

    public BasicStatusHolder copy(Set<RepoPath> repoPaths, String targetRepoKey, Properties properties,
            boolean dryRun, boolean failFast) {
        return transfer(repoPaths, targetRepoKey, properties, dryRun, failFast, false);
    }

    public BasicStatusHolder move(Set<RepoPath> repoPaths, String targetRepoKey, Properties properties,
            boolean dryRun, boolean failFast) {
        return transfer(repoPaths, targetRepoKey, properties, dryRun, failFast, true);
    }

    private BasicStatusHolder transfer(Set<RepoPath> repoPaths, String targetRepoKey, Properties properties,
            boolean dryRun, boolean failFast, boolean move) {
        BasicStatusHolder status = new BasicStatusHolder();
        String action = move ? "move" : "copy";
        for (RepoPath source : repoPaths) {
            List<FileInfo> files = store.filesUnder(source);
            if (repoDescriptorByKey(targetRepoKey) == null) {
                status.error("Cannot " + action + " " + source + ": target repository not found: " + targetRepoKey, HttpStatus.SC_NOT_FOUND);
            } else if (files.isEmpty()) {
                status.error("Cannot " + action + ": source not found: " + source, HttpStatus.SC_NOT_FOUND);
            } else {
                if (!dryRun) {
                    files.forEach(f -> transferFile(f, targetRepoKey, properties, move));
                }
                status.status((dryRun ? "Dry run: " : "") + action + " " + source + " to " + targetRepoKey, HttpStatus.SC_OK);
            }
            if (failFast && status.isError()) {
                break;
            }
        }
        return status;
    }

    private void transferFile(FileInfo file, String targetRepoKey, Properties properties, boolean move) {
        RepoPath target = new RepoPath(targetRepoKey, file.getRelPath());
        FileInfo copy = store.store(target, file.getContent(), securityService.currentUsername());
        putAll(file.getProperties(), copy.getProperties());
        putAll(properties, copy.getProperties());
        if (move && !target.equals(file.getRepoPath())) {
            store.remove(file.getRepoPath());
        }
    }

    private static void putAll(Properties from, Properties to) {
        from.keySet().forEach(key -> from.get(key).forEach(value -> to.put(key, value)));
    }

    private List<RepoPath> members(RepoPath repoPath) {
        return store.getRepo(repoPath.getRepoKey()) instanceof VirtualRepoDescriptor virtual
                ? virtual.getRepositories().stream().map(m -> new RepoPath(m, repoPath.getPath())).toList()
                : List.of();
    }

    private <T> Stream<T> reposOf(Class<T> type) {
        return store.getRepos().stream().filter(type::isInstance).map(type::cast);
    }
}

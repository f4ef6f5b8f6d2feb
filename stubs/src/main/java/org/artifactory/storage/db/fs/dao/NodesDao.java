// Stand-in for the host: reads item-tree rows, here made from the stored files.
package org.artifactory.storage.db.fs.dao;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.artifactory.fs.FileInfo;
import org.artifactory.storage.HostStore;
import org.artifactory.storage.db.fs.entity.Node;

@RequiredArgsConstructor
public class NodesDao {
    private final HostStore store;

    /** The stored files whose SHA-1 is one of the checksums. */
    public List<Node> getFileNodesBySha1(List<String> sha1s) throws SQLException {
        // This stub filters the in-memory files instead of querying the host database, so it never
        // actually throws SQLException.
        return store.files().stream().filter(f -> sha1s.contains(f.getSha1())).map(NodesDao::toNode).toList();
    }

    private static Node toNode(FileInfo f) {
        return Node.builder()
                .repo(f.getRepoKey())
                .path(f.getRepoPath().getParentPath())
                .name(f.getName())
                .nodeId(f.getId())
                .depth((short) f.getRelPath().split("/").length)
                .created(f.getCreated())
                .modified(f.getLastModified())
                .updated(f.getLastUpdated())
                .file(true)
                .createdBy(f.getCreatedBy())
                .modifiedBy(f.getModifiedBy())
                .length(f.getSize())
                .sha1Actual(f.getSha1())
                .sha1Original(f.getSha1())
                .sha2(f.getSha2())
                .md5Actual(f.getMd5())
                .md5Original(f.getMd5())
                .build();
    }
}

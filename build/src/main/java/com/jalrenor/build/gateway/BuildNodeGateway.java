package com.jalrenor.build.gateway;

import static org.artifactory.exception.factory.ExceptionFactory.internalServerException;

import com.jalrenor.build.acl.model.BuildNode;

import java.sql.SQLException;
import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.artifactory.storage.db.fs.dao.NodesDao;
import org.artifactory.storage.db.fs.entity.Node;

/**
 * This class encapsulates all DB nodes operations that are related to builds.
 */
@RequiredArgsConstructor
public class BuildNodeGateway {
    private final NodesDao nodesDao;

    /**
     * Find nodes in DB by their SHA1.
     *
     * @param checksums a list of artifact SHA1 checksums
     * @return a list of build node details
     */
    @NonNull
    public List<BuildNode> getNodesBySha1(@NonNull List<String> checksums) {
        try {
            // All checksums go to the DAO in a single call. The result comes from toList(), so it
            // is unmodifiable, holds one entry per node the DAO returns, and may be empty.
            return nodesDao.getFileNodesBySha1(checksums).stream()
                    .map(this::buildNode)
                    .toList();
        } catch (SQLException e) {
            // The checked SQLException is wrapped, so callers only see the internal server error,
            // with the cause attached.
            throw internalServerException("Failed to retrieve nodes from the DB", e);
        }
    }

    /**
     * Create the build-nodes using {@link Node} properties.
     */
    @NonNull
    private BuildNode buildNode(@NonNull Node node) {
        // This is a field-by-field copy, so a new Node property does not reach BuildNode unless it
        // is added here.
        return BuildNode.builder()
                .repo(node.getRepo())
                .path(node.getPath())
                .name(node.getName())
                .nodeId(node.getNodeId())
                .depth(node.getDepth())
                .created(node.getCreated())
                .modified(node.getModified())
                .updated(node.getUpdated())
                .file(node.isFile())
                .createdBy(node.getCreatedBy())
                .modifiedBy(node.getModifiedBy())
                .length(node.getLength())
                .sha1Actual(node.getSha1Actual())
                .sha1Original(node.getSha1Original())
                .sha2(node.getSha2())
                .md5Actual(node.getMd5Actual())
                .md5Original(node.getMd5Original())
                .build();
    }
}

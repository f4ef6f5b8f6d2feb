/*
 * Immutable record of one stored repository node, holding its location, size, timestamps, authors
 * and checksums, and created through the generated builder.
 */
package com.jalrenor.build.acl.model;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Value;

import org.artifactory.threadlocal.cache.RepositoryNameProvider;

@Value
@Builder
@EqualsAndHashCode(of = {"repo", "path", "name"})
public class BuildNode implements RepositoryNameProvider {
    private static final int MAX_ALLOWED_USERNAME_LENGTH = 64;

    String repo;
    String path;
    String name;
    long nodeId;
    short depth;
    long created;
    long modified;
    long updated;
    boolean file;
    String createdBy;
    String modifiedBy;
    long length;
    String sha1Actual;
    String sha1Original;
    String sha2;
    String md5Actual;
    String md5Original;

    @Override
    public String toString() {
        return "Node{" + asString() + '}';
    }

    private String asString() {
        return "nodeId=" + nodeId + ", file=" + file + ", repo='" + repo + "', path='" + path + "', name='" + name + "'";
    }
}

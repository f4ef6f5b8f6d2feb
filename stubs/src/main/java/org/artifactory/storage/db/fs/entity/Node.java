// Stand-in for the host: a database row of the item tree.
package org.artifactory.storage.db.fs.entity;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class Node {
    String repo;
    /** The parent folder's path. */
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
}

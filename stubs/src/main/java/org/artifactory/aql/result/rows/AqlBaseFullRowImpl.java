// Stand-in for the host: one AQL result row, item or build fields by name (absent ones are null).
package org.artifactory.aql.result.rows;

import java.util.Date;
import java.util.Map;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AqlBaseFullRowImpl implements AqlBuild {
    private final Map<String, Object> fields;

    @SuppressWarnings("unchecked")
    private <V> V get(String field) {
        return (V) fields.get(field);
    }

    public Long getNodeId() { return get("id"); }
    public String getRepo() { return get("repo"); }
    public String getPath() { return get("path"); }
    public String getName() { return get("name"); }
    public String getCreatedBy() { return get("created_by"); }
    public String getModifiedBy() { return get("modified_by"); }
    public String getOriginalMd5() { return get("original_md5"); }
    public String getActualMd5() { return get("actual_md5"); }
    public String getOriginalSha1() { return get("original_sha1"); }
    public String getActualSha1() { return get("actual_sha1"); }
    public String getSha2() { return get("sha256"); }
    public long getSize() { return this.<Long>get("size"); }
    public Date getCreated() { return get("created"); }
    public Date getModified() { return get("modified"); }
    public Date getUpdated() { return get("updated"); }

    @Override public String getBuildName() { return get("build.name"); }
    @Override public String getBuildNumber() { return get("build.number"); }
    @Override public Date getBuildStarted() { return get("build.started"); }
    @Override public String getBuildUrl() { return get("build.url"); }
    @Override public String getBuildPromotionStatus() { return get("promotion.status"); }
    @Override public String getBuildModuleName() { return get("module.name"); }
    @Override public String getBuildRepo() { return get("build.repo"); }
    @Override public String getBuildDependencyScope() { return get("module.dependency.scope"); }
}

// Stand-in for the host: the build fields of an AQL row.
package org.artifactory.aql.result.rows;

import java.util.Date;

public interface AqlBuild {
    String getBuildName();

    String getBuildNumber();

    Date getBuildStarted();

    String getBuildUrl();

    String getBuildPromotionStatus();

    String getBuildModuleName();

    String getBuildRepo();

    String getBuildDependencyScope();
}

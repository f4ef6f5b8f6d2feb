// Stand-in for the host: an AQL query on the builds domain and its sub-domains.
package org.artifactory.aql.api.domain.sensitive;

import org.artifactory.aql.api.internal.AqlApiDynamicFieldsDomains.AqlApiComparator;
import org.artifactory.aql.api.internal.AqlBase;
import org.artifactory.aql.result.rows.AqlBuild;

public class AqlApiBuild extends AqlBase<AqlApiBuild, AqlBuild> {

    public static AqlApiBuild create() {
        return new AqlApiBuild();
    }

    public static AqlApiComparator<AqlApiBuild> name() {
        return field("build.name");
    }

    public static AqlApiComparator<AqlApiBuild> number() {
        return field("build.number");
    }

    public static AqlApiComparator<AqlApiBuild> started() {
        return field("build.started");
    }

    public static AqlApiComparator<AqlApiBuild> url() {
        return field("build.url");
    }

    /** The repository that holds the build's JSON. */
    public static AqlApiComparator<AqlApiBuild> buildRepo() {
        return field("build.repo");
    }

    public static Module module() {
        return new Module();
    }

    public static Promotions buildPromotions() {
        return new Promotions();
    }

    private static AqlApiComparator<AqlApiBuild> field(String name) {
        return new AqlApiComparator<>(name);
    }

    public static class Module {
        public AqlApiComparator<AqlApiBuild> name() {
            return field("module.name");
        }

        public Artifact artifact() {
            return new Artifact();
        }

        public Dependency dependecy() {
            return new Dependency();
        }
    }

    public static class Artifact {
        public AqlApiComparator<AqlApiBuild> sha1() {
            return field("module.artifact.sha1");
        }

        public AqlApiComparator<AqlApiBuild> md5() {
            return field("module.artifact.md5");
        }
    }

    public static class Dependency {
        public AqlApiComparator<AqlApiBuild> sha1() {
            return field("module.dependency.sha1");
        }

        public AqlApiComparator<AqlApiBuild> md5() {
            return field("module.dependency.md5");
        }

        public AqlApiComparator<AqlApiBuild> scope() {
            return field("module.dependency.scope");
        }
    }

    public static class Promotions {
        public AqlApiComparator<AqlApiBuild> status() {
            return field("promotion.status");
        }

        public AqlApiComparator<AqlApiBuild> created() {
            return field("promotion.created");
        }
    }
}

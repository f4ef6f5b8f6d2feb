// Stand-in for the host: a bean that the host initializes once and reloads on config changes.
package org.artifactory.spring;

import java.util.List;

import org.artifactory.descriptor.config.CentralConfigDescriptor;
import org.jfrog.common.config.diff.DataDiff;

public interface ReloadableBean {

    void init();

    void reload(CentralConfigDescriptor oldDescriptor, List<DataDiff<?>> configDiff);
}

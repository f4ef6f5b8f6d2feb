// Stand-in for the host: the events workers can be run on.
package org.artifactory.unifiedevent.constants;

public enum SupportedUnifiedEvents {
    BEFORE_BUILD_INFO_SAVE,
    AFTER_BUILD_INFO_SAVE
}

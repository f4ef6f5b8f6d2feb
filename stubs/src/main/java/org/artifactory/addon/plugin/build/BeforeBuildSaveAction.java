// Stand-in for the host: plugin actions run before a build is saved.
package org.artifactory.addon.plugin.build;

import org.artifactory.addon.plugin.PluginAction;

public interface BeforeBuildSaveAction extends PluginAction {
}

// Stand-in for the host: the kind of a user plugin action.
package org.artifactory.addon.plugin;

public interface PluginAction {
}

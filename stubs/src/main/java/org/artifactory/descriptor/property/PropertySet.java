// Stand-in for the host: a named set of property definitions; the stand-in keeps none.
package org.artifactory.descriptor.property;

public class PropertySet {
}

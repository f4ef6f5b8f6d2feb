// Stand-in for the host: a host version, as conversions receive it.
package org.artifactory.version;

import lombok.Value;

@Value
public class CompoundVersionDetails {
    String version;
}

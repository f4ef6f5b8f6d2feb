// Stand-in for the host: the definition of a property, known by its name.
package org.artifactory.descriptor.property;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Property {
    private String name;
}

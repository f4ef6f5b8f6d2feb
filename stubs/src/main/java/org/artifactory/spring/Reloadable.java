// Stand-in for the host: marks a bean that the host initializes and reloads, after the named ones.
package org.artifactory.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Reloadable {

    Class<?> beanClass();

    Class<?>[] initAfter() default {};
}

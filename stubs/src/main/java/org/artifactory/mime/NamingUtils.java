// Stand-in for the host: tells whether a file can be shown as text, by its extension.
package org.artifactory.mime;

import java.util.Locale;
import java.util.Set;

public final class NamingUtils {
    private static final Set<String> VIEWABLE = Set.of("txt", "json", "xml", "pom", "md", "properties", "html",
            "htm", "css", "js", "yaml", "yml", "log", "csv", "gradle", "java", "sh", "conf", "ini");

    private NamingUtils() {
    }

    public static boolean isViewable(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && VIEWABLE.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}

package com.jalrenor.build.acl.encode;

import java.nio.charset.StandardCharsets;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

/**
 * Percent-encodes (UTF-8) the characters that a repository path segment cannot hold, '%' among
 * them so that the encoding stays reversible.
 */
@UtilityClass
public class BuildRepoPathEncoder {
    private static final String FORBIDDEN = "%\\:|?*\"<>";

    /**
     * @param value        the text to encode
     * @param encodeSlash  true also encodes '/', for text that becomes part of a file name; with
     *                     false a '/' stays, so the text may span folders
     */
    @NonNull
    public static String encode(@NonNull String value, boolean encodeSlash) {
        StringBuilder encoded = new StringBuilder();
        value.codePoints().forEach(c -> {
            if (c < 0x20 || FORBIDDEN.indexOf(c) >= 0 || (encodeSlash && c == '/')) {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    encoded.append(String.format("%%%02X", b & 0xFF));
                }
            } else {
                encoded.appendCodePoint(c);
            }
        });
        return encoded.toString();
    }
}

// Stand-in for the maker's framework: MD5 as lowercase hex.
package com.rwq.jack.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Encrypt {
    public static String MD5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

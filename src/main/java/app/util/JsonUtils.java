/*
 * Writes a String map as a JSON object into a StringBuilder, quoting and escaping keys and string
 * values.
 */
package app.util;

import java.util.HashMap;

public abstract class JsonUtils {
    public static void appendMapAsJson(StringBuilder sb, HashMap<String, String> hashMap) {
        sb.append("{");
        boolean z = true;
        // Entries follow HashMap iteration order, and a comma goes before every entry except the
        // first.
        for (String str : hashMap.keySet()) {
            if (!z) {
                sb.append(",");
            }
            String str2 = hashMap.get(str);
            sb.append("\"");
            // A null key is written as the quoted string "null".
            appendEscaped(sb, String.valueOf(str));
            sb.append("\":");
            if (str2 == null) {
                sb.append("null");
            } else {
                sb.append("\"");
                appendEscaped(sb, str2);
                sb.append("\"");
            }
            z = false;
        }
        sb.append("}");
    }

    private static void appendEscaped(StringBuilder sb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
    }
}

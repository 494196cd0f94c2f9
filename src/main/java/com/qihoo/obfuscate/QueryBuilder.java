/*
 * Turns a map into a query string with the keys in sorted order and the values URL-encoded as
 * UTF-8. Entries whose value is null are skipped.
 */
package com.qihoo.obfuscate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/** k=v&amp;... of a map, keys sorted, values URL-encoded; a null value is left out. */
public final class QueryBuilder {

    public static String build(Map params) {
        StringBuilder query = new StringBuilder();
        try {
            // Copying into a TreeMap sorts the keys, so they must be mutually comparable and not
            // null. For example, {b=2, a="x y"} gives "a=x+y&b=2".
            for (Object o : new TreeMap(params).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getValue() != null) {
                    // The "&" goes in only once the query has text, so no entry starts it with a
                    // separator.
                    query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}

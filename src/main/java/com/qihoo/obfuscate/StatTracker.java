/*
 * Records statistics events for the pay screens. Each report sends one code with a single
 * parameter named "value" to the statistics library.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import com.qihoo.stat.QHStatDo;

import java.util.HashMap;
import java.util.Map;

/** The pay screens' statistics: a code with a value, recorded by the statistics library. */
public final class StatTracker {

    private static final StatTracker INSTANCE = new StatTracker();

    public static StatTracker getInstance(Context context) {
        // The context is not used, and every caller gets the same instance.
        return INSTANCE;
    }

    public void report(String code, String value) {
        // A new map is made for each event, so reports do not share parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", value);
        QHStatDo.event(code, params);
    }
}

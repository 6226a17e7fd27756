/*
 * Event categories, each with an integer code. fromCode looks the code up in a map filled once by
 * the static initializer and returns null for any unlisted code, such as 2.
 */
package com.ellaza.android.statistics;

import java.util.HashMap;
import java.util.Map;

public enum EventType2 {
    @Deprecated MODULE( 0x01),
    @Deprecated FUNC(   0x03),
    PAGE(        0x05),
    EVENT(      0x07);

    private static final Map<Integer, EventType2> codeToType = new HashMap<>();
    static {
        for (EventType2 eType : EventType2.values()) {
            codeToType.put(eType.code, eType);
        }
    }

    /**
     * code is public and not final, but the lookup map keeps the codes it saw at class load.
     */
    public  int    code;

    EventType2(final int type) { this.code = type; }

    public static EventType2 fromCode (final int code) { return codeToType.get(code); }
}

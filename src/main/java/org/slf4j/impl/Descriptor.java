package org.slf4j.impl;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One node of the logger configuration tree: marker (the android log tag), level (an android.util.Log
 * priority, 64 = not set) and the child nodes by name part.
 */
/*package*/
class Descriptor {

    private String marker;

    private int level = 64;

    private final Map<String, Descriptor> childs = new HashMap<String, Descriptor>();

    /** The root that applies until a configuration is loaded: tag "Diabetes", level INFO. */
    static /*package*/ Descriptor defaults() {
        final Descriptor root = new Descriptor();
        root.setMarker("Diabetes");
        root.setLevel(Log.INFO);
        return root;
    }

    /*package*/ String getMarker() {
        return marker;
    }

    /*package*/ void setMarker(final String marker) {
        this.marker = marker;
    }

    /*package*/ int getLevel() {
        return level;
    }

    /*package*/ void setLevel(final int level) {
        this.level = level;
    }

    /*package*/ Map<String, Descriptor> getChilds() {
        return childs;
    }

    /** Returns the child for one name part, adding it when missing. */
    /*package*/ Descriptor child(final String part) {
        Descriptor child = childs.get(part);
        if (child == null) {
            child = new Descriptor();
            childs.put(part, child);
        }
        return child;
    }
}

/*
 * Loads a descriptor tree from a properties parser and resolves the marker and level that apply to
 * a dot-separated name by walking that tree from its root.
 */
package org.slf4j.impl;

import android.content.Context;

/*package*/
abstract class Configurator {

    static private final boolean DEBUG = false;

    static private final String TAG = "Configurator";

    static /*package*/ Descriptor loadConfiguration(final Context context) {
        return new PropertiesParser(context).parse();
    }

    static /*package*/ Descriptor getConfiguration(final Descriptor root, final String name) {
        // A fresh descriptor collects the result, so the tree itself is not modified by the
        // lookup.
        final Descriptor desc = new Descriptor();
        searchDesc(desc, name, root);

        return desc;
    }

    // Walks the descriptor tree along the dot-separated name, letting deeper nodes override marker and level.
    private static void searchDesc(final Descriptor result, final String pkg, final Descriptor lastDesc) {
        if (lastDesc.getMarker() != null) {
            result.setMarker(lastDesc.getMarker());
        }
        // A node whose level is 64 leaves the level collected so far unchanged.
        if (lastDesc.getLevel() != 64) {
            result.setLevel(lastDesc.getLevel());
        }

        if (pkg == null) {
            return;
        }

        final int sep = pkg.indexOf('.');
        final String key = sep == -1 ? pkg : pkg.substring(0, sep);

        final Descriptor node = lastDesc.getChilds() != null ? lastDesc.getChilds().get(key) : null;

        // For the name a.b.c where only a and a.b exist, values come from the root, then a, then
        // a.b, and the walk stops at the missing c.
        if (node == null) {
            return;
        }

        if (sep == -1) {
            searchDesc(result, null, node);
        } else {
            searchDesc(result, pkg.substring(sep + 1, pkg.length()), node);
        }
    }
}

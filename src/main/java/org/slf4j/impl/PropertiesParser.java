/*
 * Builds a fresh Descriptor tree from the logger.properties asset, starting from the defaults so
 * that unset values keep them. A key's last dot part is the attribute and the rest is the node
 * path. root.x targets the root, and logger.a.b.x walks or creates child a, then its child b. Only
 * a nonempty marker and a level given as a Log level name, in any case, are applied. Other keys
 * are logged and skipped. If the file cannot be read, the plain defaults are returned.
 */
package org.slf4j.impl;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads assets/logger.properties (key format described there) over the defaults of
 * Descriptor.defaults().
 */
/*package*/
class PropertiesParser implements Parser {

    private static final String FILE = "logger.properties";

    private static final String TAG = "PropertiesParser";

    // Index + 2 is the android.util.Log priority: VERBOSE = 2 ... ASSERT = 7.
    private static final List<String> LEVELS = Arrays.asList("VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT");

    private final Context context;

    /*package*/ PropertiesParser(final Context context) {
        this.context = context;
    }

    @Override
    public Descriptor parse() {
        final Descriptor root = Descriptor.defaults();
        final Properties props = new Properties();
        try {
            final InputStream in = context.getAssets().open(FILE);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            Log.w(TAG, "Cannot read " + FILE + ", using defaults", ex);
            return root;
        }

        for (final String key : props.stringPropertyNames()) {
            final int dot = key.lastIndexOf('.');
            // A key with no dot gets an empty path, which is neither root nor a logger path, so it
            // is ignored. The key "level" on its own is an example.
            final String path = dot == -1 ? "" : key.substring(0, dot);
            Descriptor node = root;
            if (path.startsWith("logger.")) {
                // substring(7) drops "logger.". For logger.com.app.level, the path logger.com.app
                // gives the parts com and app, and the attribute is level.
                for (final String part : path.substring(7).split("\\.")) {
                    node = node.child(part);
                }
            } else if (!path.equals("root")) {
                Log.w(TAG, "Ignored key " + key);
                continue;
            }

            final String attr = key.substring(dot + 1);
            final String value = props.getProperty(key).trim();
            final int level = LEVELS.indexOf(value.toUpperCase(Locale.US));
            if (attr.equals("marker") && value.length() > 0) {
                node.setMarker(value);
            } else if (attr.equals("level") && level != -1) {
                // Adding the index to VERBOSE (2) gives the priority. "warn" upper-cases to WARN
                // at index 3, and 3 + 2 = 5, which is Log.WARN.
                node.setLevel(level + Log.VERBOSE);
            } else {
                Log.w(TAG, "Ignored " + key + "=" + value);
            }
        }
        return root;
    }
}

/*
 * Parses the app's logger.properties with PropertiesParser into a tree of Descriptor nodes, one
 * per dot-separated name segment, and asks Configurator.getConfiguration what applies to a logger
 * name. The checks show that a name takes the level and the marker set on the deepest node along
 * its path that sets each one. Changes made to a node fetched through child(...) are seen by the
 * next lookup on the same root.
 */
package org.slf4j.impl;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfiguratorTest {

    @Test
    public void deeperNameTakesLevelAndMarkerOfDeepestConfiguredNode() {
        Descriptor root = new PropertiesParser(RuntimeEnvironment.getApplication()).parse();
        // From the shipped logger.properties: root INFO "Diabetes", com.easy.diabetes DEBUG.
        Descriptor app = Configurator.getConfiguration(root, "com.easy.diabetes.fragment.MeasureFragment");
        assertEquals(Log.DEBUG, app.getLevel());
        assertEquals("Diabetes", app.getMarker());
        // "com.easy" sits above the com.easy.diabetes node, so it gets the root's INFO rather than
        // DEBUG.
        assertEquals(Log.INFO, Configurator.getConfiguration(root, "com.easy").getLevel());

        // A node with level 64 (unset) keeps the level from above but gives its own marker.
        Descriptor tagged = root.child("com").child("easy").child("diabetes").child("chart");
        tagged.setMarker("Chart");
        Descriptor chart = Configurator.getConfiguration(root, "com.easy.diabetes.chart.WeekChartHandler");
        assertEquals(Log.DEBUG, chart.getLevel());
        assertEquals("Chart", chart.getMarker());
        tagged.setLevel(Log.ERROR);
        assertEquals(Log.ERROR, Configurator.getConfiguration(root, "com.easy.diabetes.chart").getLevel());
    }
}

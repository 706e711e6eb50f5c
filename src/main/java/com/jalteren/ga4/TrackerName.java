package com.jalteren.ga4;

/**
 * Identifies the various tracker instances.
 */
public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}

/*
 * Holds one shared label for versions that vary by device.
 */
package com.pelnenor.rxmagneto.util;

public class Constants {
    public static final String APP_VERSION_VARIES_WITH_DEVICE = "Varies with device";
}

/*
 * Produces 16 by 16 icon panels for error, fatal error, warning, information and read-only
 * markers. The constructor is private, so the static factories are the only way to get a marker,
 * and each one fixes the bounds at the origin.
 */
package com.garravan.keplast.odc.panels.components;

import com.garravan.keplast.odc.IODCEditorImages;

public class Marker extends Icon {

    private Marker(String markerName) {
        super(markerName);
    }

    private static Marker createMarker(String markerName) {
        Marker marker = new Marker(markerName);
        // The size is set here so that Icon.place, which reads the current width and height, can
        // position the marker right away.
        marker.setBounds(0, 0, 16, 16);
        return marker;
    }

    public static Marker createErrorMarker() {
        return createMarker(IODCEditorImages.ERROR_MARKER);
    }

    public static Marker createFatalErrorMarker() {
        return createMarker(IODCEditorImages.FATAL_ERROR_MARKER);
    }

    public static Marker createWarningMarker() {
        return createMarker(IODCEditorImages.WARNING_MARKER);
    }

    public static Marker createInformationMarker() {
        return createMarker(IODCEditorImages.INFORMATION_MARKER);
    }

    public static Marker createReadOnlyMarker() {
        return createMarker(IODCEditorImages.MARKER_READ_ONLY_MOVEMENT);
    }
}

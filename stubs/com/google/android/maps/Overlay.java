package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 Overlay: something a MapView holds in its overlay list. It
 * draws nothing.
 */
public abstract class Overlay {
}

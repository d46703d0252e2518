/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no package
 * registry serves: a map renderer is not rebuilt. It keeps what it is given so the app runs.
 */
package com.google.android.maps;

/** Something drawn over the map. */
public abstract class Overlay {
}

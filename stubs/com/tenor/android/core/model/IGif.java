/*
 * Stand-in for the Tenor GIF SDK's IGif (com.tenor.android.core.model): anything that is a GIF
 * with an id.
 */
package com.tenor.android.core.model;

public interface IGif {

    String getId();
}

/*
 * Declares a single onExit callback that implementers receive when an exit happens.
 */
package com.jalrorex.utils;

public interface IEvent {
    void onExit();
}

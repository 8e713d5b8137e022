package com.fh.hdutil;

/**
 * Marker for the flight screens.
 */
public interface IActions {
}

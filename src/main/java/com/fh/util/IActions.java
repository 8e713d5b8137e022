package com.fh.util;

/**
 * Marker for the start screen.
 */
public interface IActions {
}

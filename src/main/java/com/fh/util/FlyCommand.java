package com.fh.util;

/**
 * Marker for screens that send flight commands.
 */
public interface FlyCommand {
}

// Stand-in for the camera module's stream SDK (no artifact is served): marker interface of the
// screens that talk to the older device family.
package com.jieli.lib.stream.util;

public interface ICommon {
}

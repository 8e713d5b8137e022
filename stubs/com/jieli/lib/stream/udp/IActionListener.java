// Stand-in for the camera module's stream SDK (no artifact is served): result of an action that
// finishes later.
package com.jieli.lib.stream.udp;

public interface IActionListener<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}

// Stand-in for a vendor network library (no artifact is served). The app only brackets its
// decoder use with Init/Uninit; plain Java sockets need no set-up, so both just succeed.
package com.wifi;

public class WF_NetAPI {
    /** @return 0 (success) */
    public int WFNET_Init() {
        return 0;
    }

    /** @return 0 (success) */
    public int WFNET_Uninit() {
        return 0;
    }
}

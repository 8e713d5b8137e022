// Stand-in for a vendor device-search library (no artifact is served): the result record
// FHSDK.searchNextDev fills.
package com.fh.lib;

public class Define {
    /** One found device; created as {@code new Define().new DevSearch()}. */
    public class DevSearch {
        /** 1 when the device answered. */
        public int isAlive;
        /** The host as listed in the search address list. */
        public String devName;
        /** Its IP address. */
        public String devIP;
        /** Its port, as text. */
        public String port;
    }
}

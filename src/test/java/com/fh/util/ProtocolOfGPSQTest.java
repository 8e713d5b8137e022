package com.fh.util;

import org.junit.Test;

import static com.fh.util.Frames.assertFrame;

public class ProtocolOfGPSQTest {

    @Test
    public void rockerCommandAndWaypointFrames() {
        ProtocolOfGPSQ p = new ProtocolOfGPSQ();
        p.setChannel1((byte) 0x10);
        p.setChannel2((byte) 0x20);
        p.setChannel3((byte) 0x30);
        // trim 228 puts channel 4 at 128 + 0.4 * 100 = 168
        p.setTrim1(228);
        // channel 2 before channel 1; XOR of bytes 3..9
        assertFrame("46 48 3C 6A 04 00 20 10 30 A8 C6", p.packagingRocker());
        p.setGpsTakeoff();
        assertFrame("46 48 3C 68 01 00 01 68", p.packageGpsSMessage());
        // one waypoint: lat, lon (little-endian), height 12, time 5; length 11 little-endian
        p.setWaypointLen(1);
        p.setWaypoint(225431234, 1139876543, (byte) 12, (byte) 5, 0);
        assertFrame("46 48 3C 6C 0B 00 01 C2 CE 6F 0D BF 22 F1 43 0C 05 2E", p.packageGpsLMessage());
    }
}

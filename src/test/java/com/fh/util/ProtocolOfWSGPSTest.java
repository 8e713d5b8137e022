package com.fh.util;

import org.junit.Test;

import static com.fh.util.Frames.assertFrame;

public class ProtocolOfWSGPSTest {

    @Test
    public void flightFlagsGoOutInFlag1AndCommandsAreFramed() {
        ProtocolOfWSGPS p = new ProtocolOfWSGPS();
        p.setChannel1((byte) 0x11);
        p.setChannel2((byte) 0x22);
        p.setChannel3((byte) 0x33);
        p.setChannel4((byte) 0x44);
        // flag1: speed 2 (bit 1), return home (bit 3), stop (bit 5) keep each other; flag2: unlock (bit 2)
        p.setSpeed(2);
        p.rth(true);
        p.stop(true);
        p.setLock(true);
        // channels 3, 4, 2, 1, 5..7, flag1, flag2; XOR of bytes 2..13
        assertFrame("FF FD 3C 01 04 33 44 22 11 80 80 80 2A 04 D3", p.packagingRockerWS());
        p.setLock(false);
        assertFrame("FF FD 3C 01 04 33 44 22 11 80 80 80 2A 00 D7", p.packagingRockerWS());
        // the stop without argument is the same emergency stop (bit 5)
        ProtocolOfWSGPS stopped = new ProtocolOfWSGPS();
        stopped.stop();
        assertFrame("FF FD 3C 01 04 80 80 80 80 80 80 80 20 00 99", stopped.packagingRockerWS());
        // a long message ends at its checksum: length 4 (function 2, payload 01 00, checksum)
        p.setYunWS(true);
        assertFrame("FF FD 04 02 01 00 07", p.packageGpsLMessageWS());
        p.setGpsRth();
        assertFrame("46 48 3C 68 01 00 08 61", p.packageGpsSMessage());
    }
}

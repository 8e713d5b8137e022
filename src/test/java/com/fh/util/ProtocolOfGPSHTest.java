package com.fh.util;

import com.cysania.bean.GpsInfo;
import com.cysania.rxdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.fh.util.Frames.assertFrame;
import static com.fh.util.Frames.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProtocolOfGPSHTest {

    @Test
    public void rockerCarriesTheAirModeFrameAndTelemetryShowsTheTakeoff() {
        ProtocolOfGPSH p = new ProtocolOfGPSH();
        p.setChannel1((byte) 0x10);
        p.setChannel2((byte) 0x20);
        p.setChannel3((byte) 0x30);
        p.setChannel4((byte) 0x40);
        p.setSpeed(true);
        // 17-byte rocker (speed bit 4 of flag2 over the trim nibble 8, XOR of bytes 1..15), then type 11 (outdoor)
        assertFrame("68 01 0D 10 20 30 40 20 18 00 00 00 00 00 00 00 74 68 0B 08 00 00 00 00 00 00 00 00 03",
                p.packagingRocker());

        // lon, lat, speed 5, height 300, radius 30 and 2 points packed over bytes 9..11
        p.sendSelf(300, 30, (byte) 5, 2, 225431234, 1139876543);
        assertFrame("68 03 0C BF 22 F1 43 C2 CE 6F 0D 05 2C E1 41 C7", p.packageGpsLMessage());
        // waypoint 3 at height 1000, hover 5: speed 10 goes to the high 7 bits of byte 10
        p.setWaypoint(225431234, 1139876543, 1000, 5, 10, 3);
        assertFrame("68 04 0C BF 22 F1 43 C2 CE 6F 0D 03 7D 14 05 26", p.packageGpsLMessage());

        // roll 150, pitch 65035, yaw 9000 (0.01 deg), flag 5, battery 12, armed, mode 2, take-off, 9 satellites
        byte[] b = bytes("96 00 0B FE 28 23 05 00 06 48 80 24 00 00");
        int[] events = p.setPlaneFlagBit_1(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13]);
        GpsInfo g = p.mgpsInfo;
        assertEquals(1, g.rollGps);
        assertEquals(-5, g.pitchGps);
        assertEquals(270, g.yawGps);
        assertEquals(12, g.planeBatVal, 0);
        assertTrue(p.isBatV);
        assertEquals(1, g.planeArmed);
        assertEquals(2, g.planeFlyMode);
        assertEquals(9, g.planeGpsNum);
        assertEquals(1, events[3]);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.take_off)));
    }
}

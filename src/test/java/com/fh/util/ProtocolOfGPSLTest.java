package com.fh.util;

import com.cysania.bean.GpsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fh.util.Frames.assertFrame;
import static com.fh.util.Frames.bytes;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProtocolOfGPSLTest {

    @Test
    public void rockerKeepsTheModeBitsAndTelemetryDecodes() {
        ProtocolOfGPSL p = new ProtocolOfGPSL();
        p.setChannel1((byte) 0x10);
        p.setChannel2((byte) 0x20);
        p.setChannel3((byte) 0x30);
        p.setChannel4((byte) 0x40);
        // trims at 32/32: flagTrim 0x20, low nibble of flag2 8; XOR of bytes 1..11
        assertFrame("68 01 0D 10 20 30 40 20 08 00 00 00 64", p.packagingRocker());
        // the speed bit (flag2 bit 4) survives the setRockerData of setSpeed, setTakeoff and packagingRocker
        p.setSpeed(true);
        p.setTakeoff();
        assertFrame("68 01 0D 10 20 30 40 20 18 08 00 00 7C", p.packagingRocker());

        // lon, lat, then point 3 and height 1000 over bytes 8..10, speed 10, time 5
        p.setWaypoint(225431234, 1139876543, 1000, 5, 10, 3);
        assertFrame("68 04 0C BF 22 F1 43 C2 CE 6F 0D 03 7D 14 05 26", p.packageGpsLMessage());
        // trims set to roll 40, pitch 20: flagTrim 0x28, low nibble of flag2 5
        ProtocolOfGPSL trimmed = new ProtocolOfGPSL();
        trimmed.setTrim(40, 20);
        assertFrame("68 01 0D 80 80 80 80 28 05 00 00 00 21", trimmed.packagingRocker());

        // lon, lat, height 1250 (-1000, /10), distance 1234 and speed 55 packed over three bytes, speedV -25
        byte[] b = bytes("BF 22 F1 43 C2 CE 6F 0D E2 24 4D 6E E7");
        p.setPlaneData(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12]);
        GpsInfo g = p.mgpsInfo;
        assertEquals(113.9876543, g.longitudePlane, 1e-9);
        assertEquals(22.5431234, g.latitudePlane, 1e-9);
        assertEquals(25, g.heigthGps, 0);
        assertEquals(123, g.distanceGps);
        assertEquals(5, g.speedGpsH);
        assertEquals(-2, g.speedGpsV);
    }
}

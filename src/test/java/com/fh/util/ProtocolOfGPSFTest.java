package com.fh.util;

import com.cysania.bean.GpsInfo;

import org.junit.Test;

import static com.fh.util.Frames.assertFrame;
import static com.fh.util.Frames.bytes;
import static org.junit.Assert.assertEquals;

public class ProtocolOfGPSFTest {

    @Test
    public void sticksGoOutAsPulseWidthsAndTelemetryDecodes() {
        ProtocolOfGPSF p = new ProtocolOfGPSF();
        // 200 at speed 4 gives 164, sent as 1640; 255 at speed 9 the top 1996; gimbal 0 gives 1000
        p.setChannel1(200, 4);
        p.setChannel4(255, 9);
        p.setYun_1(0);
        // channels 1, 2, 4, 3, gimbal 1, 2 (little-endian); XOR of bytes 3..16
        assertFrame("42 54 3C 0C 6B 68 06 DC 05 CC 07 DC 05 E8 03 DC 05 F0", p.packagingRocker());
        p.setGpsTakeoff();
        assertFrame("42 54 3C 01 64 03 66", p.packageGpsSMessage());
        // limits of 300 m distance, 120 m height and 30 m return height, each as a little-endian pair
        p.setDroneParam(300, 120, 30);
        assertFrame("42 54 3C 07 71 01 2C 01 78 00 1E 00 3C", p.packageGpsLMessage());

        // distance 1234, speed 55, height 65485 (-50), vertical 30 (all 0.1), 9 satellites, lat, lon, battery 80
        p.setPlaneData(bytes("42 54 3C 13 66 D2 04 37 00 CD FF 1E 00 09 00 C2 CE 6F 0D BF 22 F1 43 50"));
        GpsInfo g = p.mgpsInfo;
        assertEquals(123, g.distanceGps);
        assertEquals(5, g.speedGpsH);
        assertEquals(-5, g.heigthGps, 0);
        assertEquals(3, g.speedGpsV);
        assertEquals(9, g.planeGpsNum);
        assertEquals(22.5431234, g.latitudePlane, 1e-9);
        assertEquals(113.9876543, g.longitudePlane, 1e-9);
        assertEquals(80, g.planeBatVal, 0);
    }
}

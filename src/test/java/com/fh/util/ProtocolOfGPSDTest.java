/*
 * Encodes GPS commands with ProtocolOfGPSD and checks each frame byte for byte. It then builds a
 * 0x1d flight-state frame and a 0x28 waypoint result with packageCaliMessage, joins them, and
 * feeds both to a fresh decoder whose GpsInfo fields are checked. Frames start with A5 and end
 * with 5A, and the second byte is the whole frame's length: 07 for the seven-byte calibration
 * frame, 1E for the thirty-byte circular one. Two corrupted copies of the state frame must be
 * refused with -1 and leave GpsInfo unset.
 */
package com.fh.util;

import com.cysania.bean.GpsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static com.fh.util.Frames.assertFrame;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProtocolOfGPSDTest {

    @Test
    public void commandsAreFramedAndTheBlackBoxDecodes() {
        ProtocolOfGPSD p = new ProtocolOfGPSD();
        p.calibrateImu();
        assertFrame("A5 07 06 03 03 06 5A", p.getCData());
        // packet 0 of 1, then the 20-byte little-endian NavData: type 6, speed 5 m/s, radius 20, 30 m, lon, lat
        p.setGpsCircular(30, 20, 5, 225431234, 1139876543);
        // The 30 m appears as B8 0B, which is 3000 little-endian, and the longitude 1139876543
        // appears as BF 22 F1 43.
        assertFrame("A5 1E 22 1A 00 01 01 00 06 00 32 14 00 00 B8 0B 00 00 00 00 BF 22 F1 43 C2 CE 6F 0D EA 5A", p.getCData());
        // a follow target heading 90.0 degrees goes out as 900 (0.1 degree, little-endian)
        p.setGpsFollowData(225431234, 1139876543, 5, 900, 12);
        // 900 is 0x0384, so byte 8 holds 84 and byte 9 holds 03.
        assertEquals((byte) 0x84, p.getFollowData()[8]);
        assertEquals(3, p.getFollowData()[9]);

        // 0x1d flight state (34 bytes) followed by a 0x28 waypoint result 1
        ByteBuffer state = ByteBuffer.allocate(34).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 5).put((byte) -12).put((byte) 30).put((byte) 123).put((byte) 0).put((byte) -3)
                .put((byte) 0).put((byte) 0xA3).putShort((short) 2).putShort((short) 155).putShort((short) 0)
                .putShort((short) -90).putShort((short) 250).putShort((short) 0).putShort((short) 0)
                .put((byte) 0).put((byte) 0).putInt(1139876543).putInt(225431234).putShort((short) 0);
        byte[] fly = p.packageCaliMessage((byte) 0x1d, state.array(), false);
        byte[] done = p.packageCaliMessage((byte) 0x28, new byte[]{1}, false);
        byte[] both = new byte[fly.length + done.length];
        System.arraycopy(fly, 0, both, 0, fly.length);
        System.arraycopy(done, 0, both, fly.length, done.length);

        ProtocolOfGPSD rx = new ProtocolOfGPSD();
        assertEquals(1, rx.setPlaneData(both));
        GpsInfo g = rx.mgpsInfo;
        assertEquals(5, g.pitchGps);
        assertEquals(-12, g.rollGps);
        assertEquals(-90, g.yawGps);
        // The raw 123 and 155 are read in tenths, giving 12.3 and 15.5; the coordinates are scaled
        // by 1e7, so 225431234 gives 22.5431234.
        assertEquals(12.3, g.planeBatVal, 1e-9);
        assertEquals(15.5, g.heigthGps, 1e-9);
        assertEquals(250, g.distanceGps);
        assertEquals(22.5431234, g.latitudePlane, 1e-9);
        assertEquals(113.9876543, g.longitudePlane, 1e-9);
        assertEquals(10, g.planeGpsNum);
        assertEquals(2, g.planeFlyMode);

        // a wrong tail, or a length running past the data, is refused
        byte[] badTail = fly.clone();
        badTail[badTail.length - 1] = 0x5B;
        byte[] badLength = fly.clone();
        // The length byte now claims one byte more than the frame holds.
        badLength[1]++;
        for (byte[] bad : new byte[][]{badTail, badLength}) {
            ProtocolOfGPSD refused = new ProtocolOfGPSD();
            assertEquals(-1, refused.setPlaneData(bad));
            // distanceGps stays at the fresh decoder's 0, so nothing from the refused frame
            // reached GpsInfo.
            assertEquals(0, refused.mgpsInfo.distanceGps);
        }
    }
}

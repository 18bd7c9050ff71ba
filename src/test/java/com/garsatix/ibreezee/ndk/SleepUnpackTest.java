package com.garsatix.ibreezee.ndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The sensor frames as SleepUnpack reads them from ProtocalC's receive buffer (format: see ProtocalC). */
public class SleepUnpackTest {

    @Before
    public void clear() {
        ProtocalC.InitMulData();
        SleepUnpack.clearData();
    }

    /** 24 02 0D 11 HR RR [hrIdx|rrIdx] [signal|move] [event|status] CSQ yy MM dd HH mm ss 69 42 */
    private static byte[] data(int hr, int rr, int status) {
        return new byte[]{0x24, 0x02, 0x0D, 0x11, (byte) hr, (byte) rr, (byte) 0xC4, (byte) 0xD0, (byte) status, 12,
                26, 1, 1, 3, 4, 5, 0x69, 0x42};
    }

    @Test
    public void dataFramesWholeOnlyAfterNoiseAndBadTrailers() {
        byte[] f = data(64, 15, 3);
        byte[] bad = data(99, 99, 3);
        bad[17] = 0x00;
        byte[] first = new byte[2 + bad.length + 7];
        first[0] = 0x11; // noise before a header
        first[1] = 0x7F;
        System.arraycopy(bad, 0, first, 2, bad.length);
        System.arraycopy(f, 0, first, 2 + bad.length, 7);
        ProtocalC.PutMulRxData(0, first);
        SleepUnpack.getBluetoothData(0);
        assertEquals(0, SleepUnpack.realHr); // nothing whole yet, the bad frame skipped
        ProtocalC.PutMulRxData(0, java.util.Arrays.copyOfRange(f, 7, f.length));
        SleepUnpack.getBluetoothData(0);
        assertEquals(64, SleepUnpack.realHr);
        assertEquals(15, SleepUnpack.realRr);
        assertEquals(12, SleepUnpack.hrIndex);
        assertEquals(3, SleepUnpack.signalState);

        ProtocalC.PutMulRxData(1, data(66, 0, 3)); // another slot: apnea
        SleepUnpack.getBluetoothData(0);
        assertEquals(15, SleepUnpack.realRr);
        SleepUnpack.getBluetoothData(1);
        assertEquals(0, SleepUnpack.realRr);
        ProtocalC.PutMulRxData(0, data(255, 255, 1)); // off bed
        SleepUnpack.getBluetoothData(0);
        assertEquals(255, SleepUnpack.realHr);
        assertEquals(1, SleepUnpack.signalState);
    }

    @Test
    public void wavesAndTheSimulatedHeartWave() {
        ProtocalC.PutMulRxData(0, new byte[]{0x24, 0x02, 0x05, 0x13, 0x08, 0x00, 0x0F, (byte) 0xFF, 0x69, 0x42});
        SleepUnpack.getBluetoothData(0);
        assertEquals(2048f, SleepUnpack.hrWaveBuf.get(), 0);
        assertEquals(4095f, SleepUnpack.hrWaveBuf.get(), 0);
        assertEquals(2048f, SleepUnpack.hrWaveBuf.get(), 0); // none left: the middle line

        ProtocalC sim = new ProtocalC();
        float min = 4096, max = 0;
        for (int i = 0; i < 100; i++) { // one second at 60 beats a minute
            assertEquals(2048f, sim.GetBcgSimhrWave(255, 3, 12, 0), 0); // off bed: flat
            assertEquals(2048f, sim.GetBcgSimhrWave(60, 1, 12, 0), 0);  // not in bed: flat
            float v = sim.GetBcgSimhrWave(60, 3, 12, 0);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        assertTrue(min + " " + max, max - 2048 > 300 && 2048 - min > 100);
    }
}

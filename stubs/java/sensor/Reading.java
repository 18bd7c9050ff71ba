// Device stand-in (the bed sensor is hardware, not rebuilt): one second of the sensor's output.
package sensor;

/**
 * One reading of the bed sensor for one second.
 * hr/rr are beats and breaths per minute; both are 0 while nobody is in bed, and rr is 0 during an apnea
 * (person in bed, no breathing). move is the body-movement level 0..10 (0 = still).
 */
public final class Reading {
    public final long time;
    public final int hr, rr, move;
    public final boolean inBed;

    public Reading(long time, int hr, int rr, int move, boolean inBed) {
        this.time = time;
        this.hr = hr;
        this.rr = rr;
        this.move = move;
        this.inBed = inBed;
    }

    @Override
    public String toString() {
        return "Reading{time=" + time + ", hr=" + hr + ", rr=" + rr + ", move=" + move + ", inBed=" + inBed + "}";
    }
}

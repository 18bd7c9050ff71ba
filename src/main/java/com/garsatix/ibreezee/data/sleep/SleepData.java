/*
 * Mutable record of one set of real-time readings: eleven int values, each with a getter and a
 * setter, plus a toString that prints them all. Nothing here checks or converts a value, so any
 * field that has not been set reads as 0.
 */
package com.garsatix.ibreezee.data.sleep;

/**
 * 实时数据
 */
public class SleepData {

    /**
     * These fields have package access, so other classes in this package can read or write them
     * directly without going through the setters below.
     */
    int hr;
    int rr;
    int hrIndex;
    int rrIndex;
    int signalIndex;
    int moveIndex;
    int event;
    int status;
    int hrState;
    int rrState;
    int csq;

    @Override
    public String toString() {
        // Fields are printed in declaration order, not in the order of the accessors below, so csq
        // comes last even though its accessor pair comes first.
        return "SleepData{" +
                "hr=" + hr +
                ", rr=" + rr +
                ", hrIndex=" + hrIndex +
                ", rrIndex=" + rrIndex +
                ", signalIndex=" + signalIndex +
                ", moveIndex=" + moveIndex +
                ", event=" + event +
                ", status=" + status +
                ", hrState=" + hrState +
                ", rrState=" + rrState +
                ", csq=" + csq +
                '}';
    }

    public int getCsq() {
        return csq;
    }

    public void setCsq(int csq) {
        this.csq = csq;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getRr() {
        return rr;
    }

    public void setRr(int rr) {
        this.rr = rr;
    }

    public int getRrIndex() {
        return rrIndex;
    }

    public void setRrIndex(int rrIndex) {
        this.rrIndex = rrIndex;
    }

    public int getHrIndex() {
        return hrIndex;
    }

    public void setHrIndex(int hrIndex) {
        this.hrIndex = hrIndex;
    }

    public int getSignalIndex() {
        return signalIndex;
    }

    public void setSignalIndex(int signalIndex) {
        this.signalIndex = signalIndex;
    }

    public int getMoveIndex() {
        return moveIndex;
    }

    public void setMoveIndex(int moveIndex) {
        this.moveIndex = moveIndex;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status is stored exactly as given with no range check, so callers must agree among
     * themselves on which values are meaningful.
     */
    public void setStatus(int status) {
        this.status = status;
    }



    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getHrState() {
        return hrState;
    }

    public void setHrState(int hrState) {
        this.hrState = hrState;
    }

    public int getRrState() {
        return rrState;
    }

    public void setRrState(int rrState) {
        this.rrState = rrState;
    }


}

// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served by any registry): only what the app calls.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

/** A search made of rounds (BLE or classic), each lasting some milliseconds. */
public class SearchRequest {
    private final List<Integer> durations;

    private SearchRequest(List<Integer> durations) {
        this.durations = durations;
    }

    /** The whole search time in milliseconds. */
    public int getDuration() {
        int sum = 0;
        for (int d : durations) sum += d;
        return sum;
    }

    public static class Builder {
        private final List<Integer> durations = new ArrayList<Integer>();

        public Builder searchBluetoothLeDevice(int duration) {
            durations.add(duration);
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) durations.add(duration);
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            durations.add(duration);
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(durations);
        }
    }
}

// Stand-in for the com.an.base base library (no registry serves it): list helpers (a Kotlin object, hence INSTANCE).
package com.an.base.utils;

import java.util.Iterator;
import java.util.List;

public final class DataService {
    public static final DataService INSTANCE = new DataService();

    private DataService() {
    }

    /** Removes every entry equal to name from list. */
    public void removeItemByName(List<String> list, String name) {
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().equals(name)) {
                it.remove();
            }
        }
    }
}

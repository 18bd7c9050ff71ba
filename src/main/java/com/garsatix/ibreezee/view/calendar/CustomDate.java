/*
 * Plain value type for a calendar day with public, mutable fields. equals and hashCode both use
 * all three fields, so dates can be found with contains in lists and used as hash keys.
 */
package com.garsatix.ibreezee.view.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar day: year, month (1-12) and day of month.
 */
public class CustomDate implements Serializable {

    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day;

    /** Today. */
    public CustomDate() {
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        // Calendar months run from 0, so 1 is added to get 1-12.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Parses "yyyy-MM-dd" (any non-digit separator). */
    public CustomDate(String date) {
        // Splitting on runs of non-digits accepts any separator. Fewer than three numbers throws
        // ArrayIndexOutOfBoundsException, and a string beginning with a non-digit gives an empty
        // first part and NumberFormatException.
        String[] parts = date.trim().split("[^0-9]+");
        this.year = Integer.parseInt(parts[0]);
        this.month = Integer.parseInt(parts[1]);
        this.day = Integer.parseInt(parts[2]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomDate)) {
            return false;
        }
        CustomDate other = (CustomDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Packs the day as yyyyMMdd digits; two dates that are equal always give the same hash.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // Numbers are not zero-padded, so month 3 prints as 3, not 03.
        return year + "-" + month + "-" + day;
    }
}

package com.garsatix.ibreezee.data;

/**
 * One cell of the date strip (DayDateAdapter): weekday label, date, whether the day has a report
 * (dot) and whether it is the chosen day (highlighted).
 */
public class DayBean {

    private String week;
    private String date;
    private boolean hasData;
    private boolean choose;

    public DayBean(String week, String date, boolean hasData, boolean choose) {
        this.week = week;
        this.date = date;
        this.hasData = hasData;
        this.choose = choose;
    }

    public String getWeek() {
        return week;
    }

    public String getDate() {
        return date;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public boolean isChoose() {
        return choose;
    }
}

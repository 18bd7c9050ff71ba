package com.garsatix.ibreezee.data;

/**
 * Older week summary. Only the row types are declared (as list types in the week/month/year
 * adapters); nothing fills or reads them.
 */
public class WeekBean {

    public static class HrDatasBean {
    }

    public static class RrDatasBean {
    }

    public static class MoveDatasBean {
    }

    public static class ScoreDatasBean {
    }

    public static class SleepDatasBean {
    }

    public static class UnMonitorDatasBean {
    }
}

package com.garsatix.ibreezee.jsonbean;

/**
 * An element of "rrStatisticsContent" (sleepReport/getSleepReportVone), read with fastjson and kept in
 * MApplication; no member is read anywhere.
 */
public class RrStatistics {
}

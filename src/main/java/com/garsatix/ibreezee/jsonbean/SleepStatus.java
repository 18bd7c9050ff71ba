package com.garsatix.ibreezee.jsonbean;

/**
 * Only used as a list element type (MApplication get/setJianceData); no member is read.
 */
public class SleepStatus {
}

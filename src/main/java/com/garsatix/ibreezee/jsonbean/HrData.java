package com.garsatix.ibreezee.jsonbean;

/**
 * Only used as a list element type (ExpandableListAdapter, BesselView); no member is read.
 */
public class HrData {
}

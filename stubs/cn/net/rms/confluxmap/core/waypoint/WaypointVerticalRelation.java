// Stand-in for Conflux Map's waypoint height relation (not the mod's code): no arrows are drawn here.
package cn.net.rms.confluxmap.core.waypoint;

public enum WaypointVerticalRelation { NONE }

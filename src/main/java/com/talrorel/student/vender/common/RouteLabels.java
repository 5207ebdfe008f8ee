/*
 * Holds fixed Chinese text fragments for route directions, covering distance units, walking and
 * transit steps, stops, origin, destination and step navigation. As static final strings with
 * literal values they are compile-time constants copied into each class that uses them, so
 * changing one needs those classes recompiled.
 */
package com.talrorel.student.vender.common;

//地图导航
public class RouteLabels {
    public final static String KILOMETER = "公里";
    public final static String METER = "米";
    public final static String WALK = "步行";
    public final static String GO_TO = "去往";
    public final static String STATION = "车站";
    public final static String DESTINATION = "目的地";
    public final static String ORIGIN = "出发地";
    public final static String ABOUT = "大约";
    public final static String DIRECTION = "方向";
    public final static String GET_ON = "上车";
    public final static String GET_OFF = "下车";
    public final static String STOP = "站";
    public final static String CROSSING = "交叉路口";
    public final static String CATEGORY = "类别";
    public final static String ADDRESS = "地址";
    public final static String PREVIOUS_STEP = "上一步";
    public final static String NEXT_STEP = "下一步";
    public final static String BUS = "公交";
    public final static String RIDE = "乘车";
    public final static String ARRIVE = "到达";
}

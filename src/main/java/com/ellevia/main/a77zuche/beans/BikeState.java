package com.ellevia.main.a77zuche.beans;

public abstract class BikeState
{
    /**
     * 4 also appears in BikeStateType under another name (LOCK_SPEEDING), so a raw code needs its class
     * to be read.
     */
    public static final int BIKE_OUTLINE = -1;               //离线
    public static final int BIKE_FENCEFLAG = 1;           //有风险(在服务区内)
    public static final int BIKE_OPEN_FAIL = 2;           //开锁失败
    public static final int BIKE_OPEN_SUCCES = 3;         //开锁成功
    public static final int BIKE_CLOSE =4;                //其他
}

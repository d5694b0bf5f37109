package com.ellevia.main.a77zuche.beans;

/**
 *  bikeType = 1;
 -1：离线
 30：开锁
 31：锁车
 32：外电低
 33：内电低
 34：撬锁
 35：开锁失败
 36：坏死【指关锁后绑定状态变为郑州不可用】
 37：使用中
 38：单车锁重启成功
 4：限速报警
 */
public abstract class BikeStateType
{
    /**
     * Abstract only so the holder of int codes is not instantiated directly. LOCK_SPEEDING shares
     * 4 with BikeState.BIKE_CLOSE, and BIKE_OUTLINE shares -1.
     */
    public static final int BIKE_OUTLINE = -1;               //离线
    public static final int LOCK_OPEN = 30;                 //开锁
    public static final int LOCK_CLOSE = 31;                //锁车
    public static final int LOCK_BATTERRY_OUTSIDE_LOW =32;  //外电池低
    public static final int LOCK_BATTERRY_INSIDE_LOW =33;   //内电池低
    public static final int LOCK_PICKS = 34;                //撬锁
    public static final int LOCK_OPEN_FAIL = 35;            //开锁失败
    public static final int BIKE_ELECTRIC_ERROR1 = 36;         //坏死
    public static final int BIKE_ELECTRIC_ERROR2 = 37;          //使用中
    public static final int BIKE_ELECTRIC_ERROR3 = 38;          //重启
    public static final int LOCK_SPEEDING =4;                //限速报警
}

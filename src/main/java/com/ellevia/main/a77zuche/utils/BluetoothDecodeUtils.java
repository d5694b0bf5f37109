/*
 * Parses a '#'-delimited status message and extracts one flag from its hexadecimal state field.
 * decodeNormalMsg splits the message and parses the state, which may be followed by '|' and a
 * flag. It passes the parsed integer to getStatus, which tests single-bit masks and returns a map
 * keyed 0, 1, 2 and 4. The method returns the value stored under key 4.
 */
package com.ellevia.main.a77zuche.utils;

import java.util.HashMap;
import java.util.Map;

public class BluetoothDecodeUtils {

    public static String TAG = "BluetoothDecodeUtils";

    /**
     * Single-bit masks for bits 0, 1, 2 and 4 of the state value; bit 3 has no mask here.
     */
    private static byte BITACC = 1<<0;

    private static byte BITMODE = 1<<1;

    private static byte BIT433 = 1<<2;

    private static byte BITLOCK = 1<<4;


    /**
     * Needs at least nine fields (indexes 0 to 8), or an ArrayIndexOutOfBoundsException is thrown;
     * when more than nine exist, index 10 must also exist. A state that is not valid hex throws
     * NumberFormatException.
     */
    public static int decodeNormalMsg(String in) throws Exception{

        //分割字符串
        String[] dataArray = in.split("#");

        String id       = dataArray[1];           //IMEI
        String time     = dataArray[2];           //时间
        String state    = dataArray[3];
        String ext      = dataArray[4];
        String[] extArr = ext.split(",");
        //服务器需要用的
        String type     = dataArray[5];          //"HOME或AUT或SMS",      //类型
        String lat      = dataArray[6];           //纬度
        String lng      = dataArray[7];           //经度
        String speed    = dataArray[8];           //速度
        String extra1 = null;
        String extra2 = null;
        if(dataArray.length > 9){
            extra1 = dataArray[9];
            extra2 = dataArray[10];
        }
        int    statebit;
        String mode;
        int    doorlock;
        Map<Integer,Object> map = null;
        // Example: state "11" parses to 0x11 = 17, which sets bits 0 and 4. "11|2001" parses the
        // same bits and then overrides key 1 with "E".
        if(state.indexOf("|")==-1){
            statebit     = Integer.valueOf(state,16);
            map          = getStatus(statebit);
        }else{
            String[] stateArr = state.split("\\|");
            statebit          = Integer.valueOf(stateArr[0],16);
            map               = getStatus(statebit);
            String flag       = stateArr[1];
            if("2001".equals(flag)) map.put(1,"E");
        }

        statebit      = (Integer)map.get(0);
        mode          = (String)map.get(1);
        doorlock      = (Integer)map.get(2);
        int batstatus = (Integer)map.get(4);

        if(type.equals("AUT")){
            //自动上传数据
        }else if(type.equals("SMS")){
            //短信回应数据
        }else{
            if(type.equals("HOME")){

            }
            //特殊数据返回
        }
        // Returns 1 when bit 4 (0x10) of the state is set, else 0; for state "11" that gives 1.
        return batstatus;
    }

    // true =1，false=0
    private static Map<Integer,Object> getStatus(int statebit){
        // Each mask test compares against the mask's own value, so an entry is 1 (or "A") exactly
        // when that bit is set; key 3 is never filled.
        Map<Integer,Object> map = new HashMap<>();
        if((BITACC & statebit)==1){
            map.put(0,1);
        }else{
            map.put(0,0);
        }
        if((BITMODE & statebit)==2){
            map.put(1,"A");
        }else{
            map.put(1,"V");
        }
        if((BIT433 & statebit)==4){
            map.put(2,1);
        }else{
            map.put(2,0);
        }
        if((BITLOCK & statebit)==16){
            map.put(4,1);
        }else{
            map.put(4,0);
        }
        return map;
    }
}

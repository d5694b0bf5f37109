/*
 * Computes a rental fee by splitting the interval at each midnight and charging each day segment
 * by started billing units, with an optional per-day cap.
 */
package com.ellevia.main.a77zuche.utils;

import java.util.Calendar;
import java.util.Date;

public class MoneyUtil {
    //按自然日分段计费后求和
    public static int getRealMoney(Date start,Date end,Integer feeMinute,Integer feePrice,Integer feeMax){
        Integer sum = 0;
        Date nowDate = start ;
        // Each pass bills from nowDate up to the next midnight while that midnight is not after
        // end; the final partial day is added after the loop.
        while(getDay24Time(nowDate).getTime() <= end.getTime()){
            Date tommorrowTime = getDay24Time(nowDate);
            sum = sum + dayPer(nowDate,tommorrowTime,feeMinute,feePrice,feeMax);
            nowDate = tommorrowTime;
        }
        sum = sum + dayPer(nowDate,end,feeMinute,feePrice,feeMax);
        // A zero total, for example when end equals start, is charged one unit price.
        if(sum == 0)
            return feePrice;
        return sum;
    }

    /**
     * Returns the next day at 00:00:00 in the default time zone; milliseconds are kept from the
     * input date.
     */
    public static Date getDay24Time(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    public static Integer dayPer(Date startTime,Date end,Integer feeMinute,Integer feePrice,Integer feeMax){
        Integer per  = 0;
        // Whole minutes, truncated. Example: 61 minutes with feeMinute 30 gives 2 units, and the
        // remainder 1 bumps that to 3.
        long time = (end.getTime() - startTime.getTime()) / (1000 * 60);
        int v = ((int)time / feeMinute);
        if(time % feeMinute>0) v++;
        per = v * feePrice;
        // A feeMax of 0 means the segment is not capped.
        if(feeMax != 0)
            if(per>feeMax)per = feeMax;
        return per;
    }
}

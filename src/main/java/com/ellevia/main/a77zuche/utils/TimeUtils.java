/*
 * Static helpers that turn epoch milliseconds into date strings through shared SimpleDateFormat
 * instances, turn second or millisecond counts into clock-style or minute strings, label a
 * timestamp as today or yesterday, and scale a distance into two-decimal figures. A static block
 * computes the epoch value of local midnight once at class load, and formatStatisTime adds it so
 * that a duration prints as a time of day. The formatters keep the default time zone and locale in
 * effect when the class loads.
 */
package com.ellevia.main.a77zuche.utils;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    public final static SimpleDateFormat DATE_FORMAT_HH_MM_SS = new SimpleDateFormat("HH:mm:ss");
    public final static SimpleDateFormat DATE_FORMAT_YY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat DATE_FORMAT_YY_MM_DD_CHINA = new SimpleDateFormat("yyyy年MM月dd日");
    public final static SimpleDateFormat DATE_FORMAT_YY_MM_DD_HH_MM_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat DATE_FORMAT_MM_DD = new SimpleDateFormat("MM-dd");

    public static final long A_HOUR = 60 * 60 * 1000;

    /**
     * Epoch value of "00:00:00" parsed in the default zone, i.e. minus the zone offset; it stays 0
     * if parsing fails.
     */
    private static long _00_00_00;

    public static long get_00_00_00() {
        return _00_00_00;
    }

    static {
        try {
            _00_00_00 = DATE_FORMAT_HH_MM_SS.parse("00:00:00").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static String formatStatisTime(long millis) {
        // Adding the duration to local midnight and printing HH:mm:ss shows it as a clock, e.g.
        // 3725000 ms gives "01:02:05"; durations of 24 hours or more wrap around.
        return DATE_FORMAT_HH_MM_SS.format(new Date(get_00_00_00() + millis));
    }

    public static String formatMMdd(long milliseconds) {
        return DATE_FORMAT_MM_DD.format(new Date(milliseconds));
    }

    public static String formatyyyyMMdd(long time) {
        return DATE_FORMAT_YY_MM_DD.format(new Date(time));
    }

    public static String formatyyyyMMddCHINA(long time) {
        return DATE_FORMAT_YY_MM_DD_CHINA.format(new Date(time));
    }

    public static String formatyyyyMMddss(long time) {
        return DATE_FORMAT_YY_MM_DD_HH_MM_SS.format(new Date(time));
    }

    @SuppressWarnings("deprecation")
    public static String getSimpleFormatDate(long dateTaken) {
        showDateAlias(dateTaken);
        String formatStr;
        formatStr = "yyyy-MM-dd HH:mm";
        // Android's DateFormat pattern gives minute precision, e.g. "2020-01-05 09:30".
        return DateFormat.format(formatStr, dateTaken).toString();
    }


    /**
     * 判断给定时间是今天（1）、昨天（2）还是其他（0）
     *
     * @param date
     * @return
     */
    public static int showDateAlias(long date) {
        int alias = 0;
        try {

            Date now = new Date();

            Date befort = new Date(date);
            Calendar rightNow = java.util.Calendar.getInstance();
            // Today's day of year and year are read before the same Calendar is moved to the given
            // date.
            int nowDays = rightNow.get(java.util.Calendar.DAY_OF_YEAR);
            int nowYear = rightNow.get(java.util.Calendar.YEAR);
            rightNow.setTime(befort);

            int theDays = rightNow.get(java.util.Calendar.DAY_OF_YEAR);
            int theYear = rightNow.get(java.util.Calendar.YEAR);
            int dayDif = nowDays - theDays;

            int[] div = {0, 1, 2};
            //同一年的
            if (nowYear == theYear && dayDif == 0) {

                long lnow = now.getTime();
                long lbef = befort.getTime();
                int hours = (int) (lnow - lbef) / (1000 * 60 * 60);

                if (hours < 24) {
                    alias = div[1];
                }
            }


            //昨日
            rightNow.add(java.util.Calendar.DAY_OF_YEAR, 1);
            if (nowYear == rightNow.get(java.util.Calendar.YEAR) && nowDays == rightNow.get(java.util.Calendar.DAY_OF_YEAR)) {

                long lnow = now.getTime();
                long lbef = befort.getTime();
                int hours = (int) (lnow - lbef) / (1000 * 60 * 60);
                if (hours < 48) {
                    alias = div[2];
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return alias;
    }

    public static long formatDate(long time) {
        String tempTime = String.valueOf(time);
        int length = tempTime.length();
        // Values longer than ten digits are cut to their first ten, e.g. 1700000000123 becomes
        // 1700000000; shorter ones are multiplied by 1000, e.g. 1700000000 becomes 1700000000000.
        if (length > 10) {
            return Long.valueOf(tempTime.substring(0, 10));
        } else {
            return time * 1000;
        }

    }

    /**
     * @parm 秒
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            // Under an hour gives "MM:SS", e.g. 125 gives "02:05"; an hour or more gives "HH:MM"
            // without seconds, e.g. 3725 gives "01:02".
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                minute = minute % 60;
                if (hour > 0)
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute);
            }
        }
        return timeStr;
    }

    //秒提取分钟
    public static String secToMinutes(int mincost) {

        String minutes = "";

        // Whole minutes as text, e.g. 125 gives "2"; zero or negative gives an empty string.
        minutes = mincost <= 0 ? "" : minutes + (mincost / 60);

        return minutes;

    }

    //毫秒提取分钟
    public static int secToMinutesInt(long mincost) {

        int minutes = 0;
        // Milliseconds to whole minutes, e.g. 125000 gives 2; zero or negative gives 0.
        minutes = minutes + (mincost <= 0 ? 0 : (int) ((mincost / 1000) / 60));

        return minutes;

    }

    /**
     * Pads 0 to 9 to two digits; other values, negatives included, print unchanged.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static String countCalorie(double distance) {
        DecimalFormat df = new DecimalFormat("0.00");
        // 73.5 per 1000 units of distance, e.g. 2000 gives "147.00".
        String calorie = df.format(73.5 * distance / 1000.00);
        return calorie;
    }

    public static String countKg(double distance) {
        DecimalFormat df = new DecimalFormat("0.00");
        // 0.2333 per 1000 units of distance, e.g. 2000 gives "0.47".
        String kg = df.format(0.2333 * distance / 1000.00);
        return kg;
    }
}

/*
 * Checks the utils helpers with fixed inputs: time formatting and conversions, the ride fee rule,
 * colour blending, Baidu coordinate conversion and reading the lock bit from a lock message. Dates
 * come from at, which builds a local calendar time with seconds at 10, so formatting in the local
 * zone gives back the same fields.
 */
package com.ellevia.main.a77zuche.utils;

import static org.junit.Assert.*;

import com.baidu.mapapi.model.LatLng;

import java.util.*;

import org.junit.Test;

public class UtilsTest {

    private static Date at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() resets every field, milliseconds included, so the time is exact to the second.
        c.clear();
        c.set(2024, Calendar.MAY, day, hour, minute, 10);
        return c.getTime();
    }

    @Test
    public void timeUtilsFormatsDatesDurationsAndRideFigures() {
        long t = at(5, 8, 9).getTime();
        assertEquals("2024-05-05 2024年05月05日 05-05 2024-05-05 08:09:10", TimeUtils.formatyyyyMMdd(t) + " "
                + TimeUtils.formatyyyyMMddCHINA(t) + " " + TimeUtils.formatMMdd(t) + " " + TimeUtils.formatyyyyMMddss(t));
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s.
        assertEquals("01:02:05", TimeUtils.formatStatisTime(3725000));
        // Under an hour the result is mm:ss (3599 gives 59:59); from 3600 it is hh:mm, so 7325 s,
        // 2 h 2 min 5 s, gives "02:02".
        assertEquals("00:00 59:59 01:00 02:02", TimeUtils.secToTime(0) + " " + TimeUtils.secToTime(3599) + " "
                + TimeUtils.secToTime(3600) + " " + TimeUtils.secToTime(7325));
        // 150 s gives "2", and 0 s gives an empty string.
        assertEquals("2|", TimeUtils.secToMinutes(150) + "|" + TimeUtils.secToMinutes(0));
        // ten digits (s) to ms; longer ones cut to ten digits
        assertEquals(1700000000000L, TimeUtils.formatDate(1700000000L));
        assertEquals(1700000000L, TimeUtils.formatDate(1700000000123L));
        assertEquals(1, TimeUtils.showDateAlias(System.currentTimeMillis()));
        assertEquals(0, TimeUtils.showDateAlias(t));
        assertEquals("147.00 0.23", TimeUtils.countCalorie(2000) + " " + TimeUtils.countKg(1000));
    }

    private static int fee(Date start, Date end, int max) {
        // Fixes 30-minute units at 100 each; max is the daily cap, 0 meaning none.
        return MoneyUtil.getRealMoney(start, end, 30, 100, max);
    }

    @Test
    public void moneyUtilChargesStartedUnitsPerDayWithCapAndMinimum() {
        // 30 minutes is one unit, 31 starts a second, and zero minutes still costs one.
        assertEquals("100 200 100", fee(at(1, 10, 0), at(1, 10, 30), 2000) + " " + fee(at(1, 10, 0), at(1, 10, 31), 2000)
                + " " + fee(at(1, 10, 0), at(1, 10, 0), 2000));
        // over midnight: 60 minutes, then 90; each day capped apart; 0: no cap
        assertEquals(500, fee(at(1, 23, 0), at(2, 1, 30), 2000));
        // The first day's 16 h is 32 units (3200) and the second day's 20 h is 40 units (4000),
        // each capped to 2000.
        assertEquals(4000, fee(at(1, 8, 0), at(2, 20, 0), 2000));
        // 12 h is 24 units, 2400 with no cap.
        assertEquals(2400, fee(at(1, 8, 0), at(1, 20, 0), 0));
    }

    @Test
    public void colorUtilBlendsEachChannel() {
        assertEquals(0xFF7F7F7F, ColorUtil.evaluateColor(0.5f, 0xFF000000, 0xFFFFFFFF));
        // Each expected channel is start + (int)(fraction × (end − start)): alpha 255 +
        // (int)(−63.75) = 192 = 0xC0, green 0 + (int)(63.75) = 63 = 0x3F.
        assertEquals(0xC0C03F00, ColorUtil.evaluateColor(0.25f, 0xFFFF0000, 0x0000FF00));
    }

    @Test
    public void baiduConvertUtilsGivesBaiduCoordinates() {
        // The expected shift is about +0.006 latitude and +0.0065 longitude, within 0.0005.
        LatLng bd = BaiduConvertUtils.bd_encrypt(34.76, 113.73);
        assertEquals(34.766, bd.latitude, 0.0005);
        assertEquals(113.7365, bd.longitude, 0.0005);
        // GPS is first shifted to GCJ-02 (some hundred metres)
        LatLng gps = BaiduConvertUtils.convertFromGPS(new LatLng(34.76, 113.73));
        assertTrue(Math.abs(gps.latitude - bd.latitude) + Math.abs(gps.longitude - bd.longitude) > 0.001);
        assertEquals(bd, BaiduConvertUtils.convertFromCOMMON(new LatLng(34.76, 113.73)));
    }

    @Test
    public void bluetoothDecodeUtilsReturnsTheLockBit() throws Exception {
        // "#id#time#state[|flag]#ext#type#lat#lng#speed[#extra1#extra2]": bit 0x10 of the hex state
        assertEquals(1, BluetoothDecodeUtils.decodeNormalMsg("#BIKE10001#20240501120000#11#690#SMS#0#0#0##"));
        assertEquals(0, BluetoothDecodeUtils.decodeNormalMsg("#860001#t#F|2001#1,2#AUT#34.76#113.73#5"));
        assertEquals(1, BluetoothDecodeUtils.decodeNormalMsg("#860001#t#1F#0#HOME#34.76#113.73#5#a#b"));
        // Too few fields, a non-hex state, and one extra field without the second must each throw.
        for (String bad : new String[]{"#860001#t#11#0#SMS", "#860001#t#ZZ#0#SMS#0#0#0", "#860001#t#11#0#SMS#0#0#0#a"}) {
            try {
                BluetoothDecodeUtils.decodeNormalMsg(bad);
                fail(bad);
            } catch (RuntimeException expected) {
            }
        }
    }
}

package com.ellevia.main.a77zuche.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.service.BluetoothConnect;
import com.ellevia.main.a77zuche.service.BluetoothService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the map, unlock and ride tests: a rider, the phone's location and Bluetooth, a free bike. */
public final class RideSupport {

    private RideSupport() {
    }

    /** Signs a new phone in and brings it to step (3: deposit paid, 4: real name too) with balance (fen). */
    public static void rider(String phone, int step, int balance) {
        TestSupport.signIn(phone);
        if (step >= 3) {
            ClientAPI.recharge(0, 0, 29900);
        }
        if (balance > 0) {
            ClientAPI.recharge(1, 0, balance);
        }
        TestSupport.server().confirmPayments(phone);
        if (step >= 4) {
            ClientAPI.realNameAuthen("张三", "410101199001011234");
        }
        TestSupport.signIn(phone);
    }

    /** Location granted, a GPS fix in fence 1 (WGS-84; about 34.7600, 113.7300 in BD-09), Bluetooth on and BluetoothService bindable. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(34.7550, 113.7173));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothConnect.mbBounded = false; // a static: a new process starts unbound
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.buildService(BluetoothService.class).create().get().onBind(null));
    }

    public static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The number of a bike of fence 1 that nobody rides or has reserved. */
    public static String freeBike() throws Exception {
        JSONArray fences = ClientAPI.fenceFindByPnt(new LatLng(34.76, 113.73)).getJSONObject("response").getJSONArray("data");
        for (int i = 0; i < fences.length(); i++) {
            JSONObject fence = fences.getJSONObject(i);
            if (fence.getInt("id") == 1) {
                return fence.getJSONArray("bikes").getJSONObject(0).getString("sn");
            }
        }
        throw new AssertionError("no free bike");
    }
}

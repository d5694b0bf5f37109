package com.ellevia.main.a77zuche.activity;

import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;

import org.json.JSONObject;

/** Real rides through ClientAPI for a fresh, verified user (the account tests need trips and credits). */
final class Rides {

    private Rides() {
    }

    /** Signs the phone in, pays the deposit (WeChat order confirmed by the server) and gives the real name. */
    static void verifiedUser(String phone) {
        RideSupport.rider(phone, 4, 0);
    }

    /** Rides a free bike, with GPS positions uploaded when track is set, returns it and, if asked, pays. */
    static int ride(String phone, boolean track, boolean pay) throws Exception {
        JSONObject d = null;
        for (int sn = 10001; d == null && sn <= 10006; sn++) {
            JSONObject r = ClientAPI.createOrder("" + sn).getJSONObject("response");
            if (r.getInt("ret") == 0) d = r.getJSONObject("data");
        }
        double lat = d.getDouble("lat"), lng = d.getDouble("lng");
        if (track) {
            ClientAPI.uploadGPSPostion(lng, lat + 0.0005);
            ClientAPI.uploadGPSPostion(lng + 0.0005, lat + 0.0005);
            ClientAPI.uploadGPSPostion(lng, lat);
        }
        int id = d.getInt("id");
        ClientAPI.confirmReturn("" + id, "1500");
        if (pay) {
            ClientAPI.payOrder(null, "" + id, "0");
            TestSupport.server().confirmPayments(phone);
        }
        return id;
    }
}

package com.ellevia.main.a77zuche.activity;

import android.view.View;
import android.widget.TextView;

import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.beans.ConfirmReturnBike;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Shared by the money tests: a user with money, a returned (unpaid) ride, views' texts, toasts. */
final class Wallets {

    private Wallets() {
    }

    /** Signs a new phone in; deposit paid and real name given when verified; fen recharged (offer gift added). */
    static void user(String phone, boolean verified, int fen) {
        RideSupport.rider(phone, verified ? 4 : 2, fen);
    }

    /** Rides a free bike and returns it: the order as the return answers it. */
    static ConfirmReturnBike.ConfirmReturn.ConfirmReturnData rideAndReturn() {
        for (int sn = 10001; sn <= 10006; sn++) {
            JSONObject r = ClientAPI.createOrder("" + sn).optJSONObject("response");
            if (r.optInt("ret") == 0) {
                String id = "" + r.optJSONObject("data").optInt("id");
                return new Gson().fromJson(ClientAPI.confirmReturn(id, "1200").toString(), ConfirmReturnBike.class)
                        .getResponse().getData();
            }
        }
        throw new AssertionError("no free bike");
    }

    static int balance(String phone) {
        return (Integer) TestSupport.server().user(phone).get("balance");
    }

    /** The newest recharge record of the signed-in user. */
    static JSONObject lastRecord() {
        return ClientAPI.rechargeDetails(1, 1).optJSONObject("response").optJSONObject("data")
                .optJSONArray("list").optJSONObject(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Extracts a JSON payload wrapped in <push>…</push> tags from a pushed message and acts on the
 * first protocol entry. Command 1 with ret 1 reports login success to the application's message
 * service. Command 3 is re-parsed with Gson into Message, and chosen alarm states are rebroadcast
 * as Intents to two action strings. The Context used for broadcasting is a static field set by the
 * constructor, so an instance must exist before a command 3 message arrives.
 */
package com.ellevia.main.a77zuche.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.beans.BikeState;
import com.ellevia.main.a77zuche.beans.Message;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHandle {

    /**
     * Static but assigned in the constructor, so the most recently constructed instance decides
     * which context every static call uses.
     */
    private static Context mContext;
    private static String QR_SCAN_ACTION = "com.ellevia.main.a77zuche.activity.QRScanActivity";
    private static String BIKE_UNLOCK_ACTION = "com.ellevia.main.a77zuche.fragment.BaiduMapFragment";

    public MessageHandle(Context context){

        mContext = context;
    }

    /**
     * 处理接收到的信息。
     *
     * @param msgContent
     *            接收到的信息。
     */
    public static void receivedMessage(String msgContent) {
        Log.i("receive_message",msgContent);
        // 先找出<push> ... </push>之间的内容,其它的内容都不是有用的
        int startIndex = msgContent.indexOf("<push>");
        int endIndex = msgContent.indexOf("</push>");
        // Both tags must be present and the closing tag must not precede the opening one;
        // otherwise the message is dropped with a printed error.
        if (startIndex != -1 && endIndex != -1) {

            if (endIndex <= msgContent.length()
                    && startIndex < msgContent.length() && endIndex >= startIndex) {
            } else {
                System.out.println("服务器返回的消息格式错误!");
                return;
            }
        } else {
            System.out.println("服务器返回的消息格式错误!");
            return;
        }
        // The substring stops before "</push>" and starts at "<push>", so removing the opening tag
        // leaves only the payload. Example: "x<push>{...}</push>y" yields "{...}".
        String tmpMsg = msgContent.substring(startIndex, endIndex).replace(
                "<push>", "");
        tmpMsg = tmpMsg.replace("</push>", "");
        JSONObject tmpObj;
        try {
            tmpObj = new JSONObject(tmpMsg);
            Log.i("receive_message",tmpMsg);

            // Only the first element of the protocol array is handled; a missing or empty array
            // does nothing.
            JSONArray jsonArr = tmpObj.optJSONArray("protocol");
            if (jsonArr != null && jsonArr.length() > 0) {
                JSONObject json = jsonArr.optJSONObject(0);
                // optInt yields 0 for a missing key, which matches no case below and is ignored.
                final int ret = json.optInt("ret");
                final int cmd = json.optInt("cmd");
                Log.i("msg", "" + cmd);
                // cmd和功能码类型
                // 1:登陆
                // 3:检测状态
                switch (cmd) {
                    case 1: // 登陆
                        if (ret == 1) {
                            Log.e("MessageController", "socket登陆成功");
                            MyApplication.getInstance().getMessageService().loginSccuess();
                        }
                        break;
                    case 3:
                        // The whole payload is parsed again with Gson to get typed alarm beans
                        // that can be put into Intents as extras.
                        Gson mGson = new Gson();
                        Message message = mGson.fromJson(tmpMsg,Message.class);
                        if(message.getProtocol().get(0).getRet() == 1){
                            for(Message.ProtocolBean.AlarmsBean alarmsBean:message.getProtocol().get(0).getAlarms()){

                                int bikestate = alarmsBean.getBikeState();
                                // Open success, open failure and offline go to both actions; a
                                // close state goes only to the unlock action; other states are
                                // ignored.
                                if(bikestate == BikeState.BIKE_OPEN_SUCCES || bikestate == BikeState.BIKE_OPEN_FAIL || bikestate == BikeState.BIKE_OUTLINE){
                                    Intent intent = new Intent(QR_SCAN_ACTION);
                                    intent.putExtra("data",alarmsBean);
                                    mContext.sendBroadcast(intent);

                                    Intent intentUnlock = new Intent(BIKE_UNLOCK_ACTION);
                                    intentUnlock.putExtra("data",alarmsBean);
                                    mContext.sendBroadcast(intentUnlock);

                                }else if(bikestate == BikeState.BIKE_CLOSE){
                                    Intent intentUnlock = new Intent(BIKE_UNLOCK_ACTION);
                                    intentUnlock.putExtra("data",alarmsBean);
                                    mContext.sendBroadcast(intentUnlock);
                                }
                            }
                            //扫描协议结果
                        }
                        break;
                    default:

                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out
                    .println("MessageController->receivedMessage->JSON解析异常"
                            + e.getMessage());
        } catch (Exception e) {
            // Any other runtime failure while walking the parsed result is printed rather than
            // propagated to the caller.
            e.printStackTrace();
            System.out.println("MessageController->receivedMessage->Exception"
                    + e.getMessage());
        }
    }
}

/*
 * Builds the request URLs for the bike-rental server and wraps each server call in a static method
 * that returns the parsed JSON reply. Each public method fills a list of name/value pairs and
 * passes it, with one URL constant, to sendPostRequest. Most of these methods also add the user id
 * and token read from the MyApplication singleton. sendPostRequest logs the call with credential
 * and personal fields masked, posts it through HttpNetClient, decodes the reply as UTF-8 and
 * parses it into a JSONObject. A caller gets null when an input guard fails, when no bytes come
 * back or when the body is not valid JSON, so every caller has to check for null.
 */
package com.ellevia.main.a77zuche.common.http;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.ellevia.main.a77zuche.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is never instantiated. The URL fields are public and
 * non-final, so code can reassign them, but each one keeps the text it was given when the class
 * loaded.
 */
public class ClientAPI {

    /**
     * Log tag shared by both request helpers.
     */
    private static final String TAG = "ClientAPI";

    // 服务器地址可由系统属性设置（例如指向本机的测试服务器）
    public static String WEB_SERVER_IP = System.getProperty("a77zuche.web.server", "http://203.0.113.10");
    /**
     * Alternate web host. API_POINT and all endpoint URLs are built from WEB_SERVER_IP, not from
     * this field.
     */
    public static String WEB_SERVER_IP_TEST = "http://203.0.113.11";

    public static int WEB_SERVER_PORT = 443;
    public static int WEB_SERVER_PORT_TEST = 8080;

    public static String SOCKET_SERVER_IP = System.getProperty("a77zuche.socket.server", "203.0.113.10");
    /**
     * Integer.getInteger falls back to 60005 when the system property is absent or cannot be
     * parsed as an int.
     */
    public static int SOCKET_SERVER_PORT = Integer.getInteger("a77zuche.socket.port", 60005);

    /**
     * Static initializers run in source order, so WEB_SERVER_IP is already set when this line
     * runs. API_POINT and every URL below are concatenated only once, at class load. Reassigning
     * WEB_SERVER_IP later leaves them unchanged unless each one is rebuilt. For example, with the
     * property set to a host H, LOGIN becomes H + "/bike_server/appUser/login.do".
     */
    public static String API_POINT = WEB_SERVER_IP  + "/bike_server";
    //主页电子围栏
    public static String FENCEFIND_URL = API_POINT+ "/fence/findListUser.do";
    //区域电子围栏
    public static String REGION_FENCEFIND_URL = API_POINT+ "/fence/getListFence.do";
    //扫描车码
    public static String SCANBIKE_URL = API_POINT+ "/rentalOrder/scanRentalCar.do";
    //创建订单
    public static String CREATEORDER_URL = API_POINT+ "/rentalOrder/addOrder.do";
    //临时停车 主界面左按钮
    public static String TEMPORORY_PARKING_URL = API_POINT+ "/rentalOrder/temporaryStop.do";
    //继续骑行 主界面中按钮
    public static String CONTINUE_RIDE_URL = API_POINT+ "/rentalOrder/keepOnRentalCar.do";
    //账单（历史订单）列表
    public static String QUERY_MYRENTALORDERS_URL = API_POINT+ "/rentalOrder/myRentalOrders.do";
    //历史订单详情
    public static String QUERY_MYRENTALORDERS_DETAIL_URL = API_POINT+ "/rentalOrder/findOrder.do";
    //活动介绍列表
    public static String QUERY_ACTIVITIES_URL = API_POINT+ "/activity/listActivity.do";
    //活动介绍列表详情
    public static String QUERY_ACTIVITIES_DETAIL_URL = API_POINT+ "/activity/detailActivity.do";
    //确认还车，订单完成 主界面右按钮
    public static String CONFIRM_RETURN_URL = API_POINT+"/rentalOrder/endOrder.do";
    //支付订单
    public static String PAY_ORDER_URL = API_POINT+"/rentalOrder/finishOrder.do";
    //预约用车
    public static String RESERVE_CARRENTAL_URL = API_POINT+"/prerental/addPrerentalForOrder.do";
    //取消预约用车
    public static String CANCEL_CARRENTAL_URL = API_POINT+"/prerental/cancelPrerental.do";
    //查询未支付订单
    public static String FIND_UNPAY_ORDER = API_POINT+ "/rentalOrder/findUnPayOrder.do";

    //扫描体验券二维码
    public static String FIND_TIYANQUAN = API_POINT+ "/coupon/scanBlowlineCoupon.do";
    //发送验证码
    public static String VERIFICATION_CODE = API_POINT+ "/appUser/sendPhoneCode.do";
    //登录
    public static String LOGIN = API_POINT+"/appUser/login.do";
    //获取用户订单
    public static String QUERY_USERORDER_URL = API_POINT+ "/rentalOrder/processOrderOrprerental.do";
    //充值
    public static String RECHARGE = API_POINT+ "/appDeposit/saveAppDeposit.do";
    //实名验证
    public static String REALNAME_AUTHEN = API_POINT+ "/appUser/validateRealName.do";
    //银行卡验证
    public static String BANKCARD_AUTHEN = API_POINT+ "/appUser/validateCard.do";
    //充值记录
    public static String RECHARGE_DETAILS = API_POINT+ "/appDeposit/findPageAppDeposit.do";
    //退押金
    public static String REFUND_DEPOSIT = API_POINT+ "/appDeposit/refundTrade.do";
    //个人信息
    public static String USER_INFO = API_POINT+ "/appUser/userInfo.do";
    //获取优惠券列表
    public static String MY_COUPON = API_POINT+ "/coupon/userCoupons.do";
    //余额
    public static String BALANCE_QUERY = API_POINT + "/appUser/queryAccount.do";
    //查询充值优惠接口
    public static String RECHARGE_ACTIVITY_INFO = API_POINT + "/activity/rechargeActivity.do";
    //解锁成功上传号码
    public static String UPLOAD_BLUETOOTH_STATUS = API_POINT + "/rentalOrder/updateOrderByBluetooth.do";
    //上传蓝牙锁关闭状态
    public static String UPLOAD_BLUETOOTH_CLOSE_STATUS = API_POINT + "/rentalOrder/findDeviceStatusByBlueTooth.do";
    //获取景区列表
    public static String GET_SCENIC_LIST = API_POINT + "/fence/getScenicAndScenicSpot.do";
    //获取景区站点信息
    public static String GET_SCENIC_SPOT_INFO = API_POINT + "/fence/getScenicSpotById.do";
    //根据用户订单验证当前订单状态
    public static String FIND_LOCK_STATUS = API_POINT + "/rentalOrder/findDeviceSnStatus.do";
    //上传当前GPS位置
    public static String UPLOAD_GPS_POSITION = API_POINT + "/appUser/savePosition.do";
    //更新app
    public static String UPDATE_APP = API_POINT + "/appUser/findVersion.do";
    //领取二维码优惠券码的接口下
    public static String GET_QR_COUPON = API_POINT + "/coupon/userGetCoupon.do";
    //获取用户信用积分和信用历史
    public static String FIND_USER_CREDIT = API_POINT + "/appUser/findUserCredit.do";
    //跳转到分享获得积分有接口下
    public static String SHARE_OBTAIN_CREDIT = API_POINT + "/appUser/shareObtainCredit.do";
    //月卡列表
    public static String FIND_MONTH_CARD = API_POINT + "/appDeposit/findAll.do";
    //余额购买月卡
    public static String BALANCE_RECHARGE_MONTH_CARD = API_POINT + "/appDeposit/updateAppUserMonthCardBybalance.do";

    /**
     * These six entries are HTML page addresses under the same prefix rather than .do endpoints,
     * and no method in this class sends requests to them.
     */
    public static String RECHARGE_AGREEMENT = API_POINT + "/77Agreement/recharge_agreement.html";
    public static String USER_AGREEMENT = API_POINT + "/77Agreement/user_agreement.html";
    public static String SERVICE_AGREEMENT = API_POINT + "/77Agreement/service_agreement.html";
    public static String DEPOSIT_INSTRUCTIONS = API_POINT + "/77Agreement/deposit_explain.html";
    public static String USER_GUIDE = API_POINT + "/77Agreement/customer_service.html";
    public static String USER_CRIDIT_RULE = API_POINT + "/77Agreement/creditrule.html";


    /**
     * Central POST path. It returns null at once for a null url or a null pairs list; otherwise it
     * logs, posts and parses. The result is also null when HttpNetClient.doPost returns null or
     * the body fails to parse as JSON. Both the encoding and the parse exceptions are printed and
     * swallowed, so callers cannot tell an empty reply from a malformed one.
     */
    private static JSONObject sendPostRequest(List<NameValuePair> pairs, String url) {
        if (url != null) {
            JSONObject jsonObject = null;
            // Only a null list stops the request. An empty list is still logged and posted.
            if (pairs == null) {
                return jsonObject;
            }
            // An exception thrown while building a log line, for example by a parameter whose
            // value is null, is printed by the catch below. It only cuts the logging short; the
            // post that follows still runs.
            try {
                {
                    Log.e(TAG, "------------http请求发起-------------");
                    Log.e(TAG, "请求地址："+url);
                    // The masking check matches exact, case-sensitive parameter names. For
                    // example, sn=ABC123 is logged as written, while token=xyz is logged as
                    // token=***.
                    for( NameValuePair pair : pairs)
                    {
                        // 凭证与个人信息类参数不写入日志
                        String value = Arrays.asList("token", "validateCode", "phone", "name", "idCard", "bankCard").contains(pair.getName())
                                ? "***" : pair.getValue().toString();
                        Log.e(TAG, "参数："+pair.getName()+"="+value);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                // A null array from doPost leaves jsonObject null without raising any exception.
                byte[] data = HttpNetClient.doPost(url, pairs);

                if (data != null) {
                    // new String(byte[], "UTF-8") declares UnsupportedEncodingException, which is
                    // why the first catch exists. Every Java platform is required to support
                    // UTF-8.
                    jsonObject = new JSONObject(new String(data, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                // Only the count of top-level keys is logged, not the body. A reply such as
                // {"code":0,"data":{...}} logs as 2项.
                Log.e(TAG, ">>>响应:"+jsonObject.length()+"项");
                Log.e(TAG, "------------http请求结束-------------");
                if (jsonObject.toString().indexOf("token error")!=-1)
                {

                }

            }
            return jsonObject;
        }
        return null;

    }

    /**
     * GET counterpart of sendPostRequest. It has the same null-url guard, UTF-8 decoding and
     * swallowed parse errors. The full URL, query string included, is printed to standard output
     * rather than through Log, and the response size is logged at info level.
     */
    private static JSONObject sendGetRequest(String urlPath) {
        if(urlPath!=null){
            JSONObject jsonObject = null;
            System.out.println("请求地址------->"+urlPath);
            try {
                byte[] data = HttpNetClient.doGet(urlPath);

                if(data!=null){
                    jsonObject = new JSONObject(new String(data, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jsonObject!=null){
                Log.i(TAG, ">>>响应:"+jsonObject.length()+"项");
            }
            return jsonObject;
        }
        return null;

    }


    /**
     * Sends the scanned serial as sn, together with the session user id and token. A null serial
     * returns null without touching the network.
     */
    public static JSONObject scanBikeSN(String bike_sn) {
        if (bike_sn ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("sn", bike_sn));
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        // Concatenating with "" turns the value into text. If getToken returned null, this pair
        // would carry the four-character text "null" rather than an absent value. The same applies
        // to every userId and token pair below.
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, SCANBIKE_URL);
    }

    /**
     * Sends the same three pairs as scanBikeSN to the order-creation endpoint. The order fields in
     * the reply are left for the caller to read from the returned object.
     */
    public static JSONObject createOrder(String bike_sn) {
        if (bike_sn ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("sn", bike_sn));
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, CREATEORDER_URL);
    }

    /**
     * Reserves by fence id rather than by bike. Only a null fenceId is rejected; an empty string
     * is still sent.
     */
    public static JSONObject reserveCarRental(String fenceId) {
        if (fenceId ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("fenceId", fenceId));
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, RESERVE_CARRENTAL_URL);
    }

    /**
     * Cancels with prerentalId plus the session credentials. A null id skips the call entirely.
     */
    public static JSONObject cancelCarRental(String prerentalId) {
        if (prerentalId ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("prerentalId", prerentalId));
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, CANCEL_CARRENTAL_URL);
    }

    /**
     * Sends only coordinates, with no userId or token; it is the one fence query without
     * credentials. String.valueOf(double) gives Java's shortest round-trip text, so 30.5 becomes
     * "30.5".
     */
    public static JSONObject fenceFindByPnt(LatLng location) {
        if (location ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("lat", String.valueOf(location.latitude)));
        couple.add(new BasicNameValuePair("lng", String.valueOf(location.longitude)));
        return sendPostRequest(couple, FENCEFIND_URL);
    }


    /*
     * 获取区域电子栏信息
    * @return JSONObject
    */
    public static JSONObject regionFenceFindByPnt(LatLng location) {
        // Unlike fenceFindByPnt, this region query puts userId and token ahead of the same lat and
        // lng pairs.
        if (location ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("lat", String.valueOf(location.latitude)));
        couple.add(new BasicNameValuePair("lng", String.valueOf(location.longitude)));
        return sendPostRequest(couple, REGION_FENCEFIND_URL);
    }

    /**
     * Only a null phone is rejected; imei is passed through exactly as given. No token is sent,
     * because this request comes before login.
     */
    public static JSONObject getVerificationCode(String mobileNum,String imei) {
        if (mobileNum ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("phone", mobileNum));
        couple.add(new BasicNameValuePair("imei", imei));
        return sendPostRequest(couple, VERIFICATION_CODE);
    }

    /**
     * Both the phone and the code must be non-null, or the method returns null. No token is sent,
     * and both values appear as *** in the log.
     */
    public static JSONObject login(String mobileNum, String verificationCode) {
        if (mobileNum ==null || verificationCode == null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("phone", mobileNum));
        couple.add(new BasicNameValuePair("validateCode", verificationCode));
        return sendPostRequest(couple, LOGIN);
    }



    /**
     * Sends just the session userId and token.
     */
    public static JSONObject queryUserOrder() {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, QUERY_USERORDER_URL);
    }

    /**
     * pagenum goes out unchanged as page, so the server decides where page numbering starts. No
     * page size is sent here, unlike rechargeDetails, which also sends rows.
     */
    public static JSONObject queryMyRentalOrders(int pagenum) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("page", String.valueOf(pagenum)));
        return sendPostRequest(couple, QUERY_MYRENTALORDERS_URL);
    }

    /**
     * The numeric order id is converted with String.valueOf, so 42 becomes "42".
     */
    public static JSONObject queryMyRentalOrdersDetail(int id) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("id", String.valueOf(id)));
        return sendPostRequest(couple, QUERY_MYRENTALORDERS_DETAIL_URL);
    }

    /**
     * This endpoint identifies the bike by the parameter name deviceSn, while scanning and
     * continuing a ride use sn.
     */
    public static JSONObject tempororyParking(String deviceSn) {
        if( deviceSn == null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("deviceSn", deviceSn));
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, TEMPORORY_PARKING_URL);
    }

    /**
     * Needs both the serial and the order id; if either is null the method returns null. The order
     * id travels under the name id.
     */
    public static JSONObject continueRiding(String bikeSn, String orderId) {
        if( bikeSn == null || orderId == null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("sn", bikeSn));
        couple.add(new BasicNameValuePair("id", orderId));
        return sendPostRequest(couple, CONTINUE_RIDE_URL);
    }

    /**
     * Only id is guarded. mileage is sent exactly as given.
     */
    public static JSONObject confirmReturn(String id,String mileage) {
        if (id ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("id", id));
        couple.add(new BasicNameValuePair("mileage", mileage));
        return sendPostRequest(couple, CONFIRM_RETURN_URL);
    }

    /**
     * userCouponId is optional. When userCouponID is null the pair is left out rather than sent
     * empty. So payOrder(null, "7", t) posts four pairs, while payOrder("3", "7", t) posts five.
     */
    public static JSONObject payOrder(String userCouponID,String id,String type) {
        if (id ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("id", id));
        couple.add(new BasicNameValuePair("type", type));
        if(userCouponID!=null){
            couple.add(new BasicNameValuePair("userCouponId", userCouponID));
        }
        return sendPostRequest(couple, PAY_ORDER_URL);
    }

    /**
     * Has no null guard; id is added exactly as given.
     */
    public static JSONObject findUnpayOrder(String id) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("id", id));
        return sendPostRequest(couple, FIND_UNPAY_ORDER);
    }

    /**
     * Ints become decimal text, so payAmount 100 is sent as "100". The type and payType codes are
     * passed on without being interpreted here.
     */
    public static JSONObject recharge(int type,int payType,int payAmount) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("type", ""+type));
        couple.add(new BasicNameValuePair("payType", ""+payType));
        couple.add(new BasicNameValuePair("payAmount", ""+payAmount));

        return sendPostRequest(couple, RECHARGE);
    }

    /**
     * Sends the same five pairs as the three-argument form plus monthCardId, to the same RECHARGE
     * endpoint. The extra pair is the only difference between the two requests.
     */
    public static JSONObject recharge(int type,int payType,int payAmount,int monthCardId) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("type", ""+type));
        couple.add(new BasicNameValuePair("payType", ""+payType));
        couple.add(new BasicNameValuePair("payAmount", ""+payAmount));
        couple.add(new BasicNameValuePair("monthCardId", ""+monthCardId));

        return sendPostRequest(couple, RECHARGE);
    }

    /**
     * "" + name turns a null name into the text "null" instead of failing. Both name and idCard
     * appear as *** in the log.
     */
    public static JSONObject realNameAuthen(String name,String idCard) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("name", ""+name));
        couple.add(new BasicNameValuePair("idCard", ""+idCard));

        return sendPostRequest(couple, REALNAME_AUTHEN);
    }


    /**
     * size travels under the name rows, so rechargeDetails(1, 20) posts page=1 and rows=20.
     */
    public static JSONObject rechargeDetails(int page,int size) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("page", ""+page));
        couple.add(new BasicNameValuePair("rows", ""+size));

        return sendPostRequest(couple, RECHARGE_DETAILS);
    }

    /**
     * Sends credentials only; no amount is sent from the client.
     */
    public static JSONObject refundDeposit() {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));


        return sendPostRequest(couple, REFUND_DEPOSIT);
    }

    /**
     * Sends credentials only.
     */
    public static JSONObject getUserInfo() {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));

        return sendPostRequest(couple, USER_INFO);
    }

    /**
     * Pages like queryMyRentalOrders, sending page but no rows.
     */
    public static JSONObject queryActivities(int pagenum) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("page", String.valueOf(pagenum)));
        return sendPostRequest(couple, QUERY_ACTIVITIES_URL);
    }

    /**
     * A null id returns null before any request is built.
     */
    public static JSONObject queryActivitiesDetail(String id) {
        if (id ==null){
            return null;
        }
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("id",id));
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, QUERY_ACTIVITIES_DETAIL_URL);
    }

    /**
     * Sends credentials only, to MY_COUPON.
     */
    public static JSONObject getCoupons() {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, MY_COUPON);
    }

    /**
     * Sends credentials only, to BALANCE_QUERY.
     */
    public static JSONObject getBalance() {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, BALANCE_QUERY);
    }

    /**
     * 获取充值优惠接口
     */
    public static JSONObject getRechargeInfo(int fee) {
        // fee is an int sent as text, so 50 becomes fee=50.
        List<NameValuePair> couple = new ArrayList<>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("fee", "" + fee));
        return sendPostRequest(couple, RECHARGE_ACTIVITY_INFO);
    }

    /**
     * Has no null guard. Both bankCard and phone appear as *** in the log.
     */
    public static JSONObject bankcardAuthen(String bankCard,String phone) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("bankCard", bankCard));
        couple.add(new BasicNameValuePair("phone", phone));

        return sendPostRequest(couple, BANKCARD_AUTHEN);
    }

    /**
     * The parameter name LockStatus keeps its capital L, and this endpoint identifies the device
     * as deviceSn.
     */
    public static JSONObject uploadBluetoothStatus(String deviceSn,String LockStatus) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("deviceSn", deviceSn));
        couple.add(new BasicNameValuePair("LockStatus", LockStatus));

        return sendPostRequest(couple, UPLOAD_BLUETOOTH_STATUS);
    }

    /**
     * Sends the same LockStatus pair, but the serial travels as sn and blueToothPiles is added.
     * None of the three inputs is null-checked.
     */
    public static JSONObject uploadBluetoothCloseStatus(String blueToothPiles,String deviceSn, String LockStatus) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("blueToothPiles", blueToothPiles));
        couple.add(new BasicNameValuePair("sn", deviceSn));
        couple.add(new BasicNameValuePair("LockStatus", LockStatus));

        return sendPostRequest(couple, UPLOAD_BLUETOOTH_CLOSE_STATUS);
    }

    /**
     * Pairs the bike serial, sent as sn, with the order id, sent as id.
     */
    public static JSONObject findDeviceSnStatus(String bikeSn,String id) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("sn", bikeSn));
        couple.add(new BasicNameValuePair("id", id));

        return sendPostRequest(couple, FIND_LOCK_STATUS);
    }

    /**
     * The arguments are (lng, lat), but the pairs go out lat first. Swapping the arguments at a
     * call site would send each coordinate under the other's name.
     */
    public static JSONObject uploadGPSPostion(double lng,double lat) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        couple.add(new BasicNameValuePair("lng", String.valueOf(lng)));

        return sendPostRequest(couple, UPLOAD_GPS_POSITION);
    }

    /**
     * Uses the same (lng, lat) argument order and the same lat-first pairs as uploadGPSPostion.
     */
    public static JSONObject getScenicList(double lng,double lat) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        couple.add(new BasicNameValuePair("lng", String.valueOf(lng)));

        return sendPostRequest(couple, GET_SCENIC_LIST);
    }

    /**
     * The id is converted with String.valueOf, so 5 becomes "5".
     */
    public static JSONObject getScenicSpotInfo(int id) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", MyApplication.getInstance().getUserId()+""));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("id", String.valueOf(id)));
        return sendPostRequest(couple, GET_SCENIC_SPOT_INFO);
    }

    /**
     * Sends the scanned code together with orderId; neither value is checked.
     */
    public static JSONObject findTiyanquan(String code, String orderId) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("code",code));
        couple.add(new BasicNameValuePair("orderId", orderId));

        return sendPostRequest(couple, FIND_TIYANQUAN);
    }



    /**
     * Sends no credentials. The agent argument travels under the name type, not agent.
     */
    public static JSONObject updateApp(String versionCode, String agent) {
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("versionCode", versionCode));
        couple.add(new BasicNameValuePair("type", agent));
        return sendPostRequest(couple, UPDATE_APP);
    }

    //领取二维码优惠券码的接口下
    public static JSONObject getQRCoupon(String activity) {
        // activity is sent as given under the same name, after the session credentials.
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("activity", activity));
        return sendPostRequest(couple, GET_QR_COUPON);
    }

    //获取用户信用积分和信用历史
    public static JSONObject findUserCredit(int page,int size) {
        // Uses the same page and rows paging as rechargeDetails.
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("page", ""+page));
        couple.add(new BasicNameValuePair("rows", ""+size));
        return sendPostRequest(couple, FIND_USER_CREDIT);
    }

    //跳转到分享获得积分有接口下
    public static JSONObject shareObtainCredit() {
        // Sends credentials only.
        List<NameValuePair> couple = new ArrayList<NameValuePair>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, SHARE_OBTAIN_CREDIT);
    }


    /**
     * 月卡列表接口
     */
    public static JSONObject findMonthCard() {
        // Sends credentials only.
        List<NameValuePair> couple = new ArrayList<>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        return sendPostRequest(couple, FIND_MONTH_CARD);
    }

    /**
     * 余额购买月卡接口下
     */
    public static JSONObject balanceRechargeMonthCard(int monthCardId) {
        // Pays from the account balance, so only monthCardId is sent, with no payType or payAmount
        // as in the four-argument recharge.
        List<NameValuePair> couple = new ArrayList<>();//这里存放请求参数，键值对
        couple.add(new BasicNameValuePair("userId", "" + MyApplication.getInstance().getUserId()));
        couple.add(new BasicNameValuePair("token", "" + MyApplication.getInstance().getToken()));
        couple.add(new BasicNameValuePair("monthCardId", "" + monthCardId));
        return sendPostRequest(couple, BALANCE_RECHARGE_MONTH_CARD);
    }

}

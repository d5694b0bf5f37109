/*
 * Holds a parsed user-order reply as nested beans: UserOrder carries its own ret and desc plus a
 * UserOrderResult response, which carries a second ret and desc and a UserOrderData with the
 * order's details. UserOrderData in turn holds a list of PreferentialRulesBean entries. All
 * classes only store and return values, with no validation, defaults or derived fields, so an
 * unset object is null and an unset number is 0. UserOrderData and its rule entries implement
 * Serializable, so a whole order with its rules can be written through Java serialization.
 */
package com.ellevia.main.a77zuche.beans;

import java.io.Serializable;
import java.util.List;

public class UserOrder {
    /**
     * desc :
     * response :data
     * {"ret":200,"desc":"Success","data":{money=160.0, lng=113.578692, co2=1902.6004966150244, deviceSn=null, rideTime=1800, bikeSn=10202, hot=414616.0109732614, id=1512000386901528, appUser=34,"startTime":"2017-12-23 17:25:35","minute":30,"bikeState":0,"flagFence"=0, maxFee=20, surplustime=100, status=0, contact=demo_user01, fee=10, type=1, lat=34.638946}}
     * ret : 200
     */

    private UserOrderResult response;
    /**
     * Top-level status code, separate from response.ret; in the sample reply the 200 status sits
     * inside response, so this field stays 0 unless the reply also has a top-level ret.
     */
    private int ret;
    /**
     * Typed as Object so any value the reply carries here, text, null or a nested structure, can
     * be stored without a type mismatch; callers must cast or convert it before use.
     */
    private Object desc;

    public UserOrderResult getResponse() {
        return response;
    }

    public void setResponse(UserOrderResult response) {
        this.response = response;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Object getDesc() {
        return desc;
    }

    public void setDesc(Object desc) {
        this.desc = desc;
    }

    /**
     * Middle envelope: ret and desc report the outcome, and data holds the order only when the
     * reply includes one.
     */
    public static class UserOrderResult {



        /**
         * ret : 200
         * desc : Success
         * data : {"money":160,"lng":113.578692,"co2":1902.6004966150244,"deviceSn":null,"rideTime":1800,"bikeSn":"10202","hot":414616.0109732614,"id":1512000386901528,"appUser":34,"bikeState":0,"maxFee":20,"surplustime":100,"status":0,"contact":"demo_user01","fee":10,"type":1,"lat":34.638946}
         */

        private int ret;
        private Object desc;
        /**
         * Null until set, so reading response.getData() needs a null check at both levels before
         * any order field is touched.
         */
        private UserOrderData data;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public Object getDesc() {
            return desc;
        }

        public void setDesc(Object desc) {
            this.desc = desc;
        }

        public UserOrderData getData() {
            return data;
        }

        public void setData(UserOrderData data) {
            this.data = data;
        }

        /**
         * Order details. Implements Serializable so an instance can be written out, and the rule
         * entries in preferentialRules are Serializable too, so the list does not stop it.
         */
        public static class UserOrderData implements Serializable {
            /**
             * money : 160
             * lng : 113.578692
             * co2 : 1902.6004966150244
             * deviceSn : null
             * rideTime : 1800
             * bikeSn : 10202
             * hot : 414616.0109732614
             * id : 1512000386901528
             * appUser : 34
             * bikeState : 0
             * startTime : 2017-12-23 17:25:35
             * minute : 30
             * flagFence : 0
             * maxFee : 20
             * surplustime : 100
             * status : 0
             * contact : demo_user01
             * fee : 10
             * type : 1
             * lat : 34.638946
             * orderId : B64F172D456F7D836422ACF8E32C1EB9
             * monthCard : false
             */

            private int money;
            /**
             * Longitude and latitude are doubles, keeping the six decimal places seen in the
             * sample (113.578692, 34.638946).
             */
            private double lng;
            private double co2;
            private String deviceSn;
            private int rideTime;
            private String bikeSn;
            private double hot;
            /**
             * A long because the sample id 1512000386901528 is about 1.5 quadrillion, far past
             * int's maximum of 2147483647.
             */
            private long id;
            private int appUser;
            private int bikeState;
            private int minute;
            private int maxFee;
            private int surplustime;
            private int status;
            private String contact;
            private int fee;
            private int type;
            private double lat;
            private String orderId;
            /**
             * Stored as a String although the sample shows false, so callers compare it as text
             * rather than reading a boolean.
             */
            private String monthCard;
            /**
             * Kept as unparsed text in year-month-day hour:minute:second form, as in the sample;
             * nothing here converts it to a date.
             */
            private String startTime;
            private int flagFence;
            /**
             * Typed as Object so whatever value the reply carries can be stored; callers must cast
             * it.
             */
            private Object mileage;
            /**
             * A long so that large numeric values fit without overflowing an int.
             */
            private long time;
            private int fenceId;
            private int scenicId;
            private int prerentalId;
            /**
             * Accessed through getsn and setsn, written in lower case unlike the other accessors,
             * so callers must use exactly those names.
             */
            private String sn;

            /**
             * Null when never set; once set, the bean holds whatever list reference it was given.
             */
            private List<PreferentialRulesBean> preferentialRules;
            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public int getBikeState() {
                return bikeState;
            }

            public void setBikeState(int bikeState) {
                this.bikeState = bikeState;
            }

            public int getFlagFence() {
                return flagFence;
            }

            public void setFlagFence(int flagFence) {
                this.flagFence = flagFence;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public Object getMileage() {
                return mileage;
            }

            public void setMileage(Object mileage) {
                this.mileage = mileage;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public double getCo2() {
                return co2;
            }

            public void setCo2(double co2) {
                this.co2 = co2;
            }

            public double getHot() {
                return hot;
            }

            public void setHot(double hot) {
                this.hot = hot;
            }

            public String getBikeSn() {
                return bikeSn;
            }

            public void setBikeSn(String bikeSn) {
                this.bikeSn = bikeSn;
            }

            /**
             * Lower-case name as written; returns the sn field set through setsn.
             */
            public String getsn() {
                return sn;
            }

            public void setsn(String sn) {
                this.sn = sn;
            }

            public int getRideTime() {
                return rideTime;
            }

            public void setRideTime(int rideTime) {
                this.rideTime = rideTime;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            /**
             * Returns the text form, so a check must be something like
             * "true".equals(getMonthCard()) rather than a boolean test.
             */
            public String getMonthCard() {
                return monthCard;
            }

            public void setMonthCard(String monthCard) {
                this.monthCard = monthCard;
            }

            public int getAppUser() {
                return appUser;
            }

            public void setAppUser(int appUser) {
                this.appUser = appUser;
            }


            public int getSurplustime() {
                return surplustime;
            }

            public void setSurplustime(int surplustime) {
                this.surplustime = surplustime;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public int getScenicId() {
                return scenicId;
            }

            public void setScenicId(int scenicId) {
                this.scenicId = scenicId;
            }
            public int getFenceId() {
                return fenceId;
            }

            public void setFenceId(int fenceId) {
                this.fenceId = fenceId;
            }

            public String getDeviceSn() {
                return deviceSn;
            }

            public void setDeviceSn(String deviceSn) {
                this.deviceSn = deviceSn;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }
            public int getPrerentalId() {
                return prerentalId;
            }

            public void setPrerentalId(int prerentalId) {
                this.prerentalId = prerentalId;
            }
            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public int getMaxFee() {
                return maxFee;
            }

            public void setMaxFee(int maxFee) {
                this.maxFee = maxFee;
            }

            public int getFee() {
                return fee;
            }

            public void setFee(int fee) {
                this.fee = fee;
            }


            /**
             * Returns the stored list itself, not a copy, so changes a caller makes to it show up
             * in this bean.
             */
            public List<PreferentialRulesBean> getPreferentialRules() {
                return preferentialRules;
            }

            /**
             * Stores the given reference as is; null is accepted and later returned by the getter.
             */
            public void setPreferentialRules(List<PreferentialRulesBean> preferentialRules) {
                this.preferentialRules = preferentialRules;
            }

            public int getMinute() {
                return minute;
            }

            public void setMinute(int minute) {
                this.minute = minute;
            }

            /**
             * One preferential rule: minute and minus as ints plus the scenicId the rule belongs
             * to. Serializable so it can travel inside a serialized UserOrderData list.
             */
            public static class PreferentialRulesBean implements Serializable
            {

                /**
                 * minute : 90
                 * minus : 100
                 */
//			免费赠送服务          "minus":0
//			包月卡白联盟服务       "minus":1
//			包月卡户联盟服务       "minus":2

                private int minute;
                private int minus;
                /**
                 * Held per rule, separately from the order's own scenicId, so each entry in one
                 * order's list can carry its own value.
                 */
                private int scenicId;
                public int getScenicId() {
                    return scenicId;
                }

                public void setScenicId(int scenicId) {
                    this.scenicId = scenicId;
                }
                public int getMinute() {
                    return minute;
                }

                public void setMinute(int minute) {
                    this.minute = minute;
                }

                public int getMinus() {
                    return minus;
                }

                public void setMinus(int minus) {
                    this.minus = minus;
                }

            }

        }
    }
}

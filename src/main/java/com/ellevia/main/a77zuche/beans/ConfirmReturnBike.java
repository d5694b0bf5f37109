/*
 * Holds the reply for a returned bike or an unpaid order: ret and desc, then data with the order
 * id, the fee due, the usable coupons and an optional discount rule. The data part and its nested
 * types are Serializable, so one ConfirmReturnData can be put in an Intent or Bundle extra; the
 * outer wrappers are not Serializable.
 */
package com.ellevia.main.a77zuche.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to returning a bike and to the unpaid order query. Fees in fen; preferentialrule is absent when
 * the ride earned no discount; listCoupon holds the user's usable coupons.
 * response : {"ret":0,"desc":"成功","data":{"id":12,"bikeSn":"10001","rideTime":1800,"mileage":1.2,"actualFee":100,"listCoupon":[{"id":3,"name":"骑行券","fee":200,"endTime":1517414400000}],"preferentialrule":{"minute":60,"minus":100}}}
 */
public class ConfirmReturnBike {

    /**
     * Unlike the other replies, the wrapper type here is named ConfirmReturn.
     */
    private ConfirmReturn response;

    public ConfirmReturn getResponse() {
        return response;
    }

    public void setResponse(ConfirmReturn response) {
        this.response = response;
    }

    public static class ConfirmReturn {

        /**
         * In the sample, ret 0 goes with desc "成功".
         */
        private int ret;
        private String desc;
        private ConfirmReturnData data;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public ConfirmReturnData getData() {
            return data;
        }

        public void setData(ConfirmReturnData data) {
            this.data = data;
        }

        /**
         * Serializing this object also serializes its fields, so each nested type must be
         * Serializable too, or writing it throws NotSerializableException.
         */
        public static class ConfirmReturnData implements Serializable {

            /**
             * Order id; the sample's bikeSn, rideTime and mileage have no field here.
             */
            private int id;
            /**
             * Fen: the sample value 100 is 1.00 yuan.
             */
            private int actualFee;
            /**
             * The List itself must be a serializable implementation, such as ArrayList, for the
             * whole object to serialize.
             */
            private List<ListCouponBean> listCoupon;
            /**
             * If the reply has no rule, this stays null, so callers check it before reading minute
             * or minus.
             */
            private PreferentialruleBean preferentialrule;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getActualFee() {
                return actualFee;
            }

            public void setActualFee(int actualFee) {
                this.actualFee = actualFee;
            }

            public List<ListCouponBean> getListCoupon() {
                return listCoupon;
            }

            public void setListCoupon(List<ListCouponBean> listCoupon) {
                this.listCoupon = listCoupon;
            }

            public PreferentialruleBean getPreferentialrule() {
                return preferentialrule;
            }

            public void setPreferentialrule(PreferentialruleBean preferentialrule) {
                this.preferentialrule = preferentialrule;
            }

            public static class ListCouponBean implements Serializable {

                private int id;
                private String name;
                /**
                 * Coupon value in fen: 200 is 2.00 yuan.
                 */
                private int fee;
                /**
                 * This is long because millisecond times overflow int.
                 */
                private long endTime;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getFee() {
                    return fee;
                }

                public void setFee(int fee) {
                    this.fee = fee;
                }

                public long getEndTime() {
                    return endTime;
                }

                public void setEndTime(long endTime) {
                    this.endTime = endTime;
                }
            }

            /**
             * Serializable for the same reason as ListCouponBean: it is a field of
             * ConfirmReturnData.
             */
            public static class PreferentialruleBean implements Serializable {

                private int minute;
                private int minus;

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

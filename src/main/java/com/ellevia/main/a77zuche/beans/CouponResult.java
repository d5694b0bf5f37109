/*
 * Holds the coupon-list reply: ret and desc plus a list of coupons, each with a value and a
 * validity window.
 */
package com.ellevia.main.a77zuche.beans;

import java.util.List;

/**
 * Reply to the coupon list; fee in fen, times in ms.
 * response : {"ret":0,"desc":"成功","data":[{"id":3,"name":"新用户骑行券","fee":200,"startTime":1514736000000,"endTime":1517414400000}]}
 */
public class CouponResult {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        private int ret;
        private String desc;
        /**
         * The reply's JSON array maps to this list; it stays null unless set, so check it before
         * iterating.
         */
        private List<DataBean> data;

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

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Only fee and the two times are modeled; the sample's id and name have no field, so this
         * bean cannot tell coupons apart.
         */
        public static class DataBean {

            /**
             * Fen: 200 in the sample is 2.00 yuan.
             */
            private int fee;
            /**
             * Both times are long because millisecond values exceed int's range.
             */
            private long startTime;
            private long endTime;

            public int getFee() {
                return fee;
            }

            public void setFee(int fee) {
                this.fee = fee;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }
        }
    }
}

/*
 * Holds the detail reply for one trip: response wraps ret, desc and data, and data carries the
 * distance, carbon and energy figures, the start and end times, the two fees and the track as a
 * list of OrbitBean points. Duration is not sent; it comes from subtracting startTime from
 * endtime.
 */
package com.ellevia.main.a77zuche.beans;

import java.util.List;

/**
 * Reply to one trip: km, kg, kcal, times in ms, fees in fen, and the GPS track.
 * response : {"ret":0,"desc":"成功","data":{"mileage":1.2,"co2":0.28,"hot":88.2,"startTime":1514736000000,"endtime":1514737800000,"balanceFee":100,"couponFee":0,"orbit":[{"lat":34.75,"lng":113.66}]}}
 */
public class TripDetail {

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
        private DataBean data;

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

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * Kilometres as a double, 1.2 in the sample.
             */
            private double mileage;
            /**
             * Kilograms, 0.28 in the sample.
             */
            private double co2;
            /**
             * Kilocalories, 88.2 in the sample.
             */
            private double hot;
            private long startTime;
            /**
             * Lowercase t, matching the endtime key, so renaming it to endTime would stop it from
             * being filled. Duration is endtime minus startTime: 1514737800000 - 1514736000000 =
             * 1800000 ms, which is 30 minutes.
             */
            private long endtime;
            /**
             * Fen: 100 is 1.00 yuan.
             */
            private int balanceFee;
            /**
             * Also in fen, 0 in the sample.
             */
            private int couponFee;
            /**
             * The track points; a missing or empty list leaves nothing to draw, so check it for
             * null and for size before use.
             */
            private List<OrbitBean> orbit;

            public double getMileage() {
                return mileage;
            }

            public void setMileage(double mileage) {
                this.mileage = mileage;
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

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndtime() {
                return endtime;
            }

            public void setEndtime(long endtime) {
                this.endtime = endtime;
            }

            public int getBalanceFee() {
                return balanceFee;
            }

            public void setBalanceFee(int balanceFee) {
                this.balanceFee = balanceFee;
            }

            public int getCouponFee() {
                return couponFee;
            }

            public void setCouponFee(int couponFee) {
                this.couponFee = couponFee;
            }

            public List<OrbitBean> getOrbit() {
                return orbit;
            }

            public void setOrbit(List<OrbitBean> orbit) {
                this.orbit = orbit;
            }

            public static class OrbitBean {

                /**
                 * Degrees, for example 34.75 latitude and 113.66 longitude in the sample.
                 */
                private double lat;
                private double lng;

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public double getLng() {
                    return lng;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }
            }
        }
    }
}

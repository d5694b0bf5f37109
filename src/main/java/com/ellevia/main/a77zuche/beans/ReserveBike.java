/*
 * Holds a parsed reservation reply in three nested layers: ReserveBike wraps a ReserveBikeData
 * envelope with the status code and message, which wraps ReserveData with the reservation details.
 * Every class is a plain field-and-accessor holder with no logic or validation, so each getter
 * returns null or 0 until its setter has been called.
 */
package com.ellevia.main.a77zuche.beans;

public class ReserveBike {

    /**
     * desc :
     * response : {"ret":200,"desc":"Success","data":{"prerentalTime":1800,"sn":"1512072105214677","fenceId":6,"prerentalId":28,"deviceSn":"1487557424"}}
     * ret : 200
     */

    private ReserveBikeData response;

    /**
     * Returns null until setResponse has run, so callers reaching ret or data must check this
     * first.
     */
    public ReserveBikeData getResponse() {
        return response;
    }

    public void setResponse(ReserveBikeData response) {
        this.response = response;
    }

    /**
     * Envelope level: ret is the numeric status, 200 with desc Success in the sample, and data
     * stays null unless set, so a reply without it leaves getData() returning null.
     */
    public static class ReserveBikeData {
        /**
         * ret : 200
         * desc : Success
         * data : {"prerentalTime":1800,"sn":"1512072105214677","fenceId":6,"prerentalId":28,"deviceSn":"1487557424"}
         */

        private int ret;
        private String desc;
        private ReserveData data;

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

        public ReserveData getData() {
            return data;
        }

        public void setData(ReserveData data) {
            this.data = data;
        }

        /**
         * Reservation details. prerentalTime, fenceId and prerentalId are ints, while sn and
         * deviceSn are Strings even though the samples are all digits; a 16-digit value such as
         * the sample sn is far beyond int's maximum of 2147483647, so it could not be held as an
         * int.
         */
        public static class ReserveData {
            /**
             * prerentalTime : 1800
             * sn : 1512072105214677
             * fenceId : 6
             * prerentalId : 28
             * deviceSn : 1487557424
             */

            private int prerentalTime;
            private String sn;
            private int fenceId;
            private int prerentalId;
            /**
             * Kept as text like sn, so any leading zeros in the device serial are preserved.
             */
            private String deviceSn;

            public int getPrerentalTime() {
                return prerentalTime;
            }

            public void setPrerentalTime(int prerentalTime) {
                this.prerentalTime = prerentalTime;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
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

            public int getPrerentalId() {
                return prerentalId;
            }

            public void setPrerentalId(int prerentalId) {
                this.prerentalId = prerentalId;
            }
        }
    }
}

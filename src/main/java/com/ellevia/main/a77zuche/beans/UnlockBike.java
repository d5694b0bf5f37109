/*
 * Holds the reply to a bike number scan: response wraps ret, desc and data, and data carries the
 * device and Bluetooth serials of the bike. A non-zero ret carries one of the refusal reasons
 * listed above, and in that case data should not be relied on.
 */
package com.ellevia.main.a77zuche.beans;

import java.io.Serializable;

/**
 * Reply to scanning a bike number. ret 5: no deposit, 6: real name missing, -3: an unpaid order.
 * response : {"ret":0,"desc":"成功","data":{"sn":"10001","deviceSn":"860001","bluetoothSn":"BIKE10001"}}
 */
public class UnlockBike {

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
        private UnlockBikeData data;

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

        public UnlockBikeData getData() {
            return data;
        }

        public void setData(UnlockBikeData data) {
            this.data = data;
        }

        /**
         * Serializable, so it can pass through Java serialization, for example as a Bundle extra;
         * the sn key in the reply has no field here and is not kept.
         */
        public static class UnlockBikeData implements Serializable {

            private String deviceSn;
            private String bluetoothSn;

            public String getDeviceSn() {
                return deviceSn;
            }

            public void setDeviceSn(String deviceSn) {
                this.deviceSn = deviceSn;
            }

            public String getBluetoothSn() {
                return bluetoothSn;
            }

            public void setBluetoothSn(String bluetoothSn) {
                this.bluetoothSn = bluetoothSn;
            }
        }
    }
}

/*
 * Holds the reply that carries WeChat payment parameters: response wraps ret and desc, data wraps
 * msg, and MsgBean holds the fields a payment request is built from. The @SerializedName on
 * packageX ties that field to the JSON key package, which Java cannot use as a field name because
 * it is a reserved word.
 */
package com.ellevia.main.a77zuche.beans;

import com.google.gson.annotations.SerializedName;


/**
 * Reply to a WeChat order request; msg holds the PayReq fields.
 * response : {"ret":0,"desc":"成功","data":{"msg":{"partnerid":"...","prepayid":"...","package":"Sign=WXPay","noncestr":"...","timestamp":1514736000,"sign":"..."}}}
 */
public class OrderInfo_WX_Entity {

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
             * The payment fields sit one level below data, under msg, so a caller reads them
             * through getResponse().getData().getMsg().
             */
            private MsgBean msg;

            public MsgBean getMsg() {
                return msg;
            }

            public void setMsg(MsgBean msg) {
                this.msg = msg;
            }

            public static class MsgBean {

                private String partnerid;
                private String prepayid;
                /**
                 * Without this annotation Gson would look for a key named packageX and leave the
                 * field null; the value arrives as Sign=WXPay in the sample.
                 */
                @SerializedName("package")
                private String packageX;
                private String noncestr;
                /**
                 * A long; the sample 1514736000 has ten digits, a count of seconds, unlike the
                 * millisecond times in the trip and recharge records.
                 */
                private long timestamp;
                /**
                 * Pass it on unchanged together with the other fields, since it is checked against
                 * their values.
                 */
                private String sign;

                public String getPartnerid() {
                    return partnerid;
                }

                public void setPartnerid(String partnerid) {
                    this.partnerid = partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public void setPrepayid(String prepayid) {
                    this.prepayid = prepayid;
                }

                public String getPackageX() {
                    return packageX;
                }

                public void setPackageX(String packageX) {
                    this.packageX = packageX;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public void setNoncestr(String noncestr) {
                    this.noncestr = noncestr;
                }

                public long getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(long timestamp) {
                    this.timestamp = timestamp;
                }

                public String getSign() {
                    return sign;
                }

                public void setSign(String sign) {
                    this.sign = sign;
                }
            }
        }
    }
}

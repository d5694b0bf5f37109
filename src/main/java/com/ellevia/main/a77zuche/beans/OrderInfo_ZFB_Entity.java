/*
 * Holds the Alipay order reply: response wraps ret and desc, and data wraps a single orderInfo
 * string that already contains its sign parameter, as in the sample.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * Reply to an Alipay order request; orderInfo goes to PayTask.payV2 as it is.
 * response : {"ret":0,"desc":"成功","data":{"orderInfo":"app_id=...&biz_content=...&sign=..."}}
 */
public class OrderInfo_ZFB_Entity {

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
             * An ampersand-joined key=value string; it must reach PayTask.payV2 exactly as
             * received, because changing any character, even by re-encoding or trimming, makes it
             * no longer match its sign value.
             */
            private String orderInfo;

            public String getOrderInfo() {
                return orderInfo;
            }

            public void setOrderInfo(String orderInfo) {
                this.orderInfo = orderInfo;
            }
        }
    }
}

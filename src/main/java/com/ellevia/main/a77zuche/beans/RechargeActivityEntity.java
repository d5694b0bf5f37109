/*
 * Holds the recharge offer reply for one amount: response wraps ret, desc and data, and data keeps
 * just the offer name.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * Reply to the recharge offer query for one amount.
 * response : {"ret":0,"desc":"成功","data":{"name":"充50元送5元","fee":5000,"give":500}}
 */
public class RechargeActivityEntity {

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

        /**
         * Only name is mapped; the fee and give keys in the reply, 5000 and 500 fen in the sample,
         * have no field here, so code that needs them would need fields with exactly those names.
         */
        public static class DataBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}

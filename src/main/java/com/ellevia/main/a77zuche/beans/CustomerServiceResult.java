/*
 * Holds the reply to a feedback submission: a ret code and a desc text, with no data part.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * Reply to a submitted feedback.
 * response : {"ret":0,"desc":"提交成功"}
 */
public class CustomerServiceResult {

    /**
     * Null until the reply is mapped onto it.
     */
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        /**
         * In the sample, ret 0 goes with desc "提交成功".
         */
        private int ret;
        private String desc;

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
    }
}

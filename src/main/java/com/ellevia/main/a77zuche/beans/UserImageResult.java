package com.ellevia.main.a77zuche.beans;

/**
 * Reply to the head image upload; data is the stored image path under API_POINT, like headImg in the user info.
 * response : {"ret":0,"desc":"上传成功","data":"/headImg/7.png"}
 */
public class UserImageResult {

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

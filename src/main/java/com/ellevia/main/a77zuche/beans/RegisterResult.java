/*
 * Holds the login reply: response wraps ret, desc and the user record, which is the same
 * UserEntity type that is kept as the signed-in user.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * Reply to login; the signed-in user sits beside ret and desc.
 * response : {"ret":0,"desc":"登录成功","user":{"id":7,"token":"5f0c...","phone":"13800000000","step":2,"balance":0,"deposit":0}}
 */
public class RegisterResult {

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
         * Read through getResponse().getUser(); the object carries the id, token, phone, step and
         * amounts of the user who just logged in.
         */
        private UserEntity user;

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

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }
    }
}

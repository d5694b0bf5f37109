/*
 * Holds the activity-detail reply: a ret code and desc text, plus data with the activity's name
 * and page url.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * Reply to one activity; url is the page the detail screen loads.
 * response : {"ret":0,"desc":"成功","data":{"id":1,"name":"...","url":"http://.../activity/1.html"}}
 */
public class ActivitiesDetail {

    /**
     * Field names match the reply's keys; this stays null unless set.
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
         * In the sample, ret 0 goes with desc "成功".
         */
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
         * Only name and url are modeled; the id in the sample reply has no field here.
         */
        public static class DataBean {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

/*
 * Holds the version query reply: response wraps ret, desc and data, and data gives the newest
 * version code, its release notes, the download address of the package and whether installing it
 * is forced.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * Reply to the version query. compulsory 1 means the update is forced.
 * response : {"ret":0,"desc":"成功","data":{"versionCode":"3","content":"...","url":"http://.../app.apk","compulsory":1}}
 */
public class UpdateApp {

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
             * A string, "3" in the sample, so comparing it with an installed int version code
             * needs a parse first, and a non-numeric value would make Integer.parseInt throw.
             */
            private String versionCode;
            private String content;
            /**
             * Full address of the APK to download.
             */
            private String url;
            /**
             * An int: a reply without this key leaves it at 0, and any value other than 1 does not
             * mark the update as forced.
             */
            private int compulsory;

            public String getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(String versionCode) {
                this.versionCode = versionCode;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getCompulsory() {
                return compulsory;
            }

            public void setCompulsory(int compulsory) {
                this.compulsory = compulsory;
            }
        }
    }
}

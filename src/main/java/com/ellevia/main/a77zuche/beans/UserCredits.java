/*
 * Holds one page of credit history: page wraps result, and each ResultBean is one change with its
 * reason text, its points and its time. The credit total in the reply's response block has no
 * field here and is not kept by this type.
 */
package com.ellevia.main.a77zuche.beans;

import java.util.List;

/**
 * Reply to the credit history, one page.
 * {"response":{"ret":0,"desc":"成功","data":{"credit":11}},"page":{"pageNo":1,"result":[{"content":"完成骑行","number":1,"createTime":1514736000000}]}}
 */
public class UserCredits {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class PageBean {

        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean {

            private String content;
            /**
             * Points for this entry, 1 in the sample.
             */
            private int number;
            /**
             * Milliseconds since the epoch.
             */
            private long createTime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }
    }
}

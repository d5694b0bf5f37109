/*
 * Holds one page of the trip list: page wraps result, and each ResultBean is one trip with its id,
 * bike number, start time, fee and payment state. Only the page block is mapped; the response
 * block beside it in the reply is not kept, so ret cannot be read from this type.
 */
package com.ellevia.main.a77zuche.beans;

import java.util.List;

/**
 * Reply to the trip list, one page; balanceFee in fen, payStatus 0 unpaid, 1 paid.
 * {"response":{"ret":0,"desc":"成功"},"page":{"pageNo":1,"result":[{"id":12,"bikeSn":"10001","createTime":1514736000000,"balanceFee":100,"payStatus":1}]}}
 */
public class Trip {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class PageBean {

        /**
         * One entry per trip on this page.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean {

            private int id;
            private String bikeSn;
            /**
             * Milliseconds since the epoch.
             */
            private long createTime;
            /**
             * Fen: 100 is 1.00 yuan.
             */
            private int balanceFee;
            /**
             * 0 marks a trip whose fee is still unpaid.
             */
            private int payStatus;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getBikeSn() {
                return bikeSn;
            }

            public void setBikeSn(String bikeSn) {
                this.bikeSn = bikeSn;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getBalanceFee() {
                return balanceFee;
            }

            public void setBalanceFee(int balanceFee) {
                this.balanceFee = balanceFee;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(int payStatus) {
                this.payStatus = payStatus;
            }
        }
    }
}

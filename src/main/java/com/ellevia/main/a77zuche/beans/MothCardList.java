/*
 * Holds the parsed month card list reply: response wraps ret, desc and a data list of DataBean
 * entries, one entry per card, each with an id, a month count and a price. The nesting mirrors the
 * sample reply, so a parser that maps keys to field names fills it from the top down.
 */
package com.ellevia.main.a77zuche.beans;

import java.util.List;

/**
 * Reply to the month card list; realprice in fen, in the order the cards are shown.
 * response : {"ret":0,"desc":"成功","data":[{"id":1,"month":1,"realprice":2000}]}
 */
public class MothCardList {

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
        private List<DataBean> data;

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

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private int id;
            /**
             * Number of months the card covers, 1 in the sample.
             */
            private int month;
            /**
             * Price in fen as an int: 2000 is 20.00 yuan, so divide by 100 to show yuan.
             */
            private int realprice;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getMonth() {
                return month;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            public int getRealprice() {
                return realprice;
            }

            public void setRealprice(int realprice) {
                this.realprice = realprice;
            }
        }
    }
}

/*
 * Holds one page of recharge records: response wraps ret and desc, data wraps list, and each
 * ListBean is one payment with its kind, channel, state, amount and time. The ints carry the codes
 * listed above, so any display has to map them to text itself.
 */
package com.ellevia.main.a77zuche.beans;

import java.util.List;

/**
 * Reply to the recharge records, one page. type 0 deposit, 1 balance, 2 riding card; payType 0 WeChat,
 * 1 Alipay, 2 balance; payStatus 0 unpaid, 1 paid, 2 refund applied, 3 refunded; payAmount in fen.
 * response : {"ret":0,"desc":"成功","data":{"list":[{"type":1,"payType":0,"payStatus":0,"payAmount":2000,"create_time":1514736000000}]}}
 */
public class RechargeDetailsResult {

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
             * One ListBean per record on this page.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean {

                /**
                 * A code outside 0 to 2 has no meaning given here, so a switch over it needs a
                 * default branch.
                 */
                private int type;
                private int payType;
                /**
                 * States 2 and 3 both concern refunds; only 1 means the payment went through.
                 */
                private int payStatus;
                /**
                 * Fen as an int: 2000 is 20.00 yuan; an int holds up to 2147483647 fen, about
                 * 21.47 million yuan.
                 */
                private int payAmount;
                /**
                 * Milliseconds since the epoch as a long; the underscore name matches the
                 * create_time key, so renaming the field stops it from being filled.
                 */
                private long create_time;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getPayType() {
                    return payType;
                }

                public void setPayType(int payType) {
                    this.payType = payType;
                }

                public int getPayStatus() {
                    return payStatus;
                }

                public void setPayStatus(int payStatus) {
                    this.payStatus = payStatus;
                }

                public int getPayAmount() {
                    return payAmount;
                }

                public void setPayAmount(int payAmount) {
                    this.payAmount = payAmount;
                }

                public long getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(long create_time) {
                    this.create_time = create_time;
                }
            }
        }
    }
}

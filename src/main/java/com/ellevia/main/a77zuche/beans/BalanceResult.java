/*
 * Holds the account-query reply: a ret code and desc, plus data with balance, deposit, month-card
 * state and the card's end time.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * Reply to the account query. Amounts in fen. monthCard: -1 never bought, 0 expired, otherwise the days left;
 * monthTime: the card's end in ms.
 * response : {"ret":0,"desc":"成功","data":{"balance":500,"deposit":29900,"monthCard":30,"monthTime":1514736000000}}
 */
public class BalanceResult {

    /**
     * Stays null unless the reply is mapped onto it.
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

        public static class DataBean {

            /**
             * Fen to yuan divides by 100: the sample balance 500 is 5.00 and the deposit 29900 is
             * 299.00.
             */
            private int balance;
            private int deposit;
            /**
             * Three cases share one int: -1 and 0 are flags, and a positive value counts days,
             * e.g. 30 in the sample.
             */
            private int monthCard;
            /**
             * This is long because millisecond times exceed int's range.
             */
            private long monthTime;

            public int getBalance() {
                return balance;
            }

            public void setBalance(int balance) {
                this.balance = balance;
            }

            public int getDeposit() {
                return deposit;
            }

            public void setDeposit(int deposit) {
                this.deposit = deposit;
            }

            public int getMonthCard() {
                return monthCard;
            }

            public void setMonthCard(int monthCard) {
                this.monthCard = monthCard;
            }

            public long getMonthTime() {
                return monthTime;
            }

            public void setMonthTime(long monthTime) {
                this.monthTime = monthTime;
            }
        }
    }
}

/*
 * Holds the user info reply: response wraps ret, desc and data, and data gives the profile, the
 * account amounts, the credit score and the ride totals in one record. Its step, balance and
 * deposit match the fields of UserEntity, so fresh values here can be copied onto the signed-in
 * user to keep the two in step.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * Reply to the user info query. Amounts in fen, mileage in km, co2 in kg, hot in kcal.
 * response : {"ret":0,"desc":"成功","data":{"phone":"13800000000","name":"张三","headImg":"/headImg/7.png","step":4,"balance":500,"deposit":29900,"credit":11,"mileage":2.5,"co2":0.58,"hot":183.75}}
 */
public class UserInfoResult {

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

            private String phone;
            private String name;
            /**
             * A path such as /headImg/7.png, not a full address; it has to be joined to the server
             * base address before the image can be loaded.
             */
            private String headImg;
            /**
             * Same step codes as in UserEntity.
             */
            private int step;
            /**
             * Fen as a double: 500 is 5.00 yuan.
             */
            private double balance;
            /**
             * Fen: 29900 is 299.00 yuan.
             */
            private double deposit;
            /**
             * Whole points, 11 in the sample.
             */
            private int credit;
            /**
             * Total kilometres, 2.5 in the sample.
             */
            private double mileage;
            /**
             * Kilograms, 0.58 in the sample.
             */
            private double co2;
            /**
             * Kilocalories, 183.75 in the sample.
             */
            private double hot;

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public int getStep() {
                return step;
            }

            public void setStep(int step) {
                this.step = step;
            }

            public double getBalance() {
                return balance;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }

            public double getDeposit() {
                return deposit;
            }

            public void setDeposit(double deposit) {
                this.deposit = deposit;
            }

            public int getCredit() {
                return credit;
            }

            public void setCredit(int credit) {
                this.credit = credit;
            }

            public double getMileage() {
                return mileage;
            }

            public void setMileage(double mileage) {
                this.mileage = mileage;
            }

            public double getCo2() {
                return co2;
            }

            public void setCo2(double co2) {
                this.co2 = co2;
            }

            public double getHot() {
                return hot;
            }

            public void setHot(double hot) {
                this.hot = hot;
            }
        }
    }
}

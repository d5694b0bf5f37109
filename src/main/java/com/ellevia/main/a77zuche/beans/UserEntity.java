/*
 * Holds the signed-in user as a flat record of id, token, phone, progress step and two amounts.
 */
package com.ellevia.main.a77zuche.beans;

/**
 * The signed-in user MyApplication keeps. Amounts in fen; step 2 deposit, 3 real name, 4 verified.
 * {"id":7,"token":"5f0c...","phone":"13800000000","step":2,"balance":0,"deposit":0}
 */
public class UserEntity {

    private int id;
    private String token;
    private String phone;
    /**
     * An unset int holds 0, which matches none of the step codes above.
     */
    private int step;
    private double balance;
    /**
     * Fen held as a double: 29900 is 299.00 yuan; divide by 100 and format with two decimals,
     * since a double can carry a fraction.
     */
    private double deposit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
}

/*
 * Holds the WXPayRes enum of four result states: success, fail, cancle, error.
 */
package com.ellevia.main.a77zuche.utils;

public class EventCons {

    public enum WXPayRes{success,fail,cancle,error}

}

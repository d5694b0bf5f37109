/*
 * Linearly interpolates between two packed ARGB colours, blending each 8-bit channel separately by
 * the given fraction.
 */
package com.ellevia.main.a77zuche.utils;

public class ColorUtil {

    public static Object evaluateColor(float fraction ,Object startValue , Object endValue){
        // Both values must be Integer, or a ClassCastException is thrown.
        int startInt = (Integer)startValue;
        int startA = (startInt>>24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;
        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;
        // Addition binds tighter than shift, so each channel is blended and then shifted. Example:
        // fraction 0.5 from 0xFF000000 to 0xFF0000FF gives alpha 255 and blue 127.
        return  (int)((endA - startA) * fraction) + startA << 24 |
                (int)((endR - startR) * fraction) + startR << 16 |
                (int)((endG - startG) * fraction) + startG << 8 |
                (int)((endB - startB) * fraction) + startB;
    }
}

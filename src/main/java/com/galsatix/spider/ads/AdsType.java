/*
 * Wraps an integer ad type code; getAll lists the known types, which is only Support6.
 */
package com.galsatix.spider.ads;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class AdsType {
    private int value;
    public static List<AdsType> getAll(){
        return Arrays.asList(Support6);
    }
    public final static AdsType Support6 = new AdsType(6);

    public AdsType(int value){
        this.value = value;
    }

    /**
     * An unknown code is logged and mapped to Support6, so parse never returns null.
     */
    public static AdsType parse(int typeInt) {
        for (AdsType at : AdsType.getAll()) {
            if (at.value == typeInt){
                return at;
            }
        }
        Log.w("cocos_main_ads", "AdsType not found for " + typeInt);
        return AdsType.Support6;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Collects extras for an Intent: scalar values are turned into strings and held in a map,
 * Serializable values go into a Bundle. Call the add methods and addSerializable first, then
 * putExtra to copy everything into an Intent.
 */
package com.teltatro.android.student.model.entity.extend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.common.NumberUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IntentParams {
    /**
     * Later adds with the same key overwrite earlier ones, since this is a HashMap.
     */
    private HashMap<String, String> hashMap = new HashMap<>();
    private Bundle bundle=new Bundle();
    /**
     * Counts calls, not distinct keys, and only serves to tell whether any Serializable was added.
     */
    private int putSerializableCount=0;
    /**
     * Converts with NumberUtil.doubleToString and stores through the String overload; like every
     * add, it returns true.
     */
    public boolean add(String key, double value) {
        add(key, NumberUtil.doubleToString(value));
        return true;
    }
    /**
     * Converts the Boolean with BaseBll.booleanConvertIntCheckFlag and stores the result through
     * the matching add overload.
     */
    public boolean add(String key, Boolean value) {
        add(key, BaseBll.booleanConvertIntCheckFlag(value));
        return true;
    }
    public boolean add(String key, String value) {
        hashMap.put(key, value);
        return true;
    }
    public boolean add(String key, int value) {
        hashMap.put(key, NumberUtil.intToString(value));
        return true;
    }
    /**
     * Writes the string pairs first and the Bundle second, so a Serializable under the same key as
     * a string pair replaces it in the intent.
     */
    public void putExtra(Intent intent){
        if(this.hashMap!=null&&this.hashMap.size()>0){
            for (Map.Entry<String, String> entry : this.hashMap.entrySet()) {
                intent.putExtra(entry.getKey(),entry.getValue());
            }
        }
        putExtrasBundle(intent);
    }

    public void addSerializable(@Nullable String key, @Nullable Serializable value) {
        putSerializableCount++;
        bundle.putSerializable(key,value);
    }

    /** 为 intent 添加额外的 Bundle 数据   */
    private void putExtrasBundle(Intent intent){
        // Skips the Bundle when addSerializable was never called, leaving the intent without an
        // empty extras merge.
        if(this.bundle!=null&&putSerializableCount>0){
            intent.putExtras(bundle);
        }
    }
}

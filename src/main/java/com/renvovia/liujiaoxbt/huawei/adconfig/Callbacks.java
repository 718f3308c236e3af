/*
 * Two one-method callback types: VoidCallback takes nothing, and JsonCallback takes one value and
 * may throw JSONException.
 */
package com.renvovia.liujiaoxbt.huawei.adconfig;

import org.json.JSONException;

public class Callbacks {
    public interface VoidCallback
    {
        void Invoke();
    }

    public interface JsonCallback<T>
    {
        void Invoke(T data) throws JSONException;
    }
}

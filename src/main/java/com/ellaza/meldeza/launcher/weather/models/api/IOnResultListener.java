/*
 * Callback pair that delivers either a typed result or an error message.
 */
package com.ellaza.meldeza.launcher.weather.models.api;

public interface IOnResultListener<T> {
    void onSuccess(T data);

    void onError(String e);
}

/*
 * Callback contract that delivers either a typed result or an error message.
 */
package com.ellaza.meldeza.launcher.views.view.qplaysearch.models.api;

public interface IOnResultListener<T> {

    public void onSuccess(T result);

    public void onError(String error);
}

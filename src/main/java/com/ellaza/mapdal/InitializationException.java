/*
 * Checked exception for initialization failures; each of its four constructors hands its optional
 * message and cause straight to Exception and adds no fields or behavior.
 */
package com.ellaza.mapdal;

/**
 * 初始化异常类.
 * 
 */
public final class InitializationException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public InitializationException() {
        super();
    }

    public InitializationException(String detailMessage) {
        super(detailMessage);
    }

    public InitializationException(Throwable throwable) {
        super(throwable);
    }

    public InitializationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

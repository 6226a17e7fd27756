/*
 * Two event kinds, each fixed to an int code that getValue returns.
 */
package com.quatevik.wedata.kittx.uds.jni.model;

public enum EventType {
    PAGE(5), EVENT(7);
    
    // 成员变量
    private int value;
    
    // 构造方法
    private EventType(int value){
        this.value = value;
    }
 
    // 普通方法
    public final int getValue(){
        return this.value;
    }

}

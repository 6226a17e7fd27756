package com.ellaza.meldeza.launcher.models.bean;

/**
 * The WeChat contacts a voice query is about (QasResult's wechatMessageObject).
 */
public class ContactIdList {
}

package com.ellaza.android.model;

/** What a page keeps to restore itself (BasePage.getRestoreData / onRestoreData). */
public class PageRestoreData {
}

/*
 * Base class holding only a mutable integer record id, which starts at 0, for subclasses such as
 * EventRecord.
 */
package com.ellaza.android.statistics;

public class BaseInfo2 {
    public  int recordId;
}

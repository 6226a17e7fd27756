/*
 * Stand-in for the outside speech SDK that the app compiles against: the SDK's worker pool.
 */
package com.velvalia.hcicloudsdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    public static final ExecutorService pool = Executors.newCachedThreadPool();
}

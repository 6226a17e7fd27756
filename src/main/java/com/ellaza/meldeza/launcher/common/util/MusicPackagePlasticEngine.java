/*
 * Cuts a byte stream that arrives in pieces of any length into packets of exactly packageSize
 * bytes, each with a running id. plastic joins the carried-over tail with new data, emits every
 * whole packet and keeps the remainder for the next call. getTailPackageELF flushes that remainder
 * as one shorter packet. destroy sets a flag that makes later plastic calls return null. All
 * methods are synchronized, so calls from different threads run one at a time.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 包成型引擎
 */
public class MusicPackagePlasticEngine {

    private static final String TAG = "MusicPackagePlasticEngine";

    // 包大小
    private int packageSize;

    private int tailLength;

    /**
     * Holds the leftover bytes between calls. plastic keeps tailLength below packageSize, so this
     * array never overflows.
     */
    private byte[] tail;

    /**
     * Next id to hand out. It keeps counting across plastic and getTailPackageELF calls, and only
     * destroy resets it to 0.
     */
    private volatile int packageId;

    /**
     * 销毁状态标志
     */
    private boolean isDestory = false;

    /**
     * One packet: its id and its bytes. The bytes are packageSize long except in the tail packet.
     */
    public static class PackageELF {
        public int packageId;

        public byte[] packageData;
    }

    /**
     * 构造PackagePlasticEngine
     *
     * @param packageSize 包大小
     */
    public MusicPackagePlasticEngine(int packageSize) {
        if (packageSize <= 0) {
            throw new IllegalArgumentException("packageSize 必须大于0");
        }

        this.packageSize = packageSize;
        this.tail = new byte[packageSize];

        // 保持初始值
        this.isDestory = false;
    }

    /**
     * 包成型
     *
     * @param data 待包裹的数据
     * @return 包裹数组
     */
    public synchronized List<PackageELF> plastic(byte[] data) {

        Log.i(TAG, "PackagePlasticEngine plastic input data Length = " + (data == null ? 0 : data.length));

        // 已销毁则不再处理
        if (isDestory){
            return null;
        }

        if (data == null || data.length <= 0) {
            return null;
        }

        // 不够组包
        if (data.length + tailLength < packageSize) {
            if (isDestory) {
                return null;
            }

            // The total is below packageSize, so the new bytes fit behind the existing tail.
            System.arraycopy(data, 0, tail, tailLength, data.length);
            tailLength = tailLength + data.length;
            return null;
        }

        // 可以组包
        byte[] available = new byte[data.length + tailLength];
        System.arraycopy(tail, 0, available, 0, tailLength);
        System.arraycopy(data, 0, available, tailLength, data.length);

        if (isDestory) {
            return null;
        }

        List<PackageELF> packageELFList;
        int packageCount = available.length / packageSize;
        packageELFList = new ArrayList<PackageELF>();
        for (int i = 0; i < packageCount; i++) {

            if (isDestory) {
                return null;
            }

            PackageELF packageELF = new PackageELF();
            packageELF.packageId = packageId++;
            byte[] packageData = new byte[packageSize];
            System.arraycopy(available, i * packageSize, packageData, 0,
                    packageData.length);
            packageELF.packageData = packageData;
            packageELFList.add(packageELF);
        }

        if (isDestory) {
            return null;
        }

        // The remainder, 0 to packageSize - 1 bytes, moves to the front of tail.
        tailLength = available.length - packageCount * packageSize;
        System.arraycopy(available, packageCount * packageSize, tail, 0,
                tailLength);
        return packageELFList;
    }

    /**
     * 获取尾巴长度
     *
     * @return 尾巴长度
     */
    public synchronized int getTailLength() {
        return tailLength;
    }

    /**
     * 获取尾巴打包
     *
     * @return 尾巴打包
     */
    public synchronized PackageELF getTailPackageELF() {
        if (tailLength == 0) {
            tailLength = 0;
            return null;
        }

        PackageELF packageELF = new PackageELF();
        byte[] data = new byte[tailLength];
        System.arraycopy(tail, 0, data, 0, tailLength);
        packageELF.packageId = packageId++;
        packageELF.packageData = data;
        tailLength = 0;
        return packageELF;
    }

    /**
     * Afterwards plastic returns null and the tail is empty; nothing restores the instance.
     */
    public synchronized void destroy() {
        isDestory = true;
        packageSize = 0;
        packageId = 0;
        tailLength = 0;
        tail = null;
    }
}

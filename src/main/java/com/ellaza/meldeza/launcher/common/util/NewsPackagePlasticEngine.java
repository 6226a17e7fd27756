/*
 * Splits incoming byte chunks into packets of packageSize bytes, numbered by a counter that keeps
 * running across calls. plastic combines the bytes held back from earlier calls with the new
 * chunk, returns the whole packets and stores what is left. getTailPackageELF empties the store
 * into one last, shorter packet. All methods are synchronized, so concurrent callers are served
 * one at a time. destroy clears the size, counter and buffer.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 包成型引擎
 */
public class NewsPackagePlasticEngine {

    private static final String TAG = "NewsPackagePlasticEngine";

    // 包大小
    private int packageSize;

    private int tailLength;

    /**
     * Bytes held back for the next call. There are always fewer than packageSize, which is the
     * array's size.
     */
    private byte[] tail;

    /**
     * Next packet id, shared by full packets and the tail packet. Only destroy resets it to 0.
     */
    private volatile int packageId;


    public static class PackageELF {
        public int packageId;

        public byte[] packageData;
    }

    /**
     * 构造PackagePlasticEngine
     *
     * @param packageSize 包大小
     */
    public NewsPackagePlasticEngine(int packageSize) {
        if (packageSize <= 0) {
            throw new IllegalArgumentException("packageSize 必须大于0");
        }

        this.packageSize = packageSize;
        this.tail = new byte[packageSize];
    }

    /**
     * 包成型
     *
     * @param data 待包裹的数据
     * @return 包裹数组
     */
    public synchronized List<PackageELF> plastic(byte[] data) {

        Log.i(TAG, "PackagePlasticEngine plastic input data Length = " + (data == null ? 0 : data.length));

        if (data == null || data.length <= 0) {
            return null;
        }

        // 不够组包
        if (data.length + tailLength < packageSize) {

            // The total is under packageSize, so the chunk fits behind the stored bytes.
            System.arraycopy(data, 0, tail, tailLength, data.length);
            tailLength = tailLength + data.length;
            return null;
        }

        // 可以组包
        byte[] available = new byte[data.length + tailLength];
        System.arraycopy(tail, 0, available, 0, tailLength);
        System.arraycopy(data, 0, available, tailLength, data.length);

        List<PackageELF> packageELFList;
        int packageCount = available.length / packageSize;
        packageELFList = new ArrayList<PackageELF>();
        for (int i = 0; i < packageCount; i++) {

            PackageELF packageELF = new PackageELF();
            packageELF.packageId = packageId++;
            byte[] packageData = new byte[packageSize];
            System.arraycopy(available, i * packageSize, packageData, 0,
                    packageData.length);
            packageELF.packageData = packageData;
            packageELFList.add(packageELF);
        }

        // What is left, 0 to packageSize - 1 bytes, is copied to the start of tail.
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
     * Clears the size, the id counter and the buffer.
     */
    public synchronized void destroy() {
        packageSize = 0;
        packageId = 0;
        tailLength = 0;
        tail = null;
    }
}

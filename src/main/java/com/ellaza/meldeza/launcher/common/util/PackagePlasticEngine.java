/*
 * Buffers byte chunks of any size and cuts them into packets of a fixed size, each numbered by a
 * running counter. Bytes that don't fill a whole packet stay in the tail and are put in front of
 * the next input. Callers feed data through plastic repeatedly, flush the remainder with
 * getTailPackageELF, and call destroy last. All state-touching methods synchronize on the
 * instance.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 将源数据通过塑型引擎变成指定长度的数据包
 */
public class PackagePlasticEngine {
	private static final String TAG = "PackagePlasticEngine";

	public static class PackageELF {
		public int packageId;
		public byte[] packageData;
	}

	/**
	 * 指定的数据包长度
	 */
	private int packageSize;
	/**
	 * 记录还未被塑型的底层原始字节流
	 */
	private byte[] tail;
	/**
	 * {@link PackagePlasticEngine#tail} 数据的长度
	 */
	private int tailLength;
	/**
	 * 数据包的序列号,每次自增.整型的自增可能溢出
	 */
	private volatile int packageId;

	public PackagePlasticEngine(int packageSize) {
		if (packageSize <= 0) {
			throw new IllegalArgumentException("packageSize 必须大于0");
		}
		this.packageSize = packageSize;
		// One packet is enough room, because the leftover bytes kept between calls are always
		// fewer than packageSize.
		this.tail = new byte[this.packageSize];
	}

	/**
	 * 将不指定大小的输入数据塑型成长度一致的有id的数据包给调用者
	 * 
	 * @param data
	 *            input data
	 * @return null if input null or size less packageSize
	 */
	public synchronized List<PackageELF> plastic(byte[] data) {
		byte[] mergeData = null;
		Log.i(TAG, "PackagePlasticEngine plastic input data Length = " + (data != null ? data.length : 0));
		List<PackageELF> list = null;
		if (data != null && data.length > 0) {
			// For example, with packageSize 4, a tail of 1 and 2 new bytes, the total is 3 < 4, so
			// the bytes are buffered and null is returned.
			if (data.length + tailLength < packageSize) {
				System.arraycopy(data, 0, this.tail, this.tailLength, data.length);
				this.tailLength += data.length;
			} else {
				mergeData = new byte[data.length + tailLength];
				System.arraycopy(tail, 0, mergeData, 0, this.tailLength);
				System.arraycopy(data, 0, mergeData, tailLength, data.length);
				// For example, a tail of 3 and 6 new bytes give 9 merged bytes: count is 2, two
				// packets take consecutive ids, and 1 byte stays in the tail.
				int count = mergeData.length / packageSize;
				list = new ArrayList<PackageELF>();
				for (int i = 0; i < count; i++) {
					PackageELF packageELF = new PackageELF();
					packageELF.packageId = packageId++;
					packageELF.packageData = new byte[this.packageSize];
					System.arraycopy(mergeData, i * this.packageSize, packageELF.packageData, 0, this.packageSize);
					list.add(packageELF);
				}
				this.tailLength = mergeData.length - count * this.packageSize;
				System.arraycopy(mergeData, count * this.packageSize, this.tail, 0, this.tailLength);
			}
		}
		return list;
	}

	/**
	 * 获取底层 tail 尾巴的长度
	 */
	public synchronized int getTailLength() {
		return this.tailLength;
	}

	/**
	 * 获取底层被 残留的 不被塑型的数据部分
	 */
	public synchronized PackageELF getTailPackageELF() {
		PackageELF packageELF = null;
		// The flushed packet is shorter than packageSize and uses up an id. The tail is reset even
		// when it was empty, in which case null is returned.
		if (this.tailLength != 0) {
			packageELF = new PackageELF();
			byte[] data2 = new byte[tailLength];
			System.arraycopy(tail, 0, data2, 0, tailLength);
			packageELF.packageId = packageId++;
			packageELF.packageData = data2;
		}
		this.tailLength = 0;// 临时寄存数据已取出与迁移,现在重置信息
		return packageELF;
	}

	/**
	 * 销毁底层数据的缓存与置空其他的引用,并且重置各种数据状态,不可再次使用此实例
	 */
	public synchronized void destroy() {
		this.packageSize = 0;
		this.packageId = 0;
		this.tailLength = 0;
		this.tail = null;
	}
}

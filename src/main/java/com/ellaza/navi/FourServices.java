/*
 * Singleton front for a native service search covering car types, car brands and result lists.
 * init requires an initialised NativeEnv and the main thread, and mInited then mirrors the boolean
 * returned by nativeInit. Each query and getter forwards to native code only when mInited is true;
 * otherwise it returns 0, null, an empty array, INVALID_INDEX or false. query and queryByBrand
 * start a search, and the results are read back separately through getResultNumber and
 * getResultByIndex or getResults.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public class FourServices {
  private static final String TAG = "[FourServices]";
  /**
   * Static, and set only from nativeInit's result or cleared by cleanup.
   */
  private static boolean mInited = false;

  public class SortRule {
    // 按距离排序。
    public static final int distance = 0;
    // 按关键字
    public static final int keyword = 1;
  }

  /**
   * Passed as the rule by the query overloads that take none, and returned by getCarBrandIndex
   * when not initialised.
   */
  public static final int INVALID_INDEX = -1;

  /**
   * Holder idiom: the JVM creates the instance when getInstance first loads this class.
   */
  private static class SingletonHolder {
    public static final FourServices instance = new FourServices();
  }

  private FourServices() {
  }

  public static FourServices getInstance() {
    return SingletonHolder.instance;
  }

  public boolean isInited() {
    return mInited;
  }

  /**
   * Throws InitializationException if NativeEnv is not ready; once nativeInit has succeeded, later
   * calls do nothing, and a false result leaves the next call free to retry.
   */
  public void init() throws Exception {
    if (!NativeEnv.isInited()) {
      throw new InitializationException(
          "NativeEnv is not initialized, so that FourService cann't be initialized!");
    }

    if (!mInited) {
      NativeEnv.enforceMainThread();
      // mInited follows the boolean result of nativeInit.
      mInited = nativeInit();
    }
  }

  public void cleanup() {
    // Checked even when there is nothing to release.
    NativeEnv.enforceMainThread();

    if (mInited) {
      // The flag drops before the native release, so isInited reports false from here on.
      mInited = false;
      nativeCleanup();
    }
  }

  public int getCarTypeNumber() {
    if (mInited) {
      return nativeGetCarTypeNumber();
    }
    return 0;
  }

  public String getCarTypeByIndex(int index) {
    if (mInited) {
      // Asks native code for one entry starting at index; the length check below runs before
      // cartype[0] is read, and an empty array or an empty string both yield null.
      String[] cartype = nativeGetCarTypeByIndex(index, 1);
      if (cartype.length == 0 || TextUtils.isEmpty(cartype[0])) {
        return null;
      } else {
        return cartype[0];
      }
    }
    return null;
  }

  public String[] getCarTypes(int index, int count) {
    if (mInited) {
      return nativeGetCarTypeByIndex(index, count);
    }
    return null;
  }

  public int queryCarBrands(String type, String city) {
    if (mInited) {
      return nativeQueryCarBrands(type, city);
    }
    return 0;
  }

  public String getCarBrandByIndex(int index) {
    if (mInited) {
      String brand = nativeGetCarBrandByIndex(index);

      // An empty string is mapped to null, so callers need only a null check.
      if (TextUtils.isEmpty(brand)) {
        return null;
      } else {
        return brand;
      }
    }
    return null;
  }

  public void requestSort(int rule) {
    if (mInited) {
      nativeRequestSort(rule);
    }
  }

  public void query(Point pos, int category, String keyword, String city,
      String province) {
    if (mInited) {
      // The boolean returned by nativeQuery is not passed on; this overload sends INVALID_INDEX
      // where the other sends the caller's rule.
      nativeQuery(pos.x, pos.y, category, keyword, city, province, INVALID_INDEX);
    }
  }

  public void query(Point pos, int category, String keyword, String city,
      String province, int rule) {
    if (mInited) {
      nativeQuery(pos.x, pos.y, category, keyword, city, province, rule);
    }
  }

  public int getResultNumber() {
    if (mInited) {
      return nativeGetResultNumber();
    }
    return 0;
  }

  /**
   * head and tail are both inclusive, so count = tail - head + 1; e.g. head 2, tail 5 requests 4
   * results.
   */
  public FourServicesInfo[] getResultByIndex(int head, int tail) {
    if (mInited) {
      // Example: head 5, tail 2 would give a count of -2, so null is returned instead.
      if (head > tail) {
        return null;
      }

      if (head < 0 || tail < 0) {
        return null;
      }

      return nativeGetResultByIndex(head, tail - head + 1);
    }
    return null;
  }

  public FourServicesInfo[] getResults(int index, int count) {
    if (mInited) {
      // Unlike getResultByIndex, index and count go to native code unchecked.
      return nativeGetResultByIndex(index, count);
    }
    return null;
  }

  public int getCarBrandIndex(String name) {
    if (mInited) {
      return nativeGetCarBrandIndex(name);
    }
    return INVALID_INDEX;
  }

  public String[] getAllBrands() {
    if (mInited) {
      return nativeGetAllBrands();
    }

    // Returns an empty array rather than null when not initialised, unlike getCarTypes.
    return new String[0];
  }

  public boolean queryByBrand(Point pos, int category, String brand) {
    if (mInited) {
      return nativeQueryByBrand(pos.x, pos.y, category, brand, INVALID_INDEX);
    }

    return false;
  }

  public boolean queryByBrand(Point pos, int category, String brand, int rule) {
    if (mInited) {
      return nativeQueryByBrand(pos.x, pos.y, category, brand, rule);
    }

    return false;
  }

  private native static boolean nativeInit();

  private native static void nativeCleanup();

  private native static int nativeGetCarTypeNumber();

  private native static String[] nativeGetCarTypeByIndex(int index, int count);

  private native static int nativeQueryCarBrands(String type, String city);

  private native static String nativeGetCarBrandByIndex(int index);

  private native static void nativeRequestSort(int rule);

  private native static boolean nativeQuery(int x, int y, int category,
      String keyword, String city, String province, int rule);

  private native static int nativeGetResultNumber();

  private native static FourServicesInfo[] nativeGetResultByIndex(int index,
      int count);

  private native static int nativeGetCarBrandIndex(String name);

  private native static String[] nativeGetAllBrands();

  private native static boolean nativeQueryByBrand(int x, int y, int category,
      String keyword, int rule);
}

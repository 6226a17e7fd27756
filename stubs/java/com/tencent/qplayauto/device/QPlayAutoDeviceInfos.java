package com.tencent.qplayauto.device;

/**
 * Stand-in for the QQ Music car SDK's device information (the SDK is not served): what the car
 * tells the phone about itself and its buffer sizes.
 */
public class QPlayAutoDeviceInfos {
    public String AppVer;
    public int Network;
    public String Brand;
    public String Models;
    public String OS;
    public String OSVer;
    public String Ver;
    public int LRCBufSize;
    public int PCMBufSize;
    public int PICBufSize;
}

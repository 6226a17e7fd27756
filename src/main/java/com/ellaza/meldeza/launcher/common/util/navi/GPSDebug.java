/*
 * Replays recorded GPS fixes from a text log as Location updates, and records live fixes into a
 * new log. A single shared instance reads the whole log into memory on init. A background thread
 * then walks the records: a few idle passes first, then at most one record per 500 ms. Each record
 * is parsed into mLocation and signalled through mHandler, which hands it to the listener on the
 * handler's thread. Writing is static and separate from playback: the first write opens a
 * time-named file under dataPath, each later write appends one comma-separated line, and close
 * ends that file.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviLocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class GPSDebug implements Runnable {
    private static GPSDebug mGPSDebug = null;
    
    /**
     * Static, so every getInstance(listener, file) call replaces the single listener that the
     * handler delivers to.
     */
    private static NaviLocation mListener;
    /**
     * The playback thread writes this field and mHandler reads it when the message is handled. The
     * listener therefore gets whatever record was parsed most recently at delivery time, which can
     * be null.
     */
    private Location mLocation;
    
    /**
     * Before playback starts this counts idle warm-up passes; during playback it is the index of
     * the next record.
     */
    private int runNum = 0;
    private int totalCount; 
    /**
     * Despite its name, true means playback is running. init and restart set it; destroy or
     * reaching the end clears it, and clearing it stops the loop.
     */
    private boolean bEndRun = false;
    
    /**
     * Number of idle loop passes before the first record is read. These passes run back to back
     * without sleeping.
     */
    private int beginNum = 5;
    private boolean bBeginRead = false;
    
    private int leaveNum = 0; // 每读300个 GPS 空跑二十次模拟信号断开
    
    /**
     * The first write that opens a log file sets this, and destroy clears it. Nothing in this
     * class reads it.
     */
    public static boolean isWriteGpsData = false;
    
    /**
     * Holds one log file at a time. writeGPSdata opens it on first use, and it stays open across
     * calls until close.
     */
    private static OutputStream osGPS = null;
    
    private static String dataPath = "/sdcard/mcarnavi/gpsdata";
    private String mFile;
    public static String naviFile;
    
    private GPSDebug(NaviLocation listener, String file)
    {
        mListener = listener;
        mFile = file;
    }
    
    /**
     * The file name only takes effect when the instance is first created. Later calls reuse the
     * existing instance and only swap the listener.
     */
    public static GPSDebug getInstance(NaviLocation listener, String file)
    {
        if(mGPSDebug == null)
            mGPSDebug =  new GPSDebug(listener, file);
        
        mListener = null;
        mListener = listener;
        
        return mGPSDebug;
    }
    
    /**
     * 如果在调用此方法前没有先调用 getInstance(listener) 方法，返回 null.
     * @return
     */
    public static GPSDebug getInstance()
    {
        return mGPSDebug;
    }
    
    /**
     * A running playback makes this a no-op, which prevents a second thread. The log is read in
     * full on the calling thread before the playback thread starts.
     */
    public void init() {
        if (this.bEndRun) {
            return;
        }
        this.bEndRun = true;
        
        readGPSdata();
        Thread t = new Thread(this);
        t.start();
    }
    
    /**
     * Starts a new playback thread without rereading the file or resetting runNum, so playback
     * resumes after a destroy. If the end was already reached, the new thread finds runNum at
     * totalCount, clears the flag and exits at once.
     */
    public void restart() {
        if (this.bEndRun)
            return;
        this.bEndRun = true;
        Thread t = new Thread(this);
        t.start();
    }
    
    public void setListener(NaviLocation listener)
    {
        mListener = listener;
    }
    
    /**
     * Only clears flags. The playback thread exits at its next loop check, and any open log stream
     * stays open until close.
     */
    public void destroy() 
    {
        isWriteGpsData = false;
        this.bEndRun = false;
    }

    @Override
    public void run() {
        
        while (true) {
            if (bEndRun == false)
                break;
            try {
                // 此处控制读数据的快慢
                if (bBeginRead) {
                    if (runNum < totalCount) {
                        
                        // Each record index that is a multiple of 300, index 0 included, is held
                        // for 20 loop passes and then skipped without being delivered. For
                        // example, at runNum 0 leaveNum counts from 1 to 20, resets, and runNum
                        // moves to 1.
                        if (runNum % 300 == 0) {
                            leaveNum++;
                            if (leaveNum == 20) {
                                leaveNum = 0;
                                runNum++;
                            }
                            continue;
                        }
                        
                        // 控制读GPS数据的速度，与卫星数据位置无关
                        {
                            // There is no pause before the first delivered record. After that, a
                            // fixed 500 ms sleep runs only when both this record and the previous
                            // one have more than 11 fields. The timestamps parsed from field 10
                            // don't change the delay.
                            if(runNum > 0)
                            {
                                String item = vGpsData.elementAt(runNum - 1);
                                String[] record = item.split(",");
                                item = vGpsData.elementAt(runNum);
                                String[] nextItem = item.split(",");
                                if( (record.length > 11) && (nextItem.length > 11)) {
                                    long t2 =  Long.parseLong(nextItem[10]);
                                    long t1 =  Long.parseLong(record[10]);
                                    long delTime = 500;
                                    try {
                                        Thread.sleep(delTime);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            
                        }
                        
                        // A record that fails to parse gives null here, and the null is still
                        // signalled to the listener.
                        mLocation = createLocation(vGpsData.elementAt(runNum));
                        
                        // Delivery goes through the handler so that onLocationChanged runs on the
                        // handler's thread, not on this one.
                        mHandler.sendEmptyMessage(0);
                        
                        runNum++;
                    } else {
                        // Running out of data stops the loop, and runNum stays at totalCount.
                        bEndRun = false;
                    }
                } else {
                    // Warm-up counts up to beginNum, then switches to reading from record 0.
                    runNum++;
                    if (runNum == beginNum) {
                        bBeginRead = true;
                        runNum = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Closing and nulling the stream makes the next write open a new time-named file. If close
     * throws, the stream reference is kept.
     */
    public static void close() {
        if (osGPS != null) {
            try {
                osGPS.close();
                osGPS = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Serialises a fix in the field order that createLocation reads. The line has thirteen header
     * fields, then four per satellite. The header fields are latitude, longitude, a has-flag and
     * value pair each for altitude, speed, bearing and accuracy, then time, provider and satellite
     * count. A null location writes an empty line, and an exception partway through writes the
     * partial line.
     */
    public static void writeGPSdata(Location location) {
        // header is latitude longitude hasAltitude altitude hasSpeed speed hasBearing bearing hasAccuracy accuracy satelliteNum
        // satelliteinfo is id strength azimuth angle
        StringBuffer sb = new StringBuffer();
        if (location != null) {
            try {
                sb.append(location.getLatitude() + "," + location.getLongitude() + "," + location.hasAltitude()
                        + "," + location.getAltitude() + "," + location.hasSpeed() + "," + location.getSpeed()
                            + "," + location.hasBearing() + "," + location.getBearing() 
                            + "," + location.hasAccuracy() + "," + location.getAccuracy() + "," + location.getTime() +"," + location.getProvider() + ",");
                Bundle bd = location.getExtras();
                if (bd != null) {
                    // A missing extras key reads as 0, which gives a count of 0 and no satellite
                    // fields.
                    int satellitenum = bd.getInt("NumSatellite");
                    sb.append(satellitenum);
                    if (satellitenum != 0) {
                        for (int i = 0; i < satellitenum; i++) {
                            sb.append("," + bd.getInt("SatelliteID" + i));
                            sb.append("," + bd.getInt("SignalStrength" + i));
                            sb.append("," + bd.getInt("Azimuth" + i));
                            sb.append("," + bd.getInt("ElevationAngle" + i));
                        }
                    }
                } else {
                    sb.append(0);
                }
                
            } catch (Exception e) {
            }
            
        }
        
        writeGPSdata(sb.toString());
    }
    
    /**
     * Opens the log on first use. The file name is built from day of month, hour, minute and
     * second, so the 5th at 14:03:09 gives 5d14h3m9gpslog.txt. mkdir creates only the last
     * directory level. Each line is written in the platform default charset and flushed at once.
     * If the file can't be opened, the line is dropped.
     */
    public static void writeGPSdata(String sb) {
        if (osGPS == null) {
            isWriteGpsData = true;
            File fold = new File(dataPath);
            if (fold.exists() == false || fold.isDirectory() == false) {
                fold.mkdir();
            }
            String tempTime = "";
            {
                Time t=new Time();
                t.setToNow(); // 取得系统时间。

                int month = t.monthDay;
                int hour = t.hour;
                int minute = t.minute;
                int second = t.second;
                
                tempTime += month + "d" + hour + "h" + minute + "m" + second;
            }
            
            String filePath = dataPath + "/" + tempTime + "gpslog.txt";
            File item = new File(filePath);
            try {
                if(item.exists() == false)
                {
                    item.createNewFile();
                }
                osGPS = new FileOutputStream(item);
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        
        if (osGPS == null) {
            return;
        }
        try {
        	String source = sb + "\n";
            byte[] buffer = source.getBytes();
            osGPS.write(buffer);
            osGPS.flush();
        } catch (Exception e) {
        }
    }
    
    /**
     * Reads fields 0 latitude, 1 longitude, 3 altitude, 5 speed, 7 bearing, 9 accuracy, 10 time
     * and 12 satellite count. The has-flags and the provider field are not read, and the provider
     * is always gps. Satellite i takes fields 13+4i to 16+4i, so satellite 1 uses fields 17 to 20.
     * A line with 11 or fewer fields, or any parse error, gives null.
     */
    private Location createLocation(String selectedData) {
        try {
            String[] record = selectedData.split(",");
            if(record == null || record.length <= 11)
            {
                return null;
            }
            Location location = new Location("gps");
            location.setLatitude(Double.parseDouble(record[0]));
            location.setLongitude(Double.parseDouble(record[1]));

            location.setAltitude(Double.parseDouble(record[3]));

            location.setSpeed(Float.parseFloat(record[5]));

            location.setBearing(Float.parseFloat(record[7]));

            location.setAccuracy(Float.parseFloat(record[9]));
            location.setTime(Long.parseLong(record[10]));

            // Extras stay null when there are no satellites, which writeGPSdata writes back as a
            // count of 0.
            Bundle bd = null;
            int satellitenum = Integer.parseInt(record[12]);
            if(satellitenum > 0)
            {
                bd = new Bundle();
                bd.putInt("NumSatellite", satellitenum);
                for(int i = 0;i < satellitenum;i ++)
                {
                    bd.putInt("SatelliteID" + i, Integer.parseInt(record[13 + i * 4]));
                    bd.putInt("SignalStrength" + i, Integer.parseInt(record[13 + i * 4 + 1]));
                    bd.putInt("Azimuth" + i, Integer.parseInt(record[13 + i * 4 + 2]));
                    bd.putInt("ElevationAngle" + i, Integer.parseInt(record[13 + i * 4 + 3]));
                }
                
            }
            location.setExtras(bd);
            return location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Vector<String> vGpsData;
    /**
     * Reads every line into memory. On failure the vector is empty or partial and totalCount keeps
     * its previous value, so on a first init a missing file plays nothing.
     */
    private void readGPSdata() {
        
        try {
            vGpsData = new Vector<String>();

            BufferedReader in = new BufferedReader(new FileReader(new File(dataPath+"/"+mFile)));
            String source = in.readLine();
            while (source != null) {
                vGpsData.addElement(source);
                source = in.readLine();
            }
            in.close();
            totalCount = vGpsData.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handler() binds to the Looper of the thread that constructs the instance. getInstance must
     * therefore first be called on a thread with a Looper, such as the main thread, or
     * construction throws.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (mListener != null) {
                mListener.onLocationChanged(mLocation);
                
            }
        }
        
    };
    
}

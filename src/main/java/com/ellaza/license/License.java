/*
 * Keeps a single static licensing session that Java code drives through the native library loaded
 * when the class is first used. init copies the SDK key and app name into native code, stores the
 * caller's parameters, and registers the comma-separated custom IDs. It then resolves and creates
 * the data directory and calls nativeInit with each ID until one succeeds, reporting the outcome
 * to the caller's Handler as a Message. Once mInited is set, the query and activation methods call
 * native functions. When a call fails and several IDs exist, they re-run nativeInit for each ID
 * and finish by re-initializing with the ID at mCurrentIndex, so native state matches that index.
 * init must succeed before any other call, and cleanup allows init to run again.
 */
package com.ellaza.license;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class License {
	/**
	 * Numeric codes that errorCodeToString turns into text; getRight and getRightNew return
	 * general themselves when called before a successful init.
	 */
	public class Error {
		/// ERROR: none
		public static final int none = 0;
		/// ERROR: other errors;
		public static final int general = 100;
		/// ERROR: license does not match the device id;
		public static final int deviceAuthError = 104;
		/// ERROR: device id(MAC) read erro;
		public static final int deviceIdReadError = 112;
		/// ERROR: license file missing or format error;
		public static final int licenseFileError = 111;
	}
	
	/**
	 * Only MAC is ever assigned to mType, which init sets before every nativeInit call.
	 */
	private class Type {
		public final static int SDCard = 0;
		public final static int MAC = 1;
	}
	
	/**
	 * Values placed in Message.what for the init handler; deviceIdFailed is preset and is what
	 * gets sent when no custom ID was supplied.
	 */
	public class Initialize {
		/// SUCCESS
		public static final int succ = 0;
		/// DEVICE ID ERROR
		public static final int deviceIdFailed = 1;
		/// Failed due to other errors;
		public static final int otherFailed = 2;
		/// No available data path;
		public static final int noAvailableDataPath = 3;
	}
	
	private static final String EMPTY_SDCARDID = "00000000000000";
	private static final String TAG = "[License]";
	/**
	 * Set true only after a successful nativeInit inside init; it guards every public operation
	 * and makes a second init a logged no-op until cleanup clears it.
	 */
	private static boolean mInited = false;
	/**
	 * Custom IDs in the order given to init; init clears this list on each fresh run, so mInited
	 * being true implies it holds at least one entry.
	 */
	private static ArrayList<String> mDeviceId = new ArrayList<String>();
	/**
	 * Index into mDeviceId of the ID that last succeeded; every retry loop ends by re-initializing
	 * native code with this entry.
	 */
	private static int mCurrentIndex = 0;
	private static String mTargetFileName = null;
	private static int mType = 0;
	/**
	 * Build.MODEL cut to at most 19 characters in init and passed to every nativeInit call.
	 */
	private static String mModel = null;
	@SuppressWarnings("unused")
	private static Object mSynchObject = new Object();
	private static volatile boolean mNeedWait = true;
	/**
	 * Parameters of the init call that passed the handler check; writeLog, getAppPath and every
	 * nativeInit call read appPath from here.
	 */
	private static LicenseParams mInitParams = null;
	
	static
	{ 
		// On Android this loads liblicense.so, which backs the native methods declared at the end;
		// a missing library raises UnsatisfiedLinkError when the class initializes.
		System.loadLibrary("license");
	}
	
	/**
	 * Appends a timestamped entry to JLicense_SDK.txt in the app path; needs mInitParams set, so
	 * it only works after init has stored the parameters. Text is written as given, with no line
	 * separator added.
	 */
	private static void writeLog(String text) {
		// The two branches write the same content; the first one only creates the file beforehand.
		File logFile = new File(mInitParams.appPath + "/JLicense_SDK.txt");
		if(!logFile.exists()) {
			try {		
				logFile.createNewFile();
				FileWriter sdCardWriter = new FileWriter(logFile, true);
				long Stamp = System.currentTimeMillis();
				// "kk" formats the hour as 1 to 24, so one minute past midnight prints as 24:01.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault());
				sdCardWriter.write(dateFormat.format(new Date(Stamp)));
				sdCardWriter.write(text);
				sdCardWriter.flush();
				sdCardWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {		
				FileWriter sdCardWriter = new FileWriter(logFile, true);
				long Stamp = System.currentTimeMillis();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault());
				sdCardWriter.write(dateFormat.format(new Date(Stamp)));
				sdCardWriter.write(text);
				sdCardWriter.flush();
				sdCardWriter.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Reads the first line of /sys/block/mmcblk<num>/device/serial and returns null when the file
	 * is absent, empty, or unreadable.
	 */
	private static String getSDCardID(int num) {
        String strSDCid = null;
        String strCmd = "/sys/block/mmcblk" + num + "/device/serial";
        File file = new File(strCmd);
        if (file.exists()) {
        	BufferedReader sdCardReader = null;
        	try {
				sdCardReader = new BufferedReader(new FileReader(strCmd));
				strSDCid = sdCardReader.readLine();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();	
			} finally {
				if (sdCardReader != null) {
					try {
						sdCardReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        }
        // Normalizes the value, for example "0x1a2b" becomes "0X1A2B" and then "1A2B".
        if (null != strSDCid) {
			strSDCid = strSDCid.toUpperCase(Locale.getDefault());
			if (strSDCid.startsWith("0X")) {
				strSDCid = strSDCid.substring(2);
			}
		}
        return strSDCid;
	}
	
	/**
     * Get the CPUSerial
     * the CPUSerial is the only number of the CPU
     * 
     */
    private static String getCPUSerial() {
    	// Scans the output of cat /proc/cpuinfo for the first line containing "Serial" and keeps
    	// the trimmed text after its first colon, so "Serial : 00ab12" yields "00ab12".
    	String str = null, strCPUSerial = null;  
        String cmdCPU = "cat /proc/cpuinfo";  
          
        try {  
            Process process = Runtime.getRuntime().exec(cmdCPU);  

            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            
            // Reads at most 99 lines (i from 1 to 99) and stops early at end of stream.
            for (int i = 1; i < 100; i++) 
            {  
                str = input.readLine();

                Log.d(TAG, str);

                if (str != null) {  
                    if (str.indexOf("Serial") > -1) {  
                        strCPUSerial = str.substring(str.indexOf(":") + 1, str.length());
                        // remove the blank!
                        strCPUSerial = strCPUSerial.trim();
                        break;  
                    }  
                } else {  
                    break;  
                }  
            }  
        } catch(Exception ex) {  
            ex.printStackTrace();  
        }  
        // When no Serial line was found, or it equals this constant, the result falls back to the
        // ro.serialno system property.
        if(strCPUSerial == null || strCPUSerial.equals("0000000000000000") ) {
        	// Fall back to the serial from the system properties
        	strCPUSerial = null;
        	try {
        		// SystemProperties is outside the public SDK, so it is reached by reflection; any
        		// failure leaves the result null.
        		Class<?> threadClass = Class.forName("android.os.SystemProperties");
        	    Method hmDeclaredMethod = threadClass.getMethod("get", String.class);
        	    // get is static, so the receiver passed to invoke is ignored.
        	    strCPUSerial = (String) hmDeclaredMethod.invoke(threadClass, "ro.serialno");
        	} catch (Exception e) {
        	    e.printStackTrace();
        	}
        }
        return strCPUSerial;  
    }
    
	/**
	 * Counts mmcblk devices from index 0 upward and stops at the first missing serial file, so
	 * devices 0 and 2 without 1 give a count of 1.
	 */
	private static int getSDCardsNumber() {
		int num = 0;
		for(;;++num){
	        String strCmd = "/sys/block/mmcblk" + num + "/device/serial";
	        File file = new File(strCmd);
	        if (!file.exists()) {
	        	break;
	        }
		}
		return num;
	}
    
    /**
     * Always returns an empty list after logging a warning, so setAppPath finds no candidate
     * directory.
     */
    private static ArrayList<String> loadConfiguration() {
    	ArrayList<String> dataPathTables = new ArrayList<String>();
		
		Log.w(TAG,"The configuration LicenseConfig.USE_CONFIG_FILE is false!");
		
		return dataPathTables;
    }
    
    /**
     * Returns the first configured directory that holds a regular file named mTargetFileName, or
     * null when none does. With the empty list from loadConfiguration it returns null.
     */
    private static String setAppPath() {
		ArrayList<String> dataPathTables = loadConfiguration();
		StringBuilder pathBuilder = new StringBuilder();
		int index = 0;
		for(String path : dataPathTables) {
			pathBuilder.setLength(0);
			pathBuilder.append(path);
			pathBuilder.append("/");
			pathBuilder.append(mTargetFileName);
			File file = new File(pathBuilder.toString());
			if(file.exists() && file.isFile()) {
				// index advances in step with the loop, so this is the same string as path.
				String dataPath = dataPathTables.get(index);
				Log.d(TAG, "Current data path: " + dataPath);					
				return dataPath;
			}
			++index;
		}
		return null;
    }
    
	/**
	 * Gives the resolved data directory only after a successful init; otherwise it logs and
	 * returns null.
	 */
	public static String getAppPath() {
		if(mInited)
			return mInitParams.appPath;
		Log.e(TAG,"[getAppPath] -> Uninitialized!");
		return null;
	}
	
	public static void init(Context context, Handler h) {
		LicenseParams initParams = new LicenseParams();
		// Defaults the data directory to the external storage root.
		initParams.appPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		initParams.handler = h;
		init(context,initParams);
	}
	
	public static void init(Context context, String path, String appName, Handler h) {
		LicenseParams initParams = new LicenseParams();
		initParams.appPath = path;
		initParams.appName = appName;
		initParams.handler = h;
		init(context,initParams);
	}

	public static void init(Context context, String path, String appName, String key, Handler h) {
		LicenseParams initParams = new LicenseParams();
		initParams.appPath = path;
		initParams.appName = appName;
		initParams.key = key;
		initParams.handler = h;
		init(context,initParams);
	}
	
	/**
	 * id may hold several IDs separated by commas; each becomes one entry in mDeviceId.
	 */
	public static void init(Context context, String path, String appName, String key, String id, Handler h) {
		LicenseParams initParams = new LicenseParams();
		initParams.id=id;
		Log.d(TAG, "Custom Device Id: " + initParams.id);
		initParams.appPath = path;
		initParams.appName = appName;
		initParams.key = key;
		initParams.handler = h;
		init(context,initParams);		
	}
	
	public static void init(Context context, String path, Handler h) {
		LicenseParams initParams = new LicenseParams();
		initParams.appPath = path;
		initParams.handler = h;
		init(context,initParams);
	}
	
	public static void init(Context context, LicenseParams initParams) {
		// The whole body runs only once per session; repeated calls just log until cleanup resets
		// mInited.
		if(!mInited) {
			// Set SDK Key only when using SDK;
			if(initParams.key != null && !TextUtils.isEmpty(initParams.key))
				nativeSetSdkKey(initParams.key);
			// Set App Name only when using SDK;
			// Make sure that you have a valid App Name;
			if(initParams.appName != null && !TextUtils.isEmpty(initParams.appName))
				nativeSetAppName(initParams.appName);
			// The key and app name above are already passed to native code before this check can
			// throw, and mInitParams is only replaced when a handler is present.
			if(initParams.handler != null) {
				License.mInitParams = initParams;
			} else {
				throw new RuntimeException("Handler is null!");
			}
			// Obtained before any branching, so each path that returns (except the throw) sends
			// exactly one message.
			Message m = mInitParams.handler.obtainMessage();
			mDeviceId.clear();
			mModel = Build.MODEL;
			
			// Register the custom identify IDs (comma separated)
			if (mInitParams.id != null) {
				// split drops trailing empty pieces but keeps inner ones, so "a, b," gives "a" and
				// "b", while "a,,b" gives "a", "" and "b".
				String IdList[] = mInitParams.id.split(",");
				for(String idElement : IdList) {
					mDeviceId.add(idElement.trim());
					Log.d(TAG, "Custom Identify ID: " + idElement);
					writeLog("Custom Identify ID: " + idElement);
				}
			}
						
			// Truncate the model name if it is too long
			if(mModel.length() > 19) {
				// A 25-character model keeps its first 19 characters.
				mModel = mModel.substring(0, 19);
			}
			
			// In case you don't write the configuration file:
			// look for a path that meets the condition;
			if(mInitParams.appPath == null) {
				// A null path is resolved through setAppPath, which returns null here, so init
				// then reports noAvailableDataPath.
				mInitParams.appPath = setAppPath();
			}
			
			if (mInitParams.appPath != null) {
				// Directory creation failures are only logged; init still continues and may fail
				// later in native code.
				File appPathFile = new File(mInitParams.appPath);
				if (!appPathFile.exists())
					appPathFile.mkdirs();
				if (!appPathFile.exists() || !appPathFile.canWrite())
					Log.e(TAG,"Please make sure the directory: `" + mInitParams.appPath + "` is existent and can be written!");
			}
			
			Log.d(TAG, "AppPath: " + mInitParams.appPath);
			writeLog("Initialize, AppPath: " + mInitParams.appPath);
			// Without a data path, the handler gets noAvailableDataPath and mInited stays false.
			if(mInitParams.appPath == null) {
				m.what = Initialize.noAvailableDataPath;
 				m.obj = new String("No AVAILABLE DATA PATH for current APP!");
 				m.sendToTarget();
 				return;  
			}
			
			if(mDeviceId.isEmpty()) {
				Log.e(TAG, "Forget to set the custom indentify ID!");
			}
			mType = Type.MAC;
            // Preset failure result; it is sent unchanged when mDeviceId is empty, because the
            // block below is skipped.
            m.what = Initialize.deviceIdFailed;  
            m.obj = new String("Get MAC ID of DEVICE WI-FI MODULE failed，" +
            		" please make sure WI-FI MODULE is available");
            
            boolean nativeInitSuccess = false;
			if (mDeviceId != null && mDeviceId.size() > 0) {
				int number = mDeviceId.size();
				// With several IDs, each is tried in order and the first success is stored in
				// mCurrentIndex. The single-ID path leaves mCurrentIndex as it was.
				if(number != 1) {
					Log.d(TAG, "Devices' number: " + number);
					for (int i = 0; i < number; i++) {
						nativeInitSuccess = nativeInit(mInitParams.appPath, mDeviceId.get(i).toString(), mType, mModel);
						if (nativeInitSuccess) {
							Log.d(TAG, "Successful to autoActivate id: " + mDeviceId.get(i));
							mCurrentIndex = i;
							break;
						} else {
							Log.d(TAG, "Failed to autoActivate id: " + mDeviceId.get(i));
						}
					}
				}
				else
				{
					Log.d(TAG, "Only one device id");
					nativeInitSuccess = nativeInit(mInitParams.appPath, mDeviceId.get(0).toString(), mType, mModel);
				}
				if (nativeInitSuccess) {
					mInited = true;
					m.what = Initialize.succ;
					StringBuffer tempBuffer = new StringBuffer();
	 				tempBuffer.append("Successfully: ");
	 				// The text always names the first registered ID, even when a later index was
	 				// the one that succeeded.
	 				tempBuffer.append("[Original Identify: " + mDeviceId.get(0) + "]");  
	                m.obj = new String(tempBuffer.toString());
				} else {
            		Log.e(TAG, "Error on initializing the native encvironment!");
            		m.what = Initialize.otherFailed;  
                    m.obj = new String("Native LICENSE MODULE initialize failed");
            	}
			}
	        // Sends the success, otherFailed, or preset deviceIdFailed message to the handler's
	        // target.
	        m.sendToTarget();
		} else {
			Log.e(TAG,"The LICENSE MODULE has been initialized somewhere!");
		}
	}
	
	/**
	 * Releases native state and clears mInited so init can run again; mDeviceId and mInitParams
	 * keep their values until the next init.
	 */
	public static void cleanup() {
		if(mInited) {
			nativeCleanup();
			mInited = false;
		}
		else
			Log.e(TAG, "[cleanup] -> Uninitialized!");
	}
	
	/**
	 * Uses the same numbers as the Error constants, for example 104 gives "License does not match
	 * the DEVICE" and 7 gives "Unknown".
	 */
	public static String errorCodeToString(int error) {
		StringBuffer errorBuffer = new StringBuffer();
		switch(error)
		{
		case 0:
			errorBuffer.append("NONE");
			break;
		case 100:
			errorBuffer.append("Other Errors");
			break;
		case 104:
			errorBuffer.append("License does not match the DEVICE");
			break;
		case 111:
			errorBuffer.append("LICENSE FILE missing or format error");
			break;
		case 112:
			errorBuffer.append("Error on reading DEVICE ID");
			break;
		default:
			errorBuffer.append("Unknown");
		}
		return errorBuffer.toString();
	}
	
	/**
	 * This method serves to apply for native action 
	 * to get the right 
	 */
	public static int getRight(LicenseRight right) {
		// A result of 0 is treated as success; any other value triggers the multi-ID retry below.
		if(mInited) {
			int result = 0;
			Log.d(TAG, "Before getRight");
			result = nativeGetRight(right);
			if(result != 0) {
				// With IDs [A,B,C] where B succeeds, A is retried first, then B returns 0,
				// mCurrentIndex becomes 1, and native code is re-initialized with B.
				if (mDeviceId != null && mDeviceId.size() > 1) {
					for (int i = 0; i < mDeviceId.size(); i++) {
						nativeInit(mInitParams.appPath, mDeviceId.get(i),
								mType, mModel);
						result = nativeGetRight(right);
						if (result == 0) {
							Log.d(TAG, "Successful to getRight id: " + mDeviceId.get(i));
							mCurrentIndex = i;
							break;
						}
						else
							Log.d(TAG, "Failed to getRight id: " + mDeviceId.get(i));
					}
					// Re-initializing with the remembered ID undoes the switching done by the
					// loop. If every ID fails, mCurrentIndex is unchanged and the last ID's code
					// is returned.
					nativeInit(mInitParams.appPath, mDeviceId
							.get(mCurrentIndex).toString(), mType, mModel);
				}
			}
			Log.d(TAG, "After getRight");
			return result;
		} else {
			Log.e(TAG, "[getRight] -> Uninitialized!");
			return Error.general;
		}
	}
	
	/**
	 * This method serves to apply for native action 
	 * to get the right  
	 */
	public static int getRightNew(LicenseRightNew lrn) {
		// Same retry scheme as getRight, using the LicenseRightNew variant of the native call.
		if(mInited) {
			int result = 0;
			Log.d(TAG, "Before getRigthNew");
			result = nativeGetRightNew(lrn);
			if(result != 0) {
				if (mDeviceId != null && mDeviceId.size() > 1) {
					for (int i = 0; i < mDeviceId.size(); i++) {
						nativeInit(mInitParams.appPath, mDeviceId.get(i),
								mType, mModel);
						result = nativeGetRightNew(lrn);
						if (result == 0) {
							Log.d(TAG, "Successful to getRigthNew id: " + mDeviceId.get(i));
							mCurrentIndex = i;
							break;
						}
						else
							Log.d(TAG, "Failed to getRigthNew id: " + mDeviceId.get(i));
					}
					nativeInit(mInitParams.appPath, mDeviceId
							.get(mCurrentIndex).toString(), mType, mModel);
				}
			}
			Log.d(TAG, "After getRigthNew");
			return result;
		} else {
			Log.e(TAG, "[getRigthNew] -> Uninitialized!");
			return Error.general;
		}
	}

	/**
	 * Get the ID of the specified device which is already encrypted
	 */
	public static String getDeviceId() {
		// Native code reports a missing ID as the text "null" in any case, which is turned into a
		// Java null. The returned string is dereferenced, so the native side must not return null
		// itself.
		if(mInited) {
			Log.d(TAG, "Before getDeviceId");
			String deviceId = nativeGetDeviceId();
			Log.d(TAG, "After getDeviceId");
			if (deviceId.equalsIgnoreCase("null")) {
				Log.w(TAG, "[getDeviceId] -> Device Id is NULL!");
				deviceId = null;
			}
			return deviceId;
		} else {
			Log.e(TAG, "[getDeviceId] -> Uninitialized!");
			return null;
		}
	}
	
	/**
	 * Activates with the given activation code.
	 */
	public static boolean activate(String actCode) {
		// Only retries when more than one ID exists; with a single ID the first native result is
		// returned without re-initializing.
		if(mInited) {
			boolean result = false;
			Log.d(TAG, "Before activate");
			result = nativeActivate(actCode);
			if (!result && mDeviceId != null && mDeviceId.size() > 1) {
				for (int i = 0; i < mDeviceId.size(); i++) {
					nativeInit(mInitParams.appPath, mDeviceId.get(i), mType,
							mModel);
					result = nativeActivate(actCode);
					if (result) {
						Log.d(TAG, "[activate] Activate successfully, ID: " + mDeviceId.get(i));
						mCurrentIndex = i;
						break;
					}
				}
				// Restores native state to mCurrentIndex, which stays unchanged when no ID
				// accepted the code.
				nativeInit(mInitParams.appPath, mDeviceId
						.get(mCurrentIndex).toString(), mType, mModel);
				if (!result) {
					Log.d(TAG, "[activate] Activate failed");
					for (String idString : mDeviceId)
						Log.d(TAG, idString);
				}
			}
			Log.d(TAG, "After activate");
			return result;
		} else {
			Log.e(TAG, "[activate] -> Uninitialized!");
			return false;
		}
	}
	
	/**
	 * Activates with the given activation code.
	 */
	public static boolean activateNew(String actCode) {
		// Same retry and restore scheme as activate, using nativeActivateNew.
		if(mInited) {
			boolean result = false;
			Log.d(TAG, "Before activateNew");
			result = nativeActivateNew(actCode);
			if (!result && mDeviceId != null && mDeviceId.size() > 1) {
				for (int i = 0; i < mDeviceId.size(); i++) {
					nativeInit(mInitParams.appPath, mDeviceId.get(i), mType,
							mModel);
					result = nativeActivateNew(actCode);
					if (result) {
						Log.d(TAG, "[activateNew] Activate successfully, ID: " + mDeviceId.get(i));
						mCurrentIndex = i;
						break;
					}
				}
				nativeInit(mInitParams.appPath, mDeviceId
						.get(mCurrentIndex).toString(), mType, mModel);
				if (!result) {
					Log.d(TAG, "[activateNew] Activate failed");
					for (String idString : mDeviceId)
						Log.d(TAG, idString);
				}
			}
			Log.d(TAG, "After activateNew");
			return result;
		} else {
			Log.e(TAG, "[activateNew] -> Uninitialized!");
			return false;
		}
	}
	
	/**
	 * Returns an empty array whether or not init has succeeded; only the uninitialized branch
	 * logs.
	 */
	public static String[] getAllDeviceIds() {
		if(mInited) {
			return new String[0];
		}
		Log.e(TAG, "[activate] -> Uninitialized!");
		return new String[0];
	}
	
	/**
	 * Note: returns the original ID currently in use,
	 * one of the IDs you can specify in the __init__ method,
	 * if authorization succeeds;
	 */	
	public static String getOriginalDeviceId() {
		// Runs getRightNew as an authorization check, which can move mCurrentIndex, and then
		// returns the ID at that index only when the check returns 0.
		if(mInited) {
			LicenseRightNew rightNew = new LicenseRightNew();
			int authResult = getRightNew(rightNew);
			if(authResult == 0)
				return mDeviceId.get(mCurrentIndex);
			else
				Log.w(TAG, "[getOriginalDeviceId] Failed to authorize!");
		} else {
			Log.e(TAG, "[getOriginalDeviceId] -> Uninitialized!");
		}
		return null;
	}
	
	/**
	 * Get the activation code
	 */
	public static String getActivationCode() {
		// Maps the native "null" text to a Java null, in the same way as getDeviceId.
		if(mInited) {
			String activateCode = null;
			Log.d(TAG, "Before getActivationCode");
			activateCode = nativeGetActivationCode();
			if (activateCode.equalsIgnoreCase("null")) {
				Log.w(TAG, "[getActivationCode] -> The ActivationCode is NULL!");
				activateCode = null;
			} else {
				Log.d(TAG, "After getActivationCode");
			}
			return activateCode;
		} else {
			Log.e(TAG, "[getActivationCode] -> Uninitialized!");
			return null;
		}
	}
	
	/**
	 * Get the activation code
	 */
	public static String getActivationCodeNew() {
		// Same "null" handling as getActivationCode, using the New native variant.
		if(mInited) {
			String activateCode = null;
			Log.d(TAG, "Before getActivationCodeNew");
			activateCode = nativeGetActivationCodeNew();
			if (activateCode.equalsIgnoreCase("null")) {
				Log.w(TAG, "[getActivationCodeNew] -> The ActivationCode is NULL!");
				activateCode = null;
			}
			Log.d(TAG, "After getActivationCodeNew");
			return activateCode;
		} else {
			Log.e(TAG, "[getActivationCodeNew] -> Uninitialized!");
			return null;
		}
	}
	
	/**
	 * Activate with activation code saved in device already
	 */
	public static boolean autoActivate() {
		// The logging loop leaves native code bound to the last ID, so the nativeInit after it is
		// needed to return to mCurrentIndex before activating.
		if(mInited) {
			boolean result = false;
			Log.d(TAG, "Before autoActivate");
			for (int i = 0; i < mDeviceId.size(); i++) {
				nativeInit(mInitParams.appPath, mDeviceId.get(i), mType, mModel);
				String Id = getDeviceId();
				Log.d(TAG, "DeviceId: " + Id);
			}
			nativeInit(mInitParams.appPath, mDeviceId.get(mCurrentIndex).toString(), mType, mModel);
			result = nativeAutoActivate();
			// On failure with several IDs, retries with each ID in order, keeps the first index
			// that succeeds, and then restores native state to mCurrentIndex.
			if(!result && mDeviceId != null && mDeviceId.size() > 1) {
				for(int i = 0; i < mDeviceId.size(); i++) {
					nativeInit(mInitParams.appPath, mDeviceId.get(i), mType, mModel);
					String Id = getDeviceId();
					Log.d(TAG, "DeviceId: " + Id);
					result = nativeAutoActivate();
					if (result) {
						Log.d(TAG, "[autoActivate] Activate successfully, ID: " + mDeviceId.get(i));
						mCurrentIndex = i;
						break;
					}
				}
				nativeInit(mInitParams.appPath, mDeviceId
						.get(mCurrentIndex).toString(), mType, mModel);
			}
			// On final failure, every registered ID is logged to help with diagnosis.
			if (!result) {
				Log.d(TAG, "[autoActivate] Activate failed");
				for (String idString : mDeviceId)
					Log.d(TAG, idString);
			}
			Log.d(TAG, "After autoActivate");
			return result;
		} else {
			Log.e(TAG, "[autoActivate] -> Uninitialized!");
		}
		return false;
	}
	
	/**
	 * Activate with activation code saved in device already
	 */
	public static boolean autoActivateNew() {
		// Same sequence as autoActivate, using nativeAutoActivateNew, and it also writes the
		// device IDs and a success entry to the log file.
		if(mInited) {
			boolean result = false;
			Log.d(TAG, "Before autoActivateNew");
			writeLog("Before autoActivateNew");
			for (int i = 0; i < mDeviceId.size(); i++) {
				nativeInit(mInitParams.appPath, mDeviceId.get(i), mType, mModel);
				String Id = getDeviceId();
				Log.d(TAG, "DeviceId: " + Id);
				writeLog("DeviceId: " + Id);
			}
			// Needed because the loop above leaves native code initialized with the last ID in the
			// list.
			nativeInit(mInitParams.appPath, mDeviceId.get(mCurrentIndex).toString(), mType, mModel);
			result = nativeAutoActivateNew();
			if(!result && mDeviceId != null && mDeviceId.size() > 1) {
				for(int i = 0; i < mDeviceId.size(); i++) {
					nativeInit(mInitParams.appPath, mDeviceId.get(i), mType, mModel);
					String Id = getDeviceId();
					Log.d(TAG, "DeviceId: " + Id);
					writeLog("DeviceId: " + Id);
					result = nativeAutoActivateNew();
					if (result) {
						Log.d(TAG, "[autoActivateNew] Activate successfully, ID: " + mDeviceId.get(i));
						writeLog("[autoActivateNew] Activate successfully, ID: " + mDeviceId.get(i));
						mCurrentIndex = i;
						break;
					}
				}
				nativeInit(mInitParams.appPath, mDeviceId
						.get(mCurrentIndex).toString(), mType, mModel);
			}
			if (!result) {
				Log.d(TAG, "[autoActivateNew] Activate failed");
				for (String idString : mDeviceId)
					Log.d(TAG, idString);
			}
			Log.d(TAG, "After autoActivateNew");
			return result;
		} else {
			Log.e(TAG, "[autoActivateNew] -> Uninitialized!");
		}
		return false;
	}
		
	/**
	 * Native entry points bound to the library loaded in the static block; nativeInit takes the
	 * data path, one custom ID, the Type value, and the truncated model.
	 */
	private native static boolean nativeInit(String path, String id, int type, String model);
	private native static void nativeCleanup();
	private native static int nativeGetRight(LicenseRight right);
	private native static int nativeGetRightNew(LicenseRightNew lrn);
	private native static boolean nativeActivate(String code);
	private native static boolean nativeActivateNew(String code);
	private native static String nativeGetDeviceId();
	private native static String nativeGetActivationCode();
	private native static String nativeGetActivationCodeNew();
	private native static boolean nativeAutoActivate();
	private native static boolean nativeAutoActivateNew();
	/**
	 * Called from init only when the key or app name is non-empty, before the handler check.
	 */
	private native static void nativeSetSdkKey(String key);
	private native static void nativeSetAppName(String appName);
}

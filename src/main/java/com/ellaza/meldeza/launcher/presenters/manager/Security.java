/*
 * Wraps a security SDK manager as a lazily created singleton. The constructor fetches the manager
 * and initializes it with the application, and an init failure is only printed. signStr signs a
 * body together with a time value. checkSign parses a JSON response with Gson and reads its result
 * code.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import com.google.gson.Gson;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.wireless.security.jaq.JAQException;

public class Security {
    private static volatile Security sInstance = null;
    /**
     * Static and assigned in the constructor, so every call goes through the one manager.
     */
    private static com.ellaza.wireless.security.SecurityManager securityManager;

    private Security() {
        securityManager = com.ellaza.wireless.security.SecurityManager.getInstance();
        try {
            securityManager.initialize(MainApplication.getInstance());
        } catch (JAQException e) {
            e.printStackTrace();
        }
    }

    public static Security getInstance() {
        if (sInstance == null) {
            synchronized (Security.class) {
                sInstance = new Security();
            }
        }
        return sInstance;
    }


    /**
     * signature starts empty and is returned as is if sign throws, so a failure gives the caller
     * an empty string.
     */
    public String signStr(String signBody, String signTime) {
        LogManager.d("security","signBody:"+signBody+",signTime:"+signTime+"----------->");

        String signature = "";
        try {
            signature = securityManager.sign(signBody,signTime);
        } catch (JAQException e) {
            LogManager.e("security","code:"+e.getErrorCode());
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Returns false only when the JSON parses to a code of 4020. For example, {"code":4020} gives
     * false, {"code":0} gives true, and a null parse or malformed JSON also give true.
     */
    public boolean checkSign(String signBean){
        boolean flag = true;
        try {
            Gson gson = new Gson();
            SignBean signBean1= gson.fromJson(signBean, SignBean.class);
            if (signBean1 != null){
                if ( 4020 == signBean1.getCode())
                    flag = false;
                LogManager.d("security", "sign code:" + signBean1.getCode());
            } else {
                LogManager.d("security", "signBean == null");
            }
            LogManager.d("security","sign flag:"+ flag);

        }catch (Exception e){
            LogManager.e("security","json format error");
        }
        return flag;
    }


   /**
    * Gson fills these fields by name from the httpCode, code and message keys.
    */
   private class SignBean{

        private int httpCode;
        private int code;
        private String message;

       public int getCode() {
           return code;
       }

       public void setCode(int code) {
           this.code = code;
       }

       public int getHttpCode() {
           return httpCode;
       }

       public void setHttpCode(int httpCode) {
           this.httpCode = httpCode;
       }

       public String getMessage() {
           return message;
       }

       public void setMessage(String message) {
           this.message = message;
       }
   }
}

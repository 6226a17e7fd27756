/*
 * Reads the device call log and phone contacts through the ContentResolver and turns each row into
 * CallRecord or PhoneContact objects. getCallLog, getMissCallLog and getPhones each start a new
 * thread that runs a private query method. That thread then posts the resulting list to
 * MainActivity's UI thread, so these callbacks run on the main thread. The static helpers run on
 * the caller's thread and look only at the newest call-log entry or at a single number. The list
 * builders close their cursor in a finally block, print any error, and return whatever rows they
 * collected before it.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.models.bean.CallRecord;
import com.ellaza.meldeza.launcher.models.bean.PhoneContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContactManager {
    /**
     * Lazily created shared instance. The Context passed on the first getsInstance call is kept,
     * and Contexts passed on later calls are ignored.
     */
    private  static ContactManager sInstance;

    /**
     * Each fetch method stores its own callback here and clears the other one. A worker thread
     * delivers to whatever is stored when it finishes, not to the callback it was started with.
     */
    private onCallBack mCallBack, mMissCallBack;
    /**
     * Used for every query and cast to MainActivity when results are posted, so an instance used
     * with the async methods must be built with a MainActivity.
     */
    private Context mContext;
    
    /**
     * Creates the instance on first use under the class lock and returns the same object
     * afterwards.
     */
    public static ContactManager getsInstance(Context mContext) {
        if (null == sInstance) {
            synchronized (ContactManager.class) {
                if (null == sInstance) {
                    sInstance = new ContactManager(mContext);
                }
            }
        }
        return sInstance;
    }

    public ContactManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取通话记录
     */
    public void getCallLog(boolean wholeRecord, onCallBack callBack) {
        mCallBack = callBack;
        mMissCallBack = null;
        // The provider query runs off the main thread, so a long call log does not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CallRecord> calls = getCalls(mContext, wholeRecord);
                if (null != calls) {
                    ((MainActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read at delivery time. If getMissCallLog runs before
                            // this fires, it sets the field to null and this result is dropped.
                            if (null != mCallBack) {
                                mCallBack.onSuccess(calls);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 获取通话记录
     */
    public void getMissCallLog(boolean wholeRecord, onCallBack callBack) {
        mMissCallBack = callBack;
        mCallBack = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CallRecord> calls = getCalls(mContext, wholeRecord);
                if (null != calls) {
                    ((MainActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same late read as in getCallLog: a getCallLog call made in the
                            // meantime clears this field and drops the result.
                            if (null != mMissCallBack) {
                                mMissCallBack.onSuccess(calls);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 获取通话记录，返回一个包含number,name,type,date,duration的集合；
     * wholeRecord为false时只返回未接来电
     */
    @SuppressLint("SimpleDateFormat")
    private ArrayList<CallRecord> getCalls(Context context, boolean wholeRecord) {
        // Returned even when a query or parse error stops the loop, so callers get the rows read
        // before the failure, or an empty list.
        ArrayList<CallRecord> ls_arr = new ArrayList<CallRecord>();
        Cursor mCursor = null;
        try {
            // 调用ContentResolver中的query方法来获取通话记录
            mCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {
                    "number", "name", "type", "date", "duration"
            }, null, null, "date" + " DESC");
            
            // A null cursor or one with no rows skips both branches and yields an empty list.
            if (null != mCursor && mCursor.getCount()!=0) {
                if (wholeRecord) {
                    if (mCursor.moveToFirst()) {
                        do {
                            CallRecord call = new CallRecord();
                            String _Type = mCursor.getString(mCursor.getColumnIndex("type"));
                            LogManager.isLoggable();
                            // A non-numeric type string throws NumberFormatException, which ends
                            // the whole scan through the catch below.
                            int int_Type = Integer.parseInt(_Type);
                            String _Date = mCursor.getString(mCursor
                                    .getColumnIndexOrThrow("date"));
                            String number = mCursor.getString(mCursor.getColumnIndex("number"));
                            // A stored number of "-1" is replaced by the unknown-number label.
                            if ("-1".equals(number)) {
                                number = "未知号码";
                            }
                            // date holds epoch milliseconds. It is formatted in the device's
                            // default time zone as "yyyy-MM-dd HH:mm:ss".
                            long dateLong = Long.parseLong(_Date);

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date = formatter.format(new Date(dateLong));
                            call.setNumber(number);
                            call.setType(int_Type);
                            call.setTime(date);
                            call.setName(mCursor.getString(mCursor.getColumnIndexOrThrow("name")));
                            call.setDuration(mCursor.getString(mCursor
                                    .getColumnIndexOrThrow("duration")));
                            ls_arr.add(call);
                        } while (mCursor.moveToNext());
                    }
                } else {
                    if (mCursor.moveToFirst()) {
                        do {
                            CallRecord call = new CallRecord();
                            String _Type = mCursor.getString(mCursor.getColumnIndex("type"));
                            LogManager.isLoggable();
                            int int_Type = Integer.parseInt(_Type);
                            // 3 is CallLog.Calls.MISSED_TYPE. Other rows are skipped, so with the
                            // DESC order the list holds missed calls only, newest first.
                            if (int_Type == 3) {
                                String _Date = mCursor.getString(mCursor
                                        .getColumnIndexOrThrow("date"));
                                String number = mCursor.getString(mCursor.getColumnIndex("number"));
                                if ("-1".equals(number)) {
                                    number = "未知号码";
                                }
                                long dateLong = Long.parseLong(_Date);

                                SimpleDateFormat formatter = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                String date = formatter.format(new Date(dateLong));
                                call.setNumber(number);
                                call.setType(int_Type);
                                call.setTime(date);
                                call.setName(mCursor.getString(mCursor
                                        .getColumnIndexOrThrow("name")));
                                call.setDuration(mCursor.getString(mCursor
                                        .getColumnIndexOrThrow("duration")));
                                ls_arr.add(call);
                            }
                        } while (mCursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }

        return ls_arr;
    }

    /**
     * 联系人信息回调接口
     *
     */
    public interface onPhoneCallBack {
        /**
         * Receives the contact list on the main thread.
         */
        void onSuccess(ArrayList<PhoneContact> numberList);
    }

    /**
     * 通话记录回调接口
     *
     */
    public interface onCallBack {
        /**
         * Receives the call-record list on the main thread.
         */
        void onSuccess(ArrayList<CallRecord> callRecords);
    }
    
    /**
     * 获取电话本信息
     *
     */
    public void getPhones(final onPhoneCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPhoneList catches its own errors, so a failure here yields an empty or
                // partial list rather than an exception.
                final ArrayList<PhoneContact> numberList = getPhoneList();
                if (numberList != null) {
                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the call-log methods, this uses the captured parameter, so
                            // overlapping getPhones calls each deliver to their own callback.
                            if (callBack != null) {
                                callBack.onSuccess(numberList);
                            }
                        }
                    });
                }
            }
        }).start();
    }
    
    /**
     * Reads the phone-number data table ordered by the provider's sort_key. A contact with several
     * numbers yields one entry per number, and those entries share the same contact_id.
     */
    private ArrayList<PhoneContact> getPhoneList() {
        ArrayList<PhoneContact> mNumberList = new ArrayList<>();
        Cursor phone = null;
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            String[] projection = new String[] { "display_name", "sort_key",
                    "contact_id", "data1" };
            phone = mContext.getContentResolver()
                    .query(uri, projection, null, null, "sort_key");

            if (null != phone && phone.getCount()!=0) {
                if (phone.moveToFirst()) {
                    do {
                        PhoneContact pc = new PhoneContact();
                        String phoneNumber = phone.getString(phone.getColumnIndex(
                                "data1"));
                        // Indexes 0 and 1 are display_name and sort_key because of the projection
                        // order above, so reordering the projection changes what these reads
                        // return.
                        String mName = phone.getString(0);
                        // The sort key is reduced to a single index letter, and only for named
                        // rows.
                        String sortKey = mName == null ? null : getSortKey(phone.getString(1));
                        int contactId = phone.getInt(phone.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        pc.setName(mName);
                        pc.setSortKey(sortKey);
                        pc.setPhone(phoneNumber);
                        pc.setContact_id(contactId);
                        // Rows without a display name are dropped, but their number and contact id
                        // were still read for them.
                        if (mName != null) {
                            mNumberList.add(pc);
                        }

                    } while (phone.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != phone) {
                phone.close();
            }
        }
        return mNumberList;
    }
    
    /**
     * Returns the upper-cased first character when it is an ASCII letter, otherwise "#". For
     * example, "li ming" gives "L" and "3com" gives "#". The input must be non-empty, because
     * substring(0,1) throws on an empty string.
     */
    private String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0,1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        }
        return "#";
    }

    /**
     * 最新一条未接来电
     */
    public static CallRecord cursorMissedCall(Context mContext) {
        // This method never returns null. The record stays empty (type 0, no name or number)
        // unless the single newest call-log entry is a missed call; older missed calls are not
        // searched.
        CallRecord callRecord = new CallRecord();
        String name = null;
        int type = 0;
        String number = null;
        // The query runs outside the try, so an exception thrown by it reaches the caller instead
        // of being printed.
        Cursor cursorMissed = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {
                        "name", "number", "type"
                }, null, null, "date" + " DESC");

        try {
            if (null != cursorMissed) {
                if (cursorMissed.moveToFirst()) {
                    String _Type = cursorMissed.getString(cursorMissed.getColumnIndex("type"));
                    type = Integer.parseInt(_Type);
                    if (type == 3) {
                        int numberIndex = cursorMissed.getColumnIndex("number");
                        number = "";
                        if (numberIndex != -1)
                            number = cursorMissed.getString(numberIndex);
                        // A missing number column or an empty number falls back to the
                        // unknown-number label.
                        if (TextUtils.isEmpty(number)) {
                            number = "未知号码";
                        }
                        name = cursorMissed.getString(cursorMissed
                                .getColumnIndexOrThrow("name"));
                        // An empty cached name falls back to the number, so the name shown is
                        // never empty.
                        if (TextUtils.isEmpty(name)) {
                            name = number;
                        }
                        callRecord.setType(type);
                        callRecord.setName(name);
                        callRecord.setNumber(number);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursorMissed) {
                cursorMissed.close();
            }
        }
        return callRecord;
    }

    /**
     * 最后一次呼出，呼入或者未接来电
     */
    public static CallRecord cursorLastCall(Context mActivity) {
        // Stays null when the cursor is null or the log is empty. Otherwise a record is returned,
        // with type -1 if the type column is absent.
        CallRecord callRecord = null;
        String name = null;
        int type = -1;
        String time = null;
        String number = null;
        Cursor cursorMissed = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {
                    "name", "number", "type", "date"
                }, null, null, "date" + " DESC");
        try {
            if (null != cursorMissed) {
                if (cursorMissed.moveToFirst()) {
                    callRecord = new CallRecord();
                    int typeIndex = cursorMissed.getColumnIndex("type");//拨号类型
                    int numberIndex = cursorMissed.getColumnIndex("number");//电话号码
                    int nameIndex = cursorMissed.getColumnIndex("name");//联系人姓名
                    int timeIndex = cursorMissed.getColumnIndex("date");//最近拨号日期
                    if (typeIndex != -1) {
                        String _Type = cursorMissed.getString(typeIndex);
                        type = Integer.parseInt(_Type);
                    }
                    number = "";
                    if (numberIndex != -1) {
                        number = cursorMissed.getString(numberIndex);
                    }
                    // Both an empty number and "-1" become the unknown-number label.
                    if (TextUtils.isEmpty(number) || "-1".equals(number)) {
                        number = "未知号码";
                    }
                    name = "";
                    if (nameIndex != -1) {
                        name = cursorMissed.getString(nameIndex);
                    }
                    // The name comes from the log's cached name first, then from a contacts lookup
                    // by number, then from the number itself. An exception during the lookup
                    // counts as no match.
                    if (TextUtils.isEmpty(name)) {
                        try {
                            name = getNameByPhone(mActivity, number);
                        } catch (Exception e) {
                            name = "";
                        }
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = number;
                    }
                    // Only hour and minute are kept, so a call at 14:05 yields "14:05". A
                    // non-numeric date throws before any setter runs, so the catch returns a blank
                    // record.
                    if (timeIndex != -1) {
                        time = getDateByFormat(Long.parseLong(
                                cursorMissed.getString(timeIndex)), "HH:mm");
                    } else {
                        time = "";
                    }

                    callRecord.setType(type);
                    callRecord.setName(name);
                    callRecord.setNumber(number);
                    callRecord.setTime(time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursorMissed) {
                cursorMissed.close();
            }
        }

        return callRecord;
    }

    /**
     * Returns the display name of the first contact phone row whose NUMBER column equals phoneNum,
     * or null when phoneNum is empty or nothing matches. The comparison is plain string equality,
     * so a number stored with spaces or a country prefix does not match the bare digits.
     */
    public static String getNameByPhone(Context context, String phoneNum) {
        String name = null;
        if (!TextUtils.isEmpty(phoneNum)) {
            String[] projection = new String[] {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            };
            String whereSql = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, whereSql,
                    new String[] { phoneNum }, null);
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int nameColumn = cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    if (nameColumn != -1) {
                        name = cursor.getString(nameColumn);
                    }
                }
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default time zone
     * and locale. cursorLastCall passes "HH:mm".
     */
    public static String getDateByFormat(long timeLong, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        String date = formatter.format(new Date(timeLong));
        return date;
    }

}

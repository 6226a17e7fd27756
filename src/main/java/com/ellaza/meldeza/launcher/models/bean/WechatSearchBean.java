/*
 * Holds a search response made of an int code and a list of match records. Each record carries a
 * user name, nick and remark names with their pinyin forms, and four int scores. Only accessors
 * and a toString on the records exist, so any ranking or filtering by score happens in the
 * callers.
 */
package com.ellaza.meldeza.launcher.models.bean;

import java.util.ArrayList;

/**
 * 智搜库返回实体类<br>
 */

public class WechatSearchBean {


    /**
     * code : 0
     * data : [{"userName":"filehelper","nickName":"文件传输助手","remarkName":null,"nickNamePinyin":"wenjianchuanshuzhushou","remarkNamePinyin":null,"nickNameMatchPoint":0,"remarkNameMatchPoint":0,"nickNamePinyinMatchPoint":0,"remarkNamePinyinMatchPoint":200}]
     */

    private int code;
    /**
     * Stays null until setData is called, because nothing here creates a list, so callers of
     * getData must handle null as well as an empty list.
     */
    private ArrayList<WeChatDate> data;

    /**
     * Returns 0 both when no code was ever set and when a 0 was received, since the field is a
     * primitive.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<WeChatDate> getData() {
        return data;
    }

    public void setData(ArrayList<WeChatDate> data) {
        this.data = data;
    }

    /**
     * WeChatDate is a non-static inner class, so Java code can only construct one through an
     * enclosing WechatSearchBean instance (outer.new WeChatDate()).
     */
    public class WeChatDate {
        /**
         * userName : filehelper
         * nickName : 文件传输助手
         * remarkName : null
         * nickNamePinyin : wenjianchuanshuzhushou
         * remarkNamePinyin : null
         * nickNameMatchPoint : 0
         * remarkNameMatchPoint : 0
         * nickNamePinyinMatchPoint : 0
         * remarkNamePinyinMatchPoint : 200
         */

        private String userName;
        private String nickName;
        /**
         * remarkName and remarkNamePinyin can be null, as the sample above shows, so readers must
         * not assume a value is present.
         */
        private String remarkName;
        private String nickNamePinyin;
        private String remarkNamePinyin;
        /**
         * The four scores are primitive ints, so an unset score reads as 0 rather than null and
         * cannot be told apart from a real 0.
         */
        private int nickNameMatchPoint;
        private int remarkNameMatchPoint;
        private int nickNamePinyinMatchPoint;
        private int remarkNamePinyinMatchPoint;

        /**
         * String fields are wrapped in quotes and scores are printed bare, so a null remarkName
         * shows as remarkName='null'.
         */
        @Override
        public String toString() {
            return "WeChatDate{" +
                    "userName='" + userName + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", remarkName='" + remarkName + '\'' +
                    ", nickNamePinyin='" + nickNamePinyin + '\'' +
                    ", remarkNamePinyin='" + remarkNamePinyin + '\'' +
                    ", nickNameMatchPoint=" + nickNameMatchPoint +
                    ", remarkNameMatchPoint=" + remarkNameMatchPoint +
                    ", nickNamePinyinMatchPoint=" + nickNamePinyinMatchPoint +
                    ", remarkNamePinyinMatchPoint=" + remarkNamePinyinMatchPoint +
                    '}';
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public String getNickNamePinyin() {
            return nickNamePinyin;
        }

        public void setNickNamePinyin(String nickNamePinyin) {
            this.nickNamePinyin = nickNamePinyin;
        }

        public String getRemarkNamePinyin() {
            return remarkNamePinyin;
        }

        public void setRemarkNamePinyin(String remarkNamePinyin) {
            this.remarkNamePinyin = remarkNamePinyin;
        }

        public int getNickNameMatchPoint() {
            return nickNameMatchPoint;
        }

        public void setNickNameMatchPoint(int nickNameMatchPoint) {
            this.nickNameMatchPoint = nickNameMatchPoint;
        }

        public int getRemarkNameMatchPoint() {
            return remarkNameMatchPoint;
        }

        public void setRemarkNameMatchPoint(int remarkNameMatchPoint) {
            this.remarkNameMatchPoint = remarkNameMatchPoint;
        }

        public int getNickNamePinyinMatchPoint() {
            return nickNamePinyinMatchPoint;
        }

        public void setNickNamePinyinMatchPoint(int nickNamePinyinMatchPoint) {
            this.nickNamePinyinMatchPoint = nickNamePinyinMatchPoint;
        }

        public int getRemarkNamePinyinMatchPoint() {
            return remarkNamePinyinMatchPoint;
        }

        public void setRemarkNamePinyinMatchPoint(int remarkNamePinyinMatchPoint) {
            this.remarkNamePinyinMatchPoint = remarkNamePinyinMatchPoint;
        }
    }
}

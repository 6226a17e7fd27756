/*
 * Value holder for one voice role: its language code, display name, file name and priority, set
 * once in the package-private constructor. Only the name and the priority are public; the language
 * and the file name are readable only within the package.
 */
package com.ellaza.mapdal;

public class TTSRoleDescription {
    private int mLanguage;
    private String mName;
    private String mFileName;
    private int mPriority;

    /* package */
    int getLanguage() {
        return mLanguage;
    }

    /**
     * 获取语音名字
     * @return
     */
    public String getName() {
        return mName;
    }

    /* package */
    String getFileName() {
        return mFileName;
    }
    
    /**
     * 获取优先级
     * @return
     */
    public int getPriority() {
    	return mPriority;
    }
    
    @Internal
    TTSRoleDescription(int language, String name, String bigFileName, int priority) {
        mLanguage = language;
        mName = name;
        mFileName = bigFileName;
        mPriority = priority;
    }

	@Override
	public String toString() {
		return "TTSRoleDescription [mLanguage=" + mLanguage + ", mName="
				+ mName + ", mFileName=" + mFileName + ", mPriority="
				+ mPriority + "]";
	}
}

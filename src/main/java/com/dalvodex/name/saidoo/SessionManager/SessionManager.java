/*
 * Reads and writes the app's settings as keyed values in the private SharedPreferences file named
 * by PREFS_NAME. Each getter supplies its own default for a missing key. Each setter calls apply,
 * which updates the in-memory values at once and writes to disk in the background. Some setters
 * create a fresh editor per call, while others reuse the editor made in the constructor; both
 * commit to the same file.
 */
package com.dalvodex.name.saidoo.SessionManager;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private Context mContext;
    /**
     * Public so other classes can open the same file directly; the volume settings fragment does
     * so through this constant.
     */
    public static final String PREFS_NAME = "SpeakCallerName";
    SharedPreferences mPrefs;
    private static final String EX_LIST_NAME = "excluded_contacts_list";
    private static final String RECORD_LIST_NAME = "records_list";

    private SharedPreferences.Editor editor;

    public SessionManager(Context mContext) {
        this.mContext = mContext;
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reused by the list, recorder, notification, format, cleaning and record-item setters;
        // each calls apply right after its put, so no edits are left pending between calls.
        editor = mPrefs.edit();
    }

    public void setIsRemoveAds(boolean removeAds) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("removeAds", removeAds);
        editor.apply();
    }

    public boolean isRemoveAds() {
        return mPrefs.getBoolean("removeAds", false);
    }

    public void setannouncerCallerName(boolean announceCallerName) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("call", announceCallerName);
        editor.apply();
    }

    public boolean isAnnounceCallerName() {
        // Caller and SMS sender announcements default to on until a value is stored, while SMS
        // content defaults to off.
        return mPrefs.getBoolean("call", true);
    }

    public void setannouncerSmsSenderName(boolean announceSmsSenderName) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("sms", announceSmsSenderName);
        editor.apply();
    }

    public boolean isAnnounceSmsSenderName() {
        return mPrefs.getBoolean("sms", true);
    }

    public void setannounceSmsSenderContent(boolean announceSmsSenderContent) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("smsContent", announceSmsSenderContent);
        editor.apply();
    }

    public boolean isannounceSmsSenderContent() {
        return mPrefs.getBoolean("smsContent", false);
    }

    public String getExcludedContactsList(){
        // Lists are kept as a single string; an empty string means nothing has been saved yet.
        return mPrefs.getString(EX_LIST_NAME, "");
    }

    public void setExcludedContactsList(String list){
        editor.putString(EX_LIST_NAME,list);
        editor.apply();
    }

    public boolean toggleRecorder() {
        return mPrefs.getBoolean("TOGGLE_RECORDER", false);
    }

    public void setToggleRecorder(Boolean val) {
        editor.putBoolean("TOGGLE_RECORDER", val);
        editor.apply();
    }

    public String getRecordsList() {
        return mPrefs.getString(RECORD_LIST_NAME, "");
    }

    public void setRecordsList(String list) {
        editor.putString(RECORD_LIST_NAME, list);
        editor.apply();
    }

    public boolean getNotificationStatus(){
        return mPrefs.getBoolean("NOTIFICATION_STATUS",true);
    }

    public void setNotificationStatus(Boolean status){
        editor.putBoolean("NOTIFICATION_STATUS", status);
        editor.apply();
    }

    public int getFileFormat(){
        // An unset file format reads as 1 and an unset cleaning option as 0.
        return mPrefs.getInt("FILE_FORMAT",1);
    }

    public void setFileFormat(int format){
        editor.putInt("FILE_FORMAT", format);
        editor.apply();
    }

    public int getDataCleaningOption(){
        return mPrefs.getInt("DATA_CLEANING_OPTION",0);
    }

    public void setDataCleaningOption(int option){
        editor.putInt("DATA_CLEANING_OPTION", option);
        editor.apply();
    }

    public String getRecordItem(){
        return mPrefs.getString("RECORDED_ITEM", "");
    }

    public void setRecordItem(String item){
        editor.putString("RECORDED_ITEM", item);
        editor.apply();
    }
}

/*
 * Holds one process-wide session of device identity, login state, account settings and cached
 * per-user lists, built lazily by get and filled on a background thread. Session is an Observable
 * whose constructor registers the SessionManager as an observer. Every write that should outlive
 * memory goes out as a notification carrying a Pair whose first element is a tag:
 * "prefs_wonhot_pref" for settings lists, or a "db_" tag for calendar and SMS records. Stored
 * values come back through SessionManager.readUserInfo in readSettings, which then reads package
 * and telephony data, loads asset properties and runs checkoutUpdate to re-derive the identifiers.
 * Because that work is asynchronous, fields may still hold their defaults right after get returns.
 */
package com.norneno.tiny;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.norneno.tiny.utils.Common;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.PlayerAd;
import com.norneno.tiny.wonhot.model.ReadCalendarDao;
import com.norneno.tiny.wonhot.model.Trust;
import com.norneno.tiny.wonhot.model.UserInfo;
import com.norneno.tiny.wonhot.tools.CheckSms;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.MD5;
import com.norneno.tiny.wonhot.tools.TimeTool;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Properties;

public class Session extends Observable {
    private static final String TAG = "Session";
    /**
     * Cleared by close, so the next get builds a fresh Session.
     */
    private static 	Session mInstance = null;

    private Context mContext;
    private SessionManager mSessionManager;

    private String versionName;
    private int    versionCode;
    private String imei;
    private String packageName;
    private String sim;
    private int osVersion;
    private String buildVersion;
    private String appName;
    private String model;
    private String MANUFACTURER;
    private boolean isDisableSensor;
    private PlayerAd playerAd;
    private String phoneNumber;
    private String macAddress;
    private String iccid;
    private String bindid;
    private String prfImsi;
    private String wht410WapInterfaceUrl;
    private String wbscServerUrl;
    /**
     * Identity kind for uid. It stays "0" until readSettings or checkoutUpdate decide;
     * checkoutUpdate sets "2" when uid came from the telephony line number, "5" when it came from
     * getPhoneNoFromMMs, and "0" when neither gave a number.
     */
    private String uIDType = "0";
    private String accountID = null;
    private String uid    = "";
    /**
     * Login result code checked by isLoginSucceed; it is -1 until setStatus is called, which
     * counts as not logged in.
     */
    private int status    = -1;
    private String userlevel = "0";
    private String epgProgUrl;

    private int recommendSite;
    private String adSdkEnableType;

    private boolean isPush;
    private boolean rememberPassword;
    private boolean isAutologin;
    private String account;
    private String password;
    private long updateId;
    /**
     * Null means the read-calendar list was never loaded; addreadCalendarDao and hasRead then act
     * as if it were empty.
     */
    private ArrayList<ReadCalendarDao> calendarDaos = null;
    private ArrayList<CheckSms> checkSmsList = new ArrayList<CheckSms>();
    /**
     * Program IDs cached by addPermissonId and checked by checkPermisson; readSettings replaces
     * this list with the IDs loaded by DBUtils.getPermissonIds.
     */
    private ArrayList<String> oneTimePermisson = new ArrayList<String>();

    private UserInfo userInfo;
    private boolean initVitamio = false;
    private int originalSite;
    private int originalDurationLimit;

    private Trust          mTrust;

    /**
     * Only get calls this, and only the first call's context is kept; contexts passed to later get
     * calls are ignored.
     */
    private Session(Context context) {
        synchronized (this) {
            mContext = context;
            osVersion = Build.VERSION.SDK_INT;
            buildVersion = Build.VERSION.RELEASE;
            MANUFACTURER = Build.MANUFACTURER;

            // The model is URL-encoded so it can be placed into a query string; UTF-8 is a charset
            // every Java platform must support, so the empty catch is not expected to run.
            try {
                model = URLEncoder.encode(Build.MODEL, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            // The observer must be registered before readSettings starts, because checkoutUpdate
            // on the worker thread already emits a "prefs_wonhot_pref" notification.
            mSessionManager = SessionManager.get(mContext);
            addObserver(mSessionManager);
            readSettings();
        }
    }
    /**
     * Runs on a new thread so reads from preferences, the database and the package manager stay
     * off the caller's thread; the fields it sets are not ready when the constructor returns.
     */
    private void readSettings() {
        new Thread() {
            public void run() {
                HashMap<String,Object> map = mSessionManager.readUserInfo();

                uid          = (String)map.get("PREF_KEY_USER_ID");
                bindid       = (String)map.get("PREF_KEY_BINDID");
                // readUserInfo must supply a non-null value under each Boolean and Long key,
                // because these casts are unboxed into primitive fields.
                isDisableSensor = (Boolean)map.get("PREF_KEY_SENSOR");
                uIDType      = (String)map.get("PREF_KEY_USER_UID_TYPE");
                prfImsi      = (String)map.get("PREF_KEY_IMSI");

                Resource.LastLoginTime = (Long) map
                        .get("PREFS_KEY_LAST_LOGIN_40");
                Resource.LastOnlineTime = (Long) map
                        .get("PREFS_KEY_LAST_ONLINE");
                String imgString = (String) map.get("imglevel");
                Resource.Rimglevel = imgString;
                WhtLog.i(TAG, "Rimglevel : " + imgString);
                isPush = (Boolean)map.get("prefs_key_ispush");

                rememberPassword = (Boolean)map.get("prefs_key_isrememberPassword");
                isAutologin      = (Boolean)map.get("prefs_key_isautologin");
                account          = (String)map.get("prefs_key_acc");
                password         = (String)map.get("prefs_key_pcc");
                updateId         = (Long)map.get("pref.update.id");
                // Only today's list is loaded here; getCalendarDaos reuses it for any later date
                // because it only queries while the field is null.
                calendarDaos     = DBUtils.queryReadCalendarList(mContext, TimeTool.getTodayDate());
                oneTimePermisson = DBUtils.getPermissonIds(mContext);
                // Order matters: getApplicationInfo reads the uid loaded above to pick uIDType,
                // and checkoutUpdate compares the sim and phoneNumber read there against the
                // stored prfImsi and uid.
                getApplicationInfo();
                loadProperties();
                checkoutUpdate();
            }
        }.start();
    }


    /**
     * Copies three keys of assets/config.properties into Resource statics; a missing key gives
     * null, and a failing read leaves the statics as they were and only prints the stack trace.
     */
    protected void loadProperties() {
        Properties pro = new Properties();

        try {
            InputStream in = mContext.getAssets().open("config.properties");
            pro.load(in);
            in.close();

            Resource.SERVICE = pro.getProperty("service");
            Resource.platform = pro.getProperty("platform");

            Resource.batchnumber = pro.getProperty("batchnumber");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner one stops two racing callers from each building a Session.
     */
    public static Session get(Context context) {
        if (mInstance == null) {
            synchronized (Session.class) {
                if (mInstance == null) {
                    mInstance = new Session(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * Fills version, app name, package name and telephony identifiers, then may reset uIDType, so
     * each lazy getter that calls it can also change uIDType.
     */
    private void getApplicationInfo() {
        PackageManager pm = mContext.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            appName = String.valueOf(ai.loadLabel(pm));
            packageName = mContext.getPackageName();

            TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imei = telMgr.getDeviceId();
                iccid = telMgr.getSimSerialNumber();
                sim = telMgr.getSubscriberId();
                phoneNumber = telMgr.getLine1Number();
            } catch (SecurityException e) {
                // 未获得电话权限 (应用从不申请): 号码与卡信息按没有处理
                WhtLog.d(TAG, "no phone permission");
            }

            // Example: a line number of 8 characters gives uIDType "2"; a 6-character or empty
            // number with an empty uid gives "0"; otherwise the loaded uIDType is kept.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 6) {
                uIDType = "2";
            } else if (TextUtils.isEmpty(uid)) {
                uIDType = "0";
            }
        } catch (PackageManager.NameNotFoundException e) {
            WhtLog.d(TAG, "met some error when get application info");
        }
    }

    /**
     * Re-derives bindid and uid when the stored values are too short or the SIM changed, then
     * sends six preference pairs in one notification.
     */
    public void checkoutUpdate(){
        boolean cardHaveChange = false;
        // On first run the stored prfImsi is null, so any readable subscriber ID counts as a
        // change; a null sim never does.
        if (sim != null && !sim.equals(prfImsi)) {
            cardHaveChange = true;
            WhtLog.e(TAG, "SIM card has changed !!!");
        }

        // Example: a stored bindid "ab" has length 2 and is replaced by Common.createBindId, as is
        // every bindid after a SIM change.
        if (TextUtils.isEmpty(bindid) || bindid.length() < 3 || cardHaveChange) {
            setBindid(Common.createBindId(mContext));
        }

        if (cardHaveChange || uid == null || uid.length() < 3) {
            if (phoneNumber != null && phoneNumber.length() > 6) { //手机号
                WhtLog.i(TAG, "get my uid by API ok! uid=" + phoneNumber);
                setUid(phoneNumber);
                setuIDType("2"); //2=手机号码
            } else {

                // Fallback when the telephony line number has 6 characters or fewer; a number
                // found here also becomes phoneNumber.
                String phonenumber = Common.getPhoneNoFromMMs(mContext);

                if (phonenumber != null && phonenumber.length() > 6) {
                    setPhoneNumber(phonenumber);
                    setUid(phonenumber);
                    setuIDType("5"); // 5=MMScontacts
                } else {
                    // With no usable number, uid becomes null, which the next run also treats as
                    // needing re-derivation.
                    setUid(null);
                    setuIDType("0"); //0=匿名登陆
                }
            }
        }

        // Records the current subscriber ID, so the next run flags a change only when the SIM
        // differs from this one.
        setPrfImsi(sim);

        ArrayList<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
        list.add(new Pair<String, Object>("PREF_KEY_BINDID", bindid));
        list.add(new Pair<String, Object>("PREF_KEY_USER_ID", uid));
        list.add(new Pair<String, Object>("PREF_KEY_USER_UID_TYPE", uIDType));
        list.add(new Pair<String, Object>("PREF_KEY_IMSI", prfImsi));
        // The last-login and last-online entries are sent as 0L; this method does not change the
        // Resource.LastLoginTime and LastOnlineTime values loaded in readSettings.
        list.add(new Pair<String, Object>("PREFS_KEY_LAST_LOGIN_40",0L));
        list.add(new Pair<String, Object>("PREFS_KEY_LAST_ONLINE", 0L));
        savePrefs(list);
    }

    /**
     * Each lazy getter here re-runs getApplicationInfo only while its field is empty (or, for
     * versionCode, not positive), so an unreadable value triggers a fresh lookup on every call.
     */
    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) getApplicationInfo();
        return versionName;
    }

    public int getVersionCode() {
        if (versionCode <= 0) getApplicationInfo();
        return versionCode;
    }

    public String getIMEI() {
        if (TextUtils.isEmpty(imei)) getApplicationInfo();
        return imei;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) getApplicationInfo();
        return packageName;
    }

    public String getSim() {
        if (TextUtils.isEmpty(sim)) getApplicationInfo();
        // Null is turned into "", so callers get a non-null string even without phone access.
        if (sim == null) sim = "";
        return sim;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getModel() {
        return model;
    }

    public String getMANUFACTURER() {
        return MANUFACTURER;
    }

    public PlayerAd getPlayerAd() {
        return playerAd;
    }

    public void setPlayerAd(PlayerAd playerAd) {
        this.playerAd = playerAd;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns an MD5 hash of the Wi-Fi MAC and caches it, so the Wi-Fi lookup runs only while
     * macAddress is empty; an empty or missing MAC is hashed as "".
     */
    public String getMac()
    {
        if(TextUtils.isEmpty(macAddress)){
            WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String originalMacAddress = info.getMacAddress();
            if(TextUtils.isEmpty(originalMacAddress)){
                originalMacAddress = "";
            }

            macAddress = MD5.toMD5(originalMacAddress);
        }
        return macAddress;
    }

    public String getIccid()
    {
        // Normalises null to "" and stores it, so the result is never null.
        if(TextUtils.isEmpty(iccid)){
            iccid="";
        }
        return iccid;
    }

    public String getuIDType() {
        return uIDType;
    }

    public String getBindid() {
        return bindid;
    }

    public String getPrfImsi() {
        return prfImsi;
    }

    public void setuIDType(String uIDType) {
        this.uIDType = uIDType;
    }

    public void setBindid(String bindid) {
        this.bindid = bindid;
    }

    /**
     * After the call, prfImsi equals the argument whether or not it differed before.
     */
    public void setPrfImsi(String prfImsi) {
        if(this.prfImsi == null || !this.prfImsi.equals(prfImsi)){
            this.prfImsi = prfImsi;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Example: 0 and 1008 count as success, while 1013 and the default -1 do not; the range 1005
     * to 1012 is inclusive.
     */
    public boolean isLoginSucceed()
    {
        return status == 0 || (status>=1005 && status<=1012);
    }

    public String getUserlevel()
    {
        // Null becomes "", so callers need no null check.
        if(userlevel==null){
            userlevel="";
        }
        boolean printInf = Resource.printInf;
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    /**
     * Falls back from uid to bindid to "", so a session with neither still yields a non-null
     * value.
     */
    public String getmsisdn()
    {
        return !TextUtils.isEmpty(uid) ? uid : !TextUtils.isEmpty(bindid) ? bindid : "";
    }

    public void saveCurrentOnlineTime(long time) {
        Resource.CurrentOnlineTime = time;
    }

    public void saveCurrentLoginTime(long time) {
        Resource.CurrentLoginTime = time;
    }

    public boolean isNoReminder() {
        return mSessionManager.isNoReminder();
    }

    public String getLastVersion() {
        return mSessionManager.getLastVersion();
    }

    /**
     * Empties the in-memory lists and drops the singleton reference, so the next get builds a new
     * Session and reloads everything; references already held to this instance still see the
     * cleared lists.
     */
    public void close() {
        checkSmsList.clear();
        oneTimePermisson.clear();

        if(this.calendarDaos != null) this.calendarDaos.clear();
        mInstance = null;
    }

    /**
     * The date argument is used only when nothing is loaded yet; once readSettings has loaded
     * today's list, every call returns that list regardless of date.
     */
    public ArrayList<ReadCalendarDao> getCalendarDaos(String date) {
        if (this.calendarDaos == null) {
            this.calendarDaos = DBUtils.queryReadCalendarList(mContext, date);
        }
        return this.calendarDaos;
    }

    /**
     * Returns false without change when the list is not loaded or already holds an equal entry;
     * otherwise it adds the entry and announces it under "db_readCalendarDao".
     */
    public boolean addreadCalendarDao(ReadCalendarDao readCalendarDao) {
        boolean flag = false;
        if (this.calendarDaos == null || this.calendarDaos.contains(readCalendarDao)) {
            return false;
        }

        this.calendarDaos.add(readCalendarDao);
        // Observable delivers notifyObservers only after setChanged and then clears the flag
        // again, so every notification in this class is preceded by its own setChanged.
        super.setChanged();
        super.notifyObservers(new Pair<String, ReadCalendarDao>("db_readCalendarDao", readCalendarDao));
        flag = true;
        return flag;
    }

    /**
     * Sends the current date under "db_key_delete_readCalendarDao" for observers to act on; the
     * in-memory calendarDaos list is not touched.
     */
    public void deleteReadCalendarDao() {
        String time = TimeTool.getNowDate(System.currentTimeMillis());


        super.setChanged();
        super.notifyObservers(new Pair<String, String>("db_key_delete_readCalendarDao", time));
    }

    /**
     * Relies on ReadCalendarDao.equals to match an entry built from the program with a null second
     * argument against stored entries; returns false while the list is not loaded.
     */
    public boolean hasRead(NewProg baseMode) {
        boolean flag = false;
        if (this.calendarDaos != null) {
            ReadCalendarDao calendarDao = new ReadCalendarDao(baseMode, null);
            flag = this.calendarDaos.contains(calendarDao);
        }
        return flag;
    }

    /**
     * A null or empty list sends nothing; otherwise the whole list goes out as one notification
     * tagged "prefs_wonhot_pref", which every storing setter below uses.
     */
    public void savePrefs(ArrayList<Pair<String,Object>> list){
        if (list != null && !list.isEmpty()) {
            Pair<String,ArrayList<Pair<String,Object>>> pair = new Pair<String, ArrayList<Pair<String,Object>>>("prefs_wonhot_pref", list);
            super.setChanged();
            super.notifyObservers(pair);
        }
    }

    public void saveNoReminder(boolean isChecked)
    {
        ArrayList<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
        list.add(new Pair<String, Object>("PREFS_NOWIFI_QUIT", isChecked));
        savePrefs(list);
    }

    /**
     * With no SessionManager these fall back to fixed defaults: true for uploads, a null URL, and
     * false for the two flags.
     */
    public boolean isUploadApps(){
        return mSessionManager == null ? true:mSessionManager.isUploadApps();
    }

    public String getQueryMobileUrl(){
        return mSessionManager == null ? null:mSessionManager.getQueryMobileUrl();
    }
    public boolean getPlayFlag(){
        return mSessionManager == null ? false:mSessionManager.getPlayFlag();
    }
    public boolean getWifiDownLoad(){
        return mSessionManager == null ? false:mSessionManager.getWifiDownLoad();
    }
    public void setPlayFlag(boolean flag){
        ArrayList<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
        list.add(new Pair<String, Object>("prefs_key_playflay", flag));
        savePrefs(list);
    }

    public void setWifiDownLoad(boolean flag){
        ArrayList<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
        list.add(new Pair<String, Object>("prefs_key_onlywifidownload", flag));
        savePrefs(list);
    }

    /**
     * Removes the record from memory and sends its clientTransactionID under "db_del_checkSms";
     * checkSms must not be null, since its field is read.
     */
    public void removeCheckSms(CheckSms checkSms)
    {
        checkSmsList.remove(checkSms);
        super.setChanged();
        super.notifyObservers(new Pair<String, Long>("db_del_checkSms", checkSms.clientTransactionID));
    }

    /**
     * Replaces the in-memory queue with the records SessionManager returns; nothing happens when
     * mSessionManager is null.
     */
    public void queryCheckSms(){
        if (mSessionManager != null) {
            ArrayList<CheckSms> currentSms = mSessionManager.queryCheckSms();
            checkSmsList.clear();
            checkSmsList.addAll(currentSms);
        }
    }

    /**
     * Only notifies under "db_checkSms"; the in-memory queue picks the record up on the next
     * queryCheckSms.
     */
    public void addCheckSms(CheckSms model){
        super.setChanged();
        super.notifyObservers(new Pair<String, CheckSms>("db_checkSms", model));
    }


    public void updateCheckSms(CheckSms checkSms){
        super.setChanged();
        super.notifyObservers(new Pair<String, CheckSms>("db_update_checkSms", checkSms));
    }

    public synchronized boolean hasCheckSms(){
        return !checkSmsList.isEmpty();
    }

    /**
     * Takes the head of the queue, so each record is handed out once; both methods lock the
     * Session, so the emptiness check and the removal happen together.
     */
    public synchronized CheckSms getFirstCheckSms(){
        return hasCheckSms() ? checkSmsList.remove(0) : null;
    }

    /**
     * Placeholders are replaced only when both occur after the first character; otherwise the
     * stored template, possibly null, is returned unchanged.
     */
    public String getWht410WapInterfaceUrl(String progID,String type) {
        String ret = wht410WapInterfaceUrl;
        if(!TextUtils.isEmpty(ret)&&wht410WapInterfaceUrl.indexOf("{#progID}") > 0 && wht410WapInterfaceUrl.indexOf("{#type}") > 0){
            // Example: template "a/{#progID}/{#type}" with progID "42" and type "1" gives
            // "a/42/1"; both arguments must be non-null here.
            ret = wht410WapInterfaceUrl.replace("{#progID}", progID).replace("{#type}", type);
        }
        return ret;
    }

    public void setWht410WapInterfaceUrl(String url) {
        this.wht410WapInterfaceUrl = url;
    }

    public void setRecommendSite(int site) {
        this.recommendSite = site;
    }

    public void setAdSdkEnableType(String types) {
        this.adSdkEnableType = types;
    }

    public int getRecommendSite() {
        return this.recommendSite;
    }

    public String getAdSdkEnableType() {
        return this.adSdkEnableType;
    }

    public void setInitVitamio(boolean isInit) {
        this.initVitamio = isInit;
    }

    // 缓存视频点播权限
    public void addPermissonId(String progID) {
        // Empty IDs and duplicates are ignored, so each program ID appears once.
        if(!TextUtils.isEmpty(progID) && !oneTimePermisson.contains(progID)) {
            oneTimePermisson.add(progID);
        }
    }

    public boolean checkPermisson(String progID) {
        return !TextUtils.isEmpty(progID) && oneTimePermisson.contains(progID);
    }

    public void setOriginalSite(int site) {
        originalSite = site;
    }

    /**
     * @return 位置信息
     */
    public int getOriginalSite() {
        return originalSite;
    }

    public void setWbscServerUrl(String url){this.wbscServerUrl = url;}

    public String getWbscServerUrl(){return wbscServerUrl;}

    /**
     * @return 用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @return 是否第三方登陆
     */
    public boolean isThirdLogin() {
        // True only when userInfo is set and carries a non-empty userID.
        return (userInfo != null && !TextUtils.isEmpty(userInfo.userID));
    }

    public void setOriginalDurationLimit(int limit) {
        originalDurationLimit = limit;
    }

    /**
     * @return 时长限制
     */
    public int getOriginalDurationLimit() {
        return originalDurationLimit;
    }

    /**
     * @param url EPG URL
     */
    public void setEpgProgUrl(String url) {
        epgProgUrl = url;
    }

    /**
     * @return EPG URL
     */
    public String getEpgProgUrl() {
        return epgProgUrl;
    }


    /**
     * These setters update the in-memory field first and then send the new value for storage, so
     * getters reflect the change before observers handle it.
     */
    public void setPush(boolean isChecked) {
        isPush = isChecked;
        ArrayList<Pair<String,Object>> list = new ArrayList<Pair<String,Object>>();
        list.add(new Pair<String, Object>("prefs_key_ispush", isChecked));
        savePrefs(list);
    }

    public void setRememberPassword(boolean isChecked) {
        rememberPassword = isChecked;
        ArrayList<Pair<String,Object>> list = new ArrayList<Pair<String,Object>>();
        list.add(new Pair<String, Object>("prefs_key_isrememberPassword", isChecked));
        savePrefs(list);
    }

    public void setAutologin(boolean isChecked) {
        isAutologin = isChecked;
        ArrayList<Pair<String,Object>> list = new ArrayList<Pair<String,Object>>();
        list.add(new Pair<String, Object>("prefs_key_isautologin", isChecked));
        savePrefs(list);
    }

    /**
     * Account and password are sent together in one notification, so observers receive both values
     * at once.
     */
    public void saveAccountPassword(String acc,String pcc){
        account =acc;
        password=pcc;

        ArrayList<Pair<String,Object>> list = new ArrayList<Pair<String,Object>>();
        list.add(new Pair<String, Object>("prefs_key_acc", acc));
        list.add(new Pair<String, Object>("prefs_key_pcc", pcc));
        savePrefs(list);
    }

    /**
     * @return 是否记住密码
     */
    public boolean getRememberPassword(){
        return rememberPassword;
    }

    /**
     * @return 是否自动登陆
     */
    public boolean getAutologin(){
        return isAutologin;
    }

    /**
     * @return 帐号
     */
    public String getAccount(){
        return account;
    }

    /**
     * @return 密码
     */
    public String getPassword(){
        return password;
    }

    /**
     * @return 是否开启提醒状态
     */
    public boolean getIsPush(){
        return isPush;
    }

    /**
     * @return 手机更新ID
     */
    public long getUpdateId() {
        return updateId;
    }

    /**
     * @param id 手机更新ID
     */
    public void setUpdateID(long id) {
        // Sends the ID only when it differs from the current one, so repeated calls with the same
        // ID produce no notification.
        if (updateId != id) {
            updateId = id;
            ArrayList<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
            list.add(new Pair<String,Object>("pref.update.id", updateId));
            savePrefs(list);
        }
    }

    /**
     * @param trust 信任数据
     */
    public void setTrust(Trust trust) {
        mTrust = trust;
    }

    /**
     * @return 信任数据
     */
    public Trust getTrust() {
        return mTrust;
    }
}

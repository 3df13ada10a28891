/*
 * Static helpers that keep most app state as key-value pairs through SpUtils under the application
 * context, storing objects such as the account and node lists as Gson JSON strings. The stored
 * account written by setAccount feeds forbidden, isVipUser, getEnv, setNodeSmart and the ad limit
 * checks, which compare it with "day|count" counters that setAdShowNum maintains. Node choice goes
 * from setNodeFail, which records failed IPs, to setNodeList, which filters them out before
 * saving, and to setNodeSmart, which picks the speed-test winner from the account. Event reporting
 * only happens after setAgreePolicy has set the consent flag, which is kept in its own preferences
 * file. getSign adds a timestamp and a channel to request parameters and hashes them with md5.
 */
package com.renberen.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renberen.AppApplication;
import com.renberen.free.R;
import com.renberen.free.SubscriptionActivity;
import com.renberen.free.model.NodeListBean;
import com.renberen.free.model.Nodelist;
import com.renberen.free.model.UserBean;
import com.renberen.free.model.UserInitBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  Tools {
    
    
    /**
     * Returns true when the package manager resolves the given package name; a
     * NameNotFoundException is logged and leaves packageInfo null, so the result is false.
     */
    public static   boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppApplication.getContext().getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 本手机没有安装
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

     
    /**
     * Expects a JSON array of single-key objects and uses only each object's first name, so
     * [{"a":"1"},{"b":"2"}] becomes {a=1, b=2}. A later duplicate key overwrites an earlier one,
     * and getString turns non-string values into text. If parsing fails partway, the entries
     * gathered so far are still returned.
     */
    public  static   HashMap<String, String> convertToHashMap(String text) {
        JSONArray jsonArray;
        JSONObject jsonObj;
        String key;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            jsonArray = new JSONArray(text);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.getJSONObject(i);
                key = (String) jsonObj.names().get(0);
                map.put(key, jsonObj.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

     

    /**
     * Signs with the current wall-clock millis, so two calls on the same map give different
     * signatures.
     */
    public static String getSign(Map<String, String> params) {
        return getSign(params, System.currentTimeMillis());
    }

    /**
     * Adds "timestamp" and "channel" to the caller's map before signing, so the map must be
     * mutable and any entries it already has under those keys are overwritten. Keys are sorted
     * with String.compareTo, which is case-sensitive, so "Z" sorts before "a". Values are joined
     * raw, without URL encoding, as "k=v&k=v" with no trailing '&'. For example, {b=2, a=1} signs
     * "a=1&b=2&channel=…&timestamp=…". An empty map still yields a signature over those two
     * entries.
     */
    public static String getSign(Map<String, String> params, long ts) {
        String sign = "";
        // The timestamp is stored as decimal milliseconds, e.g. 1700000000000 becomes
        // "1700000000000".
        params.put("timestamp", ts + "");
        params.put("channel", getChannel());
        //先将参数以其参数名的字典序升序进行排序
        List<Map.Entry<String, String>> infoIds = new ArrayList<>(params.entrySet());

        // 然后比较器
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        for (int i = 0; i < infoIds.size(); i++) {
            if (i == infoIds.size() - 1) {
                sign = sign + infoIds.get(i).getKey() + "=" + infoIds.get(i).getValue();

            } else {
                sign = sign + infoIds.get(i).getKey() + "=" + infoIds.get(i).getValue() + "&";
            }
        }
        //拼接密钥后进行md5
        sign = md5(EncryptUtil.encodeKey + sign + EncryptUtil.encodeKey);

        // The joined string always holds at least the timestamp pair, so md5 never takes its
        // empty-input branch here and the result is 32 lowercase hex characters.
        return sign;
    }

    /**
     * The types tag picks what the positive button does: "expire" opens SubscriptionActivity,
     * "close" ends the whole process with System.exit, and any other value only dismisses the
     * dialog.
     */
    public static void dialog(Context mContext, int title, int message, int positiveText, String types) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (types) {
                    case "expire":
                        Intent intent = new Intent(mContext, SubscriptionActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case "close":
                        System.exit(0);
                        break;
                }

            }
        });

        builder.setCancelable(true);
        builder.show();
    }


    /**
     * The OK handler is empty, so pressing it just dismisses the dialog.
     */
    public static void dialogNote(Context mContext, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.alert_note);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        builder.setCancelable(true);
        builder.show();
    }




    /**
     * Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28. If reading the
     * display metrics throws, the dp value is returned truncated and unscaled.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) dpValue;
    }
    /**
     * Does nothing until the user has agreed to the policy. Otherwise it logs locally, passing the
     * arguments to logEvent in swapped order as (v, k), and then reports (k, v) to the API.
     * Failures are only printed.
     */
    public static void event(String k,String v){
        if (!isAgreePolicy(AppApplication.getContext())) {
            return;
        }
        try {
            AppApplication.logEvent(v,k);
            ApiClient.report(k,v);
        } catch (Exception e) {
            Print.e("err-event=" + e.toString());

        }
    }

    //只统计---不上报
    public static void eventPolicy(String k, String v) {
        // Not gated on policy consent, unlike event and eventApi.
        AppApplication.logEvent(v,k);
    }
    /**
     * Same consent gate as event, but it only reports to the API and skips the local logEvent.
     */
    public static void eventApi(String k,String v){
        if (!isAgreePolicy(AppApplication.getContext())) {
            return;
        }
        try {
            Print.e("event="+k+" v="+v);
            ApiClient.report(k,v);
        } catch (Exception e) {
            Print.e("err-event=" + e.toString());
        }
    }

    /**
     * The "first_connect" marker is written whether or not event actually reported, so the event
     * is attempted at most once for as long as the preference survives.
     */
    public static void firstConnect() {
        if (TextUtils.isEmpty(getString("first_connect"))) {
            Tools.event("SM_first_connect", "SM_first_connect");
            Tools.set("first_connect", "first_connect");
        }
    }


     
    /**
     * True only when the stored account's forbidden field equals exactly "cn"; when no account is
     * stored, the result is false.
     */
    public static boolean forbidden() {
        UserInitBean user = getAccount();
        if(user == null){
            return false;
        }
        return user.forbidden.equals("cn");
    }

     
    /**
     * setAccount stores an empty string for a null user, and that empty value makes this return
     * null. Each call parses the JSON again into a new object.
     */
    public static UserInitBean getAccount() {
        String user = getString("account");
        if (isEmpty(user)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(user, UserInitBean.class);
    }

     
    /**
     * Counter of app-open ads kept under "ad_appopen", 0 when unset; setAppOpenAds resets it after
     * each increment.
     */
    public static int getAppOpenAds() {
        return (int) SpUtils.getParam(AppApplication.getContext(), "ad_appopen", 0);
    }

     
    /**
     * Day of month recorded by setAppOpenAdsDay, 0 when it has never been set.
     */
    public static int getAppOpenAdsDay() {
        return (int) SpUtils.getParam(AppApplication.getContext(), "ad_appopen_day", 0);
    }

     
    /**
     * Day of month saved as a string by setCancelDaily, "0" when it has never been set.
     */
    public static String getCancelDaily() {
        String day = (String) SpUtils.getParam(AppApplication.getContext(), "daily_cancel", "0");
        return day;
    }

     
    /**
     * Reads the "InstallChannel" entry of the app's manifest meta-data; getSign includes this
     * value in every signature.
     */
    public static String getChannel() {
        Context context = AppApplication.getContext();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString("InstallChannel");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

     
    /**
     * When no advertising ID is stored yet, this starts the background fetch and returns "sm" plus
     * the DeviceUuidFactory UUID for this call. Once getGAID has saved "gaid", later calls return
     * that value instead, so the result can change between calls.
     */
    public static String getDeviceId() {
        String ss = getString("gaid");
        if(TextUtils.isEmpty(ss)){
            getGAID();
            ss = "sm"+new DeviceUuidFactory(AppApplication.getContext()).getDeviceUuid().toString();
        }
        return ss;
    }

     
    /**
     * Only "plan_sale" is recognised, true when the account's plan_sale equals 1; any other name,
     * or having no account, gives false.
     */
    public static boolean getEnv(String name){
        UserInitBean account = getAccount();
        if (account == null) {
            return false;
        }
        switch (name){
            case "plan_sale":
                return account.plan_sale == 1;
        }

        return false;
    }

    /**
     * Runs the advertising-ID lookup on a new thread because it cannot be done synchronously here.
     * The result is saved under "gaid", and any exception is swallowed, which leaves the key
     * empty.
     */
    public static void getGAID() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String gaid = AdvertisingId.getGoogleAdId(AppApplication.getContext());
                        Print.e("gaid="+ gaid);
                        Tools.set("gaid", gaid);
                    } catch (Exception e) {

                    }
                }
            }).start();
        } catch (Exception ee) {

        }
    }

     
    /**
     * Builds "35" followed by 13 digits, each being the length of a Build field mod 10, then
     * combines its hashCode with the serial's hashCode as the UUID's high and low bits. If the
     * serial cannot be read, the literal "serial" is hashed instead.
     */
    @SuppressLint("HardwareIds")
    public static String getHardwareId() {
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);

        String serial = "serial";
        try {
            // Build.getSerial is only called on API 26, and only when READ_PHONE_STATE is granted.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                int status = PermissionUtils.check(AppApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
                if (status == PackageManager.PERMISSION_GRANTED) {
                    serial = Build.getSerial();
                }
            } else {
                // Every API level other than 26 reads the static Build.SERIAL field without a
                // permission check.
                serial = Build.SERIAL;
            }
        } catch (Exception ee) {

        }
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

     
    /**
     * Returns 0 for a missing key.
     */
    public static int getInt(String k){
        return (int) SpUtils.getParam(AppApplication.getContext(), k, 0);
    }

     
    public static String getLanguage() {
        Locale systemLocale = Locale.getDefault();
        String language = systemLocale.getLanguage();
        return language;
    }

     
    /**
     * From API 24 the first entry of the user's locale list is used, otherwise the default locale;
     * the country can be an empty string when the locale has none.
     */
    public static String getLanguageCountry() {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
        return locale.getCountry();
    }

     
    /**
     * Scales by powers of 1024 and keeps one decimal: 1536 gives "1.5KB" and 1048576 gives
     * "1.0MB". Values up to 1023 are printed as whole bytes, and zero or negative sizes give "0B".
     */
    public static String getNetFileSizeDescription(int size) {
        StringBuffer bytes = new StringBuffer();
        DecimalFormat format = new DecimalFormat("###.0");
        if (size >= 1024 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0 * 1024.0));
            bytes.append(format.format(i)).append("GB");
        } else if (size >= 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0));
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1024) {
            double i = (size / (1024.0));
            bytes.append(format.format(i)).append("KB");
        } else if (size < 1024) {
            if (size <= 0) {
                bytes.append("0B");
            } else {
                bytes.append(size).append("B");
            }
        }
        return bytes.toString();
    }

     
    /**
     * Millis saved by setNetTime, 0 when it has never been set.
     */
    public static long getNetTime() {
        long netTime = (long) SpUtils.getParam(AppApplication.getContext(), "net_time", 0L);
        return netTime;
    }

     
    /**
     * Current node saved by setNode as JSON; null when nothing is stored or it was cleared with
     * null.
     */
    public static Nodelist getNode() {
        String node = getString("node_info");
        if (isEmpty(node)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(node, Nodelist.class);
    }

     
    /**
     * Failed-node list built by setNodeFail; null when empty or after "clearall".
     */
    public static  NodeListBean getNodeFail() {
        String ms = getString("node_fail");
        if(TextUtils.isEmpty(ms)){
            return null;
        }
        return  new Gson().fromJson(ms, NodeListBean.class);
    }

     
    /**
     * Node list saved by setNodeList with failed IPs already removed; null when unset.
     */
    public static  NodeListBean getNodeList() {
        String config = getString("node_list");
        if (isEmpty(config)) {
            return null;
        }
        return (new Gson()).fromJson(config, NodeListBean.class);
    }

     
    /**
     * Defaults to -1 when no position has been saved.
     */
    public static int getNodePosition() {
        int position = (int)SpUtils.getParam(AppApplication.getContext(),"node_position",-1);
        return position;
    }

     
    public static PackageManager getPackageManager() {
        Context context = AppApplication.getAppContext();
        return context.getPackageManager();
    }

     
    public static String getPackageName() {
        Context context = AppApplication.getAppContext();
        return context.getPackageName();
    }

     
    /**
     * Both bounds are inclusive: min 3 and max 5 call nextInt(3) and add 3, giving 3 to 5. If max
     * is less than min, nextInt throws IllegalArgumentException.
     */
    public static int getRandomNumber(int min,int max){
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

     
    /**
     * Balance in remainder_time that remainderTime and remainderTimeAdd adjust, 0 when unset.
     */
    public static int getRemainderTime() {
        int time = (int)SpUtils.getParam(AppApplication.getContext(),"remainder_time",0);
        return time;
    }

     
    public static int getRewardCount() {
        int num = (int)SpUtils.getParam(AppApplication.getContext(),"reward_count",0);
        return num;
    }

     
    public static long getRewardTime() {
        long time = (long)SpUtils.getParam(AppApplication.getContext(),"reward_time",0L);
        return time;
    }

     
    public static long getRunTime() {
        long runTime = (long)SpUtils.getParam(AppApplication.getContext(),"run_time",0L);
        return runTime;
    }

     
    public static boolean getSplit() {
        boolean split = (boolean) SpUtils.getParam(AppApplication.getContext(), Constant.SPLIT_ENABLE, false);
        return split;
    }

     
    /**
     * Returns "" for a missing key, and the JSON getters treat that as "not stored".
     */
    public static String getString(String k){
        return (String) SpUtils.getParam(AppApplication.getContext(), k, "");
    }

     
    /**
     * Splits a count of seconds, e.g. 3725 gives "01:02:05". Hours are not wrapped, so 90000 gives
     * "25:00:00".
     */
    public static String getStringTime(int time) {
        int hh = time / 3600;
        int mm = time % 3600 / 60;
        int ss = time % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
    }

     
    /**
     * Joined with '|' in the order language, OS release, model, brand.
     */
    public static String getSystemInfo() {
        StringBuilder sb=new StringBuilder();
        sb.append(Locale.getDefault().getLanguage()).append("|")
                .append(Build.VERSION.RELEASE).append("|")
                .append(Build.MODEL).append("|")
                .append(Build.BRAND);
        return sb.toString();
    }

    /**
     * Falls back to 1 if the package lookup throws.
     */
    public static int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * Returns null if the package lookup fails.
     */
    public static String getVersionName() {
        String appVersionName = null;
        try {
            PackageManager manager = AppApplication.getAppContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppApplication.getAppContext().getPackageName(), 0);
            appVersionName = info.versionName; // 版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }


    /**
     * Reads a separate "AGREE_POLICY" preferences file rather than the SpUtils store, so clearing
     * SpUtils keys does not reset consent.
     */
    public static boolean isAgreePolicy(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AGREE_POLICY", context.MODE_PRIVATE);
        return sp.getBoolean("AGREE_POLICY", false);

    }

     
    /**
     * Whitespace-only strings count as non-empty.
     */
    public static boolean isEmpty(String val) {
        return (val == null || val.length() <= 0);
    }

     
    /**
     * The flag is flipped with a synchronous commit on the first call, so only that first call per
     * install (or after app data is cleared) returns true.
     */
    public static boolean isFirstInstall() {
        SharedPreferences sp = AppApplication.getContext().getSharedPreferences("SM_FIRST_START", Context.MODE_PRIVATE);
        Boolean first = sp.getBoolean("FIRST_START", true);
        if (first) {
            sp.edit().putBoolean("FIRST_START", false).commit();
            return true;
        } else {
            return false;
        }
    }

     
    /**
     * Any positive types value on the stored account counts as VIP; when there is no account, the
     * result is false.
     */
    public static boolean isVipUser() {
        UserBean user = getAccount();
        if (user == null) {
            return false;
        }
        return user.types > 0;
    }





     
    /**
     * "num_inters" holds "day|count", where day is the day of month without padding. The check is
     * true only when the stored day equals today's and the count has reached the account's
     * ad_inter_num, e.g. "7|3" with a limit of 3 on the 7th. A malformed value reports an error
     * event and leaves the result false.
     */
    public static boolean limit_interstitial() {
        boolean status = false;
        try {
            if (getAccount() != null) {
                String adn = getString("num_inters");
                Print.e("adnum=" + adn);
                if (!TextUtils.isEmpty(adn)) {
                    Date curDate = new Date();//获取当前时间
                    String nowDay = String.format(Locale.US, "%te", curDate);
                    String[] ms = adn.split("\\|");
                    int oldday= Integer.parseInt(ms[0]);
                    if(oldday==Integer.parseInt(nowDay)){
                        int adnum= Integer.parseInt(ms[1]);
                        if(adnum>=getAccount().ad_inter_num){
                            status=true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            eventApi("error","limit_interstitial");
        }

        return status;
    }

    /**
     * Same "day|count" rule as limit_interstitial, applied to "num_openapp" and the account's
     * ad_openapp_num.
     */
    public static boolean limit_openapp() {
        boolean status = false;
        try {
            if (getAccount() != null) {
                String adn = getString("num_openapp");
                Print.e("adnum=" + adn);
                if (!TextUtils.isEmpty(adn)) {
                    Date curDate = new Date();//获取当前时间
                    String nowDay = String.format(Locale.US, "%te", curDate);
                    String[] ms = adn.split("\\|");
                    int oldday= Integer.parseInt(ms[0]);
                    if(oldday==Integer.parseInt(nowDay)){
                        int adnum= Integer.parseInt(ms[1]);
                        if(adnum>=getAccount().ad_openapp_num){
                            status=true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            eventApi("error","limit_openapp");

        }

        return status;
    }



    /**
     * show runs first because AlertDialog installs its own layout when it is first shown. Calling
     * setContentView afterwards replaces that layout with the loading view and gives it a
     * transparent, centred window.
     */
    public static AlertDialog loading(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.loading);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    /**
     * Writes the map to "speed_list" as a flat JSON object; nothing is returned.
     */
    public static void mapToJson(Map<String, String> maps){
        JSONObject root = new JSONObject(maps);
        Tools.set("speed_list", root.toString());
    }

    /**
     * Null or empty input returns "" instead of a hash. Each digest byte is masked with 255 to
     * make it unsigned and padded to two lowercase hex digits, so 0x0a becomes "0a". The string is
     * encoded with the platform default charset.
     */
    public static String md5(String in) {
        String digest = "";
        if (TextUtils.isEmpty(in)) {
            return digest;
        } else {
            try {
                MessageDigest digester = MessageDigest.getInstance("MD5");
                byte[] bytes = digester.digest(in.getBytes());
                int length = bytes.length;

                for (int i = 0; i < length; ++i) {
                    byte b = bytes[i];
                    String hex = Integer.toHexString(b & 255);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }

                    digest = digest + hex;
                }

                return digest;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Subtracts and clamps at zero: with 100 stored, 30 leaves 70 and 150 leaves 0. Zero or
     * negative amounts are ignored.
     */
    public static void remainderTime(int time) {
        if (time > 0) {
            int remainderTime = Tools.getRemainderTime();
            remainderTime -= time;
            if (remainderTime <= 0) {
                remainderTime = 0;
            }
            Tools.setRemainderTime(remainderTime);
        }
    }

    
    /**
     * Only positive amounts are added, and there is no upper clamp, so int addition wraps past
     * Integer.MAX_VALUE.
     */
    public static void remainderTimeAdd(int time) {
        if (time > 0) {
            int remainderTime = Tools.getRemainderTime();
            remainderTime += time;
            Tools.setRemainderTime(remainderTime);
        }
    }

     

    /**
     * Sets run_time to 0, which startRunTime later replaces with the current millis.
     */
    public static void resetRunTime() {
        SpUtils.setParamLong(AppApplication.getContext(), "run_time", 0L);
    }

     
    /**
     * Stores a string under any key, and the JSON and marker getters read it back through
     * getString.
     */
    public static void set(String k, String v) {
        SpUtils.setParam(AppApplication.getContext(), k, v);
    }

     
    /**
     * A null user is stored as "" so that getAccount returns null.
     */
    public static void setAccount(UserInitBean user) {
        Gson gson = new Gson();
        set("account", user == null ? "" : gson.toJson(user));
    }

     
    /**
     * Maintains the "day|count" value that limit_interstitial and limit_openapp read. On the same
     * day of month the count goes up by one ("7|2" becomes "7|3"), and on any other day it
     * restarts ("8|1"). A malformed value reports an error and leaves the stored value unchanged.
     */
    public static void setAdShowNum(String key) {
        try {
            String newTime = "";
            Date curDate = new Date();//获取当前时间
            String nowDay = String.format(Locale.US, "%te", curDate);
            String adn = getString(key);
            if (TextUtils.isEmpty(adn)) {
                newTime = nowDay + "|1";
            } else {
                String[] ms = adn.split("\\|");
                int oldday= Integer.parseInt(ms[0]);
                if(oldday==Integer.parseInt(nowDay)){
                    int adnum= Integer.parseInt(ms[1]);
                    newTime=nowDay+"|"+(adnum+1);
                }else{
                    newTime = nowDay + "|1";
                }
            }

            set(key,newTime);
        } catch (Exception e) {
            eventApi("error","setAdShowNum");
        }
    }


    /**
     * Written with a synchronous commit, so isAgreePolicy sees it straight away.
     */
    public static void setAgreePolicy(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AGREE_POLICY", context.MODE_PRIVATE);
        sp.edit().putBoolean("AGREE_POLICY", true).commit();
    }

    /**
     * The counter is reset to 0 each time, so a stored count of 0 or more always reaches 1 here.
     * That means each call records today's day and clears the counter again.
     */
    public static void setAppOpenAds() {
        int adNum = getAppOpenAds();
        adNum = adNum + 1;
        SpUtils.setParam(AppApplication.getContext(), "ad_appopen", adNum);
        if (adNum >= 1) {
            setAppOpenAdsDay();
            SpUtils.setParam(AppApplication.getContext(), "ad_appopen", 0);
        }
    }

     
    /**
     * "%te" formats the day of month without padding, so the stored int ranges from 1 to 31.
     */
    public static void setAppOpenAdsDay() {
        Date curDate = new Date();//获取当前时间
        String nowDay = String.format(Locale.US, "%te", curDate);
        int today = Integer.parseInt(nowDay);
        SpUtils.setParam(AppApplication.getContext(), "ad_appopen_day", today);
    }

    /**
     * Stored as a string day of month, unlike setAppOpenAdsDay, which stores an int.
     */
    public static void setCancelDaily() {
        Date curDate = new Date();//获取当前时间
        String nowDay = String.format(Locale.US, "%te", curDate);
        SpUtils.setParam(AppApplication.getContext(), "daily_cancel", nowDay);

    }

    
    public static void setInt(String k, int value) {
        SpUtils.setParam(AppApplication.getContext(), k, value);
    }

     
    /**
     * Records the device clock in milliseconds at the time of the call.
     */
    public static void setNetTime() {
        long time = System.currentTimeMillis();
        SpUtils.setParam(AppApplication.getContext(), "net_time", time);
    }

     
    /**
     * A null list stores "" so that getNode returns null.
     */
    public static void setNode(Nodelist list) {
        Gson gson = new Gson();
        Tools.set("node_info", list == null ? "" : gson.toJson(list));
    }

     
    /**
     * Passing the literal "clearall" empties the list. Otherwise the IP is appended unless an
     * entry with the same IP already exists, in which case nothing is written.
     */
    public static void setNodeFail(String ip) {
        if(ip=="clearall"){
            set("node_fail","");
            return;
        }
        Nodelist listBean = new Nodelist();
        listBean.ip=ip;
        NodeListBean nodes = getNodeFail();
        Gson gson = new Gson();
        if (nodes == null) {
            NodeListBean ss = new NodeListBean();
            ArrayList<Nodelist> lists=new ArrayList<Nodelist>();
            lists.add(listBean);
            ss.lists=lists;
            Tools.set("node_fail", gson.toJson(ss));
        } else {
            for (int i = 0; i < nodes.lists.size(); i++) {
                if(nodes.lists.get(i).ip.equals(ip)){
                    return;
                }
            }
            nodes.lists.add(listBean);
            Tools.set("node_fail", gson.toJson(nodes));

        }

    }

     
    /**
     * Drops every incoming node whose IP appears in the failed list before saving to "node_list":
     * incoming A, B, C with B failed stores A and C. Without a failed list, the incoming list is
     * stored as is. A "node_fail" event reports how many IPs are in the failed list.
     */
    public static void setNodeList(NodeListBean list) {
        List<Nodelist> nodeList = new ArrayList<>();
        NodeListBean failip = getNodeFail();
        if (failip != null) {
            Print.e("failip "+" size="+failip.lists.size());
            Print.e("list before size="+list.lists.size());
            eventApi("node_fail","failcount="+failip.lists.size());
            for (int i = 0; i < list.lists.size(); i++) {
                // keep only nodes whose ip is not in the failed list
                boolean failed = false;
                for (int y = 0; y < failip.lists.size(); y++) {
                    Print.e("failip ="+failip.lists.get(y).ip);
                    if (list.lists.get(i).ip.equals(failip.lists.get(y).ip)) {
                        failed = true;
                    }
                }
                if (!failed) {
                    nodeList.add(list.lists.get(i));
                }
            }
            Print.e("list "+" size="+nodeList.size());
        }else{
            Print.e("failip "+" is null ");
            nodeList=list.lists;
        }
        NodeListBean ll = new NodeListBean();
        ll.lists=nodeList;
        set("node_list", (new Gson()).toJson(ll));
    }

     
    /**
     * getNodePosition reads this back, and -1 there means no position has been saved.
     */
    public static void setNodePosition(int position) {
        SpUtils.setParam(AppApplication.getContext(),"node_position",position);
    }

    // 设置智能节点
    public static boolean setNodeSmart() {
        // Takes the IP saved under "speed_test" and, if it matches a node in the stored account's
        // list, saves the first match as the current node and returns true. With no IP, no account
        // or no match, the result is false and the current node is unchanged.
        String ip = Tools.getString("speed_test");
        UserInitBean account = getAccount();
        if (!TextUtils.isEmpty(ip) && account != null) {
            List<Nodelist> ll = account.lists;
            for (int i = 0; i < ll.size(); i++) {
                if (ll.get(i).ip.equals(ip)) {
                    Tools.setNode(ll.get(i));
                    return true;
                }
            }
        }
        return false;
    }

     
    /**
     * Overwrites the balance without clamping; remainderTime does the clamping.
     */
    public static void setRemainderTime(int time) {
        SpUtils.setParam(AppApplication.getContext(), "remainder_time", time);
    }

     
    public static void setRewardCount(int num) {
        SpUtils.setParam(AppApplication.getContext(), "reward_count", num);
    }

     
    /**
     * Uses setParamLong so the value is stored as a long, matching the long read in getRewardTime.
     */
    public static void setRewardTime(long time) {
        SpUtils.setParamLong(AppApplication.getContext(), "reward_time", time);
    }

     
    /**
     * Stored under Constant.SPLIT_ENABLE, and getSplit reads it back with false as the default.
     */
    public static void setSplit(boolean enable) {
        SpUtils.setParam(AppApplication.getContext(), Constant.SPLIT_ENABLE, enable);
    }

     
    /**
     * Saves the start time in millis under run_time, which getRunTime returns and resetRunTime
     * sets back to 0.
     */
    public static void startRunTime() {
        SpUtils.setParamLong(AppApplication.getContext(), "run_time", System.currentTimeMillis());
    }

     
    /**
     * s is a string resource id, and the toast is shown centred for the long duration.
     */
    public static void toast(Context mContext, int s) {
        Toast mToast = Toast.makeText(mContext, s, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }


}

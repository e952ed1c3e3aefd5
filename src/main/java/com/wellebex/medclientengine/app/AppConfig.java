/*
 * Keeps app settings in one private SharedPreferences file named app_config and loads server
 * endpoints from a bundled XML resource. init runs once per process. It stores terminal type 1 and
 * gives the shared HTTP client a persistent cookie store. It then has loadConfig parse the debug
 * or release XML and pass the results to setConfig, which writes the hospital ID, host, port,
 * service URLs and API entries in one commit. The other methods are separate getter and setter
 * pairs over the same file, manifest meta-data lookups, package version reads, a device-derived
 * token, and a copy of HTTP cookies into the WebView cookie manager.
 */
package com.wellebex.medclientengine.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.loopj.android.http.PersistentCookieStore;
import com.wellebex.medclientengine.R;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medutilities.JsonUtils;
import com.wellebex.medutilities.Md5Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("NewApi")
public class AppConfig {
	/**
	 * Every accessor in this class opens this same private file, so keys from all methods share
	 * one namespace.
	 */
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/**
	 * Stores the three values as one JSON string so they are read back together. The matching
	 * getter returns that raw text, or an empty string when nothing was saved, and callers must
	 * parse it. The six other patient setters below follow the same shape under their own keys.
	 */
	public static void setLastPatient(Context context, String name, String card, String idNum) {
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "name", name);
		JsonUtils.put(jsonObject, "card", card);
		JsonUtils.put(jsonObject, "idNum", idNum);
		// commit blocks the calling thread until the value is written to storage.
		sharedPreferences.edit().putString("LAST_PATIENT", jsonObject.toString()).commit();
	}

	public static String getLastPatient(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("LAST_PATIENT", "");
	}
	
	public static void setLastReportPatient(Context context, String name, String card, String idNum) {
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "name", name);
		JsonUtils.put(jsonObject, "card", card);
		JsonUtils.put(jsonObject, "idNum", idNum);
		sharedPreferences.edit().putString("LAST_PATIENT_REPORT", jsonObject.toString()).commit();
	}

	public static String getLastReportPatient(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("LAST_PATIENT_REPORT", "");
	}
	
	public static void setLastReportPatientTwo(Context context, String name, String card, String idNum) {
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "name", name);
		JsonUtils.put(jsonObject, "card", card);
		JsonUtils.put(jsonObject, "idNum", idNum);
		sharedPreferences.edit().putString("LAST_PATIENT_REPORT_TWO", jsonObject.toString()).commit();
	}

	public static String getLastReportPatientTwo(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("LAST_PATIENT_REPORT_TWO", "");
	}
	
	public static void setLastHosReportPatient(Context context, String name, String card, String idNum) {
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "name", name);
		JsonUtils.put(jsonObject, "card", card);
		JsonUtils.put(jsonObject, "idNum", idNum);
		sharedPreferences.edit().putString("LAST_HOS_PATIENT_REPORT", jsonObject.toString()).commit();
	}

	public static String getLastHosReportPatient(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("LAST_HOS_PATIENT_REPORT", "");
	}
	
	public static void setLastHosReportPatientTwo(Context context, String name, String card, String idNum) {
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "name", name);
		JsonUtils.put(jsonObject, "card", card);
		JsonUtils.put(jsonObject, "idNum", idNum);
		sharedPreferences.edit().putString("LAST_HOS_PATIENT_REPORT_TWO", jsonObject.toString()).commit();
	}

	public static String getLastHosReportPatientTwo(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("LAST_HOS_PATIENT_REPORT_TWO", "");
	}

	public static void setLastFeePatient(Context context, String name, String card, String idNum) {
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "name", name);
		JsonUtils.put(jsonObject, "card", card);
		JsonUtils.put(jsonObject, "idNum", idNum);
		sharedPreferences.edit().putString("LAST_PATIENT_FEE", jsonObject.toString()).commit();
	}

	public static String getLastFeePatient(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("LAST_PATIENT_FEE", "");
	}
	public static void setLastHospitalFeePatient(Context context, String name, String card, String idNum) {
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "name", name);
		JsonUtils.put(jsonObject, "card", card);
		JsonUtils.put(jsonObject, "idNum", idNum);
		sharedPreferences.edit().putString("LAST_PATIENT_FEE_HOSPITAL", jsonObject.toString()).commit();
	}

	public static String getLastHospitalFeePatient(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("LAST_PATIENT_FEE_HOSPITAL", "");
	}

	/**
	 * getLastReport returns this JSON text as stored, or an empty string if it was never set.
	 */
	public static void setLastReport(Context context, String name, String report) {
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "name", name);
		JsonUtils.put(jsonObject, "report", report);
		SharedPreferences sharedPreferences = getPreference(context);
		sharedPreferences.edit().putString("LAST_REPORT", jsonObject.toString()).commit();
	}

	public static String getLastReport(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("LAST_REPORT", "");
	}
	
	/**
	 * Each reminder gets its own key by appending id, so id "7" is stored under RMD_ALERT_7. A
	 * null id becomes RMD_ALERT_null through string concatenation.
	 */
	public static void setRmdAlert(Context context, String id, boolean vibrate, boolean ring) {
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "vibrate", vibrate);
		JsonUtils.put(jsonObject, "ring", ring);
		sharedPreferences.edit().putString("RMD_ALERT_" + id, jsonObject.toString()).commit();
	}

	/**
	 * Returns an empty string for an id that was never stored, so callers must treat that as
	 * having no saved vibrate and ring choice.
	 */
	public static String getRmdAlert(Context context, String id) {
		SharedPreferences sharedPreferences = getPreference(context);
        return sharedPreferences.getString("RMD_ALERT_" + id, "");
	}

	/**
	 * Only init calls this, and always with 1.
	 */
	private static void setTerminal(Context context, int dwTerminal) {
		SharedPreferences sharedPreferences = getPreference(context);
		sharedPreferences.edit().putInt("TERMINAL", dwTerminal).commit();
	}

	/**
	 * The default of 1 matches what init stores, so callers see 1 both before and after init.
	 */
	public static int getTerminal(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getInt("TERMINAL", 1);
	}

	/**
	 * The key keeps the spelling serverVeision, and getServerVersion reads the same literal. Both
	 * must change together, or values already stored are no longer found.
	 */
	public static void setServerVersion(Context context, int version) {
		SharedPreferences sharedPreferences = getPreference(context);
		sharedPreferences.edit().putInt("serverVeision",version).commit();
	}

	/**
	 * Falls back to 0 when setServerVersion has never run.
	 */
	public static int getServerVersion(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getInt("serverVeision", 0);
	}

	public static void setHospitalDynamicNewData(Context context, String date) {
		SharedPreferences sharedPreferences = getPreference(context);
		sharedPreferences.edit().putString("HOSPITAL_DYNAMIC_NEWERDATE", date).commit();
	}

	public static String getHospitalDynamicNewData(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		// Unlike the other string getters, this one falls back to null, not an empty string, so
		// callers need a null check before using the value.
		return sharedPreferences.getString("HOSPITAL_DYNAMIC_NEWERDATE", null);
	}

	/**
	 * 设置医院动态是否显示new图标
     */
	public static void setHosDynamicIsNew (Context context, int isNew) {
		SharedPreferences sharedPreferences = getPreference(context);
		sharedPreferences.edit().putInt("hosDynamicIsNew", isNew).commit();
	}

	/**
	 * 获取医院动态是否显示new图标
     */
	public static int getHosDynamicIsNew (Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getInt("hosDynamicIsNew", 0);
	}

	/**
	 * Writes every loaded value through a single editor and one commit. API entries share the
	 * namespace with the fixed keys and are put after them, so an API key equal to a fixed key
	 * such as HOST would replace that value.
	 */
	private static boolean setConfig(Context context, String hospitalID, String hospitalServer, String pushServer,
			String pushHost,String upgradeServer,String server_host,String server_port, String shareServer, HashMap<String, ApiConfig> apiConfigsMap)
	{
		boolean bRet = true;
		SharedPreferences sharedPreferences = getPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("HOSPITAL_ID", hospitalID);
		editor.putString("HOS_SERVER_URL", hospitalServer);
        editor.putString("PUSH_SERVER_URL", pushServer);
        editor.putString("PUSH_HOST", pushHost);
        editor.putString("UPGRADE_SERVER_URL", upgradeServer);
        editor.putString("HOST", server_host);
        editor.putString("PORT", server_port);
        editor.putString("SHARE_SERVER_URL", shareServer);
		// save api names and versions
        Set<String> set = apiConfigsMap.keySet();
        try {
            for (String key : set) {
                ApiConfig apiConfig = apiConfigsMap.get(key);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", apiConfig.name);
                jsonObject.put("version", apiConfig.version);
                // Each API entry is saved under its XML key as JSON holding name and version. With
                // org.json, putting a null value removes the mapping, so a missing version
                // attribute is left out of the stored object.
                editor.putString(key, jsonObject.toString());
            }
        } catch (JSONException e) {
            // A failure stops the loop, but the commit below still runs. The fixed keys and any
            // API entries already put are saved, and the method still returns false.
            e.printStackTrace();
            bRet = false;
        }
		editor.commit();

		return bRet;
	}
	
	public static String getHost(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		// Until loadConfig has saved a host, this returns the text "0". getPort and getHospitalID
		// use the same fallback.
		return sharedPreferences.getString("HOST", "0");
	}
	
	public static String getPort(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("PORT", "0");
	}
	
	public static String getHospitalID(Context context) {
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("HOSPITAL_ID", "0");
	}

	/**
	 * Process-wide flag. Only init sets it to true, and nothing in this class sets it back to
	 * false, so it resets only when the process restarts.
	 */
	private static boolean mIsInitialized            = false;

	private static boolean isInitialized(Context context) {
		return mIsInitialized;
    }

	private static void setInitialized(Context context, boolean bInitialized) {
	mIsInitialized = bInitialized;
    }

	/**
	 * Once a call succeeds, later calls return true and do nothing else. If loadConfig fails, the
	 * flag stays false and the next call repeats every step, including installing a new cookie
	 * store on the shared client.
	 */
	public static boolean init(Context context) {
		boolean bRet = true;
		if (!isInitialized(context)) {
			setTerminal(context, 1);
			// the session cookie is kept with the saved user, so it outlives the process
			((DefaultHttpClient) CloudUtils.getHttpClient().getHttpClient()).setCookieStore(new PersistentCookieStore(context));
			// The flag is set only after a successful load, so a failed parse is retried on the
			// next init call instead of being remembered.
			bRet = loadConfig(context);
			if (bRet) {
				setInitialized(context, true);
			}
		}
		return bRet;
	}


	/**
	 * Saves a host and port override as JSON. loadConfig reads it only when the debug package is
	 * installed, and only on its next run, which happens only before init has succeeded in this
	 * process.
	 */
	public static void setHostAndPort(Context context , String host , String port)
	{
		SharedPreferences sharedPreferences = getPreference(context);
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "setHost", host);
		JsonUtils.put(jsonObject, "setPort", port);
		sharedPreferences.edit().putString("SET_HOST_PORT", jsonObject.toString()).commit();
	}

	public static String getHostAndPort(Context context)
	{
		SharedPreferences sharedPreferences = getPreference(context);
		return sharedPreferences.getString("SET_HOST_PORT", "");

	}

	/**
	 * Null or empty names return false without querying PackageManager. Otherwise the package
	 * counts as installed whenever the lookup does not throw NameNotFoundException.
	 */
	public static boolean isPackageInstalled(Context context, String name) {
        boolean installed = false;
        if ((name != null) && (!"".equals(name)))
        {
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages that were removed but still have
                // a data directory.
                context.getPackageManager().getApplicationInfo(name, PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            }
            catch (PackageManager.NameNotFoundException ex)
            {
                installed = false;
            }
        }
        return installed;
    }

	/**
	 * Returns true only when parsing finishes without an exception, all eight required values were
	 * found and setConfig succeeds. An exception during parsing leaves the preferences untouched
	 * and returns false.
	 */
	private static boolean loadConfig(Context context) {
		boolean bRet = true;
		
		try {
			String HOSPITAL_ID = null;
			String HOS_SERVER_URL = null;
            String PUSH_SERVER_URL = null;
            String PUSH_HOST = null;
			String UPGRADE_SERVER_URL = null;
			String HOST = null;
			String PORT = null;
            String SHARE_SERVER_URL = null;
            HashMap<String, ApiConfig> API_CONFIG = new HashMap<String, ApiConfig>();
			
			InputStream inStream = null;
			// Whether the package com.wellebex.hundsundebug is installed selects the debug
			// resource. The same check later decides whether the saved host and port override
			// applies.
			if (isPackageInstalled(context, "com.wellebex.hundsundebug")) {
				inStream = context.getResources().openRawResource(R.raw.config_aliyun_debug);
			} else {
				inStream = context.getResources().openRawResource(R.raw.config_aliyun_release);
			}

			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(inStream, "UTF-8");
			
			int event = xmlParser.getEventType();
			// Walks parser events until END_DOCUMENT, and only START_TAG does any work. Tag names
			// are matched case-insensitively, and a repeated tag overwrites values from an earlier
			// one, so the last occurrence wins.
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					
					case XmlPullParser.START_TAG: {
						String name = xmlParser.getName();
						if (name.equalsIgnoreCase("server")) {
                            String strHost = null ;
                            String strPort = null ;
                            if(isPackageInstalled(context , "com.wellebex.hundsundebug"))
                            {
                                String debug = getHostAndPort(context);

                                try {
                                    // An empty string means no override was saved. Stored text
                                    // that fails to parse as JSON is logged and handled the same
                                    // way.
                                    if( !debug.isEmpty() ) {
                                        org.json.JSONObject jsonObject = new org.json.JSONObject(debug);
                                        strHost = com.wellebex.medutilities.JsonUtils.getStr(jsonObject, "setHost");
                                        strPort = com.wellebex.medutilities.JsonUtils.getStr(jsonObject, "setPort");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The override is used only when both parts are non-empty. For
                                // example, a saved host with an empty port falls back to both XML
                                // attributes, never a mix of the two.
                                if(strHost == null || "".equals(strHost) || strPort == null || "".equals(strPort) )
                                {
                                    strHost = xmlParser.getAttributeValue(null, "host");
                                    strPort = xmlParser.getAttributeValue(null, "port");
                                }
                            }
                            else
                            {
                                strHost = xmlParser.getAttributeValue(null, "host");
                                strPort = xmlParser.getAttributeValue(null, "port");
                            }


							String strProtocal = xmlParser.getAttributeValue(null, "protocal");
							String strPath = xmlParser.getAttributeValue(null, "path");

							HOS_SERVER_URL = strProtocal + "://" + strHost + ":" + strPort + strPath;

							// HOST and PORT hold the same values that went into the URL, override
							// included, and getHost and getPort later return them.
							HOST = strHost;
							PORT = strPort;

						} else if (name.equalsIgnoreCase("api")) {
							String apiKey = xmlParser.getAttributeValue(null, "key");

							ApiConfig api = new ApiConfig();
							api.name = xmlParser.getAttributeValue(null, "name");
							api.version = xmlParser.getAttributeValue(null, "version");

							// Entries are keyed by the key attribute, so a second api tag with the
							// same key replaces the first.
							API_CONFIG.put(apiKey, api);
						} else if (name.equalsIgnoreCase("hospital")) {
							HOSPITAL_ID = xmlParser.getAttributeValue(null, "id");

						} else if (name.equalsIgnoreCase("pushService")) {
							String strProtocal = xmlParser.getAttributeValue(null, "protocal");
							// Unlike the other services, the push host is kept on its own as well
							// as inside the URL, because setConfig stores it under PUSH_HOST.
							PUSH_HOST = xmlParser.getAttributeValue(null, "host");
							String strPort = xmlParser.getAttributeValue(null, "port");
							String strPath = xmlParser.getAttributeValue(null, "path");
							PUSH_SERVER_URL = strProtocal + "://" + PUSH_HOST + ":" + strPort + strPath;
						}  else if (name.equalsIgnoreCase("upgradeServer")) {
							String strProtocal = xmlParser.getAttributeValue(null, "protocal");
							String strHost = xmlParser.getAttributeValue(null, "host");
							String strPort = xmlParser.getAttributeValue(null, "port");
							String strPath = xmlParser.getAttributeValue(null, "path");
							UPGRADE_SERVER_URL = strProtocal + "://" + strHost + ":" + strPort + strPath;
						} else if (name.equalsIgnoreCase("shareServer")) {
                            String strProtocal = xmlParser.getAttributeValue(null, "protocal");
                            String strHost = xmlParser.getAttributeValue(null, "host");
                            String strPort = xmlParser.getAttributeValue(null, "port");
                            String strPath = xmlParser.getAttributeValue(null, "path");
                            SHARE_SERVER_URL = strProtocal + "://" + strHost + ":" + strPort + strPath;
                        }
						break;
					}
						
					case XmlPullParser.END_TAG:
						break;
				}
					
				event = xmlParser.next();
			}
			inStream.close();
				
			// API_CONFIG is created before parsing, so that test always passes. An XML file with
			// no api tags still saves, just with no API entries.
			if (HOSPITAL_ID != null && HOS_SERVER_URL != null &&
                PUSH_SERVER_URL != null && PUSH_HOST != null && SHARE_SERVER_URL != null
				&& UPGRADE_SERVER_URL != null && API_CONFIG != null && HOST != null && PORT != null)
			{				
				bRet = AppConfig.setConfig(context, HOSPITAL_ID, HOS_SERVER_URL, PUSH_SERVER_URL, PUSH_HOST,
						UPGRADE_SERVER_URL, HOST, PORT, SHARE_SERVER_URL, API_CONFIG);
			} else {
				bRet = false;
			}
			
		} catch (Exception ex) {
			bRet = false;
			ex.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Returns the package versionCode, or 0 if the package lookup throws.
	 */
	public static int getUpgradeVersion(Context context) {
		int appVersion = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionCode;
		} catch (Exception e) {
			appVersion = 0;
			e.printStackTrace();
		}
		
		return appVersion;
	}

	/**
	 * Returns the package versionName, or null if the package lookup throws.
	 */
	public static String getAppVersion(Context context) {
		String appVersion = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionName;
		} catch (Exception e) {
			appVersion = null;
			e.printStackTrace();
		}
		
		return appVersion;
	}

	/**
	 * Concatenates the Wi-Fi MAC address and the telephony device ID, in that order, and passes
	 * the result to Md5Utils.getStringKey. A missing manager or a null value adds the text null,
	 * so with no telephony service the input is the MAC followed by "null".
	 */
	public static String getUserToken(Context context) {
		String macSerial = null;
		String imei = null;
		WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiMng != null) {
			WifiInfo wifiInfo = wifiMng.getConnectionInfo();
			macSerial = wifiInfo.getMacAddress();
		}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			imei = tm.getDeviceId(); // IMEI
		}
			
		return Md5Utils.getStringKey(macSerial + imei);
	}
	
	/**
	 * Reads a boolean from the manifest meta-data. A missing key, a missing meta-data bundle or
	 * any exception during the lookup all give false. The four flag methods below and
	 * isVersionParam follow the same pattern with other keys.
	 */
	public static boolean isMapEnabled(Context context) {
		boolean bEnable = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				bEnable = bundle.getBoolean("enable_map");
			} else {
				bEnable = false;
			}
		} catch (Exception ex) {
			bEnable = false;
		}
    	return bEnable;
	}
	
	public static boolean isBodyGuideEnabled(Context context) {
		boolean bEnable = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				bEnable = bundle.getBoolean("enable_bodyguide");
			} else {
				bEnable = false;
			}
		} catch (Exception ex) {
			bEnable = false;
		}
		return bEnable;
	}
	
	public static boolean isConsultationEnabled(Context context) {
		boolean bEnable = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				bEnable = bundle.getBoolean("enable_consultation");
			} else {
				bEnable = false;
			}
		} catch (Exception ex) {
			bEnable = false;
		}
		return bEnable;
	}
	
	public static boolean isRegistrationRecordEnabled(Context context) {
		boolean bEnable = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				bEnable = bundle.getBoolean("enable_registration_record");
			} else {
				bEnable = false;
			}
		} catch (Exception ex) {
			bEnable = false;
		}
		return bEnable;
	}
	
	public static boolean isDeleteRegistrationRecordQuestion(Context context) {
		boolean bEnable = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				bEnable = bundle.getBoolean("enable_delete_registration_record_question");
			} else {
				bEnable = false;
			}
		} catch (Exception ex) {
			bEnable = false;
		}
		return bEnable;

	}
	
	/**
	 * General form of the flag readers, where param names the meta-data key. For example, passing
	 * "enable_map" returns the same result as isMapEnabled.
	 */
	public static boolean isVersionParam(Context context, String param) {
		boolean bEnable = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				bEnable = bundle.getBoolean(param);
			} else {
				bEnable = false;
			}
		} catch (Exception ex) {
			bEnable = false;
		}
		return bEnable;
	}
	
	/**
	 * Bundle.getInt returns 0 both for a missing key and for a value of another type, such as a
	 * string, so a result of 0 cannot tell an absent key from one set to zero.
	 */
	public static int versionParamInteger(Context context, String param) {
		int versionParam= 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				versionParam= bundle.getInt(param);
			} else {
				versionParam = 0;
			}
		} catch (Exception ex) {
			versionParam = 0;
		}
		return versionParam;
	}
	
	/**
	 * Copies each cookie from the shared HTTP client's store into the WebView CookieManager for
	 * url. Only the name, value and domain are carried over, so path, expiry and the secure flag
	 * are not copied.
	 */
	public static void synCookies(Context context, String url) {  
		// The cast holds only while the client returned by CloudUtils is a DefaultHttpClient,
		// which init also assumes when it installs the cookie store.
		DefaultHttpClient httpClient =(DefaultHttpClient)CloudUtils.getHttpClient().getHttpClient(); 
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		// When the store has no cookies, nothing happens and no CookieSyncManager is created.
		if (!cookies.isEmpty()) {
			// createInstance must run before CookieSyncManager.getInstance below, which throws
			// IllegalStateException if no instance exists.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			for (Cookie cookie : cookies) {
				String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
				cookieManager.setCookie(url, cookieString);
				CookieSyncManager.getInstance().sync();
			}
		}
	}
}

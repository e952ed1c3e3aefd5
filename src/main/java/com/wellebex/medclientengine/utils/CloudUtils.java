package com.wellebex.medclientengine.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.wellebex.lib.activity.user.UserSigninActivity;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medutilities.JsonUtils;
import com.wellebex.medutilities.Md5Utils;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Talks to the hospital server through one shared client, so the session cookie of a sign-in goes
 * with every later request. Answers arrive on the main thread.
 */
public class CloudUtils {
	private static final AsyncHttpClient sClient = new AsyncHttpClient();
	private static int sDownloads;

	public static AsyncHttpClient getHttpClient() {
		return sClient;
	}

	/**
	 * POSTs the request object to the hospital api. HTTP 200 with a JSON object goes to
	 * onSuccess; anything else to onFailure with a "msg".
	 */
	public static void sendRequests(Context context, boolean showProgress, JSONObject request,
			final JsonResultHandler handler) {
		final ProgressDialog progress = showProgress && context instanceof Activity
				? ProgressDialog.show(context, "", "请稍候...", true, true) : null;
		String url = UrlConfig.getHospitalServerUrl(context) + UrlConfig.getApiUrl(context, "hos");
		StringEntity entity = new StringEntity(request.toString(), "UTF-8");
		sClient.post(context, url, entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				dismiss(progress);
				JSONObject json = parse(body);
				if (json == null) {
					handler.sendResult(false, statusCode, message("服务器返回数据有误"));
				} else {
					handler.sendResult(statusCode == 200, statusCode, json);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				dismiss(progress);
				JSONObject json = parse(body);
				handler.sendResult(false, statusCode, json != null ? json : message("网络连接失败，请稍后再试"));
			}
		});
	}

	/**
	 * Saves the image at url in the cache folder and answers the file's path.
	 */
	public static void downloadImage(Context context, String url, final TextResultHandler handler) {
		final File image = new File(context.getCacheDir(), Md5Utils.getStringKey(url));
		// each download writes a file of its own, which then takes the image's place whole
		sClient.get(context, url, new FileAsyncHttpResponseHandler(new File(image.getPath() + "." + sDownloads++)) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				file.renameTo(image);
				handler.sendResult(true, statusCode, image.getAbsolutePath());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
				handler.sendResult(false, statusCode, String.valueOf(error));
			}
		});
	}

	public static void gotoSignin(Context context) {
		context.startActivity(BaseActivity.makeStyle(context, UserSigninActivity.class, 0, "用户登录", "back", "返回", null, null));
	}

	private static void dismiss(ProgressDialog progress) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	private static JSONObject parse(byte[] body) {
		if (body == null) {
			return null;
		}
		try {
			Object value = new JSONTokener(new String(body, "UTF-8")).nextValue();
			return value instanceof JSONObject ? (JSONObject) value : null;
		} catch (JSONException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	private static JSONObject message(String msg) {
		return JsonUtils.put(new JSONObject(), "msg", msg);
	}
}

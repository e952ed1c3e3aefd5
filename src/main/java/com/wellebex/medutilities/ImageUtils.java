package com.wellebex.medutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;

public class ImageUtils {

	/**
	 * Downloads the picture at url and shows it in view with its corners rounded by radius
	 * pixels. A view reused for another url meanwhile keeps the newer picture.
	 */
	public static void loadImage(Context context, final String url, final int radius, final ImageView view) {
		view.setTag(url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		CloudUtils.downloadImage(context, url, new TextResultHandler() {
			@Override
			protected void onSuccess(int statusCode, String path) {
				Bitmap bitmap = decodeBitmapFromImageFile(path);
				if (bitmap != null && url.equals(view.getTag())) {
					view.setImageBitmap(roundCorners(bitmap, radius));
				}
			}
		});
	}

	/**
	 * null when the file is missing or holds no picture.
	 */
	public static Bitmap decodeBitmapFromImageFile(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	private static Bitmap roundCorners(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return out;
	}
}

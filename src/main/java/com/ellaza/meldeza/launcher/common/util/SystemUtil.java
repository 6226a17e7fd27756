/*
 * Static helpers that gather device, car and user details, resolve an image Uri to a file path,
 * shrink or save bitmaps, and post a feedback form with images. The car and user getters read
 * static flags in Configs and return the empty string when their flag is off. Their string results
 * fit the text parameters of postMethod, which sends everything in one blocking multipart request.
 * Apart from those flags, no state is shared between the methods.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore.Images.ImageColumns;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 系统工具类
 *
 */
public class SystemUtil {

	/**
	 * 获取车机系统类型
	 * @param ctx 上下文
	 * @return 类型
	 */
	public static String getCarSystemType(final Context ctx) {
		String result = "";
		// Asks the car connection manager for its platform only while Configs.isConnectCar is set;
		// otherwise the result stays the empty string.
		if (Configs.isConnectCar) {
			result = WLMuManager.getInstance(ctx).getPlatform();
		}
		return result;
	}

	/**
	 * WeLink版本
	 *
	 * @param ctx 上下文
	 * @return 类型
	 */
	public static String getCarWeLinkBrand(final Context ctx) {
		String result = "";
		// Uses the same connection gate as getCarSystemType, but reads the head-unit version.
		if (Configs.isConnectCar) {
			result = WLMuManager.getInstance(ctx).getHuVersion();
		}
		return result;
	}

	/**
	 * 获取手机UI类型
	 *
	 * @return UI类型  MIUI|EMUI|Flyme
	 */
	public static String getUICode() {
		// Manufacturer matching is exact and case-sensitive. Each of the three recognized makers
		// maps to its own build property, and any other device gets the empty string. The property
		// read can return null if the command fails.
		if (Build.MANUFACTURER.equals("Xiaomi")) {
			return getSystemProperty("ro.miui.ui.version.name");
		} else if (Build.MANUFACTURER.equals("HUAWEI")) {
			return getSystemProperty("ro.build.version.emui");
		} else if (Build.MANUFACTURER.equals("MEIZU")) {
			return getSystemProperty("ro.build.display.id");
		} else {
			return "";
		}
	}

	/**
	 * 获取用户名
	 *
	 * @param ctx 上下文
	 * @return 用户名
	 */
	public static String getLoadName(final Context ctx) {
		// Reads the stored nickname only when Configs.isLogin is true; when logged out it returns
		// the empty string without touching the properties store.
		if (Configs.isLogin) {
			return PropertiesUtil.getProperties(ctx, "MeldeZa_Login_Nice_Name");
		}
		return "";
	}

	/**
	 * 获取用户id
	 *
	 * @param ctx 上下文
	 * @return 用户名
	 */
	public static String getLoadId(final Context ctx) {
		// Uses the same login gate as getLoadName, but reads the stored user ID key.
		if (Configs.isLogin) {
			return PropertiesUtil.getProperties(ctx, "MeldeZa_Login_User_ID");
		}
		return "";
	}

	/**
	 * 调用系统命令获取系统属性
	 *
	 * @param property
	 * @return
	 */
	public static String getSystemProperty(String property) {
		BufferedReader input = null;
		try {
			// Runs the getprop shell command as a child process and reads only the first line of
			// its output, which is the property value; readLine gives null if the process prints
			// nothing.
			java.lang.Process p = Runtime.getRuntime().exec("getprop "
					+ property);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()),
					1024);
			String line = input.readLine();
			input.close();

			return line;
		} catch (IOException ex) {
			// A failure to start the process or read its output comes back as null, not as an
			// empty string, so callers such as getUICode pass null on.
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Local bitmap scaling
	 *
	 * @return Zoomed bitmap
	 */
	public static Bitmap adjustImage(String path) {
		// Shrinks the image to 30% on each axis, so a 1000x800 photo becomes 300x240. A path that
		// cannot be decoded gives a null bitmap, and null is then returned.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		float sx, sy;
		sx = 0.3f;
		sy = 0.3f;
		matrix.setScale(sx, sy);
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return newBmp;
	}

	/**
	 * A Uri with no scheme or a file scheme gives its path directly. A content scheme asks the
	 * resolver for the image DATA column of the first row. Any other scheme, a null Uri, a null
	 * cursor, an empty result or a missing column gives null.
	 */
	public static String getRealFilePath(Context context, Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				// Runs for any non-null cursor, whether or not a row was found.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Sends the form synchronously and blocks until the server answers or a 10-second connect or
	 * read timeout fires, so it must not run on the main thread.
	 */
	public static HttpResponse postMethod(Handler handler, String userName, String contactPhone, String brand, String model, String version, String UI, String welinkVersion, String carSystemBrand, String carWelinkBrand, String questionType, String questionDetail, List<String> imgPaths){

		try {
			// Copies the image paths into an array. A null list throws here and is handled by the
			// catch block like any other failure.
			String[] stringArray = new String[imgPaths.size()];
			int len = imgPaths.size();

			for (int i = 0; i < len; i++) {
				String item = imgPaths.get(i);
				stringArray[i] = item;
			}
			BasicHttpParams connectionParams=new BasicHttpParams();
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(connectionParams, timeoutConnection);
			// Socket read timeout
			int timeoutSocket =10000;
			HttpConnectionParams.setSoTimeout(connectionParams, timeoutSocket);
			HttpClient client = new DefaultHttpClient( connectionParams);
			HttpPost uploadPost = new HttpPost("http://feedback.example/problem/addProblem");
			MultipartEntity multipartEntity = new MultipartEntity();


			// Every text field is encoded as UTF-8, so non-ASCII names and problem descriptions
			// are sent intact.
			multipartEntity.addPart("userName", new StringBody(userName, Charset.forName("UTF-8")));
			multipartEntity.addPart("contactInfo", new StringBody(contactPhone, Charset.forName("UTF-8")));
			multipartEntity.addPart("phoneBrand", new StringBody(brand, Charset.forName("UTF-8")));
			multipartEntity.addPart("phoneModel", new StringBody(model, Charset.forName("UTF-8")));
			multipartEntity.addPart("mobileVersion", new StringBody(version , Charset.forName("UTF-8")));
			multipartEntity.addPart("uiVersion", new StringBody(UI, Charset.forName("UTF-8")));
			multipartEntity.addPart("welinkVersion", new StringBody(welinkVersion, Charset.forName("UTF-8")));
			multipartEntity.addPart("carSystemType", new StringBody(carSystemBrand, Charset.forName("UTF-8")));
			multipartEntity.addPart("carWelinkVersion", new StringBody(carWelinkBrand, Charset.forName("UTF-8")));
			multipartEntity.addPart("problemType", new StringBody(questionType, Charset.forName("UTF-8")));
			multipartEntity.addPart("problemInfo", new StringBody(questionDetail, Charset.forName("UTF-8")));

			for(String str : stringArray) {
				// Each image becomes its own part under the same field name Img, so the server
				// receives them as a repeated field in list order.
				multipartEntity.addPart("Img", new FileBody(new File(str), "image/*"));
			}

			uploadPost.setEntity(multipartEntity);


			HttpResponse httpResponse = client.execute(uploadPost );



			return httpResponse;

		} catch (Exception e) {
			// Any exception, including a timeout or bad input, is signalled to the caller's
			// handler as message code 3, and null is returned; callers must watch for both.
			e.printStackTrace();

			handler.sendEmptyMessage(3);
			return null;
		}

	}
	/**
	 * Replaces any existing file at the path with the bitmap encoded as PNG. PNG is lossless, so
	 * the quality argument of 90 has no effect. Write errors are only printed, so the caller gets
	 * no failure signal.
	 */
	public static void WriteBitmapToSdCard(String fileName, Bitmap bmp) {
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Builds a statistics log entry as Params with the keys contentType, logType and content. The
 * string constructor stores content as given. The Params constructor collects device and app
 * details into DeviceInfo and merges the caller's params into that JSON. It then runs the JSON
 * text through ContentEncoder and then TextEncoder before storing the result. logType defaults to
 * TYPE_64 and can be changed afterwards.
 */
package cn.uc.gamesdk.stat;

import android.os.Build;
import android.util.Log;

import cn.gundam.sdk.shell.SdkInfo;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.ContentEncoder;
import cn.gundam.sdk.shell.util.PhoneInfoUtil;
import cn.gundam.sdk.shell.util.TextEncoder;
import cn.uc.gamesdk.log.SdkLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatPayload extends Params {
	@Params.Key("contentType")
	int contentType = TYPE_1;
	@Params.Key("logType")
	int logType = TYPE_64;

	/**
	 * deviceInfo and params are set only by the Params constructor and stay null after the string
	 * constructor.
	 */
	DeviceInfo deviceInfo;
	Params params;

	private static final String TAG = StatPayload.class.getSimpleName();
	@Params.Key("content")
	String content;

	public StatPayload(String content) {
		this.content = content;
	}

	public StatPayload(Params params) {
		this.deviceInfo = new DeviceInfo();
		this.params = params;
		String content = buildContent(deviceInfo, params);
		// Order matters: ContentEncoder works on the raw JSON bytes and TextEncoder on its output.
		// Both getBytes and new String use the platform default charset.
		content = new String(TextEncoder.encode(ContentEncoder.encode(content.getBytes())));
		this.content = content;
	}
	
	/**
	 * Null params return the device JSON alone. Caller keys overwrite device keys of the same
	 * name; for example, a params "os" of "x" replaces "android".
	 */
	private String buildContent(DeviceInfo deviceInfo, Params params){
		JSONObject jsonObject = deviceInfo.toJsonObject();
		if( params != null ){
			JSONObject paramsJsonObject = params.toJsonObject();
			Iterator<String> iterator = paramsJsonObject.keys();
			StringBuffer sb = new StringBuffer();
			while(iterator.hasNext()){
				String name = iterator.next();				
				try {
					Object value = paramsJsonObject.get(name);
					jsonObject.put(name, value);
					// Builds the debug line as name=value entries, each ending in "'", such as
					// "a=1'b=2'". A null value leaves the entry as "a='".
					sb.append(name + "=");
					if( value != null ){
						sb.append(value.toString());
					}
					sb.append("'");
				} catch (JSONException e) {
					SdkLog.debug(TAG, "appendContent", "JSON转换异常", e);
				}
			}
			
			if( GameParams.INSTANCE.debug()){
				if( sb.length() > 0 ){
					// Drops the trailing "'" before logging under the "shellstat" tag; this
					// happens only when the game debug flag is on.
					sb.deleteCharAt(sb.length()-1);
				}
				Log.i("shellstat", sb.toString());
			}
		}
		return jsonObject.toString();
	}

	public String getContent() {
		return content;
	}

	/**
	 * Single-bit values from 0x1 to 0x40.
	 */
	public static final int TYPE_1 = 0x1;
	public static final int TYPE_2 = 0x2;
	public static final int TYPE_4 = 0x4;
	public static final int TYPE_8 = 0x8;
	public static final int TYPE_16 = 0x10;
	public static final int TYPE_32 = 0x20;

	public static final int TYPE_64 = 0x40;

	public void setLogType(int type) {
		this.logType = type;
	}

	public int getLogType() {
		return logType;
	}

	/**
	 * Every value is captured once, when the object is built.
	 */
	private static class DeviceInfo extends Params {
		@Params.Key("os")
		final String os = "android";
		@Params.Key("imei")
		final String imei;
		@Params.Key("imsi")
		final String imsi;
		@Params.Key("mac")
		final String mac;

		@Params.Key("model")
		final String model;
		@Params.Key("brand")
		final String brand;
		@Params.Key("device")
		final String device;
		@Params.Key("utdid")
		final String utdid;
		@Params.Key("sdkVer")
		final String sdkVer;
		@Params.Key("gameId")
		final int gameId;

		@Params.Key("androidId")
		final String androidId;
		@Params.Key("installId")
		final String installId;
		@Params.Key("tm")
		String time;

		@Params.Key("api")
		final int apiLevel = android.os.Build.VERSION.SDK_INT;

		/**
		 * Field initializers run before the constructor body, so this formatter is ready when the
		 * constructor formats tm as local time like "yyyy-MM-dd HH:mm:ss.SSS".
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");

		DeviceInfo() {
			this.imei = PhoneInfoUtil.getIMEI();
			this.imsi = PhoneInfoUtil.getIMSI();
			this.mac = PhoneInfoUtil.getMAC();

			this.model = Build.MODEL;
			this.brand = Build.BRAND;
			// The "device" key holds Build.MANUFACTURER, not Build.DEVICE.
			this.device = Build.MANUFACTURER;

			this.utdid = getUtdid();
			this.sdkVer = SdkInfo.getVersion();
			this.gameId = GameParams.INSTANCE.getGameId();
			this.androidId = PhoneInfoUtil.getAndroidId();
			this.installId = PhoneInfoUtil.getInstallId();
			this.time = dateFormat.format(Calendar.getInstance().getTime());
		}

		private String getUtdid() {
			return PhoneInfoUtil.getUtdid();
		}
	}

}

/*
 * Sends one service request as an encrypted HTTP POST and turns the reply into a RequestResult.
 * post wraps the caller's params in an envelope holding a timestamp, the service name, and game
 * and client info. It serializes that envelope to JSON, encrypts it with a fresh key, and posts it
 * to a URL built from the resolver's base address, the service name and a fixed query string. A
 * successful response is decrypted with the same key and parsed from JSON. A non-success status,
 * or an exception thrown inside the send block, becomes a failure result. Each instance is bound
 * to one service name given to create.
 */
package cn.uc.gamesdk.request;

import android.text.TextUtils;

import cn.gundam.sdk.shell.param.ClientParams;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.request.url.UrlResolver;
import cn.uc.gamesdk.request.url.UrlResolverFactory;
import cn.uc.gamesdk.request.http.HttpClient;
import cn.uc.gamesdk.request.http.HttpResponse;
import cn.uc.gamesdk.request.crypto.Cipher;
import cn.uc.gamesdk.request.crypto.key.CipherKey;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求逻辑
 * 
 */

public class RequestSender {

	private HttpClient httpClient;
	private UrlResolver urlResolver;
	private Cipher cipher;

	/**
	 * A service name, not a full address: it is resolved to a base URL, appended as a path
	 * segment, and also sent as "service" in the envelope.
	 */
	private String url;
	private static final String TAG = "SimpleRequest";

	public static RequestSender create(String service) {
		return new RequestSender(service);
	}

	private RequestSender(String service) {
		this.url = service;
		this.urlResolver = UrlResolverFactory.get();
		this.httpClient = new HttpClient();
		this.cipher = Cipher.getInstance();
	}

	public RequestResult post(Params params) {
		String requestBody = encodeBody(params);
		SdkLog.debug(TAG, "post", "requset=" + requestBody);
		// The reply must be decrypted with the key that encrypted the request, so one key is
		// created per call and used for both steps.
		CipherKey key = cipher.createKey();

		RequestResult result = null;
		try {
			byte[] request = cipher.encrypt(requestBody.getBytes(), key);
			SdkLog.debug(TAG, "post", "request=" + new String(request));
			// postBytes throws IllegalArgumentException when no URL can be built; the generic
			// catch turns that into code -9999.
			HttpResponse httpResponse = postBytes(request);
			if (httpResponse.isSuccess()) {
				byte[] responseBody = cipher.decrypt(httpResponse.getBody(), key);
				String response = new String(responseBody);

				SdkLog.debug(TAG, "post", "response=" + response);
				result = JsonUtil.fromJson(response, RequestResult.class);
			} else {
				result = RequestResult.failure(httpResponse.getCode(), httpResponse.getMessage());
			}
		} catch (SecurityException e) {
			SdkLog.error(TAG, "post", "加解密失败", e);
			result = RequestResult.failure(-999, "加解密失败");
		} catch (Exception e) {
			SdkLog.error(TAG, "post", "发送请求失败", e);
			result = RequestResult.failure(-9999, "请求失败:" + e.getMessage());
		}
		return result;
	}

	private HttpResponse postBytes(byte[] requestBody) {
		String url = buildUrl();

		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("post url is empty");
		}

		SdkLog.debug(TAG, "post", "url=" + url);
		return httpClient.withUrl(url).post(requestBody);
	}

	private String buildUrl() {
		String baseUrl = baseUrl();
		if(!TextUtils.isEmpty(baseUrl)){
			String query = buildQuery();
			if(!baseUrl.endsWith("/")){
				baseUrl += "/";
			}
			baseUrl += url;
			
			// Searches the whole string, so a '?' in either the base or the service name makes the
			// query attach with '&'.
			int index = baseUrl.lastIndexOf('?');
			if(index != -1){
				baseUrl += "&";
			}else{
				baseUrl += "?";
			}
			
			baseUrl += query;
		}
		
		return baseUrl;
	}
	
	/**
	 * An empty service name skips the resolver and yields an empty string.
	 */
	private String baseUrl(){
		String baseUrl = "";
		if( !TextUtils.isEmpty(url) ){
			baseUrl = urlResolver.resolve(url);
		}
		return baseUrl;
	}

	private String buildQuery() {
		QueryString queryString = new QueryString();
		return queryString.toString();
	}

	private String encodeBody(Params reqParams) {
		Params reqEnv = new RequestEnvelope(reqParams);
		return reqEnv.toJsonObject().toString();
	}

	/**
	 * Fixed query values; toString joins them as key=value pairs with '&' and applies no URL
	 * encoding.
	 */
	private class QueryString extends Params {
		@Params.Key("ver")
		int version = 0;
		@Params.Key("df")
		String dataFormat = "adat";
		@Params.Key("os")
		String os = "android";

		@Override
		public String toString() {
			JSONObject params = toJsonObject();
			Iterator<String> iterator = params.keys();

			StringBuilder sb = new StringBuilder();

			while (iterator.hasNext()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				String name = iterator.next();
				try {
					Object value = params.get(name);
					sb.append(name);
					sb.append("=");
					sb.append(value);
				} catch (JSONException e) {
					SdkLog.error(TAG, "toString", "JSON转换异常", e);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * A non-static inner class, so service copies the outer url when the envelope is built, and
	 * the timestamp is taken once per post call.
	 */
	private class RequestEnvelope extends Params {
		@Params.Key("id")
		long timestamp = System.currentTimeMillis();
		@Params.Key("service")
		String service = url;
		@Params.Key("game")
		GameParams game = GameParams.INSTANCE;
		@Params.Key("client")
		ClientParams client = ClientParams.INSTANCE;
		@Params.Key("data")
		Params data;

		RequestEnvelope(Params requestData) {
			this.data = requestData;
		}
	}
}

/*
 * Sends JSON POST requests through a shared OkHttp client and delivers the outcome to an
 * IRequestCallback on the Android main thread. post logs the call and hands it to postByOkhttp,
 * which enqueues it. On the way out, the client's interceptor replaces each POST body with an
 * object holding "p" and "ts", both built from a random 16-character key. On the way back, it
 * replaces a response "data" object with what decodeResult returns for it. onResponse then copies
 * code, msg and data into a ResultInfo, and every failure path becomes a ResultInfo with code -1.
 */
package cn.evtelix.network.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DateUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.StrUtils;
import cn.evtelix.support.encryption.aes.AesUtils;
import cn.evtelix.support.encryption.rsa.RsaUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于 okhttp
 */

public class OkhttpRequest {
    private static final String APPLICATION_JSON = "application/json";
    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;
    private static final int WRITE_TIMEOUT = 30;
    /**
     * Created lazily by getOkHttpClient and reused for every post; getNormalOkHttpClient builds
     * separate clients without the interceptor.
     */
    private static OkHttpClient okHttpClient;
    private static boolean traceStatus = false;

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .dns(getDns())
                    .addInterceptor(getInterceptor()).build();
        }
        return okHttpClient;
    }

    /**
     * Same timeouts and IPv4-first DNS as the shared client, but this returns a new instance on
     * each call and adds no interceptor, so bodies go out and come back unchanged.
     */
    public static OkHttpClient getNormalOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .dns(getDns())
                .build();
    }

    private static Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String method;
                String requestId;

                method = request.method();
                // A 32-character hex id, the UUID with its dashes stripped, ties the log lines of
                // one exchange together and is also sent as the RequestId header on rewritten
                // POSTs.
                requestId = UUID.randomUUID().toString().replace("-", "");
                Logger.d(String.format(
                        "RequestId:%s\nMethod:%s\nUrl:%s\n%sDate:%s\n",
                        requestId, method, request.url(), request.headers(), DateUtils.dateToStr(new Date())));

                RequestBody requestBody = request.body();
                if (traceStatus) {
                    request.url().pathSegments();
                }
                if (requestBody != null) {
                    // The body is copied into a buffer so its text can be read and logged; the
                    // original body object is still used afterwards for its content type.
                    Buffer requestBuffer = new Buffer();
                    requestBody.writeTo(requestBuffer);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType mediaType = requestBody.contentType();
                    if (mediaType != null) {
                        // charset() returns the declared charset or the UTF-8 default;
                        // postByOkhttp's body type is plain "application/json" with no charset
                        // parameter, so UTF-8 is used.
                        charset = mediaType.charset(charset);
                    }
                    if (charset != null) {
                        String params = requestBuffer.readString(charset);
                        Logger.d(String.format("RequestId:%s\nParams:%s", requestId, params));

                        // A fresh key for each request is passed to AesUtils.encrypt with the
                        // params to give "p", and is itself passed to RsaUtils.encryptByPublicKey
                        // to give "ts", so the receiver gets both.
                        String key = StrUtils.getRandomString(16);
                        try {
                            // URLEncoder.encode without a charset argument uses the platform
                            // default encoding.
                            String p = URLEncoder.encode(AesUtils.encrypt(key, params));
                            String ts = URLEncoder.encode(RsaUtils.encryptByPublicKey(key));

                            JSONObject requestJson = new JSONObject();
                            requestJson.put("p", p);
                            requestJson.put("ts", ts);

                            Logger.d(String.format("RequestId:%s\nrequestJson:%s", requestId, requestJson));

                            // Only POST bodies are replaced; for any other method the values are
                            // built and logged but the original request is sent.
                            if (request.method().equals("POST")) {
                                // The new body keeps the original content type, and header()
                                // replaces any RequestId header already present.
                                request = request.newBuilder()
                                        .headers(request.headers())
                                        .header("RequestId", requestId)
                                        .post(RequestBody.create(requestBody.contentType(), requestJson.toString()))
                                        .build();
                            }
                        } catch (Exception e) {
                            // If any step above throws, the request goes out unchanged.
                            e.printStackTrace();
                        }

                    }
                }
                // The duration covers only chain.proceed, that is, the exchange after this
                // interceptor.
                long t1 = System.currentTimeMillis();
                Response response = chain.proceed(request);
                long t2 = System.currentTimeMillis();
                long duration = t2 - t1;

                //  data 解密
                JSONObject resultJson = null;
                ResponseBody responseBody = response.body();
                String str;
                if (responseBody != null) {
                    // string() consumes the body, which is why a new ResponseBody is built at the
                    // end whenever parsing succeeds.
                    str = responseBody.string();
                    try {
                        // A body that is not a JSON object leaves resultJson null, so decoding and
                        // body replacement are skipped.
                        resultJson = new JSONObject(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resultJson != null) {
                        try {
                            Logger.d("resultJson:" + resultJson);
                            if (JsonUtils.hasJsonKey(resultJson, "data")) {
                                // getJSONObject throws JSONException when "data" is not an object,
                                // for example a string or JSON null; the catch below ignores that
                                // and keeps the response as parsed.
                                JSONObject dataJson = resultJson.getJSONObject("data");
                                if (!TextUtils.isEmpty(dataJson.toString())){
                                    // decodeResult needs "p" and "ts" inside data, and its result
                                    // must parse as a JSON object; for example
                                    // {"code":0,"msg":"ok","data":{"p":..,"ts":..}} becomes the
                                    // same object with data holding the decoded fields.
                                    String decodeData = decodeResult(dataJson);
                                    resultJson.put("data", new JSONObject(decodeData));
                                }
                            }
                        }catch (JSONException e){
                            // 没有data内容忽略异常
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                Logger.d(String.format(
                        "RequestId:%s\nDate:%s\nDuration:%s毫秒\nResponse:%s",
                        requestId, DateUtils.dateToStr(new Date()), duration, (resultJson != null ? resultJson.toString() : "")));
                // The rebuilt body keeps the original content type and carries resultJson's text,
                // so postByOkhttp's onResponse reads data that is already decoded.
                return resultJson != null ? response.newBuilder()
                        .body(ResponseBody.create(responseBody.contentType(), resultJson.toString())).build() :
                        response;
            }
        };
    }

    private static Dns getDns() {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<InetAddress> inetAddressList = new ArrayList<>();

                // getAllByName throws UnknownHostException for a host that cannot be resolved, and
                // OkHttp reports it through onFailure.
                InetAddress[] addresses = InetAddress.getAllByName(hostname);
                for (InetAddress address : addresses) {
                    if (address instanceof Inet4Address) {
                        // Inserting each IPv4 address at index 0 puts all of them ahead of the
                        // others but reverses their order among themselves; for example [A4, B6,
                        // C4] becomes [C4, A4, B6].
                        inetAddressList.add(0, address);//优先使用ipv4
                    } else {
                        inetAddressList.add(address);
                    }
                }
                return inetAddressList;
            }
        };
    }

    /**
     * post 请求
     *
     * @param url        url
     * @param payload    参数
     * @param iCallback 回调
     */
    public static void post(String url, JSONObject payload, final IRequestCallback iCallback) {
        try {
            Logger.logHandler("\n请求地址:" + url + "\n");
            Logger.logHandler("请求参数:" + payload + "\n");
            // Exceptions raised while building or enqueuing the call, such as a null payload or a
            // URL OkHttp rejects, go to the failure callback instead of propagating.
            postByOkhttp(url, payload, iCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendFailureCallBack(iCallback, e.getMessage());
        }
    }

    /**
     * okhttp post
     *
     * @param url         url
     * @param payload     参数
     * @param iCallback iCallback
     */
    private static void postByOkhttp(String url, JSONObject payload, final IRequestCallback iCallback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse(APPLICATION_JSON), payload.toString()))
                .addHeader("Accept", APPLICATION_JSON)
                .addHeader("Content-Type", APPLICATION_JSON + "; charset=UTF-8")
                .build();
        Logger.i("postByOkhttp request:" + request.toString());

        // enqueue runs the call on OkHttp's dispatcher threads, so both methods below run off the
        // main thread and pass their results through the send helpers.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("postByOkhttp onFailure , " + e.getMessage());
                sendFailureCallBack(iCallback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.i("postByOkhttp onResponse");
                ResultInfo resultInfo = new ResultInfo();
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String data = body.string();
                        JSONObject resultJson = new JSONObject(data);

                        // "code" and "msg" are required, and a missing or mistyped one throws and
                        // is reported as a parse failure; "data" is optional and keeps
                        // ResultInfo's default when absent.
                        resultInfo.code = (resultJson.getInt("code"));
                        resultInfo.msg = (resultJson.getString("msg"));
                        if (JsonUtils.hasJsonKey(resultJson, "data")){
                            // getString returns a nested object as its JSON text, so callers
                            // receive the decoded data as a string.
                            resultInfo.data = (resultJson.getString("data"));
                        }
                        Logger.logHandler("\n返回内容: " + resultInfo);
                        sendSuccessCallBack(iCallback, resultInfo);
                    } catch (Exception e) {
                        String msg = "解析数据异常" + ":" + e.getMessage();
                        sendFailureCallBack(iCallback, msg);
                    }
                } else {
                    sendFailureCallBack(iCallback, "无报文相应");
                }
            }
        });
    }

    /**
     * Each call creates a Handler on the main looper so onResponse runs on the UI thread; with a
     * null callback nothing is posted.
     */
    private static void sendSuccessCallBack(final IRequestCallback iRequestCallback, final ResultInfo data) {
        Handler mDelivery = new Handler(Looper.getMainLooper());
        if (null != iRequestCallback) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    iRequestCallback.onResponse(data);
                }
            });
        }
    }

    /**
     * Failures reach the same onResponse as successes and are told apart only by code -1, an empty
     * data string and the given msg.
     */
    private static void sendFailureCallBack(final IRequestCallback iRequestCallback, final String msg) {
        Handler mDelivery = new Handler(Looper.getMainLooper());
        if (null != iRequestCallback) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    ResultInfo resInfo = new ResultInfo();
                    resInfo.msg = msg;
                    resInfo.code = -1;
                    resInfo.data = "";
                    iRequestCallback.onResponse(resInfo);
                }
            });
        }
    }

    /**
     * Reverses the request-side wrapping: both fields are URL-decoded, "ts" is passed to
     * RsaUtils.decryptByPublicKey to get the AES key, and that key with "p" goes to
     * AesUtils.decrypt. A missing field makes getString throw JSONException, which the interceptor
     * ignores.
     */
    private static String decodeResult(JSONObject dataJson) throws Exception {
        String p = URLDecoder.decode(dataJson.getString("p"));
        String ts = URLDecoder.decode(dataJson.getString("ts"));

        String aesKey = RsaUtils.decryptByPublicKey(ts);
        return AesUtils.decrypt(aesKey, p);
    }
}

/*
 * Builds OkHttp requests for API methods named by a path such as "sms/vcode". Every request starts
 * from buildHeaders, which takes the current time adjusted by the application's network offset,
 * signs it, and attaches the stored token and app version. The four builders differ only in how
 * parameters reach the server: as a URL query string, as raw joined values, as form fields, or as
 * a body the caller builds. Base URLs come from system properties with defaults, and the two SMS
 * methods switch to a separate host in every builder except postBodyRequest.
 */
package com.norvador.ksx.model.callback;

import android.net.Uri;

import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.DeviceUtils;
import com.norvador.ksx.utils.NativeUtil;
import com.norvador.ksx.utils.SignUtils;
import com.norvador.ksx.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestFactory {
    /**
     * Key passed to SignUtils.sign for every request signature; it is read once, when the class
     * initializes.
     */
    public static final String signKey = NativeUtil.a(-1);
    private static SimpleDateFormat timeFormat;

    static {
        // Fourteen-digit stamp from year through seconds, sent as signTime and also embedded in
        // the signed text.
        timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    }

    // Common headers: auth token, request signature and app version
    private static Request.Builder buildHeaders() {
        long t = System.currentTimeMillis();
        // Applies the application's stored network offset before formatting, so signTime and the
        // signed string carry the same adjusted time.
        t -= KsxApplication.getNetOffset();
        String tStr = timeFormat.format(t);
        String signRes = SignUtils.sign(String.format("signprefix-%s", tStr), signKey);
        // When no token is stored, the header is still sent, with an empty value.
        String token = SpUtils.getString(KsxApplication.getAppContext(), "token", "");
        String versionId = DeviceUtils.getVersionId(KsxApplication.getAppContext());
        Request.Builder builder = new Request.Builder().header("Connection", "keep-alive")
                .addHeader("token", token)
                .addHeader("userType", "2")
                .addHeader("sign", signRes)
                .addHeader("signTime", tStr)
                .addHeader("signSource", "1")
                .addHeader("versionId", versionId);
        return builder;
    }

    public static Request getRequest(String methodId, HashMap<String, String> params) {
        int index = 0;
        StringBuilder paramsBuilder = new StringBuilder();
        // Pairs follow HashMap iteration order, so parameter order in the URL is not fixed; only
        // values are percent-encoded, and keys go in as they are.
        for (String key: params.keySet()) {
            if (index > 0) {
                paramsBuilder.append("&");
            }
            paramsBuilder.append(String.format("%s=%s", key, Uri.encode(params.get(key))));
            index++;
        }

        // SMS endpoints are served by a separate host
        String urlPrefix = System.getProperty("ksx.api.base", "https://api.learning.example");
        if (methodId.equals("sms/vcode") || methodId.equals("sms/checkVCode")) {
            urlPrefix = System.getProperty("ksx.sms.base", "https://203.0.113.10:8050/thirdparty_api");
        }

        // With an empty map the URL still ends in "?", for example "base/method?".
        String url = String.format("%s/%s?%s",
                urlPrefix, methodId, paramsBuilder.toString());

        Request.Builder builder = buildHeaders();
        return builder.url(url).build();
    }

    public static Request postRawRequest(String methodId,
                                         HashMap<String, String> params) {
        int index = 0;
        StringBuilder paramsBuilder = new StringBuilder();
        for (String key: params.keySet()) {
            if (index > 0) {
                paramsBuilder.append("&");
            }

            // Only values are joined with "&" and keys are dropped, so the server sees them in map
            // iteration order, e.g. {a=1, b=2} may become "1&2".
            paramsBuilder.append(params.get(key));
            index++;
        }

        String urlPrefix = System.getProperty("ksx.api.base", "https://api.learning.example");
        if (methodId.equals("sms/vcode") || methodId.equals("sms/checkVCode")) {
            urlPrefix = System.getProperty("ksx.sms.base", "https://203.0.113.10:8050/thirdparty_api");
        }

        String url = String.format("%s/%s",
                urlPrefix, methodId);

        String rawString = paramsBuilder.toString();
        // The raw string is sent with the media type from AppConstants rather than as a form.
        RequestBody body = RequestBody.create(AppConstants.MEDIA_TYPE, rawString);

        Request.Builder builder = buildHeaders();
        return builder.url(url).post(body).build();
    }

    public static Request postFormRequest(String methodId,
                                          HashMap<String, String> params) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        for (String key: params.keySet()) {
            // FormBody encodes keys and values itself, so no Uri.encode step is needed here.
            formBodyBuilder.add(key, params.get(key));
        }

        FormBody formBody = formBodyBuilder.build();

        String urlPrefix = System.getProperty("ksx.api.base", "https://api.learning.example");
        if (methodId.equals("sms/vcode") || methodId.equals("sms/checkVCode")) {
            urlPrefix = System.getProperty("ksx.sms.base", "https://203.0.113.10:8050/thirdparty_api");
        }

        String url = String.format("%s/%s",
                urlPrefix, methodId);

        Request.Builder builder = buildHeaders();
        return builder.url(url).post(formBody).build();
    }

    // Multipart uploads: the body is built by the caller
    public static Request postBodyRequest(String methodId, RequestBody body) {
        // No SMS host switch here: this builder always uses the main API base.
        String urlPrefix = System.getProperty("ksx.api.base", "https://api.learning.example");
        String url = String.format("%s/%s",
                urlPrefix, methodId);

        Request.Builder builder = buildHeaders();
        return builder.url(url).post(body).build();
    }
}

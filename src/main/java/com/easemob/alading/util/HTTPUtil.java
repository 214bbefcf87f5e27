/*
 * Sends HTTP POST requests and returns the response bodies as strings. upFile writes a
 * multipart/form-data body by hand over HttpURLConnection to the /upload path under the uds_ip
 * string resource. The two httpost overloads use Apache DefaultHttpClient: one sends URL-encoded
 * form pairs with 4 s timeouts, the other a raw UTF-8 body with 15 s timeouts. Both httpost
 * overloads first check for an active network; with none, they show a toast and return null.
 * getDatePoor formats elapsed time for the request log.
 */
package com.easemob.alading.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.easemob.alading.R;
import java.util.concurrent.LinkedBlockingDeque;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HTTPUtil {
    private static final String TAG = "HTTPUtil";
    public static LinkedBlockingDeque<Object> link = new LinkedBlockingDeque<>();

    /**
     * Blocks until the server answers, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException for network I/O.
     */
    public static String upFile(Map<String, String> map, Map<String, File> fileMap, Context context) throws IOException {
        // A random UUID is used as the boundary so it is unlikely to occur inside field values or
        // file bytes.
        String BOUNDARY = java.util.UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "UTF-8";

        URL uri = new URL(context.getString(R.string.uds_ip) + "/upload");
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setReadTimeout(5 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary="
                + BOUNDARY);

        // Each text field becomes one part: a boundary line, three header lines, a blank line, the
        // value and a CRLF. Example: the entry uid=7 produces --B, Content-Disposition with
        // name="uid", the text/plain and 8bit headers, an empty line, then 7.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINEND);
            sb.append("Content-Disposition: form-data; name=\""
                    + entry.getKey() + "\"" + LINEND);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
            sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
            sb.append(LINEND);
            sb.append(entry.getValue());
            sb.append(LINEND);
        }

        DataOutputStream outStream = null;
        try {
            outStream = new DataOutputStream(conn.getOutputStream());
            // getBytes() uses the platform default charset, which is UTF-8 on Android, for the
            // headers and field text.
            outStream.write(sb.toString().getBytes());

            if (fileMap != null) {
                for (Map.Entry<String, File> fileEntry : fileMap.entrySet()) {

                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINEND);

                    // Every file part is sent under the field name "file"; the map key becomes the
                    // filename the server sees, and the File value supplies the bytes.
                    sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                            + fileEntry.getKey() + "\"" + LINEND);
                    sb1.append("Content-Type: application/octet-stream; charset="
                            + CHARSET + LINEND);
                    sb1.append(LINEND);
                    outStream.write(sb1.toString().getBytes());

                    // Copies in 1 KB chunks so a large file is never held whole in memory; the
                    // finally closes the file even if a socket write fails.
                    InputStream is = new FileInputStream(fileEntry.getValue());
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    outStream.write(LINEND.getBytes());
                }
            }

            // The closing delimiter --boundary-- marks the end of the multipart body, telling the
            // server the last part is complete.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            outStream.write(end_data);
            outStream.flush();

            // getResponseCode sends the request and waits for the reply; for error statuses,
            // getInputStream throws IOException, which reaches the caller after the finally
            // cleanup.
            int res = conn.getResponseCode();
            InputStream in = conn.getInputStream();
            StringBuilder sb2 = new StringBuilder();
            if (res ==200 ) {
                int ch;
                while ((ch = in.read()) != -1) {
                    sb2.append((char) ch);
                }
            }
            // Any status other than 200 returns an empty string rather than null.
            return sb2.toString();
        } finally {
            // The nested finally makes disconnect run even when closing the output stream throws.
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } finally {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns the response body on 200, and null on any other status, on a caught exception or
     * when there is no network.
     */
    public static String httpost(Context activity, String path,List<? extends NameValuePair> list) throws UnsupportedEncodingException {
        String string = null;
        Date date = new Date();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is connected; the request is then not
        // attempted and the user sees a toast.
        if (mConnectivityManager != null && mConnectivityManager.getActiveNetworkInfo() != null) {
            HttpPost httpPost = new HttpPost(path);
            HttpEntity httpEntity;
            // Built outside the try, so an encoding failure here leaves through the declared
            // UnsupportedEncodingException instead of showing a toast.
            httpEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
            httpPost.setEntity(httpEntity);
            try {
                // A new client is created on each call, so no connection is reused between
                // requests.
                HttpClient httpClient =  new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4 * 1000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4 * 1000);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only 200 counts as success; other statuses are logged, and string stays null.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    string = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    Log.e("httpost_err", httpResponse.getStatusLine().toString());
                }

            } catch (ClientProtocolException e) {
                ToastUtils.getToastUtils().showToast(activity, "网络不太好");
            } catch (ConnectTimeoutException | UnsupportedEncodingException e) {
                ToastUtils.getToastUtils().showToast(activity, "网络不太好");
            } catch (Exception e) {

            }

        } else {
            ToastUtils.getToastUtils().showToast(activity, "网络未连接");
            return null;
        }
        return string;
    }

    public static int count = 0;
    /**
     * Sends msg as a UTF-8 text entity with 15 s connect and read timeouts, and logs the start and
     * the duration of each call.
     */
    public static String httpost(Context activity, String path, String msg) throws UnsupportedEncodingException {
        Date date = new Date();
        Log.e(TAG, "http = URL:" + path + " start");
        String string = null;

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            HttpPost httpPost = new HttpPost(path);
            HttpEntity httpEntity;
            httpEntity = new StringEntity(msg, HTTP.UTF_8);
            httpPost.setEntity(httpEntity);
            try {

                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15*1000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15*1000);

                HttpResponse response = httpClient.execute(httpPost);
                // Unlike the form overload, a non-200 body is also returned, so a non-null result
                // does not by itself mean success.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    string = EntityUtils.toString(response.getEntity());
                }else {
                    string = EntityUtils.toString(response.getEntity());
                    Log.e("",string);
                }

            } catch (ClientProtocolException e) {
                ToastUtils.getToastUtils().showToast(activity, "网络不太好");
                Log.e("http", e.getMessage());
            } catch (ConnectTimeoutException e) {
                ToastUtils.getToastUtils().showToast(activity, "网络不太好");
            } catch (UnsupportedEncodingException e) {
                ToastUtils.getToastUtils().showToast(activity, "网络不太好");
                Log.e("http", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ToastUtils.getToastUtils().showToast(activity, "网络未连接");
            return null;
        }

        // Logs the elapsed seconds and the body length, using 0 when there is no body.
        if (string != null) {
            Log.e(TAG, "http = URL:" + path + "  SEC:" + getDatePoor(date, new Date()) + "  LENG:" + string.length());
        } else {
            Log.e(TAG, "http = URL:" + path + "  SEC:" + getDatePoor(date, new Date()) + "  LENG:0");
        }
        return string;
    }


    /**
     * @param before 开始时间
     * @param later 结束时间
     * @return delay time
     */
    public static String getDatePoor(Date before, Date later) {
        // Splits the millisecond difference into days, hours and minutes only to subtract them,
        // and returns the seconds left within the last minute. Example: 125000 ms gives minutes =
        // 2 and s = (125000 − 120000) / 1000 = 5, so the result is "5秒"; a 65 s call also reports
        // 5秒.
        long diff = later.getTime() - before.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        long s = (diff - minutes * (1000 * 60) - hours * (1000 * 60 * 60) - days * (1000 * 60 * 60 * 24)) / 1000;
        return s + "秒";
    }

}

// Part of the stand-in for the closed native media library (see NativeBridge): its file server
// transfers. Files go up to and come down from the app's file service over HTTP (R.string.uds_ip +
// "/upload": multipart part "file" up, answering {"filename"}; GET /upload/<name> down), on a
// transfer thread, with progress per chunk and completion or an error code handed to the app's
// FileUploadUnit / FileDownLoadUnit callbacks on the main thread.
package standin.media;

import android.content.Context;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.jni.imp.FileDownLoadUnit;
import com.easemob.alading.jni.imp.FileUploadUnit;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FileServer {
    static final int ERROR_NETWORK = 0;
    static final int ERROR_NOT_FOUND = 1;
    static final int ERROR_WRITE = 2;
    private static final int CHUNK = 64 * 1024;
    /** "owner/name" -> the name the file service gave the upload. */
    private static final Map<String, String> stored = Collections.synchronizedMap(new HashMap<String, String>());

    private static String uploadUrl() {
        Context context = NativeBridge.context != null ? NativeBridge.context : PublicApplication.context;
        return context.getString(R.string.uds_ip) + "/upload";
    }

    private static void background(Runnable r) {
        Thread thread = new Thread(r, "standin-transfer");
        thread.setDaemon(true);
        thread.start();
    }

    private static void progress(final boolean up, final int done, final int total, final String tag) {
        AppClient.post(new Runnable() {
            @Override
            public void run() {
                if (up) FileUploadUnit.progress(done, total, tag);
                else FileDownLoadUnit.progress(done, total, tag);
            }
        });
    }

    private static void finish(final boolean up, final int error, final String tag) {
        AppClient.post(new Runnable() {
            @Override
            public void run() {
                if (error < 0) {
                    if (up) FileUploadUnit.complete(tag);
                    else FileDownLoadUnit.complete(tag);
                } else if (up) FileUploadUnit.error(error, tag);
                else FileDownLoadUnit.error(error, tag);
            }
        });
    }

    static void upload(final int owner, final String path, final String tag) {
        background(new Runnable() {
            @Override
            public void run() {
                finish(true, send(owner, new File(path), tag), tag);
            }
        });
    }

    /** Returns -1 when the file went up, else the error code. */
    private static int send(int owner, File file, String tag) {
        if (!file.isFile()) return ERROR_NOT_FOUND;
        String name = owner + "_" + file.getName();
        String boundary = "----standin" + System.nanoTime();
        try {
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
            HttpURLConnection con = (HttpURLConnection) new URL(uploadUrl()).openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            con.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
            int total = (int) file.length();
            OutputStream out = con.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(head);
                byte[] buf = new byte[CHUNK];
                int done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    progress(true, done, total, tag);
                }
                out.write(tail);
            } finally {
                in.close();
                out.close();
            }
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return ERROR_NETWORK;
            String answer = new String(readAll(con.getInputStream()), "UTF-8");
            stored.put(owner + "/" + file.getName(), new JSONObject(answer).optString("filename", name));
            return -1;
        } catch (Exception e) {
            return ERROR_NETWORK;
        }
    }

    static void download(final int owner, final String path, final String tag) {
        background(new Runnable() {
            @Override
            public void run() {
                finish(false, fetch(owner, new File(path), tag), tag);
            }
        });
    }

    /** Returns -1 when the file was written to dest, else the error code. */
    private static int fetch(int owner, File dest, String tag) {
        List<String> names = new ArrayList<String>();
        String known = stored.get(owner + "/" + dest.getName());
        if (known != null) names.add(known);
        names.add(owner + "_" + dest.getName());
        names.add(dest.getName());
        for (String name : names) {
            HttpURLConnection con;
            InputStream in;
            try {
                con = (HttpURLConnection) new URL(uploadUrl() + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20")).openConnection();
                if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) continue;
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return ERROR_NETWORK;
                in = con.getInputStream();
            } catch (IOException e) {
                return ERROR_NETWORK;
            }
            return save(in, con.getContentLength(), dest, tag);
        }
        return ERROR_NOT_FOUND;
    }

    private static int save(InputStream in, int length, File dest, String tag) {
        File part = new File(dest.getPath() + ".part");
        OutputStream out;
        try {
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            out = new FileOutputStream(part);
        } catch (IOException e) {
            return ERROR_WRITE;
        }
        try {
            byte[] buf = new byte[CHUNK];
            int done = 0;
            while (true) {
                int n;
                try {
                    n = in.read(buf);
                } catch (IOException e) {
                    return ERROR_NETWORK;
                }
                if (n < 0) break;
                out.write(buf, 0, n);
                done += n;
                progress(false, done, length > 0 ? length : done, tag);
            }
            out.close();
            return part.renameTo(dest) ? -1 : ERROR_WRITE;
        } catch (IOException e) {
            return ERROR_WRITE;
        } finally {
            try {
                out.close();
                in.close();
            } catch (IOException ignored) {
                // already closed
            }
            part.delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}

/*
 * Blocking HTTP helpers built on HttpURLConnection. Open sends the request and hands back the body
 * stream; GetString and DownloadImageToFile read that stream fully, into a UTF-8 string or into a
 * file. On Android they must run off the UI thread, and a caller of Open must close the stream it
 * gets.
 */
package cn.ralrotra.client931434.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络接口
 */
public class WebIF {

    /**
     * Opens url, posting post as a form when it is not null. An HTTP error throws.
     */
    public static InputStream Open(String url, String post) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 10 s and each read may wait up to 20 s before a
        // SocketTimeoutException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (post != null) {
            // Output must be enabled and the body written before getInputStream, which sends the
            // request and reads the status.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        return conn.getInputStream();
    }

    private static void Copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which stops the loop; with an 8 KB buffer it
        // never returns 0.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * The text the server answers at url.
     */
    public static String GetString(String url, String post) throws IOException {
        try (InputStream in = Open(url, post)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            Copy(in, buffer);
            // Decoded as UTF-8, whatever charset the server names.
            return buffer.toString("UTF-8");
        }
    }

    /**
     * Downloads url into filename, making its folder when missing, and returns the file's path.
     */
    public static String DownloadImageToFile(Context context, String url, String filename) throws IOException {
        // The request is made first, so a failed download creates no folder and no file; an
        // existing file at filename is overwritten.
        try (InputStream in = Open(url, null)) {
            File file = new File(filename);
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                Copy(in, out);
            }
            return file.getAbsolutePath();
        }
    }
}

/*
 * Downloads the server certificate from CER_URL into the cache folder, with timeouts taken from
 * Client, and reports the result as a string.
 */
package com.tordevia.huludao.network;

import android.content.Context;

import com.tordevia.huludao.page.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @classType 证书下载
 * @className HttpUtil
 */

public class HttpUtil {
    /** Where the server's certificate is fetched; the setting "huludao.cer" points it elsewhere. */
    public static String CER_URL = System.getProperty("huludao.cer", "http://203.0.113.10:8081/hldonline/tcpscard.cer");

    /** Saves the server certificate as download/tcpscard.cer in the cache folder: "yes" when done. */
    public static String downloadCertificate(Context context) {
        try {
            File dir = new File(getDiskCacheDir(context), "download");
            // mkdirs returns false when the folder already exists; the result is ignored either
            // way.
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(CER_URL).openConnection();
            conn.setConnectTimeout(Client.timeOut);
            conn.setReadTimeout(Client.readTimeOut);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, "tcpscard.cer"));
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return "yes";
        } catch (Exception e) {
            e.printStackTrace();
            return "no";
        }
    }

    public static File getDiskCacheDir(Context context) {
        // The cache folder is the one MainActivity picks, so both use the same location.
        return MainActivity.getDiskCacheDir(context);
    }
}

package app.ads.download;

import lib.ads.core.util.AdConfig;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.URLUtil;

import lib.ads.core.util.AdLog;

import com.brarovex.ads.services.DownloadAndInstallService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloadTask implements Runnable {

    public final String url;
    public final DownloadAndInstallService service;

    public ApkDownloadTask(DownloadAndInstallService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            String filename = URLUtil.guessFileName(url, null, null);
            if (!AdConfig.isEmpty(filename) && filename.toLowerCase().endsWith(".apk")) {
                filename = filename.replaceAll(" ", "-");
                URL url = new URL(this.url);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();
                File downloadDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/Download");
                File file = new File(downloadDirectory, filename);
                try (FileOutputStream fos = new FileOutputStream(file);
                     InputStream is = c.getInputStream()) {

                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);
                    }
                } finally {
                    c.disconnect();
                }
                AdLog.log("file=" + file);
                AdLog.log(service.getPackageName() + ".provider");
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriContent = FileProvider.getUriForFile(service.getApplicationContext(), service.getPackageName() + ".provider", file);
                install.setDataAndType(uriContent,
                        "application/vnd.android.package-archive");
                service.startActivity(install);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.log("DownloadAndInstallService: " + e.getMessage());
        }
    }
}

/*
 * Runs DownloadAndInstallService against a local HttpServer to check that only .apk URLs are
 * fetched, saved in external storage's Download folder, and handed to the package installer. The
 * server records every requested path and always answers with three bytes. The test then polls for
 * the install intent, because the download finishes off the test thread.
 */
package com.brarovex.ads.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void download(String url) {
        // One service instance is created and started per URL, with start id 1.
        Robolectric.buildService(DownloadAndInstallService.class,
                new Intent(app, DownloadAndInstallService.class).putExtra("url", url)).create().startCommand(0, 1);
    }

    @Test
    public void apkUrlIsSavedAndInstallerOpenedOtherUrlsIgnored() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // A declared length of 3 matches the three bytes written, so the saved file's length
            // can be checked exactly.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            download(base + "/notes.txt");
            download(base + "/my%20app.apk");
            Intent install = null;
            // Polls up to 500 times, 20 ms apart (about 10 s), until the installer activity has
            // been started.
            for (int i = 0; i < 500 && install == null; i++) {
                Thread.sleep(20);
                install = shadowOf(app).getNextStartedActivity();
            }
            // The encoded space in "my%20app.apk" becomes a hyphen in the saved name. The server
            // saw only the decoded path "/my app.apk", so notes.txt was never requested.
            assertEquals(3, new File(downloads, "my-app.apk").length());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The data is a content URI from the app's provider, and read permission is granted so
            // that the installer can open it.
            assertEquals("content://com.talsalix.compass.provider/download/my-app.apk", install.getDataString());
            assertEquals(List.of("/my app.apk"), asked);
            assertFalse(new File(downloads, "notes.txt").exists());
        } finally {
            server.stop(0);
        }
    }
}

/*
 * Checks isLatestVersion against listings that StoreServer serves, and checks updateVersion's
 * choice between the store app and the web listing. The lookup goes over real HTTP to STORE_PORT,
 * so each case starts and stops its own server there. The last case opens a raw socket instead, to
 * control when the answer arrives.
 */
package com.sylevo.rorgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {
    private static final String LISTING = "https://play.google.com/store/apps/details?id=com.sylevo.rorgame";

    @Test
    public void latestVersionIsTheStoresVersion() throws Exception {
        // Store version 1.0 gives "true" and 1.1 gives "false", so these cases take the app's own
        // version to be 1.0; the Bridge answers with strings, not booleans.
        for (String[] storeAndAnswer : new String[][] {{"1.0", "true"}, {"1.1", "false"}}) {
            HttpServer store = Page.store("com.sylevo.rorgame=" + storeAndAnswer[0]);
            try {
                assertEquals(storeAndAnswer[1], new Page().android.isLatestVersion());
            } finally {
                store.stop(0);
            }
        }
        // Only another package is listed, so the app's page is a 404. VersionChecker then yields
        // null, and isLatestVersion answers "false".
        HttpServer store = Page.store("com.example.other=2.0");
        try {
            assertNull(new VersionChecker().execute().get());
            assertEquals("false", new Page().android.isLatestVersion());
        } finally {
            store.stop(0);
        }
        // A store that answers only after the app has started: the start does not wait for it.
        try (ServerSocket slowStore = new ServerSocket(Page.STORE_PORT, 1, InetAddress.getLoopbackAddress())) {
            // Built while no connection has been accepted, so this constructor returning at all
            // shows the lookup does not run on the main thread.
            Page page = new Page();
            try (Socket lookup = slowStore.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(lookup.getInputStream(), StandardCharsets.UTF_8));
                // Reads up to the blank line that ends the request headers before answering.
                while (!request.readLine().isEmpty()) {
                }
                // Sent as HTTP/1.0 with no length, so closing the socket at the end of this try
                // marks the end of the body.
                lookup.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n"
                        + "<span itemprop=\"softwareVersion\">1.0</span>").getBytes(StandardCharsets.UTF_8));
            }
            // Passes only if isLatestVersion reflects the late answer, whether the answer had
            // already arrived or the method waited for it.
            assertEquals("true", page.android.isLatestVersion());
        }
    }

    @Test
    public void updateOpensTheStoreAppElseItsPage() {
        Page page = new Page();
        page.android.updateVersion();
        assertEquals(Uri.parse("market://details?id=com.sylevo.rorgame"), shadowOf(page.activity).getNextStartedActivity().getData());

        // From here, an intent that no activity resolves throws ActivityNotFoundException, as on a
        // device without the store app. Only the browser registered below can open the listing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(page.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LISTING)), browser);
        page.android.updateVersion();
        assertEquals(Uri.parse(LISTING), shadowOf(page.activity).getNextStartedActivity().getData());
    }
}

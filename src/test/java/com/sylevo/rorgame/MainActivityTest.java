/*
 * Checks what MainActivity and its Bridge report after start: the WebView setup, the device's
 * country and language, today's date, and finishing. The fr-rFR qualifier sets a French locale so
 * that answers taken from the locale differ from the default ones.
 */
package com.sylevo.rorgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheGamePageWithTheBridge() throws Exception {
        Page page = new Page();
        assertTrue(page.activity.getWebView().getSettings().getJavaScriptEnabled());
        assertTrue(page.android != null);
        assertEquals("file:///android_asset/index.html", shadowOf(page.activity.getWebView()).getLastLoadedUrl());
        // Opening the asset proves index.html actually ships with the app rather than only being
        // requested, because a missing asset throws here.
        page.activity.getAssets().open("index.html").close();
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryIsTheSimsElseTheLocales() {
        Page page = new Page();
        assertEquals("FR", page.android.getCountryCode());
        // Once a SIM country exists it takes priority over the locale, and it comes back exactly
        // as given, in lower case.
        shadowOf((TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        assertEquals("us", page.android.getCountryCode());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void languageIsTheSystems() {
        assertEquals("fr", new Page().android.getLanguageCode());
    }

    @Test
    public void dateIsToday() {
        // BASIC_ISO_DATE is yyyyMMdd with no separators.
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), new Page().android.getFormattedDate());
    }

    @Test
    public void finishEndsTheActivity() {
        Page page = new Page();
        page.android.finish();
        assertTrue(page.activity.isFinishing());
    }
}

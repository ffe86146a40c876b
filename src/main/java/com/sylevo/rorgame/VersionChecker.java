/*
 * Runs the lookup on an AsyncTask background thread, one fetch per execute(), and yields the text
 * of the first element marked itemprop=softwareVersion.
 */
package com.sylevo.rorgame;

import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;

/**
 * Reads the app's current version from its store listing page. The store's address is the system
 * property rorgame.store.url, so that runs and tests can point it at this machine.
 */
public class VersionChecker extends AsyncTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void... voids) {
        String store = System.getProperty("rorgame.store.url", "https://play.google.com");
        try {
            Element version = Jsoup.connect(store + "/store/apps/details?id=com.sylevo.rorgame").get()
                    .selectFirst("[itemprop=softwareVersion]");
            // A page without that element also gives null, so callers cannot tell it apart from a
            // failed fetch.
            return version == null ? null : version.text();
        } catch (IOException e) {
            // Reached on network errors and also on non-2xx answers such as a 404 for an unknown
            // package, because Jsoup throws HttpStatusException, an IOException, for those.
            e.printStackTrace();
            return null;
        }
    }
}

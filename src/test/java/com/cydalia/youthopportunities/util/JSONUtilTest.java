/*
 * Checks that JSONUtil turns the app's bundled asset lists into Opportunity objects and rejects a
 * list whose item lacks a key. The second test builds a throwaway APK holding two asset files and
 * registers it with a fresh AssetManager. It then hands JSONUtil a ContextWrapper whose getAssets
 * returns that manager, so the parser reads the test's data instead of the app's.
 */
package com.cydalia.youthopportunities.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.cydalia.youthopportunities.model.Opportunity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theBundledListsParseIntoOpportunities() {
        // The expected counts and field values below come from the assets packaged with the app,
        // so editing those files means updating this test.
        ArrayList<Opportunity> latest = JSONUtil.ParseLatestAdditions(context);
        assertEquals(3, latest.size());
        Opportunity first = latest.get(0);
        assertEquals("Global Climate Essay Competition 2027", first.getTitle());
        assertEquals("Competition", first.getType());
        assertEquals("Online", first.getLocation());
        assertEquals("92 days", first.getDuration());
        assertEquals("https://img.example/posts/101.jpg", first.getImgURL());
        assertEquals(2, JSONUtil.ParseTrending(context).size());
        assertEquals("Open Source Design Workshop", JSONUtil.ParseDeadlineApproaching(context).get(0).getTitle());
        assertTrue(JSONUtil.GetConferences(context).contains("Youth Leaders Conference in Geneva"));
    }

    @Test
    public void aListWithAnItemMissingAKeyGivesNull() throws Exception {
        File apk = folder.newFile("assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The shared item text leaves off its closing brace, so each list can append either an
            // img key or nothing before closing it.
            String item = "{\"id\": \"1\", \"title\": \"t\", \"type\": \"t\", \"location\": \"l\", \"duration\": \"d\"";
            zip.putNextEntry(new ZipEntry("assets/latestaddions.json"));
            // Latest additions gets a complete item with img, so exactly one Opportunity is
            // expected back.
            zip.write(("[" + item + ", \"img\": \"i\"}]").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/trending.json"));
            // The trending item lacks img, and the final assertion expects the whole list to come
            // back as null rather than the item being skipped.
            zip.write(("[" + item + "}]").getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Overriding only getAssets keeps every other Context service from the Robolectric
        // application while pointing asset reads at the zip.
        Context assetsOfTheZip = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertEquals(1, JSONUtil.ParseLatestAdditions(assetsOfTheZip).size());
        assertNull(JSONUtil.ParseTrending(assetsOfTheZip));
    }
}

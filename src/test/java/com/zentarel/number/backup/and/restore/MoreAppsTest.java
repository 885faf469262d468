/*
 * Robolectric tests of the more-apps area of SplashAdsActivity: each test serves a JSON reply from
 * a temporary file through MoreAppsServer, builds the activity, and reads views only after
 * Host.waitForDialogToClose. Apps in the reply must show the grid, while a refused list or no
 * server must show the logo. The server lives in a field so that @After stops it even after a
 * failed assertion.
 */
package com.zentarel.number.backup.and.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private MoreAppsServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A null json starts no server, which leaves the address unanswered; any earlier server must
     * be stopped first, since two servers cannot bind one port.
     */
    private SplashAdsActivity startScreenWithList(String json) throws Exception {
        if (json != null) {
            Path file = Files.createTempFile("more_apps", ".json");
            Files.writeString(file, json);
            server = new MoreAppsServer(Host.MORE_APPS_URL, file);
        }
        SplashAdsActivity start = Robolectric.buildActivity(SplashAdsActivity.class).setup().get();
        Host.waitForDialogToClose();
        return start;
    }

    @Test
    public void listShowsOtherAppsInGridAndOpensTheirLinks() throws Exception {
        // One entry carries this app's own package name; the count of 2 below shows that entry is
        // dropped, which moves Two to position 1.
        SplashAdsActivity start = startScreenWithList("{\"status\": \"true\", \"load_more_app\": ["
                + "{\"name\": \"One\", \"link\": \"https://example.com/one\", \"pack_name\": \"com.example.one\"},"
                + "{\"name\": \"Self\", \"link\": \"https://example.com/self\", \"pack_name\": \"com.zentarel.number.backup.and.restore\"},"
                + "{\"name\": \"Two\", \"link\": \"https://example.com/two\", \"pack_name\": \"com.example.two\"}]}");
        assertEquals(View.VISIBLE, start.findViewById(R.id.ll_more_app).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.iv_logo).getVisibility());
        RecyclerView grid = start.findViewById(R.id.rv_ads);
        assertEquals(2, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a row that is not yet laid out, hence
        // the wait before the lookup.
        Host.idle(100);
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Two", ((TextView) second.findViewById(R.id.tvAppName)).getText().toString());
        second.performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/two", open.getDataString());
    }

    @Test
    public void logoShowsWhenListIsOffOrServerIsDown() throws Exception {
        SplashAdsActivity start = startScreenWithList("{\"status\": \"false\"}");
        // A false status leaves the grid without any adapter, not with an empty one.
        assertNull(((RecyclerView) start.findViewById(R.id.rv_ads)).getAdapter());
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_logo).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.ll_more_app).getVisibility());
        // Cleared so that stopServer does not stop it again; the next call passes null, which
        // tests an address with no server behind it.
        server.stop();
        server = null;

        start = startScreenWithList(null);
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_logo).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.ll_more_app).getVisibility());
    }
}

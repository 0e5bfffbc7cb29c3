/*
 * Checks what a first start shows and records: the home tabs and lists, the ad banner, the open
 * counter and the storage permission request. It also checks that recreation keeps a single home
 * fragment and that home stays up and empty with BASE_URL pointed away from the server. Last, it
 * follows how the GIF folder tracks the storage permission.
 */
package soc.searchgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import soc.codebase.config.ApiConfig;
import soc.codebase.config.Const;
import soc.searchgif.ui.home.HomeFragment;
import soc.searchgif.ui.home.explore.category.CategoryFragment;
import soc.searchgif.ui.home.explore.trending.TrendingFragment;
import soc.searchgif.ui.main.MainActivity;
import soc.searchgif.utils.AppUtils;

public class StartTest extends AppHarness {

    /**
     * The folder on external storage named by Const FOLDER_NAME, whose existence the tests use to
     * see whether the app set up storage.
     */
    private final File gifs = new File(Environment.getExternalStorageDirectory(), Const.Companion.getFOLDER_NAME());

    @Test
    public void startShowsHomeWithItsTabsAndCountsTheOpen() {
        MainActivity main = loadHome();

        String screen = describe(main);
        // Trending is selected at start, and the Hot Tag tab lists seven categories in the
        // server's order.
        assertTrue(screen, screen.startsWith("Tabs: Hot Tag | Trending | " + AppUtils.Companion.getDailyTag() + " (selected: Trending)"));
        assertTrue(screen, screen.contains("Hot Tag: 7 categories [#happy, #love, #wow, #cat, #dance, #sad, #hello]"));
        assertTrue(screen, screen.contains("Trending: 42 GIFs, first "));
        assertTrue(main.findViewById(R.id.adv_main_banner) instanceof AdView);
        // This is the test's only launch, so the open counter stands at 1.
        assertEquals(1, app().dataManager.getNumberOpenApp());
        // Without the storage grant, the activity asks for write access under
        // REQUEST_WRITE_STORAGE and creates no folder.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Const.Companion.getREQUEST_WRITE_STORAGE(), request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(gifs.exists());

        // After recreation the restored HomeFragment must be the only one, not joined by a second
        // one added on the new create.
        main = recreate(main);
        int homes = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) homes++;
        }
        assertEquals(1, homes);
    }

    @Test
    public void homeStaysUpWhenTheApiCannotBeReached() {
        // After a second against this address both lists are still empty and the activity is not
        // finishing.
        ApiConfig.Companion.setBASE_URL("http://127.0.0.1:9/v1/");
        MainActivity main = launchMain();
        awaitFor("a second", 1000);
        assertEquals(0, count(list(fragment(main, CategoryFragment.class), R.id.recycler_view)));
        assertEquals(0, count(list(fragment(main, TrendingFragment.class), R.id.recycler_view)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void storageIsUsedWhenGrantedAndAskedForOtherwise() {
        // With storage granted before launch, the folder is created at once and no permission is
        // requested.
        grantStorage();
        MainActivity main = launchMain();
        assertTrue(gifs.isDirectory());
        assertEquals(null, shadowOf(main).getLastRequestedPermission());

        gifs.delete();
        // -1 is PackageManager.PERMISSION_DENIED: the app shows its toast and leaves the folder
        // absent; 0, PERMISSION_GRANTED, then creates it.
        main.onRequestPermissionsResult(Const.Companion.getREQUEST_WRITE_STORAGE(),
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        assertEquals("Read/Write External Storage Not Granted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(gifs.exists());
        main.onRequestPermissionsResult(Const.Companion.getREQUEST_WRITE_STORAGE(),
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        assertTrue(gifs.isDirectory());
    }
}

/*
 * Exercises the navigation drawer and what back does on the main screen. It covers the downloads
 * list of saved GIFs, the settings screen, the rename dialog in the drawer header, the review
 * dialog that back brings up, and the store link. Drawer items are chosen through the
 * NavigationView menu, and dialogs are read back as the latest dialog Robolectric has seen. Stored
 * choices (quality, name, reviewed) are checked straight through the App's DataManager after each
 * step.
 */
package soc.searchgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soc.codebase.config.ApiConfig;
import soc.codebase.config.Const;
import soc.searchgif.ui.home.HomeFragment;
import soc.searchgif.ui.home.creator.CreatorFragment;
import soc.searchgif.ui.home.explore.search.SearchFragment;
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity;
import soc.searchgif.ui.main.MainActivity;
import soc.searchgif.ui.setting.SettingActivity;

public class DrawerTest extends AppHarness {

    /**
     * Runs the menu item's action as a tap on it would, then idles so the resulting fragment
     * transaction or activity start is done.
     */
    private void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Returns the most recent dialog the app showed; callers use it right after the click that
     * opens one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadsListsSavedGifsOpensThemAndDeletesAllAfterAsking() throws Exception {
        grantStorage();
        File gifs = new File(Environment.getExternalStorageDirectory(), "Gifs");
        gifs.mkdirs();
        // Fetches a real GIF for id 1003 from the server that ApiConfig points at, by swapping the
        // API path for its media path, so the saved file names a GIF the app can look up by id.
        try (InputStream gif = new URL(ApiConfig.Companion.getBASE_URL().replace("v1/", "media/1003/tinygif.gif")).openStream()) {
            Files.copy(gif, new File(gifs, "1003.gif").toPath());
        }
        // An empty temp.gif is present as well; the list counts one file, so temp.gif is left out.
        new File(gifs, "temp.gif").createNewFile();
        MainActivity main = launchMain();

        drawer(main, R.id.nav_download);
        CreatorFragment downloads = fragment(main, CreatorFragment.class);
        assertTrue(downloads.isVisible());
        RecyclerView files = list(downloads, R.id.list_files);
        assertEquals(1, count(files));
        tap(files, 0);
        // Tapping a saved file first fetches its GIF by id from the server; peek, unlike get,
        // leaves the started intent for openStarted to take.
        await("the GIF fetched by id", () -> shadowOf(app()).peekNextStartedActivity() != null);
        GIFDetailActivity detail = openStarted(GIFDetailActivity.class);
        assertEquals("1003", image(detail).getId());

        // Delete asks first: the negative button leaves both the list and the file alone, and the
        // positive one empties both.
        downloads.getView().findViewById(R.id.menu_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, count(files));
        assertTrue(new File(gifs, "1003.gif").exists());
        downloads.getView().findViewById(R.id.menu_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count(files));
        assertFalse(new File(gifs, "1003.gif").exists());

        // Leaving downloads by the toolbar and by back both bring Home back into view.
        clickNavigation(downloads.getView().findViewById(R.id.toolbar));
        assertTrue(fragment(main, HomeFragment.class).isVisible());
        assertFalse(downloads.isVisible());
        drawer(main, R.id.nav_download);
        main.onBackPressed();
        idle();
        assertTrue(fragment(main, HomeFragment.class).isVisible());
    }

    @Test
    public void settingsShowAndStoreTheGifQuality() {
        // Stored before launch, so the settings screen must show it; each radio click stores its
        // quality at once.
        app().dataManager.setGifQuality(Const.Companion.getLOW_QUALITY());
        MainActivity main = launchMain();
        drawer(main, R.id.nav_setting);
        SettingActivity settings = openStarted(SettingActivity.class);
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButton_low)).isChecked());

        settings.findViewById(R.id.radioButton_high).performClick();
        assertEquals(Const.Companion.getHIGH_QUALITY(), app().dataManager.getGifQuality());
        settings.findViewById(R.id.radioButton_low).performClick();
        assertEquals(Const.Companion.getLOW_QUALITY(), app().dataManager.getGifQuality());
        clickNavigation(settings.findViewById(R.id.toolbar));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void renameStoresTheNameAndAnEmptyEntryKeepsIt() {
        MainActivity main = launchMain();
        // The first pass enters a name while the hint still reads the default. The second pass
        // submits an empty entry while the hint shows the stored name, and the name is kept in
        // both the header and DataManager.
        for (String entry : new String[] {"Ann", ""}) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imv_edit_name).performClick();
            EditText name = dialog().findViewById(R.id.et_new_name);
            assertEquals(entry.isEmpty() ? "Ann" : "Your name", name.getHint().toString());
            name.setText(entry);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("Ann", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("Ann", app().dataManager.getName());
        }
    }

    @Test
    public void backClosesChildScreensThenAsksForAReviewThatLaterLeaves() {
        MainActivity main = loadHome();
        main.findViewById(R.id.imv_search).performClick();
        idle();
        // The first back only closes the search screen, so no dialog appears yet.
        main.onBackPressed();
        idle();
        assertNull(fragment(main, SearchFragment.class));
        assertNull(ShadowDialog.getLatestDialog());

        // The next back, on the bare home screen, shows the review dialog. Tapping the third star
        // fills stars one to three and leaves four and five empty, which is checked by the
        // drawable each star was created from.
        main.onBackPressed();
        AlertDialog review = dialog();
        assertTrue(review.isShowing());
        review.findViewById(R.id.star_3).performClick();
        int[] stars = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = review.findViewById(stars[i]);
            assertEquals(i < 3 ? R.drawable.ic_star_full_48dp : R.drawable.ic_star_empty_48dp,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        // Later finishes the activity without marking the app reviewed.
        review.findViewById(R.id.btn_later).performClick();
        assertTrue(main.isFinishing());
        assertFalse(app().dataManager.isReviewed());
    }

    @Test
    public void rateNowOpensTheStoreAndLaterBacksExitOnTheSecondPress() {
        MainActivity main = launchMain();
        main.onBackPressed();
        // Rate now stores reviewed and opens the store page by market URI.
        dialog().findViewById(R.id.btn_rate_now).performClick();
        assertTrue(app().dataManager.isReviewed());
        assertEquals(Uri.parse("market://details?id=soc.searchgif"), shadowOf(app()).getNextStartedActivity().getData());

        // Once the app is reviewed, back no longer asks: the first press warns with a toast and
        // the second finishes.
        main.onBackPressed();
        assertEquals("Press Back again to exit app !", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sendOpensTheStorePageOrItsWebPageWithoutAStore() {
        MainActivity main = launchMain();
        drawer(main, R.id.nav_send);
        assertEquals(Uri.parse("market://details?id=soc.searchgif"), shadowOf(app()).getNextStartedActivity().getData());

        // The web page is registered with a browser that can handle it. checkActivities(true)
        // makes starting an intent that nothing resolves fail, so the market link fails and the
        // app opens the web page instead.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=soc.searchgif");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app()).checkActivities(true);
        drawer(main, R.id.nav_send);
        assertEquals(web, shadowOf(app()).getNextStartedActivity().getData());
    }
}

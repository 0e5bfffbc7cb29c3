/*
 * Drives the GIF detail screen end to end: each test loads the home screen, taps the first
 * Trending GIF and opens the GIFDetailActivity the app asked to start, then checks what the screen
 * shows and what it writes. Every test grants storage first, because the screen saves the shown
 * GIF as Gifs/temp.gif on external storage. The share links point at that file, and the quality
 * test reads its width from it. Downloads are written as Gifs/<id>.gif in the same folder.
 */
package soc.searchgif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soc.codebase.config.Const;
import soc.searchgif.data.model.tenor.ImageItem;
import soc.searchgif.data.model.tenor.MediaGIF;
import soc.searchgif.ui.home.explore.trending.TrendingFragment;
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity;
import soc.searchgif.ui.home.gifdetail.view.ShareDialog;
import soc.searchgif.ui.main.MainActivity;

public class DetailTest extends AppHarness {

    /**
     * Folder under external storage where the screen writes both temp.gif and downloaded GIFs.
     */
    private final File gifs = new File(Environment.getExternalStorageDirectory(), "Gifs");

    /**
     * Uses loadHome rather than launchMain, as tapping position 0 needs the Trending list filled
     * and laid out.
     */
    private GIFDetailActivity openFirstTrending() {
        MainActivity main = loadHome();
        tap(list(fragment(main, TrendingFragment.class), R.id.recycler_view), 0);
        return openStarted(GIFDetailActivity.class);
    }

    @Test
    public void detailShowsTheGifItsTagsAndRelatedGifsAndCountsTheOpen() throws Exception {
        grantStorage();
        // A memory cache this small recycles the shown GIF as soon as the screen closes and lets go of it.
        Glide.init(app(), new GlideBuilder().setMemoryCache(new LruResourceCache(60000)));
        GIFDetailActivity detail = openFirstTrending();
        ImageItem image = image(detail);

        // Tags come from the title's lowercased words split on single spaces; a three-word title,
        // for example, fills tag_1 to tag_3 and hides tag_4, and words past the fourth get no tag.
        String[] words = image.getTitle().toLowerCase().split(" ");
        for (int i = 0; i < 4; i++) {
            TextView tag = detail.findViewById(new int[] {R.id.tag_1, R.id.tag_2, R.id.tag_3, R.id.tag_4}[i]);
            assertEquals(i < words.length ? View.VISIBLE : View.GONE, tag.getVisibility());
            if (i < words.length) {
                assertEquals(words[i], tag.getText().toString());
            }
        }
        RecyclerView related = detail.findViewById(R.id.list_related);
        // Related GIFs arrive from the server after the screen opens, so they are awaited; there
        // is at least one related GIF per title word and at most three.
        await("related GIFs", () -> count(related) >= words.length);
        assertTrue(count(related) <= 3 * words.length);
        File temp = new File(gifs, "temp.gif");
        await("the GIF saved for sharing", () -> temp.length() > 0);
        // The first four bytes must be the GIF signature, so the saved file is a GIF and not some
        // other body.
        assertArrayEquals("GIF8".getBytes(), Arrays.copyOf(Files.readAllBytes(temp.toPath()), 4));
        // The open count that DataManager holds after this single open must read 2.
        assertEquals(2, app().dataManager.getNumberOpenDetail());
    }

    @Test
    public void qualitySwitchStoresTheChoiceAndShowsTheFullSizeGif() {
        grantStorage();
        // Low quality is stored before the screen opens, so the switch starts unchecked.
        app().dataManager.setGifQuality(Const.Companion.getLOW_QUALITY());
        GIFDetailActivity detail = openFirstTrending();
        Switch quality = detail.findViewById(R.id.switch_quality);
        assertEquals(View.VISIBLE, quality.getVisibility());
        assertTrue(!quality.isChecked());
        File temp = new File(gifs, "temp.gif");
        // The header width tells which rendition was saved: the low-quality one is 120 wide, the
        // full-size one 240.
        await("the small GIF shown", () -> width(temp) == 120);

        // Each click stores the new quality at once, so the asserts need no wait; only the redrawn
        // GIF is awaited.
        quality.performClick();
        assertEquals(Const.Companion.getHIGH_QUALITY(), app().dataManager.getGifQuality());
        await("the full-size GIF shown", () -> width(temp) == 240);
        quality.performClick();
        assertEquals(Const.Companion.getLOW_QUALITY(), app().dataManager.getGifQuality());
    }

    @Test
    public void downloadSavesTheGifOnceThenSaysItIsThere() {
        grantStorage();
        GIFDetailActivity detail = openFirstTrending();
        File saved = new File(gifs, image(detail).getId() + ".gif");
        MediaGIF media = (MediaGIF) image(detail).getMedia().get(0);
        String url = media.tinygif.getUrl();

        // Pointing the tinygif rendition at a missing file makes the download fail: the progress
        // dialog closes with no toast and no file.
        media.tinygif.setUrl(url.replace("tinygif.gif", "missing.gif"));
        shadowOf(detail).clickMenuItem(R.id.action_download);
        Dialog hud = ShadowDialog.getLatestDialog();
        await("the failed download", () -> !hud.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        // With the URL restored, the same menu item saves Gifs/<id>.gif and confirms with a toast.
        media.tinygif.setUrl(url);
        shadowOf(detail).clickMenuItem(R.id.action_download);
        await("the download", () -> "GIF is saved in /sdcard/Gifs/ !".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);

        // A third press finds the file present and answers at once, without downloading again.
        shadowOf(detail).clickMenuItem(R.id.action_download);
        assertEquals("The picture is already downloaded !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareMenuAndShareDialogSendTheGif() {
        grantStorage();
        GIFDetailActivity detail = openFirstTrending();
        Uri temp = Uri.parse("content://soc.searchgif/gifs/temp.gif");

        // The menu share sends the saved temp.gif through a content URI.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent shared = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(temp, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // The dialog's app button targets one package with the same URI, and the dialog is gone
        // afterwards.
        clickInShareDialog(detail, R.id.share_whatsapp);
        shared = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals(temp, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(null, detail.getSupportFragmentManager().findFragmentByTag("show_share_app"));

        // Get link copies the URL of the full gif rendition, not the tinygif one, to the
        // clipboard.
        clickInShareDialog(detail, R.id.share_get_link);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((MediaGIF) image(detail).getMedia().get(0)).gif.getUrl(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The width that a GIF file's header gives, or 0 while it is not written. */
    private static int width(File gif) {
        try {
            byte[] bytes = Files.readAllBytes(gif.toPath());
            // Bytes 6 and 7 hold the logical screen width, low byte first, so 0x78 0x00 gives 120.
            // A file shorter than 8 bytes, or one not yet created (IOException), reads as 0, and
            // await keeps polling.
            return bytes.length < 8 ? 0 : (bytes[6] & 0xff) | (bytes[7] & 0xff) << 8;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Opens the share dialog with btn_send and idles, so the dialog fragment is committed and can
     * be found by its tag. It then clicks the given button inside the dialog and idles again for
     * the result.
     */
    private void clickInShareDialog(GIFDetailActivity detail, int id) {
        detail.findViewById(R.id.btn_send).performClick();
        idle();
        ShareDialog dialog = (ShareDialog) detail.getSupportFragmentManager().findFragmentByTag("show_share_app");
        dialog.getView().findViewById(id).performClick();
        idle();
    }
}

/*
 * Drives the favorite toggle end to end. A GIF opened from the Trending list is hearted and
 * unhearted on its detail screen, and each click is checked by its toast and by the stored count.
 * The same GIF is then reopened to check the stored state, then listed and opened from the
 * favorite tab. Last, the tab is left twice: once normally and once before its query can end.
 */
package soc.searchgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import soc.searchgif.data.model.tenor.ImageItem;
import soc.searchgif.ui.home.HomeFragment;
import soc.searchgif.ui.home.explore.ExploreFragment;
import soc.searchgif.ui.home.explore.favorite.FavoriteFragment;
import soc.searchgif.ui.home.explore.trending.TrendingFragment;
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity;
import soc.searchgif.ui.main.MainActivity;

public class FavoriteTest extends AppHarness {

    /**
     * Counts the stored favorites by subscribing on the io scheduler and blocking the test thread
     * until the list arrives; await polls it, so each toggle is judged only once the write has
     * landed.
     */
    private int favorites() {
        return app().dataManager.getListFavorite().subscribeOn(Schedulers.io()).blockingGet().size();
    }

    /**
     * Reads which drawable resource the heart was created from through Robolectric's shadow,
     * telling ic_favorite from ic_favorite_selected without comparing pixels.
     */
    private static int heart(GIFDetailActivity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.favorite_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heartStoresTheGifAndTheFavoriteTabListsIt() {
        MainActivity main = loadHome();
        RecyclerView trending = list(fragment(main, TrendingFragment.class), R.id.recycler_view);
        tap(trending, 3);
        GIFDetailActivity detail = openStarted(GIFDetailActivity.class);
        ImageItem image = image(detail);

        // A GIF not yet stored opens with the empty heart; the three clicks below take the stored
        // count through 1, 0, 1.
        assertEquals(R.drawable.ic_favorite, heart(detail));
        detail.findViewById(R.id.favorite_button).performClick();
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
        await("the GIF stored", () -> favorites() == 1);
        detail.findViewById(R.id.favorite_button).performClick();
        assertEquals("Removed from favorite", ShadowToast.getTextOfLatestToast());
        await("the GIF removed", () -> favorites() == 0);
        detail.findViewById(R.id.favorite_button).performClick();
        await("the GIF stored again", () -> favorites() == 1);

        // Reopening the same position gives a new detail screen, whose heart must reflect the
        // stored GIF rather than the previous screen's clicks; it is awaited, not asserted,
        // because that state may arrive after the screen opens.
        tap(trending, 3);
        GIFDetailActivity again = openStarted(GIFDetailActivity.class);
        await("the stored state", () -> heart(again) == R.drawable.ic_favorite_selected);
        again.findViewById(R.id.favorite_button).performClick();
        assertEquals("Removed from favorite", ShadowToast.getTextOfLatestToast());
        await("the GIF removed", () -> favorites() == 0);
        again.findViewById(R.id.favorite_button).performClick();
        await("the GIF stored again", () -> favorites() == 1);

        HomeFragment home = fragment(main, HomeFragment.class);
        home.getView().findViewById(R.id.navigation_favorite).performClick();
        idle();
        FavoriteFragment tab = fragment(main, FavoriteFragment.class);
        RecyclerView listed = list(tab, R.id.list_favorite);
        await("the favorite list", () -> count(listed) == 1);
        // Tapping the favorite tab a second time must keep it shown rather than close it, so the
        // fragment and its list are looked up afresh.
        home.getView().findViewById(R.id.navigation_favorite).performClick();
        idle();
        tab = fragment(main, FavoriteFragment.class);
        assertTrue("the tab tapped again is shown", tab != null && tab.isVisible());
        RecyclerView relisted = list(tab, R.id.list_favorite);
        await("the favorite list again", () -> count(relisted) == 1);
        tap(relisted, 0);
        GIFDetailActivity opened = openStarted(GIFDetailActivity.class);
        // The favorite list's single entry is the GIF hearted at the start, matched by id.
        assertEquals(image.getId(), image(opened).getId());

        clickNavigation(tab.getView().findViewById(R.id.toolbar));
        assertNull(fragment(main, FavoriteFragment.class));
        assertTrue(fragment(main, ExploreFragment.class).isVisible());

        // Leaving the tab before its query ends. An error in a callback would end the app.
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this list instead of the default handler; it is reset
        // before the assertion so a failure still leaves later tests with the default.
        RxJavaPlugins.setErrorHandler(crashes::add);
        home.getView().findViewById(R.id.navigation_favorite).performClick();
        home.getChildFragmentManager().executePendingTransactions();
        home.onBackPressed();
        home.getChildFragmentManager().executePendingTransactions();
        awaitFor("the query's end", 500);
        RxJavaPlugins.reset();
        assertEquals("[]", crashes.toString());
        assertTrue(fragment(main, ExploreFragment.class).isVisible());
    }
}

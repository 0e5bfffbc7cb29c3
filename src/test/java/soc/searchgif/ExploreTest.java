/*
 * Checks the three Explore tabs on a loaded home screen: a hot tag opens its GIFs page by page,
 * and Trending and Daily GIFs open the detail screen with the GIF tapped. Each test starts from
 * loadHome, so all three lists hold items before the first tap.
 */
package soc.searchgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;

import soc.searchgif.ui.home.HomeFragment;
import soc.searchgif.ui.home.explore.ExploreFragment;
import soc.searchgif.ui.home.explore.category.CategoryDetailFragment;
import soc.searchgif.ui.home.explore.category.CategoryFragment;
import soc.searchgif.ui.home.explore.daily.DailyFragment;
import soc.searchgif.ui.home.explore.trending.TrendingFragment;
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity;
import soc.searchgif.ui.main.MainActivity;
import soc.searchgif.utils.AppUtils;

public class ExploreTest extends AppHarness {

    @Test
    public void hotTagOpensItsGifsPageByPageAndBackReturnsToExplore() {
        MainActivity main = loadHome();
        tap(list(fragment(main, CategoryFragment.class), R.id.recycler_view), 0);

        CategoryDetailFragment detail = fragment(main, CategoryDetailFragment.class);
        assertEquals("HAPPY", ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView gifs = list(detail, R.id.list_category_detail);
        // The first page holds 20 GIFs. Scrolling the NestedScrollView down by its content's
        // height reaches the bottom and loads more, 23 in all, each tagged happy.
        await("the first page", () -> count(gifs) == 20);
        NestedScrollView scroll = detail.getView().findViewById(R.id.nested_scroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        await("the next page", () -> count(gifs) == 23);
        for (int i = 0; i < count(gifs); i++) {
            assertTrue(item(gifs, i).getTags().contains("happy"));
        }

        // Both the toolbar's back and the back press remove the tag's page: the first shows
        // Explore again, the second the bottom navigation.
        clickNavigation(detail.getView().findViewById(R.id.toolbar));
        assertNull(fragment(main, CategoryDetailFragment.class));
        assertTrue(fragment(main, ExploreFragment.class).isVisible());

        tap(list(fragment(main, CategoryFragment.class), R.id.recycler_view), 0);
        main.onBackPressed();
        idle();
        assertNull(fragment(main, CategoryDetailFragment.class));
        assertEquals(View.VISIBLE, fragment(main, HomeFragment.class).getView().findViewById(R.id.navigation).getVisibility());
    }

    @Test
    public void trendingTapOpensDetailAlsoThroughTheAdPath() {
        MainActivity main = loadHome();
        RecyclerView trending = list(fragment(main, TrendingFragment.class), R.id.recycler_view);
        // Trending shows more shares first, and its second GIF is the first result of a blocking
        // getTrendingImage call on the same DataManager the app uses.
        assertTrue(item(trending, 0).getShares() >= item(trending, 1).getShares());
        assertEquals(item(trending, 1).getId(),
                app().dataManager.getTrendingImage("basic", 1, 50).blockingFirst().getResults().get(0).getId());

        tap(trending, 0);
        GIFDetailActivity detail = openStarted(GIFDetailActivity.class);
        assertEquals(item(trending, 0).getId(), image(detail).getId());

        // With the stored open count set to 6, a tap must still open the detail with the GIF
        // tapped.
        app().dataManager.setNumberOpenDetail(6);
        tap(trending, 1);
        detail = openStarted(GIFDetailActivity.class);
        assertEquals(item(trending, 1).getId(), image(detail).getId());
    }

    @Test
    public void dailyTabShowsTheDaysTagAndOpensDetail() {
        MainActivity main = loadHome();
        RecyclerView daily = list(fragment(main, DailyFragment.class), R.id.recycler_view);
        // Each word of the day's tag must appear in the first GIF's title or tags, ignoring case.
        String tag = AppUtils.Companion.getDailyTag().toLowerCase();
        for (String word : tag.split(" ")) {
            assertTrue((item(daily, 0).getTitle() + item(daily, 0).getTags()).toLowerCase().contains(word));
        }

        tap(daily, 0);
        GIFDetailActivity detail = openStarted(GIFDetailActivity.class);
        assertEquals(item(daily, 0).getId(), image(detail).getId());
    }
}

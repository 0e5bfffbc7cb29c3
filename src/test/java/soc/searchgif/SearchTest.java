/*
 * Exercises the search screen, reached from the home screen through the bottom navigation or the
 * search icon. Typing shows suggestions, and submitting fills the results page by page. A shorter
 * search replaces a longer one. The trending terms shown on opening search each run their own
 * search. Suggestions recover after the server is stopped and restarted on the same port.
 */
package soc.searchgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import java.net.URI;

import org.junit.Test;

import soc.codebase.config.ApiConfig;
import soc.searchgif.ui.home.HomeFragment;
import soc.searchgif.ui.home.explore.ExploreFragment;
import soc.searchgif.ui.home.explore.search.SearchFragment;
import soc.searchgif.ui.home.explore.search.SearchSuggestionAdapter;
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity;
import soc.searchgif.ui.main.MainActivity;
import tenor.TenorServer;

public class SearchTest extends AppHarness {

    /** Starts the app, opens search from its icon and waits for the trending terms. */
    private View openSearchWithTrendingTerms() {
        // The trending terms fill tag_1 only when they arrive, so its text is what gets awaited.
        MainActivity main = loadHome();
        main.findViewById(R.id.imv_search).performClick();
        idle();
        View search = fragment(main, SearchFragment.class).getView();
        TextView first = search.findViewById(R.id.tag_1);
        await("trending terms", () -> first.getText().length() > 0);
        return search;
    }

    @Test
    public void typingSuggestsAndSubmittingSearchesPageByPage() {
        MainActivity main = loadHome();
        fragment(main, HomeFragment.class).getView().findViewById(R.id.navigation_creator).performClick();
        idle();
        View search = fragment(main, SearchFragment.class).getView();
        SearchView searchView = search.findViewById(R.id.search_view);
        RecyclerView suggestions = search.findViewById(R.id.list_suggestion);
        RecyclerView results = search.findViewById(R.id.list_search_image);

        // The first submitted search is expected to bring exactly three GIFs, tagged cat.
        searchView.setQuery("cat", true);
        await("the first search", () -> count(results) == 3);
        assertTrue(item(results, 2).getTags().contains("cat"));

        // Typing without submitting shows the suggestion list at once, before its entries arrive;
        // the first suggestion for ha is happy.
        searchView.setQuery("ha", false);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        await("suggestions", () -> count(suggestions) > 0);
        assertEquals("happy", ((SearchSuggestionAdapter) suggestions.getAdapter()).getList().get(0));

        // Tapping a suggestion runs it as a search: a first page of 20 arrives, and scrolling the
        // NestedScrollView to its bottom loads the next page, appended to make 23, all tagged
        // happy.
        tap(suggestions, 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_image_layout).getVisibility());
        await("the second search's first page", () -> count(results) == 20);
        NestedScrollView scroll = search.findViewById(R.id.nested_scroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        await("the next page", () -> count(results) == 23);
        for (int i = 0; i < 23; i++) assertTrue(item(results, i).getTags().contains("happy"));

        // An empty submit goes back to the trending terms but leaves the previous 23 results in
        // the list.
        searchView.setQuery("", true);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_term_layout).getVisibility());
        assertEquals(23, count(results));

        // The three cat results must replace the 23 rather than join them, and the detail screen
        // opened from position 2 must carry that same GIF.
        searchView.setQuery("cat", true);
        await("a shorter search after it", () -> count(results) == 3);
        assertTrue(item(results, 0).getTags().contains("cat"));
        tap(results, 2);
        GIFDetailActivity detail = openStarted(GIFDetailActivity.class);
        assertEquals(item(results, 2).getId(), image(detail).getId());

        clickNavigation(search.findViewById(R.id.toolbar));
        assertNull(fragment(main, SearchFragment.class));
        assertTrue(fragment(main, ExploreFragment.class).isVisible());
    }

    @Test
    public void searchIconShowsTrendingTermsThatSearchWhenTapped() {
        View search = openSearchWithTrendingTerms();
        TextView first = search.findViewById(R.id.tag_1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_term_layout).getVisibility());
        assertTrue(first.getText().toString().startsWith("#"));
        assertTrue(((TextView) search.findViewById(R.id.tag_8)).getText().length() > 0);

        first.performClick();
        RecyclerView results = search.findViewById(R.id.list_search_image);
        await("results", () -> count(results) > 0);
        String term = first.getText().toString().substring(1);
        SearchView searchView = search.findViewById(R.id.search_view);
        assertEquals(term, searchView.getQuery().toString());
        assertTrue((item(results, 0).getTitle() + item(results, 0).getTags()).toLowerCase().contains(term));

        searchView.setQuery("", true);
        TextView second = search.findViewById(R.id.tag_2);
        second.performClick();
        String secondTerm = second.getText().toString().substring(1);
        await("the second term's results", () -> count(results) > 0
                && (item(results, 0).getTitle() + item(results, 0).getTags()).toLowerCase().contains(secondTerm));
    }

    @Test
    public void searchAndSuggestionsKeepWorkingAfterTheNetworkDrops() throws Exception {
        // Starts a server of its own on a free port, so stopping it leaves the harness's shared
        // one alone, and keeps the port so a restart matches BASE_URL again.
        TenorServer tenor = TenorServer.start(0);
        ApiConfig.Companion.setBASE_URL(tenor.baseUrl());
        View search = openSearchWithTrendingTerms();
        TextView first = search.findViewById(R.id.tag_1);
        SearchView searchView = search.findViewById(R.id.search_view);
        RecyclerView suggestions = search.findViewById(R.id.list_suggestion);
        int port = URI.create(tenor.baseUrl()).getPort();

        tenor.stop();
        first.performClick();
        // The search for the tapped term fails; typing is retried, clearing first so each pass
        // changes the text, until the suggestions show, and by then the category progress must be
        // hidden.
        await("typing to be taken after the failed search", () -> {
            searchView.setQuery("", false);
            searchView.setQuery("ha", false);
            return suggestions.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, search.findViewById(R.id.progress_category).getVisibility());
        // Gives the suggestion request for ha time to fail before the server returns.
        awaitFor("the failed suggestion request", 1500);

        // With the server back on the recorded port, a new query must bring suggestions, so the
        // earlier failure has not stopped later requests.
        tenor = TenorServer.start(port);
        searchView.setQuery("hap", false);
        await("suggestions once the network is back", () -> count(suggestions) > 0);
        assertEquals("happy", ((SearchSuggestionAdapter) suggestions.getAdapter()).getList().get(0));
        tenor.stop();
    }
}

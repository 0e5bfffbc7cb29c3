package soc.searchgif;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import soc.codebase.config.ApiConfig;
import soc.searchgif.app.App;
import soc.searchgif.data.model.tenor.Category;
import soc.searchgif.data.model.tenor.ImageItem;
import soc.searchgif.ui.home.explore.adapter.CategoryAdapter;
import soc.searchgif.ui.home.explore.adapter.ImageItemAdapter;
import soc.searchgif.ui.home.explore.category.CategoryFragment;
import soc.searchgif.ui.home.explore.daily.DailyFragment;
import soc.searchgif.ui.home.explore.trending.TrendingFragment;
import soc.searchgif.utils.AppUtils;
import soc.searchgif.ui.main.MainActivity;
import tenor.TenorServer;

/**
 * Starts the app as Android does, under Robolectric: the manifest's App, created only after
 * ApiConfig.BASE_URL points at the Tenor stand-in (the tenor.url system property or TENOR_URL
 * environment variable, else a stand-in started here), then the launcher MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {

    private static TenorServer tenor;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointAtStandIn() throws IOException {
        String url = System.getProperty("tenor.url", System.getenv("TENOR_URL"));
        if (url == null) {
            if (tenor == null) {
                tenor = TenorServer.start(0);
            }
            url = tenor.baseUrl();
        }
        ApiConfig.Companion.setBASE_URL(url);
    }

    @After
    public void closeApp() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        idle();
        app().appDatabase.close();
        app().appDatabase.destroyDB();
        Glide.tearDown();
    }

    protected App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    protected void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected MainActivity launchMain() {
        return launch(MainActivity.class, null);
    }

    protected <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Recreates a launched activity as a rotation would, and returns the new instance. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A recreate(A activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (A) controller.get();
            }
        }
        throw new AssertionError("not launched here");
    }

    /** Opens the activity that the app asked to start last. */
    protected <A extends Activity> A openStarted(Class<A> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // A screen whose GIF loads without storage access asks for it, and that request is recorded too.
        while (intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        assertTrue("no activity was started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    /** Runs the main looper, letting the app's background work post back, until done holds. */
    protected void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs the main looper for millis of real time, while the app's background work ends. */
    protected void awaitFor(String what, long millis) {
        long end = System.currentTimeMillis() + millis;
        await(what, () -> System.currentTimeMillis() > end);
    }

    /** Starts the app and waits until the home screen's three tabs have loaded their lists. */
    protected MainActivity loadHome() {
        MainActivity main = launchMain();
        await("the home screen's lists", () -> count(list(fragment(main, CategoryFragment.class), R.id.recycler_view)) > 0
                && count(list(fragment(main, TrendingFragment.class), R.id.recycler_view)) > 0
                && count(list(fragment(main, DailyFragment.class), R.id.recycler_view)) > 0);
        return main;
    }

    /** What the home screen shows: its tabs, and what each tab's list holds. */
    protected String describe(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        StringBuilder text = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            text.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        }
        text.append(" (selected: ").append(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()).append(")");
        RecyclerView categories = list(fragment(main, CategoryFragment.class), R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (Category category : ((CategoryAdapter) categories.getAdapter()).getList()) {
            names.add(category.getName());
        }
        text.append("\nHot Tag: ").append(count(categories)).append(" categories ").append(names);
        RecyclerView trending = list(fragment(main, TrendingFragment.class), R.id.recycler_view);
        text.append("\nTrending: ").append(count(trending)).append(" GIFs, first ")
                .append(item(trending, 0).getTitle()).append(", ").append(item(trending, 1).getTitle());
        text.append("\n").append(AppUtils.Companion.getDailyTag()).append(": ")
                .append(count(list(fragment(main, DailyFragment.class), R.id.recycler_view))).append(" GIFs");
        return text.toString();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The added fragment of the given class, searched through every child manager. */
    protected <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                all.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    protected static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The GIF that a list of GIFs shows at position. */
    protected static ImageItem item(RecyclerView list, int position) {
        return ((ImageItemAdapter) list.getAdapter()).getList().get(position);
    }

    /** The GIF that a detail screen was opened with. */
    protected static ImageItem image(Activity detail) {
        return detail.getIntent().getParcelableExtra("image_item");
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Taps the toolbar's navigation (back) button. */
    protected void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Taps the list's item at position as a finger would: down and up on its centre. */
    protected void tap(RecyclerView list, int position) {
        // Lets the double-tap timeout pass, so that a tap soon after the last one is a tap of its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        View child = list.getLayoutManager().findViewByPosition(position);
        assertTrue("item " + position + " is not laid out", child != null);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}

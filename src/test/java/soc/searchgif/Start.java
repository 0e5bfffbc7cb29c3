package soc.searchgif;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;

import soc.searchgif.ui.home.explore.trending.TrendingFragment;
import soc.searchgif.ui.main.MainActivity;

/**
 * The app's start here: the Tenor stand-in, then App and MainActivity under Robolectric until the
 * home screen has loaded. Prints what the screen shows and saves it as target/home.png.
 * Run: mvn test -Dtest=Start
 */
public class Start extends AppHarness {

    @Test
    public void start() throws IOException {
        MainActivity main = loadHome();
        RecyclerView trending = list(fragment(main, TrendingFragment.class), R.id.recycler_view);
        ImageView first = trending.getLayoutManager().findViewByPosition(0).findViewById(R.id.imv_item_search);
        await("the first GIF to show", () -> first.getDrawable() != null);
        System.out.println(describe(main));
        View window = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The GIFs cross-fade in from their first draw, so the picture is taken once they have.
        window.draw(new Canvas(picture));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved the screen to target/home.png");
    }
}

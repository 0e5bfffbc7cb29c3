/*
 * Checks that an ImageItem, with every field set and one MediaGIF holding all five formats, comes
 * back unchanged from a Parcel round trip.
 */
package soc.searchgif;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soc.searchgif.data.model.tenor.ImageItem;
import soc.searchgif.data.model.tenor.MP4;
import soc.searchgif.data.model.tenor.MediaGIF;
import soc.searchgif.data.model.tenor.NanoGIF;
import soc.searchgif.data.model.tenor.NormalGIF;
import soc.searchgif.data.model.tenor.TinyGIF;
import soc.searchgif.data.model.tenor.TinyMP4;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Every screen hands a GIF to the detail screen as a Parcelable extra. */
    @Test
    public void imageItemSurvivesAParcel() {
        // Each field gets a distinct value, so a field written or read out of order shows up as a
        // mismatch.
        ImageItem item = new ImageItem();
        item.setId("42");
        item.setTitle("Happy cat");
        item.setTags(Arrays.asList("happy", "cat"));
        item.setItemurl("http://host/view/happy-cat-gif-42");
        item.setShares(7);
        item.setHascaption(true);
        item.setCreated(3.5f);
        MediaGIF media = new MediaGIF();
        media.nanogif = new NanoGIF();
        media.nanogif.setUrl("nano");
        media.tinygif = new TinyGIF();
        media.tinygif.setUrl("tiny");
        media.gif = new NormalGIF();
        media.gif.setUrl("gif");
        media.tinymp4 = new TinyMP4();
        media.tinymp4.setUrl("tinymp4");
        media.tinymp4.setPreview("tinymp4 preview");
        media.mp4 = new MP4();
        media.mp4.setUrl("mp4");
        media.mp4.setPreview("mp4 preview");
        item.setMedia(Arrays.asList(media));

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets createFromParcel
        // read from the first field.
        parcel.setDataPosition(0);
        ImageItem back = ImageItem.CREATOR.createFromParcel(parcel);

        // Comparing all fields as one list makes a failure show every field at once instead of
        // stopping at the first difference.
        assertEquals(Arrays.asList("42", "Happy cat", Arrays.asList("happy", "cat"), "http://host/view/happy-cat-gif-42", 7, true, 3.5f),
                Arrays.asList(back.getId(), back.getTitle(), back.getTags(), back.getItemurl(), back.getShares(), back.getHascaption(), back.getCreated()));
        MediaGIF m = back.getMedia().get(0);
        // The previews are checked as well as the URLs, since both MP4 formats carry two strings.
        assertEquals(Arrays.asList("nano", "tiny", "gif", "tinymp4", "tinymp4 preview", "mp4", "mp4 preview"),
                Arrays.asList(m.nanogif.getUrl(), m.tinygif.getUrl(), m.gif.getUrl(), m.tinymp4.getUrl(), m.tinymp4.getPreview(), m.mp4.getUrl(), m.mp4.getPreview()));
    }
}

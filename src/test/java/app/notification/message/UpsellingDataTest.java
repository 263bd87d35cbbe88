/*
 * Builds an upsell offer from a metadata map, a document id and a read flag. One test writes the
 * offer to a Parcel and reads it back with CREATOR, checking every field survives. The other shows
 * that equals and areContentsTheSame differ: the read flag changes contents but not equality,
 * while another document id with no metadata is not equal.
 */
package app.notification.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An upsell offer read from a feed message and handed to the offer dialog in a parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpsellingDataTest {

    /**
     * Six metadata keys are filled and valid_from is left out, so it is expected to read back as
     * null.
     */
    private static UpsellingData offer(boolean read) {
        Map<String, String> meta = new HashMap<>();
        meta.put("action_button_text", "Book");
        meta.put("cancel_button_text", "Later");
        meta.put("email_subject", "Upgrade");
        meta.put("offer_text_html", "<b>Suite</b>");
        meta.put("valid_to", "2030-01-01");
        meta.put("response_url", "https://x.example/r");
        return new UpsellingData(meta, "doc7", read);
    }

    @Test
    public void offerSurvivesTheParcelWithEveryFieldInPlace() {
        UpsellingData sent = offer(true);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 before decoding; otherwise createFromParcel would
        // start reading after the written data.
        parcel.setDataPosition(0);
        UpsellingData got = UpsellingData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Contents, not just identity, must match after the round trip, including the read flag
        // set to true.
        assertTrue(sent.areContentsTheSame(got));
        assertEquals("Book", got.getAction_button_text());
        assertEquals("https://x.example/r", got.getResponse_url());
        assertEquals("2030-01-01", got.getValid_to());
        assertNull(got.getValid_from());
        assertTrue(got.isRead());
    }

    @Test
    public void readingAnOfferChangesItsContentButNotItsIdentity() {
        UpsellingData unread = offer(false);
        UpsellingData read = offer(false);
        read.setRead(true);
        // These offers share document id doc7, and equals holds even though only one of them is
        // read.
        assertEquals(unread, read);
        assertFalse(unread.areContentsTheSame(read));
        // An offer with another document id and an empty map is not equal to the doc7 offer.
        assertFalse(unread.equals(new UpsellingData(new HashMap<>(), "doc8", false)));
    }
}

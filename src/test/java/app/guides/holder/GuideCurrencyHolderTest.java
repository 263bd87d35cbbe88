/*
 * Checks GuideCurrencyHolder against a hand-built row. holder() puts two Currency2 rates on a
 * GuideActivityFragment's locationHelper and locationHelperAlt, wraps the fragment in a
 * GeofenceDialogHelper and builds the holder on the row from row(). Typing into either EditText is
 * expected to fill the other at the ratio of the two rates, a value typed earlier to reappear in a
 * new holder, and a zero local rate to hide the row.
 */
package app.guides.holder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.poi2.Currency2;
import guide.callbacks.GeofenceDialogHelper;

/**
 * The guide home's currency converter row: typing in one field writes the converted amount into the other.
 * The row's views are built here with the ids the holder looks up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "en")
public class GuideCurrencyHolderTest {

    private static Currency2 currency(String name, double rate) {
        Currency2 c = new Currency2();
        c.name = name;
        c.rate = rate;
        return c;
    }

    /**
     * Each view only needs its id; the LinearLayout just holds them so the holder's findViewById
     * lookups reach them.
     */
    private static View row(Context context) {
        LinearLayout row = new LinearLayout(context);
        int[] texts = {R.id.titleNameTV, R.id.iconTV, R.id.symbolResultConvTV, R.id.localSymbolTV};
        for (int id : texts) {
            TextView t = new TextView(context);
            t.setId(id);
            row.addView(t);
        }
        for (int id : new int[] {R.id.localeCurrencyEditText, R.id.guideCurrencyEditText}) {
            EditText e = new EditText(context);
            e.setId(id);
            row.addView(e);
        }
        return row;
    }

    private static GuideCurrencyHolder holder(double guideRate, double localRate) {
        GuideActivityFragment fragment = new GuideActivityFragment();
        // locationHelper carries the guide-side currency and locationHelperAlt the local one;
        // localSymbolTV is expected to show the latter's name, EUR.
        fragment.locationHelper = currency("JPY", guideRate);
        fragment.locationHelperAlt = currency("EUR", localRate);
        return new GuideCurrencyHolder(row(RuntimeEnvironment.getApplication()), new GeofenceDialogHelper(fragment));
    }

    @Test
    public void eachFieldConvertsIntoTheOtherAtTheRatioOfTheRates() {
        GuideCurrencyHolder holder = holder(1.2, 0.8);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
        assertEquals("EUR", ((TextView) holder.itemView.findViewById(R.id.localSymbolTV)).getText().toString());
        // With rates 1.2 and 0.8, local 10 becomes 10 × 1.2 / 0.8 = 15 on the guide side, guide 3
        // becomes 3 × 0.8 / 1.2 = 2 back, and 2,4 read as 2.4 gives 2.4 × 1.5 = 3.6.
        holder.localeEditText.setText("10");
        assertEquals("15", holder.guideEditText.getText().toString());
        holder.guideEditText.setText("3");
        assertEquals("2", holder.localeEditText.getText().toString());
        // Amounts with a comma are read with the decimal separator.
        holder.localeEditText.setText("2,4");
        assertEquals("3.6", holder.guideEditText.getText().toString());
    }

    @Test
    public void theRowRestoresTheSideLastTyped() {
        // The first holder is dropped after one entry; the second starts from whatever that entry
        // left behind, so guide 30 must come back with local 30 × 0.8 / 1.2 = 20.
        holder(1.2, 0.8).guideEditText.setText("30");
        GuideCurrencyHolder again = holder(1.2, 0.8);
        assertEquals("30", again.guideEditText.getText().toString());
        assertEquals("20", again.localeEditText.getText().toString());
    }

    @Test
    public void withoutAUsableLocalRateTheRowIsHiddenAndNothingConverts() {
        // A local rate of 0 is expected to hide the row and leave the guide field empty even after
        // typing.
        GuideCurrencyHolder holder = holder(1.2, 0);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        holder.localeEditText.setText("10");
        assertEquals("", holder.guideEditText.getText().toString());
    }
}

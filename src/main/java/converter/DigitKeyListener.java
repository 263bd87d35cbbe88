/*
 * Handles one keypad button of the currency converter, chosen by the key number given at
 * construction. Digit keys pass a string resource and the result view to
 * CurrencyConverterFragment.appendDigit. One key instead posts a DispatchRunnable to the
 * activity's UI thread.
 */
package converter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;

import app.dispatch3.DispatchRunnable;

public final class DigitKeyListener implements View.OnClickListener {
    public final int key;
    public final CurrencyConverterFragment fragment;
    public final TextView textView;

    public DigitKeyListener(CurrencyConverterFragment fragment, TextView textView, int key) {
        this.key = key;
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        // Keys 0 to 6 send R.string.number_3 to number_9, keys 8 and 9 send number_0 and number_1,
        // and every other key, including the 10 that onViewCreated uses, sends number_2.
        switch (this.key) {
            case 0: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_3);
                return;
            }
            case 1: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_4);
                return;
            }
            case 2: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_5);
                return;
            }
            case 3: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_6);
                return;
            }
            case 4: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_7);
                return;
            }
            case 5: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_8);
                return;
            }
            case 6: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_9);
                return;
            }
            case 7: {
                Fragment hostFragment = this.fragment;
                // Key 7, which the fragment gives to cancel1IV, skips appendDigit and runs a
                // DispatchRunnable with the fragment, the result view and 10 on the hosting
                // activity's UI thread.
                hostFragment.getActivity().runOnUiThread(new DispatchRunnable(hostFragment, this.textView, 10));
                return;
            }
            case 8: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_0);
                return;
            }
            case 9: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_1);
                return;
            }
            default: {
                TextView textView = this.textView;
                this.fragment.appendDigit(textView, R.string.number_2);
                return;
            }
        }
    }
}

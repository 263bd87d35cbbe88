/*
 * Shows a recycler dialog of amenity entries parsed from the JSON text in the "KY_DATA" argument.
 * onViewCreated wires the back button through a ClickDispatcher. getItems2 reads the array element
 * by element with a JSONTokener, keeps only the object elements, and wraps each one as an
 * AmenityItem numbered by its position in the array. A parse error leaves the list empty, because
 * items are built only after the whole array has been read.
 */
package app.amenity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.guide.view.RecyclerDialog;
import guide.adapter.GuideRowAdapter;
import app.support.TripHelper;

import app.guide.poi.ClickDispatcher;

import java.util.ArrayList;

import app.util3.AppUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

import ui.listadapter.BaseListAdapter;

public class AmenityCovidListDialog extends RecyclerDialog<AmenityItem, GuideRowAdapter, RecyclerView> {

    @Override
    public final int getColumnCount() {
        return 34;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.amenity_covid_list_dialog;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ClickDispatcher clickDisp = new ClickDispatcher(this, 4);
        view.findViewById(R.id.backBtn).setOnClickListener(clickDisp);
    }

    @Override
    public final BaseListAdapter createAdapter() {
        return new GuideRowAdapter(null, 3);
    }

    @Override
    public final ArrayList<AmenityItem> getItems2() {
        // A missing argument falls back to "", which the blank check below turns into an empty
        // list without any parsing.
        String json = TripHelper.getStringOrDefault("KY_DATA", "", getArguments());
        ArrayList<AmenityItem> items = new ArrayList<>();
        if (!AppUtils.isBlank(json)) {
            try {
                // Reads the argument as a JSON array of values
                JSONTokener tokener = new JSONTokener(json);
                ArrayList<Object> values = new ArrayList<>();
                // Text that does not open with '[' throws here, and the catch returns an empty
                // list.
                if (tokener.nextClean() != '[') {
                    throw tokener.syntaxError("A JSONArray text must start with '['");
                }
                // nextClean returns '\0' at the end of the input, so text that is only "[" is
                // rejected.
                char next = tokener.nextClean();
                if (next == '\0') {
                    throw tokener.syntaxError("Expected a ',' or ']'");
                }
                // For "[]" the loop is skipped and values stays empty.
                if (next != ']') {
                    tokener.back();
                    while (true) {
                        // A leading comma records JSONObject.NULL so later elements keep their
                        // positions. For example, "[,{}]" gives [NULL, {}], and the object becomes
                        // item 1.
                        if (tokener.nextClean() == ',') {
                            tokener.back();
                            values.add(JSONObject.NULL);
                        } else {
                            tokener.back();
                            values.add(tokener.nextValue());
                        }
                        // After each value the next character must be ',' or ']'; anything else,
                        // or the end of the input, throws.
                        char separator = tokener.nextClean();
                        if (separator == '\0') {
                            throw tokener.syntaxError("Expected a ',' or ']'");
                        }
                        if (separator != ',') {
                            if (separator != ']') {
                                throw tokener.syntaxError("Expected a ',' or ']'");
                            }
                            break;
                        }
                        char following = tokener.nextClean();
                        if (following == '\0') {
                            throw tokener.syntaxError("Expected a ',' or ']'");
                        }
                        // A ']' or second ',' straight after a comma ends reading. "[{},]" yields
                        // one value, and "[{},,{}]" ignores everything after the doubled comma.
                        if (following == ']' || following == ',') {
                            break;
                        }
                        // Any other character starts the next value, so it is pushed back for
                        // nextValue.
                        tokener.back();
                    }
                }
                if (values.size() != 0) {
                    // i counts every parsed element, including nulls and non-objects, so in
                    // "[1,{}]" the object gets position 1.
                    for (int i = 0; i < values.size(); i++) {
                        Object value = values.get(i);
                        if (value instanceof JSONObject) {
                            items.add(new AmenityItem(i, (JSONObject) value));
                        }
                    }
                }
            } catch (Exception e) {
                // invalid data leaves the list as built so far
            }
        }

        return items;
    }
}

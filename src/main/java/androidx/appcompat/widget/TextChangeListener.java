package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import app.chat.ChatFragment;
import app.connectivity.ThreadFragment;
import app.guide2.GuideBrowserFragment;
import app.journal3.PublishJournalFragment;
import app.poi.search.PoiSearchFragment;

/**
 * Text watcher of the app's input fields; kind picks what a change of text does to the owner:
 * 4 and 8 colour the chat's send button (enabled only for a non-blank message), 5 filters the
 * guide browser list with the typed text, 7 enables the create button for a non-blank name, 9
 * shows the clear button and schedules the POI search, 10 re-checks the trip item form and 12 the
 * transport form, 11 filters the place suggestions with the typed text, 14 renames the journal
 * being published, and 17 (an EditTextFrameLayout) shows its clear button while the field holds
 * text and makes it invisible, keeping its space, while the field is empty.
 */
public final class TextChangeListener implements TextWatcher {

    public final Object owner;
    public final int kind;

    public TextChangeListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s == null ? "" : s.toString();
        boolean blank = text.trim().isEmpty();
        switch (kind) {
            case 4:
                ThreadFragment.setSendButtonColor((ThreadFragment) owner, !blank);
                break;
            case 5: {
                GuideBrowserFragment fragment = (GuideBrowserFragment) owner;
                fragment.savedText = text;
                fragment.refreshSort();
                break;
            }
            case 7:
                ((WaitingButton) owner).setEnabled(!blank);
                break;
            case 8:
                ChatFragment.updateSendButtonColor((ChatFragment) owner, !blank);
                break;
            case 9: {
                PoiSearchFragment fragment = (PoiSearchFragment) owner;
                if (fragment.cleanButton != null) {
                    fragment.cleanButton.setVisibility(blank ? View.GONE : View.VISIBLE);
                }
                fragment.scheduleSearch(text);
                break;
            }
            case 10:
                ((AddTripItemFragment) owner).updateValidateButton();
                break;
            case 12:
                ((AddTransportFragment) owner).updateSaveState();
                break;
            case 11:
                ((autocomplete.PlaceAutocompleteAdapter) ((app.dispatch6.TaskHolder) owner).secondary).getFilter().filter(text);
                break;
            case 14: {
                PublishJournalFragment fragment = (PublishJournalFragment) ((browser.BackgroundTask) owner).owner;
                if (fragment.journal != null) {
                    fragment.journal.name = text;
                }
                break;
            }
            case 17: {
                EditTextFrameLayout frame = (EditTextFrameLayout) owner;
                if (frame.cleanButton != null && frame.hasCleanButton()) {
                    frame.cleanButton.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            }
            default:
                break;
        }
    }
}

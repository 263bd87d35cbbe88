/*
 * Shows a form for writing a message about a point of interest. show3 stores the title, any
 * previous message, the request code and the POI id as arguments. onViewCreated fills the title
 * and the text field from them and wires the back and send buttons.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.support.TripHelper;
import app.ui.action.ClickActionListener;
import app.ui.actions.ClickDispatcher;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

public class UserMessageDialog extends BaseAlertDialogFragment {

    public static void show3(int reqCode, String title, String msgText, int poiId, FragmentManager fragMan) {
        UserMessageDialog dialog = new UserMessageDialog();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle bundle = new Bundle();
        bundle.putString("title_key", title);
        bundle.putString("previous_message_key", msgText);
        bundle.putInt("facebook-session", reqCode);
        bundle.putInt("ID_POI_KEY", poiId);
        dialog.setArguments(bundle);
        dialog.show(fragMan, dialog.getClass().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.get_user_message_activity, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        applySystemMargin();
        EditText messageET = view.findViewById(R.id.messageET);
        String previousMessage = TripHelper.getStringOrDefault("previous_message_key", "", getArguments());
        String title = TripHelper.getStringOrDefault("title_key", "", getArguments());
        // A blank title or message leaves the layout's own text in place instead of writing an
        // empty value.
        if (!AppUtils.isBlank(title)) {
            TextView titlePoi = (TextView) view.findViewById(R.id.titleGuidePoiRateActivity);
            titlePoi.setText(title);
        }
        if (!AppUtils.isBlank(previousMessage)) {
            messageET.setText(previousMessage);
        }
        View backBtn = view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new ClickActionListener(this, 11));
        View sendBtn = view.findViewById(R.id.sendBtn);
        // The send dispatcher gets the EditText itself, not its current text, so the text can be
        // read when the button is pressed.
        sendBtn.setOnClickListener(new ClickDispatcher(this, messageET, 2));
    }
}

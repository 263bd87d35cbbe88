/*
 * Plain variant of WebViewDialog that only supplies the standard layout.
 */
package webdialog;

import com.globus.avalon.guides.R;

public class PlainWebDialog extends WebViewDialog {
    @Override
    public final int getLayoutId() {
        return R.layout.web_view_dialog;
    }
}

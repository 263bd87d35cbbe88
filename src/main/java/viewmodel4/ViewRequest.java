/*
 * Message set on ViewState; requestType tells which of flag, guide and text are filled.
 */
package viewmodel4;

import app.network.ApiResponse;

public final class ViewRequest {

    public final int requestType;
    public boolean flag;
    public ApiResponse guide;
    public String text;

    public ViewRequest(int type) {
        this.requestType = type;
    }
}

/*
 * Callback that receives a loaded count with its card list, or a DeepLinkHandler result.
 */
package callbacks;

import app.guide.DeepLinkHandler;

import java.util.ArrayList;

public interface ResultCallback
{
	void onItemsLoaded(int count, ArrayList cards);

	void onResult(DeepLinkHandler data);
}

/*
 * Final RouteData subtype whose constructor passes the two lists straight to RouteData.
 */
package trip;

import app.route4.RouteData;

import java.util.ArrayList;

public final class PairedListHolder extends RouteData
{
    public PairedListHolder(ArrayList _points, ArrayList _routes)
    {
        super(_points, _routes);
    }
}

package guide.callbacks;

import java.util.ArrayList;

import app.poi2.Currency2;

/**
 * What the guide home screen shows once its rows are loaded: the guide's and the local currency
 * (for the converter row), the rows, and whether the optional banner is shown.
 */
public final class GuideHomeState {
    public Currency2 currency;
    public Currency2 details;
    public ArrayList items;
    public boolean showOptionalView;
}

/*
 * Empty subtype of CompoundButton.OnCheckedChangeListener that adds no methods of its own.
 */
package app.widget;

import android.widget.CompoundButton;

public interface CheckedChangeListener extends CompoundButton.OnCheckedChangeListener
{
}

/*
 * Declares a subclass of FilterButtonFragment that adds no members of its own.
 */
package com.velbevik.view.component.CityFilter;

import app.filter.FilterButtonFragment;

public class CityAreaWithGlobalSelectorFragment extends FilterButtonFragment{
}

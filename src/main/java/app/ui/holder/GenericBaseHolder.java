package app.ui.holder;

import app.list.ListHolderBase;

/**
 * Abstract base holder.
 */
public abstract class GenericBaseHolder extends ListHolderBase {}

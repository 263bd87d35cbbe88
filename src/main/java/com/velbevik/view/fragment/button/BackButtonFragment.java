/*
 * Back button fragment whose behaviour comes unchanged from BackButtonDismissFragment.
 */
package com.velbevik.view.fragment.button;

public final class BackButtonFragment extends BackButtonDismissFragment {
}

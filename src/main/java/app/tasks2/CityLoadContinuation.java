package app.tasks2;

import androidx.fragment.app.Fragment;

/**
 * Owner of the content download that a language change starts: the settings fragment that picked
 * the new language, told when the download ends.
 */
public final class CityLoadContinuation {

    public final Fragment fragment;

    public CityLoadContinuation(Fragment fragment) {
        this.fragment = fragment;
    }
}

package wrappers;

import descriptors.Descriptor;

/** A descriptor that stands for another one (for example its nullable form). */
public final class WrappedDescriptor implements Descriptor {
    public final Descriptor original;

    public WrappedDescriptor(Descriptor original) {
        this.original = original;
    }
}

package descriptors;

/** Describes a serialized type; a WrappedDescriptor stands for the type it wraps. */
public interface Descriptor {
}

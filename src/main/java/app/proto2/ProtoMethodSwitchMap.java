/*
 * Builds a static table from the ordinal of each p0_2 constant to a case number from 1 to 7, for
 * switching on those constants by number.
 */
package app.proto2;

import com.google.protobuf.p0_2;

public abstract class ProtoMethodSwitchMap
{
    /**
     * Sized to the constant count at run time; slots for constants not named below stay 0.
     */
    public static final int[] $SwitchMap$com$google$protobuf$p0_2 = new int[p0_2.values().length];

    static
    {
        // A constant missing from p0_2 at run time raises NoSuchFieldError, which is ignored so
        // the other entries are still filled and its slot stays 0.
        try
        {
            $SwitchMap$com$google$protobuf$p0_2[p0_2.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$protobuf$p0_2[p0_2.NEW_BUILDER.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$protobuf$p0_2[p0_2.BUILD_MESSAGE_INFO.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$protobuf$p0_2[p0_2.GET_DEFAULT_INSTANCE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$protobuf$p0_2[p0_2.GET_PARSER.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$protobuf$p0_2[p0_2.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$google$protobuf$p0_2[p0_2.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
        }
        catch (NoSuchFieldError e) {}
    }

}

// Stand-in for MaLiLib's BaseData (not the library's code): a node of MaLiLib's own NBT-like data tree.
package fi.dy.masa.malilib.util.data.tag;

import java.util.Optional;

public abstract class BaseData {
    // Type ids follow the NBT ones, so a converted tree keeps its tag kinds.
    public static final int TAG_BYTE = 1;
    public static final int TAG_SHORT = 2;
    public static final int TAG_INT = 3;
    public static final int TAG_LONG = 4;
    public static final int TAG_FLOAT = 5;
    public static final int TAG_DOUBLE = 6;
    public static final int TAG_BYTE_ARRAY = 7;
    public static final int TAG_STRING = 8;
    public static final int TAG_LIST = 9;
    public static final int TAG_COMPOUND = 10;
    public static final int TAG_INT_ARRAY = 11;
    public static final int TAG_LONG_ARRAY = 12;

    public abstract int getType();

    /** A deep copy. */
    public abstract BaseData copy();

    /** The value when this is a number node. */
    public Optional<Number> asNumber() {
        return Optional.empty();
    }

    /** The value when this is a string node. */
    public Optional<String> asString() {
        return Optional.empty();
    }
}

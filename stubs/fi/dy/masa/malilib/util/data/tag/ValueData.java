// Stand-in for MaLiLib's leaf data tags (not the library's code): one number, string or number array.
package fi.dy.masa.malilib.util.data.tag;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public final class ValueData extends BaseData {
    private final int type;
    private final Object value;

    private ValueData(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static ValueData ofByte(byte value) {
        return new ValueData(TAG_BYTE, value);
    }

    public static ValueData ofShort(short value) {
        return new ValueData(TAG_SHORT, value);
    }

    public static ValueData ofInt(int value) {
        return new ValueData(TAG_INT, value);
    }

    public static ValueData ofLong(long value) {
        return new ValueData(TAG_LONG, value);
    }

    public static ValueData ofFloat(float value) {
        return new ValueData(TAG_FLOAT, value);
    }

    public static ValueData ofDouble(double value) {
        return new ValueData(TAG_DOUBLE, value);
    }

    public static ValueData ofString(String value) {
        return new ValueData(TAG_STRING, Objects.requireNonNull(value));
    }

    public static ValueData ofByteArray(byte[] value) {
        return new ValueData(TAG_BYTE_ARRAY, value.clone());
    }

    public static ValueData ofIntArray(int[] value) {
        return new ValueData(TAG_INT_ARRAY, value.clone());
    }

    public static ValueData ofLongArray(long[] value) {
        return new ValueData(TAG_LONG_ARRAY, value.clone());
    }

    @Override
    public int getType() {
        return this.type;
    }

    /** The boxed number, String, or a copy of the array. */
    public Object getValue() {
        return switch (this.value) {
            case byte[] bytes -> bytes.clone();
            case int[] ints -> ints.clone();
            case long[] longs -> longs.clone();
            default -> this.value;
        };
    }

    @Override
    public ValueData copy() {
        // Arrays are cloned by the factories, numbers and strings are immutable.
        return switch (this.value) {
            case byte[] bytes -> ofByteArray(bytes);
            case int[] ints -> ofIntArray(ints);
            case long[] longs -> ofLongArray(longs);
            default -> this;
        };
    }

    @Override
    public Optional<Number> asNumber() {
        return this.value instanceof Number number ? Optional.of(number) : Optional.empty();
    }

    @Override
    public Optional<String> asString() {
        return this.value instanceof String string ? Optional.of(string) : Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ValueData data && data.type == this.type
                && Objects.deepEquals(data.value, this.value);
    }

    @Override
    public int hashCode() {
        return 31 * this.type + Arrays.deepHashCode(new Object[] {this.value});
    }

    @Override
    public String toString() {
        return switch (this.value) {
            case byte[] bytes -> Arrays.toString(bytes);
            case int[] ints -> Arrays.toString(ints);
            case long[] longs -> Arrays.toString(longs);
            case String string -> '"' + string + '"';
            default -> String.valueOf(this.value);
        };
    }
}

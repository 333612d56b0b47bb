// Stand-in for MaLiLib's ListData (not the library's code): an ordered list of data nodes.
package fi.dy.masa.malilib.util.data.tag;

import java.util.ArrayList;
import java.util.List;

public final class ListData extends BaseData {
    private final List<BaseData> values = new ArrayList<>();

    @Override
    public int getType() {
        return TAG_LIST;
    }

    public int size() {
        return this.values.size();
    }

    public BaseData get(int index) {
        return this.values.get(index);
    }

    /** The compound at index, or an empty one when absent or not a compound. */
    public CompoundData getCompoundAt(int index) {
        return index >= 0 && index < this.values.size() && this.values.get(index) instanceof CompoundData compound
                ? compound : new CompoundData();
    }

    public ListData add(BaseData value) {
        this.values.add(value);
        return this;
    }

    @Override
    public ListData copy() {
        ListData copy = new ListData();
        this.values.forEach(value -> copy.add(value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListData list && list.values.equals(this.values);
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return this.values.toString();
    }
}

// Stand-in for MaLiLib's IValueChangeCallback (not the library's code): called when an option's value changes.
package fi.dy.masa.malilib.interfaces;

public interface IValueChangeCallback<T> {
    void onValueChanged(T config);
}

// Stand-in for MaLiLib's ConfigBase (not the library's code): name, comment and change callback of an option.
package fi.dy.masa.malilib.config.options;

import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.interfaces.IValueChangeCallback;

/**
 * The change callback fires from setters, toggles and resets when the value really changes.
 * Loading from JSON does not fire it: the owner reloads its features once after a whole load.
 */
public abstract class ConfigBase<T extends IConfigBase> implements IConfigBase {
    private final String name;
    private final String comment;
    private IValueChangeCallback<T> callback;

    protected ConfigBase(String name, String comment) {
        this.name = name;
        this.comment = comment == null ? "" : comment;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getComment() {
        return this.comment;
    }

    public void setValueChangeCallback(IValueChangeCallback<T> callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void onValueChanged() {
        if (this.callback != null) {
            this.callback.onValueChanged((T) this);
        }
    }
}

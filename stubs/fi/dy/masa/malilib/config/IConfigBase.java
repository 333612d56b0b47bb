// Stand-in for MaLiLib's IConfigBase (not the library's code): one named option stored as JSON.
package fi.dy.masa.malilib.config;

import com.google.gson.JsonElement;

public interface IConfigBase {
    String getName();

    String getComment();

    void resetToDefault();

    boolean isModified();

    void setValueFromJsonElement(JsonElement element);

    JsonElement getAsJsonElement();
}

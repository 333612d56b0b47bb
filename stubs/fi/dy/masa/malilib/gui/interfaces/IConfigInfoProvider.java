// Stand-in for MaLiLib's IConfigInfoProvider (not the library's code): hover text for an option's label.
package fi.dy.masa.malilib.gui.interfaces;

import fi.dy.masa.malilib.config.IConfigBase;

public interface IConfigInfoProvider {
    String getHoverInfo(IConfigBase config);
}

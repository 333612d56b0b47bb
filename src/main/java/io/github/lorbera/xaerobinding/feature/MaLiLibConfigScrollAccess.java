/*
 * Hooks to save and restore config scroll, and to act before category changes.
 */
package io.github.lorbera.xaerobinding.feature;

public interface MaLiLibConfigScrollAccess {
    public void lorbera$saveConfigScroll();
    public void lorbera$restoreConfigScroll();
    public void lorbera$beforeConfigCategoryChange();
}

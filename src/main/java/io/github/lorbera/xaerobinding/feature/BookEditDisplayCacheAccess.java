/*
 * Setter interface for handing a CjkLatinSpacing result to whatever implements it.
 */
package io.github.lorbera.xaerobinding.feature;

public interface BookEditDisplayCacheAccess {
    void lorbera_setSpacing(CjkLatinSpacing.Result result);
}

/*
 * Declares one hook that replaces a level storage source's base directory.
 */
package io.github.lorbera.xaerobinding.feature;

import java.nio.file.Path;

public interface LevelStorageSourceAccess {
    public void lorbera$setBaseDir(Path baseDir);
}

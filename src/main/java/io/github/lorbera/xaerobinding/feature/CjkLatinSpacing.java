package io.github.lorbera.xaerobinding.feature;

/**
 * CJK-Latin spacing of displayed text.
 */
public final class CjkLatinSpacing {
    private CjkLatinSpacing() {
    }

    /**
     * The spacing computed for one piece of text.
     */
    public interface Result {
    }
}

// Stand-in for Minecraft's RandomSource (not the game's code): a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public void setSeed(long newSeed) {
                random.setSeed(newSeed);
            }
        };
    }

    /** A source for use on the calling thread only; this stand-in gives a fresh one each call. */
    static RandomSource createThreadLocalInstance() {
        return create(System.nanoTime());
    }

    void setSeed(long seed);
}

package io.github.lorbera.xaerobinding.feature;

import net.minecraft.world.item.CreativeModeTab;

/**
 * A creative tab added for trials. This mod adds none, so no tab is one.
 */
public final class TrialCreativeTab {
    private TrialCreativeTab() {
    }

    public static boolean isTrialTab(CreativeModeTab tab) {
        return false;
    }

    public static boolean isRegistered() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }
}

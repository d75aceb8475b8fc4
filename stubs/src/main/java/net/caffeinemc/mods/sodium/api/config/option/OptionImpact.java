// Stand-in for Sodium's performance impact of an option.
package net.caffeinemc.mods.sodium.api.config.option;

public enum OptionImpact {
    LOW,
    MEDIUM,
    HIGH,
    VARIES
}

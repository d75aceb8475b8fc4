package com.alvizo.highseas.sail;

/** A sail group that is decaying, with the tick at which its decay began. */
public record DecayingSail(SailGroup group, long startTick) {}

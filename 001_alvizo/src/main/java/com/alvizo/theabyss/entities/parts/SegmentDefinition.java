package com.alvizo.theabyss.entities.parts;

/** One segment of a multi-part creature, as the creature declares it. */
public class SegmentDefinition {
}

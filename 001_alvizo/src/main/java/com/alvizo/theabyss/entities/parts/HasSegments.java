/*
 * Declares access to segment hitboxes and definitions, plus a recreateSegments hook.
 */
package com.alvizo.theabyss.entities.parts;

import java.util.List;

public interface HasSegments {
    List<SegmentHitbox> segments();

    List<SegmentDefinition> segmentDefinitions();

    void recreateSegments();
}

/*
 * Block item for WolfBedBlock that adds nothing to BlockItem's placing.
 */
package com.obsaro.item;

import com.obsaro.block.WolfBedBlock;

import net.minecraft.world.item.BlockItem;

/**
 * Places the wolf bed.
 */
public class WolfBedItem extends BlockItem {

	public WolfBedItem(WolfBedBlock block, Properties properties) {
		super(block, properties);
	}
}

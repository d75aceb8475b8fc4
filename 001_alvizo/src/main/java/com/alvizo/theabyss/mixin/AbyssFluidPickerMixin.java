package com.alvizo.theabyss.mixin;

import com.alvizo.theabyss.dimension.AbyssLayout;

import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For the Abyss generator settings (minY −1200, sea level 0), replaces the
 * fluid picker with one that returns the default fluid at sea level for
 * every position, so the whole dimension is filled with water.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public class AbyssFluidPickerMixin {
    /**
     * Setting a return value cancels vanilla createFluidPicker entirely for matching settings.
     */
    @Inject(method = "createFluidPicker", at = @At("HEAD"), cancellable = true)
    private static void createsubmarine$waterAllTheWay(
        NoiseGeneratorSettings settings,
        CallbackInfoReturnable<Aquifer.FluidPicker> cir
    ) {
        // Only the Abyss settings are affected; anything else keeps the vanilla picker.
        if (settings.noiseSettings().minY() != AbyssLayout.BOTTOM
            || settings.seaLevel() != 0) return;
        // Any settings with this minY and sea level 0 match, whatever dimension uses them. One
        // status is shared by every position, so no air pockets or lava levels appear.
        Aquifer.FluidStatus water = new Aquifer.FluidStatus(
            settings.seaLevel(), settings.defaultFluid()
        );
        cir.setReturnValue((x, y, z) -> water);
    }
}

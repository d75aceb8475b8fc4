package com.alvizo.createsubmarine.submarine.mixin.compat.sable;

import com.alvizo.createsubmarine.submarine.system.SableSnapshotQueue;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.network.packets.ClientboundSableSnapshotDualPacket;
import dev.ryanhcode.sable.network.packets.PacketReceiveMode;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Takes over snapshot handling on the client: each entry whose ClientSubLevel is already present is
// passed to the container's interpolation handler; entries whose sub-level has not arrived yet are
// queued in SableSnapshotQueue instead of being dropped. Soft (@Pseudo + require=0), so a missing
// target simply disables the mixin.
@Pseudo
@Mixin(value = ClientboundSableSnapshotDualPacket.class, remap = false)
public abstract class SableSnapshotPacketMixin {

    @Shadow @Final private List<ClientboundSableSnapshotDualPacket.Entry> entries;
    @Shadow @Final private int interpolationTick;

    @Inject(
            method = "handleClient(Lnet/minecraft/world/level/Level;Ldev/ryanhcode/sable/network/packets/PacketReceiveMode;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void createsubmarine$queueOrApply(Level level, PacketReceiveMode mode, CallbackInfo ci) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        // Without a client container, this returns without cancelling, so the original
        // handleClient still runs.
        if (!(container instanceof ClientSubLevelContainer cc)) return;

        for (ClientboundSableSnapshotDualPacket.Entry e : this.entries) {
            // The plot coordinate is a packed chunk position, which ChunkPos.getX and getZ unpack
            // to look up the sub-level.
            SubLevel subLevel = cc.getSubLevel(ChunkPos.getX(e.plotCoordinate()), ChunkPos.getZ(e.plotCoordinate()));
            // Every entry in the packet is applied or queued with the same interpolationTick.
            if (subLevel instanceof ClientSubLevel csub) {
                cc.getInterpolation().receiveSnapshot(csub, this.interpolationTick, e.pose(), mode);
                continue;
            }
            // Sub-level not present yet: stash the snapshot for later replay.
            SableSnapshotQueue.enqueue(e.plotCoordinate(), this.interpolationTick, e.pose(), mode);
        }
        // Cancelling happens only after every entry is dispatched, so the original handler never
        // runs for a client container.
        ci.cancel();
    }
}

// Stand-in for Sable's sub-level tracking packets: the server tells a client that the sub-level on a plot is there, with its whole pose, or that it is gone (no pose).
package dev.ryanhcode.sable.network.packets;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;

import java.util.UUID;

public record ClientboundSubLevelPacket(UUID id, int plotX, int plotZ, @Nullable Pose3d pose) implements CustomPacketPayload {
    public static final Type<ClientboundSubLevelPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sable", "sub_level"));
    public static final StreamCodec<FriendlyByteBuf, ClientboundSubLevelPacket> CODEC =
            CustomPacketPayload.codec(ClientboundSubLevelPacket::write, ClientboundSubLevelPacket::read);

    public ClientboundSubLevelPacket(SubLevel sub, boolean present) {
        this(sub.getUniqueId(), sub.getPlot().plotX, sub.getPlot().plotZ, present ? new Pose3d(sub.logicalPose()) : null);
    }

    private void write(FriendlyByteBuf buffer) {
        buffer.writeUUID(id).writeVarInt(plotX).writeVarInt(plotZ).writeBoolean(pose != null);
        if (pose != null) {
            Quaterniond q = pose.orientation();
            for (double value : new double[] {pose.position().x, pose.position().y, pose.position().z, q.x, q.y, q.z, q.w,
                    pose.rotationPoint().x, pose.rotationPoint().y, pose.rotationPoint().z}) {
                buffer.writeDouble(value);
            }
        }
    }

    private static ClientboundSubLevelPacket read(FriendlyByteBuf buffer) {
        UUID id = buffer.readUUID();
        int plotX = buffer.readVarInt();
        int plotZ = buffer.readVarInt();
        Pose3d pose = !buffer.readBoolean() ? null : new Pose3d(
                new Vector3d(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                new Quaterniond(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                new Vector3d(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
        return new ClientboundSubLevelPacket(id, plotX, plotZ, pose);
    }

    public void handle(IPayloadContext context) {
        ((ClientSubLevelContainer) SubLevelContainer.getContainer(context.player().level())).receive(this);
    }

    @Override
    public Type<ClientboundSubLevelPacket> type() {
        return TYPE;
    }
}

// Stand-in for Minecraft's surface rules: sequences, conditions on the height and block results, read from a noise settings' surface_rule.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class SurfaceRules {
    /**
     * Only sequence, condition and block rules decode. Any other type throws here, while Minecraft
     * knows many more rule types.
     */
    private static MapCodec<? extends RuleSource> codec(String type) {
        return switch (type) {
            case "minecraft:sequence" -> SequenceRuleSource.CODEC;
            case "minecraft:condition" -> TestRuleSource.CODEC;
            case "minecraft:block" -> BlockRuleSource.CODEC;
            default -> throw new IllegalArgumentException("Unknown surface rule " + type);
        };
    }

    public interface RuleSource {
        Codec<RuleSource> CODEC = Codec.STRING.dispatch(RuleSource::type, SurfaceRules::codec);

        String type();

        @Nullable
        BlockState tryApply(int x, int y, int z);
    }

    public record SequenceRuleSource(List<RuleSource> sequence) implements RuleSource {
        static final MapCodec<SequenceRuleSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                RuleSource.CODEC.listOf().fieldOf("sequence").forGetter(SequenceRuleSource::sequence)
        ).apply(i, SequenceRuleSource::new));

        public String type() {
            return "minecraft:sequence";
        }

        public BlockState tryApply(int x, int y, int z) {
            for (RuleSource rule : sequence) {
                BlockState state = rule.tryApply(x, y, z);
                if (state != null) {
                    return state;
                }
            }
            return null;
        }
    }

    public record TestRuleSource(YConditionSource ifTrue, RuleSource thenRun) implements RuleSource {
        static final MapCodec<TestRuleSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                YConditionSource.CODEC.fieldOf("if_true").forGetter(TestRuleSource::ifTrue),
                RuleSource.CODEC.fieldOf("then_run").forGetter(TestRuleSource::thenRun)
        ).apply(i, TestRuleSource::new));

        public String type() {
            return "minecraft:condition";
        }

        public BlockState tryApply(int x, int y, int z) {
            return y >= ifTrue.anchor() ? thenRun.tryApply(x, y, z) : null;
        }
    }

    public record BlockRuleSource(BlockState resultState) implements RuleSource {
        static final MapCodec<BlockRuleSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BlockState.CODEC.fieldOf("result_state").forGetter(BlockRuleSource::resultState)
        ).apply(i, BlockRuleSource::new));

        public String type() {
            return "minecraft:block";
        }

        public BlockState tryApply(int x, int y, int z) {
            return resultState;
        }
    }

    public record YConditionSource(int anchor) {
        /**
         * Only an absolute anchor is read. Minecraft also accepts above_bottom and below_top
         * anchors, and its y_above adds a stone-depth term to the test.
         */
        static final MapCodec<YConditionSource> Y_ABOVE = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.fieldOf("absolute").codec().fieldOf("anchor").forGetter(YConditionSource::anchor)
        ).apply(i, YConditionSource::new));
        /**
         * Every condition decodes as y_above whatever its type string, while Minecraft dispatches
         * among many condition types.
         */
        static final Codec<YConditionSource> CODEC = Codec.STRING.dispatch(c -> "minecraft:y_above", type -> Y_ABOVE);
    }
}

// Stand-in for Minecraft's state definition: every combination of a block's property values.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final List<BlockState> states = new ArrayList<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    StateDefinition(Block owner, List<Property<?>> properties) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(combo);
                    copy.put(property, value);
                    next.add(copy);
                }
            }
            combos = next;
        }
        combos.forEach(values -> states.add(new BlockState(owner, values, this)));
    }

    public List<S> getPossibleStates() {
        return (List<S>) (List<?>) states;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public S any() {
        return (S) states.get(0);
    }

    BlockState find(Map<Property<?>, Comparable<?>> values) {
        return states.stream().filter(s -> s.values.equals(values)).findFirst().orElseThrow();
    }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            // No check is made for duplicate properties, while Minecraft's builder rejects a
            // duplicate name with IllegalArgumentException.
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, properties);
        }
    }
}

// Stand-in for Minecraft 1.21.1's BlockState (class_2680, with what it inherits from AbstractBlockState and
// State), not the game's code: a block and property values, equal by value.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public record class_2680(class_2248 block, Map<class_2754<?>, Comparable<?>> values) {
    public boolean method_27852(class_2248 block) { return this.block == block; }
    public boolean method_26215() { return block == class_2246.field_10124; }

    /** isSolidBlock: a block with collision other than air. */
    public boolean method_26212(class_1937 world, class_2338 pos) {
        return block.settings.collidable && !method_26215();
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2754<T> property, V value) {
        Map<class_2754<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new class_2680(block, Map.copyOf(changed));
    }

    public boolean method_28498(class_2754<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2754<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.name);
        return (T) values.get(property);
    }
}

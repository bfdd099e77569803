// Stand-in for Fabric API's FabricBlockSettings, not Fabric's code: its overrides keep the vanilla intermediary
// names, as in the published jar.
package net.fabricmc.fabric.api.object.builder.v1.block;

import java.util.function.ToIntFunction;

import net.minecraft.class_2680;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;

/**
 * Only five settings methods are overridden here; Fabric's class covers many more, such as copyOf.
 */
public class FabricBlockSettings extends class_4970.class_2251 {
    public static FabricBlockSettings create() { return new FabricBlockSettings(); }

    @Override
    public FabricBlockSettings method_31710(class_3620 color) { super.method_31710(color); return this; }

    @Override
    public FabricBlockSettings method_9634() { super.method_9634(); return this; }

    @Override
    public FabricBlockSettings method_9632(float strength) { super.method_9632(strength); return this; }

    @Override
    public FabricBlockSettings method_9631(ToIntFunction<class_2680> luminance) { super.method_9631(luminance); return this; }

    @Override
    public FabricBlockSettings method_50012(class_3619 behavior) { super.method_50012(behavior); return this; }
}

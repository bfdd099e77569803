/*
 * Registers ResourceWorldModBlocks' portal block with the render layer that
 * class_1921.method_23583() returns, through Fabric's BlockRenderLayerMap, during client
 * initialization.
 */
package net.aldetro.resourceworld;

import net.aldetro.resourceworld.registry.ModBlocks;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.minecraft.class_1921;

public class ResourceWorldClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BlockRenderLayerMap.INSTANCE.putBlock(ModBlocks.RESOURCE_PORTAL, class_1921.method_23583());
    }
}

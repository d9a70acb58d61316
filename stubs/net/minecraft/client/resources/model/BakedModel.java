// Stand-in de Minecraft : un modèle cuit ; celui de l'hôte n'a aucune face, faute de modèles chargés.
package net.minecraft.client.resources.model;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

@FunctionalInterface
public interface BakedModel {
    /** NeoForge : les faces du modèle, pour cet état, ce côté et ces données. */
    List<BakedQuad> getQuads(@Nullable BlockState etat, @Nullable Direction cote, RandomSource hasard, ModelData donnees,
                             @Nullable RenderType type);
}

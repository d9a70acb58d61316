// Stand-in de Minecraft : le rendu d'un modèle cuit ; rien ne se dessine ici.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer sommets, @Nullable BlockState etat, BakedModel modele, float r,
                            float g, float b, int lumiere, int recouvrement, ModelData donnees, @Nullable RenderType type) {
    }
}

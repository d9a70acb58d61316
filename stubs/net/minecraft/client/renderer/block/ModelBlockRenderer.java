// Stand-in de Minecraft : le rendu d'un modèle cuit ; rien ne se dessine ici, la dernière pose de chaque modèle est gardée.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

public class ModelBlockRenderer {
    /** La pose où chaque modèle a été rendu en dernier. */
    public final Map<BakedModel, Matrix4f> poses = new HashMap<>();

    public void renderModel(PoseStack.Pose pose, VertexConsumer sommets, @Nullable BlockState etat, BakedModel modele, float r,
                            float g, float b, int lumiere, int recouvrement, ModelData donnees, @Nullable RenderType type) {
        poses.put(modele, new Matrix4f(pose.pose()));
    }
}

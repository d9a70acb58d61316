// Stand-in de Minecraft : le rendu des objets ; rien ne se dessine ici, la dernière pose de chaque objet est gardée.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    /** La pose où chaque objet a été rendu en dernier. */
    public final Map<Item, Matrix4f> poses = new HashMap<>();

    public void renderStatic(ItemStack pile, ItemDisplayContext contexte, int lumiere, int recouvrement, PoseStack pose,
                             MultiBufferSource tampons, @Nullable Level monde, int graine) {
        poses.put(pile.getItem(), new Matrix4f(pose.last().pose()));
    }
}

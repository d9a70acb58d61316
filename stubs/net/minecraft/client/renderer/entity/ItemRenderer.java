// Stand-in de Minecraft : le rendu des objets ; rien ne se dessine ici.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void renderStatic(ItemStack pile, ItemDisplayContext contexte, int lumiere, int recouvrement, PoseStack pose,
                             MultiBufferSource tampons, @Nullable Level monde, int graine) {
    }
}

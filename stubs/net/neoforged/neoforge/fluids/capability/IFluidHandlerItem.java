// Stand-in de NeoForge : un objet qui contient des fluides ; vidé, il peut devenir un autre objet.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}

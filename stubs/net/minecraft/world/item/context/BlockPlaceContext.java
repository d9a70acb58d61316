// Stand-in de Minecraft : la pose d'un bloc : sur le bloc cliqué s'il se remplace, sinon contre sa face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos ou;

    public BlockPlaceContext(UseOnContext contexte) {
        super(contexte.getLevel(), contexte.getPlayer(), contexte.getHand(), contexte.getItemInHand(), contexte.getHitResult());
        BlockPos clic = getHitResult().getBlockPos();
        ou = getLevel().getBlockState(clic).canBeReplaced(this) ? clic : clic.relative(getHitResult().getDirection());
    }

    @Override
    public BlockPos getClickedPos() {
        return ou;
    }

    public boolean canPlace() {
        return getLevel().getBlockState(ou).canBeReplaced(this);
    }
}

// Stand-in de Minecraft : l'objet d'un bloc ; un clic sur un bloc le pose.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block bloc;

    public BlockItem(Block bloc, Properties proprietes) {
        super(proprietes);
        this.bloc = bloc;
        BY_BLOCK.put(bloc, this);
    }

    /** Pose l'état que donne getStateForPlacement, appelle setPlacedBy et consomme un objet. */
    @Override
    public InteractionResult useOn(UseOnContext contexte) {
        BlockPlaceContext pose = new BlockPlaceContext(contexte);
        if (!pose.canPlace()) return InteractionResult.FAIL;
        BlockState etat = bloc.getStateForPlacement(pose);
        Level monde = pose.getLevel();
        BlockPos ou = pose.getClickedPos();
        // Unlike the game, no sound, game event or block-entity data from the stack follows the
        // placement.
        if (etat == null || !monde.setBlock(ou, etat, 11)) return InteractionResult.FAIL;
        bloc.setPlacedBy(monde, ou, etat, pose.getPlayer(), pose.getItemInHand());
        pose.getItemInHand().consume(1, pose.getPlayer());
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Override
    public String getDescriptionId() {
        return bloc.getDescriptionId();
    }
}

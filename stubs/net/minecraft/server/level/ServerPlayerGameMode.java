// Stand-in de Minecraft : ce que fait le serveur des clics d'un joueur sur les blocs (utiliser, casser).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import hote.Butins;

public class ServerPlayerGameMode {
    private final ServerPlayer joueur;

    public ServerPlayerGameMode(ServerPlayer joueur) {
        this.joueur = joueur;
    }

    /**
     * Le clic droit sur un bloc : le bloc avec l'objet (useItemOn), puis sans (useWithoutItem, main principale),
     * sauf accroupi avec un objet en main ; sinon l'objet lui-même (useOn : poser un bloc, un œuf...).
     */
    public InteractionResult useItemOn(ServerPlayer qui, Level monde, ItemStack pile, InteractionHand main, BlockHitResult coup) {
        BlockState etat = monde.getBlockState(coup.getBlockPos());
        boolean mainsPleines = !qui.getMainHandItem().isEmpty() || !qui.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(qui.isSecondaryUseActive() && mainsPleines)) {
            ItemInteractionResult r = etat.useItemOn(pile, monde, qui, main, coup);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && main == InteractionHand.MAIN_HAND) {
                InteractionResult sans = etat.useWithoutItem(monde, qui, coup);
                if (sans.consumesAction()) return sans;
            }
        }
        return pile.isEmpty() ? InteractionResult.PASS : pile.useOn(new UseOnContext(qui, main, coup));
    }

    /** Casse le bloc ; hors créatif, son butin tombe. */
    public boolean destroyBlock(BlockPos ou) {
        ServerLevel monde = joueur.serverLevel();
        BlockState etat = monde.getBlockState(ou);
        if (etat.isAir() || !monde.removeBlock(ou, false)) return false;
        if (!joueur.isCreative()) Butins.lacher(monde, ou, etat);
        return true;
    }
}

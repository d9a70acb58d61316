// Stand-in de Minecraft : un clic sur un bloc, objet en main.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Bundles a block click: level, nullable player, hand, held stack and hit result; the public
 * constructor takes the level and stack from the player.
 */
public class UseOnContext {
    @Nullable
    private final Player joueur;
    private final InteractionHand main;
    private final BlockHitResult coup;
    private final Level monde;
    private final ItemStack pile;

    public UseOnContext(Player joueur, InteractionHand main, BlockHitResult coup) {
        this(joueur.level(), joueur, main, joueur.getItemInHand(main), coup);
    }

    protected UseOnContext(Level monde, @Nullable Player joueur, InteractionHand main, ItemStack pile, BlockHitResult coup) {
        this.joueur = joueur;
        this.main = main;
        this.coup = coup;
        this.monde = monde;
        this.pile = pile;
    }

    protected BlockHitResult getHitResult() {
        return coup;
    }

    public BlockPos getClickedPos() {
        return coup.getBlockPos();
    }

    public Direction getClickedFace() {
        return coup.getDirection();
    }

    public ItemStack getItemInHand() {
        return pile;
    }

    @Nullable
    public Player getPlayer() {
        return joueur;
    }

    public InteractionHand getHand() {
        return main;
    }

    public Level getLevel() {
        return monde;
    }

    /** La direction horizontale où regarde le joueur. */
    public Direction getHorizontalDirection() {
        return joueur == null ? Direction.NORTH : Direction.fromYRot(joueur.getYRot());
    }
}

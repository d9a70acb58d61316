// Stand-in de Minecraft : le comportement d'un bloc, que le mod surcharge ; BlockState en appelle les méthodes protégées.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Supplies the default block hooks that BlockState forwards to, and the Properties whose air,
 * replaceable and sound flags BlockState reads.
 */
public abstract class BlockBehaviour {
    private final Properties proprietes;

    protected BlockBehaviour(Properties proprietes) {
        this.proprietes = proprietes;
    }

    Properties properties() {
        return proprietes;
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> fabrique) {
        // The codec ignores any encoded properties and builds the block from fresh default
        // Properties, unlike Minecraft, which decodes them.
        return MapCodec.unit(() -> fabrique.apply(Properties.of()));
    }

    protected abstract MapCodec<? extends Block> codec();

    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
        return Shapes.box(0, 0, 0, 1, 1, 1);
    }

    protected VoxelShape getCollisionShape(BlockState etat, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
        return getShape(etat, monde, ou, contexte);
    }

    protected VoxelShape getOcclusionShape(BlockState etat, BlockGetter monde, BlockPos ou) {
        return getShape(etat, monde, ou, null);
    }

    protected RenderShape getRenderShape(BlockState etat) {
        return RenderShape.MODEL;
    }

    protected ItemInteractionResult useItemOn(ItemStack pile, BlockState etat, Level monde, BlockPos ou, Player joueur,
                                              InteractionHand main, BlockHitResult coup) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos ou, Player joueur, BlockHitResult coup) {
        return InteractionResult.PASS;
    }

    /** Par défaut, l'entité de bloc part quand le bloc change de nature. */
    protected void onRemove(BlockState etat, Level monde, BlockPos ou, BlockState remplacant, boolean bouge) {
        if (etat.hasBlockEntity() && !etat.is(remplacant.getBlock())) monde.removeBlockEntity(ou);
    }

    protected BlockState rotate(BlockState etat, Rotation rotation) {
        return etat;
    }

    protected BlockState mirror(BlockState etat, Mirror miroir) {
        return etat;
    }

    protected boolean triggerEvent(BlockState etat, Level monde, BlockPos ou, int id, int parametre) {
        return false;
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState etat, BlockGetter monde, BlockPos ou);
    }

    public static class Properties {
        boolean air;
        boolean replaceable;
        SoundType son = SoundType.STONE;

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            air = true;
            // Here air() also marks the block replaceable; in Minecraft it only sets the air flag.
            return replaceable();
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties mapColor(MapColor couleur) {
            // mapColor, strength, noOcclusion, isViewBlocking and isSuffocating change nothing
            // here, while Minecraft stores each.
            return this;
        }

        public Properties strength(float durete) {
            return this;
        }

        public Properties sound(SoundType son) {
            this.son = son;
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        public Properties isViewBlocking(StatePredicate p) {
            return this;
        }

        public Properties isSuffocating(StatePredicate p) {
            return this;
        }
    }
}

/*
 * Runs a horizontal-facing assembly bench whose progress is stored in BatiMontageBlockEntity.
 * Right-clicking with an item used by any assembly step passes it to the entity, which checks the
 * order and records one copy. A refused part plays a low note instead. An empty hand, or any
 * non-part item, takes the finished vehicle, opens the menu, or (when sneaking) gives back the
 * last part. Breaking the bench drops one part per completed step before the parent removal runs.
 */
package com.evvalia.block;

import com.mojang.serialization.MapCodec;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.menu.BatiMontageMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Bâti de montage : accepte les pièces dans l'ordre, et se vide si on le casse. */
public class BatiMontageBlock extends Block implements EntityBlock {
    private static final Component TITRE = Component.translatable("container.moretransport_bike.bati_de_montage");
    public static final MapCodec<BatiMontageBlock> CODEC = simpleCodec(BatiMontageBlock::new);
    /**
     * Only horizontal directions, so the shape choice in getShape sees just the X or Z axis.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    // Une traverse fine dans le sens du montage.
    private static final VoxelShape NORD_SUD = box(2, 0, 0, 14, 16, 16);
    private static final VoxelShape EST_OUEST = box(0, 0, 2, 16, 16, 14);

    public BatiMontageBlock(Properties proprietes) {
        super(proprietes);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.SOUTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> batisseur) {
        batisseur.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos ou,
                                  CollisionContext contexte) {
        // The shape spans the full block along the facing axis and is narrowed to 12 pixels across
        // it, so a bench facing east gets EST_OUEST, which runs 0 to 16 on X.
        return etat.getValue(FACING).getAxis() == Direction.Axis.X ? EST_OUEST : NORD_SUD;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // A player looking north gives EAST. The bar then lies across the player's view rather
        // than pointing away from them.
        return defaultBlockState().setValue(FACING, contexte.getHorizontalDirection().getClockWise());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack pile, BlockState etat, Level monde,
                                              BlockPos ou, Player joueur, InteractionHand main,
                                              BlockHitResult coup) {
        if (!(monde.getBlockEntity(ou) instanceof BatiMontageBlockEntity bati)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Items that no recipe step uses fall through to useWithoutItem, so they behave like an
        // empty hand.
        if (!bati.estUnePiece(pile)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Checked on both sides so the client can predict the result. monter checks accepte again
        // on the server before it records anything.
        if (bati.accepte(pile)) {
            if (!monde.isClientSide()) {
                bati.monter(pile);
                // The stack shrinks only after monter has stored its own single-item copy.
                pile.consume(1, joueur);
                monde.playSound(null, ou, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS,
                        0.8F, 0.9F + monde.random.nextFloat() * 0.2F);
                // After the last step, fini sees the step count reached and the level-up sound
                // marks completion.
                if (bati.fini()) {
                    monde.playSound(null, ou, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS,
                            0.6F, 1.2F);
                }
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        // A known part refused here may be out of order, belong to another assembly, arrive after
        // completion, or be flagged by Desequilibre.pose. CONSUME stops the item from being used
        // on the block in any other way.
        if (!monde.isClientSide()) {
            monde.playSound(null, ou, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.BLOCKS,
                    0.7F, 0.6F);
        }
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos ou,
                                               Player joueur, BlockHitResult coup) {
        if (!(monde.getBlockEntity(ou) instanceof BatiMontageBlockEntity bati)) {
            return InteractionResult.PASS;
        }
        // The branches are ordered: a finished bench always gives its vehicle first, a normal
        // click opens the menu, and only sneaking removes parts.
        if (bati.fini() && !joueur.isShiftKeyDown()) {
            if (!monde.isClientSide()) {
                ItemStack engin = bati.decrocher();
                // When the inventory is full, the vehicle is dropped at the player rather than
                // lost.
                if (!joueur.getInventory().add(engin)) {
                    joueur.drop(engin, false);
                }
                monde.playSound(null, ou, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS,
                        0.8F, 0.9F);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!joueur.isShiftKeyDown()) {
            if (!monde.isClientSide()) {
                joueur.openMenu(new SimpleMenuProvider(
                        (numero, poches, qui) -> new BatiMontageMenu(numero, poches, bati), TITRE), ou);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        // Sneaking on an empty bench does nothing, so the click can reach other handlers.
        if (bati.etape() == 0) {
            return InteractionResult.PASS;
        }
        if (!monde.isClientSide()) {
            // Returns the last recorded part, or the recipe's item for that step when none was
            // recorded.
            ItemStack rendue = bati.demonter();
            if (!joueur.getInventory().add(rendue)) {
                joueur.drop(rendue, false);
            }
            monde.playSound(null, ou, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS,
                    0.7F, 0.8F);
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos ou, BlockState remplacant,
                            boolean bouge) {
        // A state-only change of the same block, such as a new facing, keeps the contents. Only a
        // real replacement drains them.
        if (!etat.is(remplacant.getBlock())
                && monde.getBlockEntity(ou) instanceof BatiMontageBlockEntity bati) {
            // Drains one step per pass, so a bench at step 3 drops three stacks at the centre of
            // the block above.
            while (bati.etape() > 0) {
                int avant = bati.etape();
                Containers.dropItemStack(monde, ou.getX() + 0.5, ou.getY() + 1.0, ou.getZ() + 0.5,
                        bati.demonter());
                // Sans montage connu, demonter() ne recule plus : on s'arrête.
                if (bati.etape() >= avant) {
                    break;
                }
            }
        }
        // Called after the drain because the parent call removes the block entity that the loop
        // reads.
        super.onRemove(etat, monde, ou, remplacant, bouge);
    }

    @Override
    protected BlockState rotate(BlockState etat, Rotation rotation) {
        return etat.setValue(FACING, rotation.rotate(etat.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState etat, Mirror miroir) {
        // The mirror is turned into the rotation it implies for the current facing, so FACING
        // stays horizontal.
        return etat.rotate(miroir.getRotation(etat.getValue(FACING)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos ou, BlockState etat) {
        return new BatiMontageBlockEntity(ou, etat);
    }
}

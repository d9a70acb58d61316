package com.evvalia.garage;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * La cabine est un MULTIBLOC 3×3×3 : 27 cases de 1 m alignées sur la grille de Minecraft.
 *
 * <p>Le bloc stocke ses COORDONNÉES dans le volume ({@link #CX}/{@link #CY}/{@link #CZ},
 * chacun 0..2 : `cx` sur le côté, `cy` en hauteur, `cz` en profondeur). Le cœur, seul porteur
 * de la BlockEntity, est l'état `cx=1, cy=0, cz=1` ; le multibloc complet est placé au POSER
 * depuis la case cliquée (l'entrée `cx=1, cy=0, cz=0`), et la pose est refusée si une case
 * est occupée. Casser une case démonte tout le volume. Les cases de bord ont une paroi
 * (gauche/droite selon `cx`, fond selon `cz`, plafond selon `cy`).
 */
public class CabinePeintureBlock extends Block implements EntityBlock {
    /**
     * Three coordinates of 0..2 give 27 states per facing. With four facings and PRETE, that is
     * 216 states of one block.
     */
    public static final MapCodec<CabinePeintureBlock> CODEC = simpleCodec(CabinePeintureBlock::new);
    /** Sens vers lequel le VOLUME s'étend depuis l'entrée. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final IntegerProperty CX = IntegerProperty.create("cx", 0, 2);
    public static final IntegerProperty CY = IntegerProperty.create("cy", 0, 2);
    public static final IntegerProperty CZ = IntegerProperty.create("cz", 0, 2);
    /** Allumée quand le réservoir a assez pour une dose. */
    public static final BooleanProperty PRETE = BooleanProperty.create("prete");

    /**
     * Shapes are cached per state, filled lazily by forme. There are at most 216 entries.
     */
    private static final Map<BlockState, VoxelShape> FORMES = new HashMap<>();

    public CabinePeintureBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // The default state is the entrance case, so the block the player puts down is the
        // entrance and setPlacedBy builds the rest from it.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(CX, 1).setValue(CY, 0).setValue(CZ, 0)
                .setValue(PRETE, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CX, CY, CZ, PRETE);
    }

    public static boolean estLeCoeur(BlockState etat) {
        // Only this case holds the BlockEntity, and with it the menu, energy and dyes.
        return etat.getValue(CX) == 1 && etat.getValue(CY) == 0 && etat.getValue(CZ) == 1;
    }

    /**
     * Position d'une coordonnée de volume donnée, à partir de l'entrée
     * (`cx=1, cy=0, cz=0`). `cz` avance le long du `sens`, `cx` glisse sur le
     * côté et `cy` monte — la même carte pour la pose et le démontage.
     */
    private static BlockPos caseDe(BlockPos entree, Direction sens, int cx, int cy, int cz) {
        // Example: entrance (10,64,10) facing NORTH with cx=2, cy=1, cz=2 gives (11,65,8): two
        // north, one east (clockwise of north), one up. cx=0 lands on the counter-clockwise side.
        return entree.relative(sens, cz).relative(sens.getClockWise(), cx - 1).above(cy);
    }

    /** Position du cœur quelle que soit la case du volume qui constitue `etat` à `ou`. */
    public static BlockPos coeur(BlockPos ou, BlockState etat) {
        Direction sens = etat.getValue(FACING);
        // This inverts caseDe: back up cz along sens, slide by 1-cx and drop by cy to reach the
        // entrance, then step once forward to the core. From (11,65,8) above: entrance (10,64,10),
        // core (10,64,9). It must stay in step with caseDe.
        BlockPos entree = ou.relative(sens, -etat.getValue(CZ))
                .relative(sens.getClockWise(), 1 - etat.getValue(CX))
                .below(etat.getValue(CY));
        return entree.relative(sens);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // The player's facing, so the volume extends away from them.
        Direction sens = contexte.getHorizontalDirection();
        for (int cx = 0; cx <= 2; cx++) {
            for (int cy = 0; cy <= 2; cy++) {
                for (int cz = 0; cz <= 2; cz++) {
                    BlockPos p = caseDe(contexte.getClickedPos(), sens, cx, cy, cz);
                    // All 27 cases, the clicked one included, must be replaceable. Returning null
                    // cancels the whole placement, so nothing is built halfway.
                    if (!contexte.getLevel().getBlockState(p).canBeReplaced(contexte)) return null;
                }
            }
        }
        return defaultBlockState().setValue(FACING, sens);
    }

    @Override
    public void setPlacedBy(Level monde, BlockPos ou, BlockState etat, @Nullable LivingEntity poseur, ItemStack objet) {
        super.setPlacedBy(monde, ou, etat, poseur, objet);
        // Only the server places the other 26 cases. UPDATE_ALL also sends them to clients.
        if (monde.isClientSide()) return;
        Direction sens = etat.getValue(FACING);
        for (int cx = 0; cx <= 2; cx++) {
            for (int cy = 0; cy <= 2; cy++) {
                for (int cz = 0; cz <= 2; cz++) {
                    if (cx == 1 && cy == 0 && cz == 0) continue; // la case cliquée (l'entrée) est déjà posée
                    // Every case copies FACING and PRETE from the entrance. Giving the core its
                    // state is what makes newBlockEntity create the BlockEntity.
                    monde.setBlock(caseDe(ou, sens, cx, cy, cz),
                            etat.setValue(CX, cx).setValue(CY, cy).setValue(CZ, cz), Block.UPDATE_ALL);
                }
            }
        }
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos ou, BlockState remplacant, boolean bouge) {
        // A same-block state change, such as tourner toggling PRETE, also arrives here. Only a
        // real replacement dismantles the volume.
        if (!etat.is(remplacant.getBlock())) {
            // Si c'est le cœur qui part, on VIDE ses colorants sur le sol ; puis on
            // retrouve le cœur d'où qu'on ait cassé pour démonter tout le volume.
            if (estLeCoeur(etat) && monde.getBlockEntity(ou) instanceof CabinePeintureBlockEntity cabine) cabine.videSurLeSol(monde, ou);
            // This is derived from the broken case's own state, so it works from any of the 27.
            BlockPos coeur = coeur(ou, etat);
            Direction sens = etat.getValue(FACING);
            BlockPos entree = coeur.relative(sens.getOpposite());
            for (int cx = 0; cx <= 2; cx++) {
                for (int cy = 0; cy <= 2; cy++) {
                    for (int cz = 0; cz <= 2; cz++) {
                        // The broken case is already gone when this runs, and each destroyBlock
                        // re-enters onRemove. The is(this) test skips removed cases, so each case
                        // is destroyed only once.
                        BlockPos p = caseDe(entree, sens, cx, cy, cz);
                        if (!p.equals(ou) && monde.getBlockState(p).is(this))
                            monde.destroyBlock(p, p.equals(coeur)); // seul le cœur laisse tomber ses objets
                    }
                }
            }
        }
        // super removes the BlockEntity, so the dyes have to be dropped before this call.
        super.onRemove(etat, monde, ou, remplacant, bouge);
    }

    /** Silhouette d'une case du volume : les parois selon sa position, rien à l'intérieur. */
    private static VoxelShape forme(BlockState etat) {
        return FORMES.computeIfAbsent(etat, cle -> {
            Direction sens = cle.getValue(FACING);
            VoxelShape f = Shapes.empty();
            // cx=0 is the counter-clockwise side, matching the cx-1 offset in caseDe.
            if (cle.getValue(CX) == 0) f = Shapes.or(f, paroi(sens.getCounterClockWise()));
            if (cle.getValue(CX) == 2) f = Shapes.or(f, paroi(sens.getClockWise()));
            // Only the far row cz=2 gets a back wall. The entrance row stays open and there is no
            // floor.
            if (cle.getValue(CZ) == 2) f = Shapes.or(f, paroi(sens));
            if (cle.getValue(CY) == 2) f = Shapes.or(f, paroi(Direction.UP));
            return f;
        });
    }

    /**
     * Walls are one pixel thick (1/16 block) on the named face.
     */
    private static VoxelShape paroi(Direction cote) {
        return switch (cote) {
            case NORTH -> Block.box(0, 0, 0, 16, 16, 1);
            case SOUTH -> Block.box(0, 0, 15, 16, 16, 16);
            case WEST -> Block.box(0, 0, 0, 1, 16, 16);
            case EAST -> Block.box(15, 0, 0, 16, 16, 16);
            case UP -> Block.box(0, 15, 0, 16, 16, 16);
            default -> Block.box(0, 0, 0, 16, 1, 16);
        };
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
        // A case without a wall has an empty shape and cannot be targeted, so the entrance and the
        // middle column above the core cannot be clicked.
        VoxelShape f = forme(etat);
        // Le cœur n'a pas de paroi : une petite plaque au sol le rend sélectionnable.
        return f.isEmpty() && estLeCoeur(etat) ? Block.box(6, 0, 6, 10, 0.5, 10) : f;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState etat, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
        // Les cases sans paroi restent franchissables.
        return forme(etat);
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState etat, BlockGetter monde, BlockPos ou) {
        // Aucune case ne projette d'ombre : sinon la lumière s'éteint à l'intérieur.
        return Shapes.empty();
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat) {
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos ou, Player joueur, BlockHitResult coup) {
        // Any clickable case opens the core's menu.
        if (!monde.isClientSide() && monde.getBlockEntity(coeur(ou, etat)) instanceof CabinePeintureBlockEntity cabine) cabine.ouvrir(joueur);
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos ou, BlockState etat) {
        return estLeCoeur(etat) ? new CabinePeintureBlockEntity(ou, etat) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat, BlockEntityType<T> genre) {
        // Only the core has this BlockEntity type, so only the core ticks.
        if (genre != Machines.CABINE_BE.get()) return null;
        return monde.isClientSide()
                ? (niveau, position, etatBloc, entite) -> ((CabinePeintureBlockEntity) entite).tournerCoteClient()
                : (niveau, position, etatBloc, entite) -> ((CabinePeintureBlockEntity) entite).tourner();
    }

    /** Relaie les événements de bloc vers la BlockEntity. */
    @Override
    protected boolean triggerEvent(BlockState etat, Level monde, BlockPos ou, int id, int parametre) {
        // Only the core has a BlockEntity, so the event must target its position. On the server,
        // true sends the event to clients, where peindre runs again to drive the particles.
        return monde.getBlockEntity(ou) instanceof CabinePeintureBlockEntity cabine && cabine.peindre(id, parametre);
    }
}

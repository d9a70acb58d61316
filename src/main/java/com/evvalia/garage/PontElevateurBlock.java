/*
 * Manages a lift that spans three cells in a row along its facing, with the placed block as the
 * middle and parts 0 and 2 added on either side. Placement checks that both neighbouring cells can
 * be replaced; removing any one cell breaks the others. The HAUTEUR notch on each cell sets the
 * height of its shape, and the middle cell's entity writes that notch to all three cells. Clicks
 * and ticks on any cell go to the entity at the middle, which is found through milieu.
 */
package com.evvalia.garage;

import com.mojang.serialization.MapCodec;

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
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Un pont élévateur sur trois cases alignées selon la façade. Seule la case du <b>milieu</b>
 * ({@link #PARTIE} 1) porte une {@link PontElevateurBlockEntity} ; les deux autres renvoient vers elle.
 */
public class PontElevateurBlock extends Block implements EntityBlock {

	public static final MapCodec<PontElevateurBlock> CODEC = simpleCodec(PontElevateurBlock::new);

	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
	/** 0 et 2 renvoient vers le milieu (1), seul à porter une entité. */
	public static final IntegerProperty PARTIE = IntegerProperty.create("partie", 0, 2);
	/**
	 * The range 0 to 8 matches the size of the FORMES array and the notch that the entity computes
	 * with Math.round(hauteur * 8).
	 */
	public static final IntegerProperty HAUTEUR = IntegerProperty.create("hauteur", 0, 8);

	/** Le niveau de repos de la passerelle, en seizièmes de bloc. */
	public static final float REPOS = 3.0F;
	/** L'épaisseur de la passerelle, en seizièmes de bloc. */
	public static final float EPAISSEUR = 2.0F;
	/** La course de la passerelle, en seizièmes de bloc. */
	public static final float COURSE = 11.0F;

	/** Le niveau du <b>dessus</b> de la passerelle pour un cran donné, en seizièmes de bloc. */
	public static float dessus(int hauteur) {
		// COURSE is a float, so the division keeps its fraction. For example, notch 0 gives 5,
		// notch 4 gives 5 + 11*4/8 = 10.5, and notch 8 gives 16, a full block.
		return 5.0F + COURSE * hauteur / 8.0F;
	}

	/**
	 * Holds one precomputed shape per HAUTEUR value. Its length of 9 must match the property's
	 * range, or getShape would go out of bounds.
	 */
	private static final VoxelShape[] FORMES = new VoxelShape[9];

	static {
		for (int h = 0; h <= 8; h++) {
			FORMES[h] = Block.box(0, 0, 0, 16, dessus(h), 16);
		}
	}

	public PontElevateurBlock(BlockBehaviour.Properties proprietes) {
		super(proprietes);
		// PARTIE defaults to 1 because the block the player places becomes the middle, and that is
		// the only part that gets an entity.
		registerDefaultState(stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(PARTIE, 1)
				.setValue(HAUTEUR, 0));
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> batisseur) {
		batisseur.add(FACING, PARTIE, HAUTEUR);
	}

	// =====================================================================================
	// Geometrie
	// =====================================================================================

	/** La position de la case du <b>milieu</b> à partir d'une case quelconque du pont. */
	public static BlockPos milieu(BlockPos ou, BlockState état) {
		Direction sens = état.getValue(FACING);
		// Part 0 sits one step behind the middle, against the facing, so stepping along the facing
		// returns to the middle. For example, with facing NORTH, part 0 is south of the middle and
		// ou.relative(NORTH) reaches it. Part 2 works the other way.
		return switch (état.getValue(PARTIE)) {
			case 0 -> ou.relative(sens);
			case 2 -> ou.relative(sens.getOpposite());
			default -> ou;
		};
	}

	/** Les trois cases du pont, dans l'ordre du sens d'entrée. */
	public static BlockPos[] cases(BlockPos milieu, Direction sens) {
		// Each array index equals the PARTIE value of the cell at that position, and setPlacedBy
		// relies on this.
		return new BlockPos[]{ milieu.relative(sens.getOpposite()), milieu, milieu.relative(sens) };
	}

	// =====================================================================================
	// Placement
	// =====================================================================================

	@Nullable
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext contexte) {
		Direction sens = contexte.getHorizontalDirection();
		Level monde = contexte.getLevel();
		BlockPos ou = contexte.getClickedPos();
		// Les deux cases de part et d'autre doivent être libres.
		if (!monde.getBlockState(ou.relative(sens)).canBeReplaced(contexte)
				|| !monde.getBlockState(ou.relative(sens.getOpposite())).canBeReplaced(contexte)) {
			// Returning null cancels the placement, so no partial lift is ever built.
			return null;
		}
		return defaultBlockState().setValue(FACING, sens);
	}

	@Override
	public void setPlacedBy(Level monde, BlockPos ou, BlockState état, @Nullable LivingEntity poseur, ItemStack objet) {
		super.setPlacedBy(monde, ou, état, poseur, objet);
		if (monde.isClientSide()) return;

		BlockPos[] cases = cases(ou, état.getValue(FACING));
		// The clicked position keeps the default PARTIE 1, so only the two outer cells are written
		// here.
		monde.setBlock(cases[0], état.setValue(PARTIE, 0), Block.UPDATE_ALL);
		// Le bloc posé reste le milieu, avec la partie 1.
		monde.setBlock(cases[2], état.setValue(PARTIE, 2), Block.UPDATE_ALL);
	}

	@Override
	protected void onRemove(BlockState état, Level monde, BlockPos ou, BlockState remplacant, boolean bouge) {
		// Cleanup runs only when the block itself changes. Changes to HAUTEUR made by setBlock
		// keep the same block, so they do not break the lift.
		if (!état.is(remplacant.getBlock())) {
			BlockPos milieu = milieu(ou, état);
			for (BlockPos ici : cases(milieu, état.getValue(FACING))) {
				// Cassé par ricochet, seul le milieu lâche ses objets.
				if (!ici.equals(ou) && monde.getBlockState(ici).is(this)) {
					// The removed cell already holds its replacement, so the is(this) check fails
					// there, and the chained onRemove calls on the other cells do not loop back.
					// The drop flag is true only for the middle, so a broken lift drops loot once.
					monde.destroyBlock(ici, ici.equals(milieu));
				}
			}
		}
		super.onRemove(état, monde, ou, remplacant, bouge);
	}

	// =====================================================================================
	// Formes et boutons
	// =====================================================================================

	@Override
	protected VoxelShape getShape(BlockState état, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
		// The selection shape and the collision shape both rise with the notch, so entities stand
		// on top of the current platform.
		return FORMES[état.getValue(HAUTEUR)];
	}

	@Override
	protected VoxelShape getCollisionShape(BlockState état, BlockGetter monde, BlockPos ou, CollisionContext contexte) {
		return FORMES[état.getValue(HAUTEUR)];
	}

	/** Ne cache aucune face voisine. */
	@Override
	protected VoxelShape getOcclusionShape(BlockState état, BlockGetter monde, BlockPos ou) {
		return Shapes.empty();
	}

	@Override
	protected RenderShape getRenderShape(BlockState état) {
		return RenderShape.MODEL;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState état, Level monde, BlockPos ou, Player joueur, BlockHitResult coup) {
		// Only the server acts on a click. The order goes to the middle's entity no matter which
		// cell was clicked.
		if (!monde.isClientSide() && monde.getBlockEntity(milieu(ou, état)) instanceof PontElevateurBlockEntity pont) {
			pont.actionner(joueur);
		}
		return InteractionResult.sidedSuccess(monde.isClientSide());
	}

	@Override
	protected BlockState rotate(BlockState état, Rotation rotation) {
		return état.setValue(FACING, rotation.rotate(état.getValue(FACING)));
	}

	@Override
	protected BlockState mirror(BlockState état, Mirror miroir) {
		// Mirroring is done as the rotation that the mirror gives for the current facing, so only
		// FACING changes.
		return état.rotate(miroir.getRotation(état.getValue(FACING)));
	}

	// =====================================================================================
	// Entité
	// =====================================================================================

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos ou, BlockState état) {
		// The outer cells return null, which is why the capability and use code always look up the
		// middle.
		return état.getValue(PARTIE) == 1 ? new PontElevateurBlockEntity(ou, état) : null;
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState état, BlockEntityType<T> genre) {
		// Blocks any other entity type, because the lambdas below cast to PontElevateurBlockEntity
		// without checking.
		if (genre != Machines.PONT_BE.get()) return null;
		// The client only smooths the displayed level, while the server moves the platform and
		// uses power.
		return monde.isClientSide()
				? (niveau, ou, quel, pont) -> ((PontElevateurBlockEntity) pont).suivreCoteClient()
				: (niveau, ou, quel, pont) -> ((PontElevateurBlockEntity) pont).tourner();
	}
}

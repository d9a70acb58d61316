// Stand-in de Minecraft : un bloc, avec ses états et son objet.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds the state definition in the constructor from createBlockStateDefinition, so subclasses
 * add their properties there and may then replace the default state with registerDefaultState, as
 * LightBlock does.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState etatParDefaut;

    public Block(Properties proprietes) {
        super(proprietes);
        StateDefinition.Builder<Block, BlockState> constructeur = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(constructeur);
        stateDefinition = BlockState.etats(constructeur);
        etatParDefaut = stateDefinition.any();
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(Block::new);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
    }

    protected final void registerDefaultState(BlockState etat) {
        etatParDefaut = etat;
    }

    public final BlockState defaultBlockState() {
        return etatParDefaut;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level monde, BlockPos ou, BlockState etat, @Nullable LivingEntity poseur, ItemStack objet) {
    }

    public String getDescriptionId() {
        var nom = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + nom.getNamespace() + "." + nom.getPath().replace('/', '.');
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}

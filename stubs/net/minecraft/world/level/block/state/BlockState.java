// Stand-in de Minecraft : un état de bloc, immuable et unique par combinaison de valeurs (clé de HashMap possible).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import hote.Etiquettes;

/**
 * Hooks forward to the block, and setValue returns a sibling from the table that etats fills.
 */
public class BlockState {
    private final Block bloc;
    private final Map<Property<?>, Comparable<?>> valeurs;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> freres;

    /** Les états d'un bloc, chacun trouvant ses frères dans la même table. */
    public static StateDefinition<Block, BlockState> etats(StateDefinition.Builder<Block, BlockState> constructeur) {
        Map<Map<Property<?>, Comparable<?>>, BlockState> table = new HashMap<>();
        return constructeur.create((bloc, valeurs) -> {
            BlockState etat = new BlockState(bloc, valeurs, table);
            table.put(valeurs, etat);
            return etat;
        });
    }

    private BlockState(Block bloc, Map<Property<?>, Comparable<?>> valeurs, Map<Map<Property<?>, Comparable<?>>, BlockState> freres) {
        this.bloc = bloc;
        this.valeurs = valeurs;
        this.freres = freres;
    }

    public Block getBlock() {
        return bloc;
    }

    public boolean hasProperty(Property<?> p) {
        return valeurs.containsKey(p);
    }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = valeurs.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + bloc);
        @SuppressWarnings("unchecked") T t = (T) v;
        return t;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        if (!valeurs.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + bloc);
        Map<Property<?>, Comparable<?>> m = new HashMap<>(valeurs);
        m.put(p, v);
        BlockState frere = freres.get(m);
        if (frere == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + bloc);
        return frere;
    }

    public boolean is(Block b) {
        return bloc == b;
    }

    public boolean is(TagKey<Block> tag) {
        return Etiquettes.contient(tag, BuiltInRegistries.BLOCK.getKey(bloc));
    }

    public boolean isAir() {
        return ((BlockBehaviour) bloc).properties().air;
    }

    public boolean hasBlockEntity() {
        return bloc instanceof EntityBlock;
    }

    public boolean canBeReplaced(BlockPlaceContext contexte) {
        // Ignores the context, so only the replaceable flag counts; Minecraft also refuses when
        // the held item is this block's item.
        return ((BlockBehaviour) bloc).properties().replaceable;
    }

    public BlockState rotate(Rotation rotation) {
        return bloc.rotate(this, rotation);
    }

    public ItemInteractionResult useItemOn(ItemStack pile, Level monde, Player joueur, InteractionHand main, BlockHitResult coup) {
        return bloc.useItemOn(pile, this, monde, coup.getBlockPos(), joueur, main, coup);
    }

    public InteractionResult useWithoutItem(Level monde, Player joueur, BlockHitResult coup) {
        return bloc.useWithoutItem(this, monde, coup.getBlockPos(), joueur, coup);
    }

    public void onRemove(Level monde, BlockPos ou, BlockState remplacant, boolean bouge) {
        bloc.onRemove(this, monde, ou, remplacant, bouge);
    }

    public VoxelShape getCollisionShape(BlockGetter monde, BlockPos ou) {
        // Passes null where Minecraft passes an empty CollisionContext; getShape below does the
        // same.
        return bloc.getCollisionShape(this, monde, ou, null);
    }

    public VoxelShape getShape(BlockGetter monde, BlockPos ou) {
        return bloc.getShape(this, monde, ou, null);
    }

    /** NeoForge : le jeu de sons du bloc à cet endroit. */
    public SoundType getSoundType(BlockGetter monde, BlockPos ou, @Nullable Entity entite) {
        // Reads the Properties sound directly and ignores the world, position, entity and any
        // block override, unlike NeoForge.
        return ((BlockBehaviour) bloc).properties().son;
    }

    public boolean triggerEvent(Level monde, BlockPos ou, int id, int parametre) {
        return bloc.triggerEvent(this, monde, ou, id, parametre);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.BLOCK.getKey(bloc) + valeurs.toString();
    }
}

package com.evvalia.tuning;

import com.evvalia.entity.VehicleEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/// Les liens entre la cabine de peinture et l'engin, en un seul endroit : le bloc est reconnu par
/// son nom et lu par les noms de ses propriétés.
///
public final class Cabine
{
    private Cabine () {}

    /**
     * The block is recognised only by this registry name.
     */
    public static final ResourceLocation NOM = ResourceLocation.fromNamespaceAndPath("moretransport_bike", "cabine_peinture");

    /// Le cœur de la cabine que l'engin occupe, ou `null` si ce n'est pas une cabine. Le cœur est
    /// recherché d'après l'état même du bloc : son origine tourne avec l'orientation de la cabine.
    ///
    public static @Nullable BlockPos coeur(VehicleEntity engin)
    {
        Level monde = engin.level();
        // The 0.1 lift keeps a height just under a whole number, such as 63.9999, in the cell the
        // vehicle stands in, which here is 64.
        BlockPos pieds = BlockPos.containing(engin.getX(), engin.getY() + 0.1D, engin.getZ());
        BlockState etat = monde.getBlockState(pieds);

        if (!BuiltInRegistries.BLOCK.getKey(etat.getBlock()).equals(NOM)) return null;

        // With all defaults (north, cx 1, cy 0, cz 1), entree is one block south of pieds, so the
        // core is pieds itself.
        Direction sens = valeur(etat, "facing", DirectionProperty.class, Direction.NORTH);
        int cx = valeur(etat, "cx", IntegerProperty.class, 1), cy = valeur(etat, "cy", IntegerProperty.class, 0), cz = valeur(etat, "cz", IntegerProperty.class, 1);

        // Revient au bloc d'entrée d'après la place du bloc occupé dans la cabine, puis avance d'un pas.
        BlockPos entree = pieds.relative(sens, -cz).relative(sens.getClockWise(), 1 - cx).below(cy);
        return entree.relative(sens);
    }

    private static <T extends Comparable<T>> T valeur(BlockState etat, String nom, Class<?> genre, T defaut)
    {
        @SuppressWarnings("unchecked")
        Property<T> p = (Property<T>) etat.getBlock().getStateDefinition().getProperty(nom);
        // Falls back to the default when the block lacks the property or it has another type,
        // rather than throwing.
        return p != null && genre.isInstance(p) ? etat.getValue(p) : defaut;
    }

    public static boolean prete(Level monde, BlockPos coeur)
    {
        return valeur(monde.getBlockState(coeur), "prete", BooleanProperty.class, false);
    }

    @Nullable
    public static IItemHandler colorants(Level monde, BlockPos coeur)
    {
        return monde.getCapability(Capabilities.ItemHandler.BLOCK, coeur, null);
    }

    /// Le stock, par couleur : seuls les colorants y comptent.
    ///
    public static int[] stock(Level monde, BlockPos coeur)
    {
        // Indexed by DyeColor id, 0 to 15. Without a handler, every count stays 0.
        int[] n = new int[16];
        IItemHandler h = colorants(monde, coeur);
        if (h == null) return n;

        for (int i = 0; i < h.getSlots(); i++)
        {
            ItemStack pile = h.getStackInSlot(i);
            DyeColor c = DyeColor.getColor(pile);
            if (c != null) n[c.getId()] += pile.getCount();
        }
        return n;
    }

    /// Prélève les colorants voulus. Refus net si un seul manque : rien n'est prélevé à moitié.
    ///
    public static boolean payer(Level monde, BlockPos coeur, int[] besoin)
    {
        int[] stock = stock(monde, coeur);
        // Every colour is checked before anything is taken, and besoin needs at least 16 entries.
        for (int i = 0; i < 16; i++) if (besoin[i] > stock[i]) return false;

        IItemHandler h = colorants(monde, coeur);
        if (h == null) return false;

        int[] reste = besoin.clone();
        for (int i = 0; i < h.getSlots(); i++)
        {
            DyeColor c = DyeColor.getColor(h.getStackInSlot(i));
            // Subtracts what was actually extracted, so a slot yielding less leaves the remainder
            // for later slots of that colour.
            if (c != null && reste[c.getId()] > 0) reste[c.getId()] -= h.extractItem(i, reste[c.getId()], false).getCount();
        }
        return true;
    }

    /// Envoie la couleur au bloc par un événement de bloc, réduite à un octet : trois bits de rouge,
    /// trois de vert, deux de bleu.
    ///
    public static void peindre(Level monde, BlockPos coeur, int rgb)
    {
        // Keeps the top bits of each channel. For example, 0xFF8040 gives 7<<5 | 4<<2 | 1 = 241,
        // carried by event id 1.
        int code = (rgb >> 21 & 7) << 5 | (rgb >> 13 & 7) << 2 | rgb >> 6 & 3;
        monde.blockEvent(coeur, monde.getBlockState(coeur).getBlock(), 1, code);
    }

    public static final List<DyeColor> COULEURS = List.of(DyeColor.values());
}

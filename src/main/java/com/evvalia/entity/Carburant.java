package com.evvalia.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * Les capacites "fluide" de NeoForge, branchees sur les engins avec reservoir. Chaque engin ne
 * fournit que son reservoir (un contrat de trois methodes).
 */
public final class Carburant {
    /** Le tag commun "c:gasoline". */
    public static final TagKey<Fluid> ESSENCE =
            TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath("c", "gasoline"));

    private Carburant() {}

    /** Tout reservoir d'un engin, vu de l'exterieur. */
    public interface Reservoir {
        int carburant();
        int capacite();
        /** Oui = on le remplit pour de vrai. Non = on demande juste le chiffre. */
        int ajouter(int quantite, boolean executer);
    }

    public static boolean estDeLEssence(FluidStack quoi) {
        // Empty is checked first, so an empty stack never counts as gasoline.
        return !quoi.isEmpty() && quoi.getFluid().is(ESSENCE);
    }

    /** Ce contenant tient-il de l'essence dans l'une de ses cuves ? */
    public static boolean estUnBidon(ItemStack pile) {
        IFluidHandlerItem recipient = pile.getCapability(Capabilities.FluidHandler.ITEM);
        if (recipient == null) return false;
        // One tank holding gasoline is enough, even if the other tanks hold something else.
        for (int i = 0; i < recipient.getTanks(); i++)
            if (estDeLEssence(recipient.getFluidInTank(i))) return true;
        return false;
    }

    /** Vide un contenant de fluide jusqu'a cette quantite d'essence et rend ce qui a reellement
     *  quitte le contenant. Ne touche a rien d'autre qu'a l'essence. */
    public static int tirer(IFluidHandlerItem recipient, int combien) {
        // Simulating first leaves a container of another fluid untouched. The real drain then asks
        // for exactly the simulated amount.
        FluidStack essai = recipient.drain(combien, IFluidHandler.FluidAction.SIMULATE);
        if (!estDeLEssence(essai)) return 0;
        return recipient.drain(essai.getAmount(), IFluidHandler.FluidAction.EXECUTE).getAmount();
    }

    /** Tire d'un coup jusqu'a un seau (1000 mB) d'essence. */
    public static int tirerUnSeau(IFluidHandlerItem recipient) {
        // Same as tirer, with combien fixed at 1000 mB.
        FluidStack essai = recipient.drain(1000, IFluidHandler.FluidAction.SIMULATE);
        if (!estDeLEssence(essai)) return 0;
        return recipient.drain(essai.getAmount(), IFluidHandler.FluidAction.EXECUTE).getAmount();
    }

    /** Le reservoir expose comme une cuve fluide qu'on ne peut que remplir, et seulement d'essence. */
    public static IFluidHandler pourUnePompe(Reservoir engin) {
        return new IFluidHandler() {
            @Override public int getTanks() { return 1; }
            @Override public FluidStack getFluidInTank(int cuve) {
                // Reports an empty tank, so pumps cannot read the fuel level through this handler.
                return FluidStack.EMPTY; // Le contenu n'est pas expose.
            }
            // Capacity comes from the vehicle, even though the content is reported as empty.
            @Override public int getTankCapacity(int cuve) { return engin.capacite(); }
            @Override public boolean isFluidValid(int cuve, FluidStack quoi) { return estDeLEssence(quoi); }
            @Override public int fill(FluidStack quoi, FluidAction action) {
                if (!estDeLEssence(quoi)) return 0;
                // action.execute() is true only for EXECUTE, so SIMULATE passes false and the
                // reservoir just reports how much it would take.
                return engin.ajouter(quoi.getAmount(), action.execute());
            }
            // Both drains return empty, so no fuel can be pulled out through this handler.
            @Override public FluidStack drain(FluidStack quoi, FluidAction action) { return FluidStack.EMPTY; }
            @Override public FluidStack drain(int combien, FluidAction action) { return FluidStack.EMPTY; }
        };
    }
}

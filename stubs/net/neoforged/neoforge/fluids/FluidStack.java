// Stand-in de NeoForge : une quantité d'un fluide, en millibuckets.
package net.neoforged.neoforge.fluids;

import javax.annotation.Nullable;

import net.minecraft.world.level.material.Fluid;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    @Nullable
    private final Fluid fluide;
    private final int quantite;

    public FluidStack(@Nullable Fluid fluide, int quantite) {
        this.fluide = fluide;
        this.quantite = quantite;
    }

    public boolean isEmpty() {
        return fluide == null || quantite <= 0;
    }

    /**
     * This stub returns null or the stored fluid when the stack is empty, while NeoForge returns
     * Fluids.EMPTY for any empty stack.
     */
    public Fluid getFluid() {
        return fluide;
    }

    public int getAmount() {
        return isEmpty() ? 0 : quantite;
    }
}

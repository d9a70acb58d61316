/*
 * Holds the paint booth's state at its core case: sixteen dye slots, an energy store, a work
 * countdown and the colour of the last paint job. The block's ticker calls tourner on the server,
 * which copies whether one dose of energy is available into the PRETE property and counts the work
 * down. On the client it calls tournerCoteClient, which counts down too and emits coloured dust. A
 * block event with id EVENEMENT reaches peindre through the block's triggerEvent; it restarts the
 * countdown and decodes the packed colour, and on the server it also takes COUT energy and plays a
 * sound.
 */
package com.evvalia.garage;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.joml.Vector3f;

public class CabinePeintureBlockEntity extends BlockEntity implements MenuProvider {
    /** Événement de peinture ; le paramètre porte la couleur (RGB 3·3·2). */
    public static final int EVENEMENT = 1;
    /** Énergie consommée par peinture. */
    public static final int COUT = 2000;
    /** Durée d'une peinture, en ticks. */
    public static final int DUREE = 100;

    /** Un emplacement par couleur de teinture : chacun n'accepte que la sienne. */
    private final ItemStackHandler colorants = new ItemStackHandler(16) {
        @Override
        public boolean isItemValid(int rang, ItemStack pile) {
            // getColor yields null for anything that is not a dye, so only dyes pass, and a dye
            // whose id is 3 fits only slot 3.
            DyeColor c = DyeColor.getColor(pile);
            return c != null && c.getId() == rang;
        }

        @Override
        protected void onContentsChanged(int rang) {
            // Marks the entity dirty so that changed slots are written on the next save.
            CabinePeintureBlockEntity.this.setChanged();
        }
    };
    /**
     * Holds 20 000 units, ten doses at COUT; the callback marks the entity dirty whenever energy
     * is received or consumed.
     */
    private final Courant courant = new Courant(20_000, this::setChanged);
    private int travail;
    /**
     * Starts white; every paint event replaces it with the decoded 0xRRGGBB value.
     */
    private int couleur = 0xFFFFFF;
    /**
     * temps counts client work ticks, and tempsAvant keeps the previous tick's value for
     * interpolation.
     */
    private float temps, tempsAvant;

    public CabinePeintureBlockEntity(BlockPos ou, BlockState etat) {
        super(Machines.CABINE_BE.get(), ou, etat);
    }

    public IItemHandler colorants() {
        return colorants;
    }

    @Nullable
    public IEnergyStorage courant(@Nullable Direction cote) {
        // The side is ignored: every face and null get the same storage.
        return courant;
    }

    @Nullable
    public IItemHandler objets(@Nullable Direction cote) {
        return colorants;
    }

    public Vec3[] bornes() {
        return new Vec3[]{new Vec3(2.5, 0.1875, 0.921875)};
    }

    public int energie() {
        return courant.getEnergyStored();
    }

    public void ouvrir(Player joueur) {
        // The position is written to the menu buffer, and the client-side menu constructor reads
        // it back to find this entity.
        joueur.openMenu(this, worldPosition);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.moretransport_bike.cabine_peinture");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory sac, Player joueur) {
        return new CabinePeintureMenu(id, sac, this);
    }

    /** Côté serveur : état PRETE du bloc, et compte à rebours. */
    public void tourner() {
        // When energy is not required, aAssez is true, so PRETE stays on.
        boolean prete = courant.aAssez(COUT);
        BlockState etat = getBlockState();
        // The state is written only when it differs, so there is no block update on every tick.
        if (etat.getValue(CabinePeintureBlock.PRETE) != prete && level != null)
            level.setBlock(worldPosition, etat.setValue(CabinePeintureBlock.PRETE, prete), Block.UPDATE_ALL);
        // The server countdown stops at 0.
        if (travail > 0) travail--;
    }

    public boolean peindre(int id, int parametre) {
        if (id != EVENEMENT) return false;
        if (level != null && !level.isClientSide()) {
            courant.consommer(COUT);
            level.playSound(null, worldPosition, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.8f, 0.6f);
        }
        // This runs on both sides, so the client countdown that drives the dust starts as well.
        travail = DUREE;
        // 3 bits de rouge, 3 de vert, 2 de bleu : on étale chaque canal sur 0..255.
        int code = parametre & 0xFF;
        // For example, 0xE3 (1110 0011) gives r = 7*255/7 = 255, g = 0 and b = 3*255/3 = 255, so
        // couleur is 0xFF00FF.
        int r = ((code >> 5) & 0b111) * 255 / 7, g = ((code >> 2) & 0b111) * 255 / 7, b = (code & 0b11) * 255 / 3;
        couleur = (r << 16) | (g << 8) | b;
        return true;
    }

    /** Côté client : poussière colorée dans le volume pendant qu'on travaille. */
    public void tournerCoteClient() {
        // tempsAvant is updated before the early return so that interpolation settles on a still
        // value once work stops.
        tempsAvant = temps;
        if (travail <= 0) return;
        travail--;
        temps++;
        if (level == null) return;
        // Splits 0xRRGGBB into three channels between 0 and 1.
        Vector3f c = new Vector3f(((couleur >> 16) & 0xFF) / 255f, ((couleur >> 8) & 0xFF) / 255f, (couleur & 0xFF) / 255f);
        DustParticleOptions poudre = new DustParticleOptions(c, 1.4f);
        // Emits four particles per tick, within ±0.8 of the core's centre horizontally and from
        // 0.4 to 1.8 above its base.
        for (int k = 0; k < 4; k++)
            level.addParticle(poudre, worldPosition.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 1.6,
                    worldPosition.getY() + 0.4 + level.random.nextDouble() * 1.4,
                    worldPosition.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 1.6, 0, 0, 0);
    }

    public boolean auTravail() {
        return travail > 0;
    }

    /** Temps de travail interpolé pour le rendu. */
    public float temps(float partiel) {
        // partiel runs from 0 to 1: with tempsAvant 10, temps 11 and partiel 0.25, the result is
        // 10.25.
        return tempsAvant + (temps - tempsAvant) * partiel;
    }

    /** Démontage : les colorants tombent sur le sol. */
    public void videSurLeSol(Level monde, BlockPos ou) {
        // Drops every slot at the centre of the given position; the block calls this only for the
        // core.
        for (int i = 0; i < colorants.getSlots(); i++)
            Containers.dropItemStack(monde, ou.getX() + 0.5, ou.getY() + 0.5, ou.getZ() + 0.5, colorants.getStackInSlot(i));
    }

    @Override
    protected void saveAdditional(CompoundTag balise, HolderLookup.Provider registres) {
        super.saveAdditional(balise, registres);
        balise.put("colorants", colorants.serializeNBT(registres));
        // Only the dyes and the stored energy are saved; travail and couleur are not.
        balise.putInt("courant", courant.getEnergyStored());
    }

    @Override
    protected void loadAdditional(CompoundTag balise, HolderLookup.Provider registres) {
        super.loadAdditional(balise, registres);
        colorants.deserializeNBT(registres, balise.getCompound("colorants"));
        // poser clamps the loaded value to 0..capacity.
        courant.poser(balise.getInt("courant"));
    }
}

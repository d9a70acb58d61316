package com.evvalia.block.entity;

import com.evvalia.Desequilibre;
import com.evvalia.Vehicles;
import com.evvalia.recette.MontageRecipe;
import com.evvalia.usure.Remontage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Le bâti de montage : une première pièce fixe le montage choisi, puis le bâti accepte les
 * suivantes dans l'ordre imposé par la recette. Le bâti retient les pièces posées et l'id du
 * montage — il sait donc redonner chaque pièce à celui qui le démonte.
 */
public class BatiMontageBlockEntity extends BlockEntity {
    /**
     * The number of steps done. posees can hold fewer stacks than this after loading, which
     * demonter allows for.
     */
    private int etape;
    private final List<ItemStack> posees = new ArrayList<>();
    /** Le montage choisi, ou nul si rien n'est choisi encore. */
    @Nullable
    private ResourceLocation choix;

    public BatiMontageBlockEntity(BlockPos ou, BlockState etat) {
        super(Vehicles.BATI_BE.get(), ou, etat);
    }

    public int etape() {
        return etape;
    }

    public int rangChoisi() {
        // Returns -1 when nothing is chosen or the chosen id is no longer among the loaded
        // assemblies.
        if (choix == null || level == null) return -1;
        List<RecipeHolder<MontageRecipe>> liste = montages(level);
        for (int rang = 0; rang < liste.size(); rang++) {
            if (liste.get(rang).id().equals(choix)) return rang;
        }
        return -1;
    }

    /** Choisit un montage par son rang. Ignoré tant que des pièces sont déjà placées. */
    public void choisir(int rang) {
        if (level == null || etape > 0) return;
        List<RecipeHolder<MontageRecipe>> liste = montages(level);
        if (rang < 0 || rang >= liste.size()) return;
        choix = liste.get(rang).id();
        changer();
    }

    /** Oublie le montage choisi. Refusé dès la première pièce posée. */
    public void oublier() {
        if (etape > 0) return;
        choix = null;
        changer();
    }

    public static List<RecipeHolder<MontageRecipe>> montages(Level monde) {
        List<RecipeHolder<MontageRecipe>> liste = new ArrayList<>(
                monde.getRecipeManager().getAllRecipesFor(Vehicles.MONTAGE.get()));
        // Sorting by id string gives every side the same rank for the same assembly. The ranks
        // passed to choisir depend on this order: "a:x" comes before "b:y".
        liste.sort(Comparator.comparing(h -> h.id().toString()));
        return liste;
    }

    @Nullable
    public MontageRecipe montage() {
        if (choix == null || level == null) return null;
        for (RecipeHolder<MontageRecipe> h : montages(level)) {
            if (h.id().equals(choix)) return h.value();
        }
        return null;
    }

    @Nullable
    public MontageRecipe.Etape attendue() {
        MontageRecipe montage = montage();
        return montage == null ? null : montage.etape(etape);
    }

    public boolean accepte(ItemStack pile) {
        // A finished assembly takes no further piece, even one matching an earlier step.
        if (pile.isEmpty() || level == null || fini()) return false;
        // Une pièce signalée par Desequilibre.pose est refusée.
        if (Desequilibre.pose(pile)) return false;
        if (choix != null) {
            MontageRecipe.Etape etape = attendue();
            return etape != null && pile.is(etape.piece());
        }
        // Pas encore de choix : toute première pièce d'un montage est acceptée.
        for (RecipeHolder<MontageRecipe> h : montages(level)) {
            MontageRecipe.Etape premiere = h.value().etape(0);
            if (premiere != null && pile.is(premiere.piece())) return true;
        }
        return false;
    }

    /** Vrai si la pile sert de pièce à une étape quelconque d'un montage. */
    public boolean estUnePiece(ItemStack pile) {
        if (pile.isEmpty() || level == null) return false;
        for (RecipeHolder<MontageRecipe> h : montages(level)) {
            for (MontageRecipe.Etape etape : h.value().etapes()) {
                if (pile.is(etape.piece())) return true;
            }
        }
        return false;
    }

    public boolean fini() {
        MontageRecipe montage = montage();
        // Finished once every step is done. With 3 steps, this is true at etape 3. With no
        // assembly, it is never finished.
        return montage != null && etape >= montage.etapes().size();
    }

    /** Pose la pièce demandée. */
    public void monter(ItemStack pile) {
        // Acceptance is checked again, so a direct call cannot skip the step order.
        if (level == null || !accepte(pile)) return;
        if (choix == null) {
            // Sans choix, le premier montage dont la première pièce correspond est retenu.
            for (RecipeHolder<MontageRecipe> h : montages(level)) {
                MontageRecipe.Etape premiere = h.value().etape(0);
                if (premiere != null && pile.is(premiere.piece())) {
                    choix = h.id();
                    break;
                }
            }
        }
        MontageRecipe montage = montage();
        if (montage == null) return;
        etape++;
        // Only a single unit is kept, separate from the player's stack, which shrinks afterwards.
        posees.add(pile.copyWithCount(1));
        changer();
    }

    /** Retire l'engin fini ; les pièces posées lui sont transmises par Remontage.emporter. */
    public ItemStack decrocher() {
        MontageRecipe montage = montage();
        if (!fini() || montage == null) return ItemStack.EMPTY;
        // A copy, so that emporter and the caller never alter the recipe's result.
        ItemStack engin = montage.resultat().copy();
        Remontage.emporter(engin, posees);
        posees.clear();
        etape = 0;
        choix = null;
        changer();
        return engin;
    }

    /** Retire la dernière pièce posée et la renvoie. Les pièces en trop dans la liste sont
     *  écartées aussi. */
    public ItemStack demonter() {
        MontageRecipe montage = montage();
        if (etape == 0 || montage == null) return ItemStack.EMPTY;
        etape--;
        // Any extra stored stacks are dropped along with the last one. From etape 3 with 4 stored
        // stacks, the 4th is returned and the list ends at 2.
        if (posees.size() > etape) {
            ItemStack rendue = posees.remove(posees.size() - 1);
            while (posees.size() > etape) posees.remove(posees.size() - 1);
            changer();
            return rendue;
        }
        // Pas de pièce enregistrée : on rend celle que définit la recette.
        MontageRecipe.Etape etapePiece = montage.etape(etape);
        changer();
        return etapePiece == null ? ItemStack.EMPTY : new ItemStack(etapePiece.piece());
    }

    private void changer() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            // UPDATE_ALL notifies neighbours and sends the change to clients, which then receive
            // getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag etiquette = new CompoundTag();
        // The client gets the full saved data, so it sees the step, the pieces and the choice.
        saveAdditional(etiquette, registres);
        return etiquette;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void loadAdditional(CompoundTag etiquette, HolderLookup.Provider registres) {
        super.loadAdditional(etiquette, registres);
        // Negative stored values are read as 0.
        etape = Math.max(0, etiquette.getInt("etape"));
        posees.clear();
        for (Tag t : etiquette.getList("posees", Tag.TAG_COMPOUND)) {
            // Stacks that cannot be parsed are skipped, so the list may end up shorter than etape.
            ItemStack.parse(registres, t).ifPresent(posees::add);
        }
        // A missing key, or an id that cannot be parsed, leaves no assembly chosen.
        choix = etiquette.contains("montage")
                ? ResourceLocation.tryParse(etiquette.getString("montage")) : null;
    }

    @Override
    protected void saveAdditional(CompoundTag etiquette, HolderLookup.Provider registres) {
        super.saveAdditional(etiquette, registres);
        etiquette.putInt("etape", etape);
        ListTag liste = new ListTag();
        for (ItemStack pile : posees) liste.add(pile.save(registres));
        etiquette.put("posees", liste);
        if (choix != null) etiquette.putString("montage", choix.toString());
    }
}

// Stand-in de Minecraft : le joueur (inventaire, mains, capacités, menus, messages reçus).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventaire = new Inventory(this);
    private final Abilities capacites = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventaire);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    /** Les messages affichés au joueur (displayClientMessage), pour les lire. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    /** Le serveur ne simule pas le joueur : c'est son client qui le déplace ; en selle, il suit sa monture. */
    @Override
    public void aiStep() {
    }

    public Inventory getInventory() {
        return inventaire;
    }

    public Abilities getAbilities() {
        return capacites;
    }

    public void onUpdateAbilities() {
    }

    public boolean isLocalPlayer() {
        return false;
    }

    public boolean isCreative() {
        // Taken from the instabuild ability here, whereas in the game isCreative comes from the
        // player's game mode.
        return capacites.instabuild;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return capacites.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public ItemStack getItemInHand(InteractionHand main) {
        return main == InteractionHand.MAIN_HAND ? inventaire.getSelected() : inventaire.getItem(Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand main, ItemStack pile) {
        inventaire.setItem(main == InteractionHand.MAIN_HAND ? inventaire.selected : Inventory.SLOT_OFFHAND, pile);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /**
     * Every message is kept in messages and the action-bar flag is ignored, whereas the game shows
     * the message on screen, on the action bar when the flag is true.
     */
    public void displayClientMessage(Component message, boolean auDessusDeLaBarre) {
        messages.add(message);
    }

    /** Un clic droit sur une entité, une main donnée. */
    public InteractionResult interactOn(Entity entite, InteractionHand main) {
        return entite.interact(this, main);
    }

    public OptionalInt openMenu(MenuProvider fournisseur, Consumer<RegistryFriendlyByteBuf> donnees) {
        return OptionalInt.empty();
    }

    /** NeoForge : ouvre le menu en écrivant cette position dans le tampon d'ouverture. */
    public OptionalInt openMenu(MenuProvider fournisseur, BlockPos ou) {
        return openMenu(fournisseur, tampon -> tampon.writeBlockPos(ou));
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    /** Lâche une pile devant le joueur. */
    @Nullable
    public ItemEntity drop(ItemStack pile, boolean auHasard) {
        if (pile.isEmpty()) return null;
        // The random-spread flag is ignored, and the item gets no throw speed or pickup delay,
        // unlike the game's drop.
        ItemEntity objet = new ItemEntity(level(), getX(), getY() + getEyeHeight() - 0.3D, getZ(), pile);
        level().addFreshEntity(objet);
        return objet;
    }
}

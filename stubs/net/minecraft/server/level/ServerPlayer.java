// Stand-in de Minecraft : le joueur côté serveur (mode de jeu, menus ouverts, entrées reçues, droits aux commandes).
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer serveur;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private GameType mode = GameType.SURVIVAL;
    private int compteurDeMenus;
    /** Le niveau de droits de ses commandes (0 : un joueur ordinaire ; 2 et plus : un opérateur). */
    public int permissions;
    /** Le tampon écrit à la dernière ouverture de menu, que le client relit pour rebâtir le menu. */
    @Nullable
    public RegistryFriendlyByteBuf tamponDuMenu;
    /** Le titre du dernier menu ouvert, que le client donne à son écran. */
    @Nullable
    public Component titreDuMenu;

    public ServerPlayer(MinecraftServer serveur, ServerLevel monde) {
        super(monde);
        this.serveur = serveur;
    }

    /** Le menu ouvert se met à jour à chaque tick, et se ferme quand il n'est plus valide. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) closeContainer();
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public MinecraftServer getServer() {
        return serveur;
    }

    public boolean setGameMode(GameType mode) {
        if (this.mode == mode) return false;
        this.mode = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        return true;
    }

    public void teleportTo(ServerLevel monde, double x, double y, double z, float lacet, float tangage) {
        stopRiding();
        moveTo(x, y, z, lacet, tangage);
    }

    /** Entrées reçues du client : déplacement latéral et avant, saut, accroupi. */
    public void setPlayerInput(float cote, float avant, boolean saute, boolean accroupi) {
        xxa = cote;
        zza = avant;
        setShiftKeyDown(accroupi);
    }

    /** Crée le menu (ferme d'abord celui qui est ouvert) et garde le tampon écrit pour le client. */
    @Override
    public OptionalInt openMenu(MenuProvider fournisseur, Consumer<RegistryFriendlyByteBuf> donnees) {
        if (containerMenu != inventoryMenu) closeContainer();
        compteurDeMenus = compteurDeMenus % 100 + 1;
        AbstractContainerMenu menu = fournisseur.createMenu(compteurDeMenus, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        tamponDuMenu = new RegistryFriendlyByteBuf();
        donnees.accept(tamponDuMenu);
        titreDuMenu = fournisseur.getDisplayName();
        containerMenu = menu;
        return OptionalInt.of(compteurDeMenus);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissions);
    }
}

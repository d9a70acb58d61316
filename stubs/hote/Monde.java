// Stand-in de l'hôte : une partie neuve (serveur, monde au sol plat, joueur) que l'on fait tourner et où l'on joue le joueur.
package hote;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import javax.annotation.Nullable;

import net.minecraft.client.server.IntegratedServer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public final class Monde {
    public final MinecraftServer serveur;
    public final ServerLevel niveau;
    public final ServerPlayer joueur;
    /** Le client de la partie (Minecraft.getInstance() le montre), nul pour une partie de serveur seul. */
    @Nullable
    public Client client;

    private Monde(MinecraftServer serveur) {
        this.serveur = serveur;
        this.niveau = serveur.overworld();
        this.joueur = new ServerPlayer(serveur, niveau);
    }

    /** Charge le mod (une fois par JVM), démarre un serveur neuf et y fait entrer le joueur, au point d'apparition. */
    public static Monde ouvrir() {
        return ouvrir(new MinecraftServer(Chargeur.recettes()));
    }

    /** La même partie, jouée avec son client : chaque tick envoie les touches, copie le serveur chez le client, fait le tick
     *  du client et dessine une image. */
    public static Monde ouvrirAvecClient() {
        Monde m = ouvrir(new IntegratedServer(Chargeur.recettes()));
        m.client = new Client(m);
        return m;
    }

    private static Monde ouvrir(MinecraftServer serveur) {
        Monde m = new Monde(serveur);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(m.serveur.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(m.serveur));
        BlockPos spawn = m.niveau.getSharedSpawnPos();
        m.joueur.moveTo(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, 0.0F, 0.0F);
        m.niveau.addFreshEntity(m.joueur);
        return m;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            if (client != null) client.envoyer();
            serveur.tickServer();
            if (client == null) continue;
            client.recevoir();
            client.tick();
            client.image(1.0F);
        }
    }

    /** Une entité de ce type posée à cet endroit, comme par un œuf. */
    public <T extends Entity> T apparaitre(EntityType<T> type, double x, double y, double z) {
        T e = type.create(niveau);
        e.moveTo(x, y, z, 0.0F, 0.0F);
        niveau.addFreshEntity(e);
        return e;
    }

    // -- le joueur --

    /** Lance la commande (sans « / ») comme le joueur ; une erreur de syntaxe devient un échec de la source. */
    public CommandSourceStack commande(String ligne) {
        CommandSourceStack source = joueur.createCommandSourceStack();
        try {
            serveur.getCommands().getDispatcher().execute(ligne, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
        return source;
    }

    /** Clic droit sur une entité, objet de la main principale en main. */
    public InteractionResult clicEntite(Entity entite) {
        return joueur.interactOn(entite, InteractionHand.MAIN_HAND);
    }

    /** Clic droit sur la face d'un bloc, objet de la main principale en main. */
    public InteractionResult clicBloc(BlockPos ou, Direction face) {
        Vec3 point = Vec3.atCenterOf(ou).add(face.getStepX() * 0.5D, face.getStepY() * 0.5D, face.getStepZ() * 0.5D);
        return joueur.gameMode.useItemOn(joueur, niveau, joueur.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(point, face, ou, false));
    }

    public boolean casser(BlockPos ou) {
        return joueur.gameMode.destroyBlock(ou);
    }

    /** Les touches tenues : avant (1) ou arrière (-1), côté, accroupi ; gardées jusqu'au prochain appel. */
    public void touches(float avant, float cote, boolean accroupi) {
        joueur.setPlayerInput(cote, avant, false, accroupi);
    }

    /** Le saut en selle relâché avec cette charge (0 à 100), comme le client l'envoie. */
    public void sauter(int charge) {
        if (joueur.getVehicle() instanceof PlayerRideableJumping monture && monture.canJump() && charge > 0)
            monture.handleStartJump(charge);
    }

    /** La touche d'inventaire en selle : le menu de la monture qui en a un. */
    public void inventaire() {
        if (joueur.getVehicle() instanceof HasCustomInventoryScreen monture) monture.openCustomInventoryScreen(joueur);
    }
}

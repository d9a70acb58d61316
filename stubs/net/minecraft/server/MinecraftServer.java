// Stand-in de Minecraft : le serveur d'une partie : son monde, ses joueurs, ses commandes, ses recettes.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;

import hote.Cases;

public class MinecraftServer {
    private final RecipeManager recettes;
    private final Commands commandes = new Commands();
    private final ServerLevel monde;
    private final PlayerList joueurs;

    public MinecraftServer(RecipeManager recettes) {
        this.recettes = recettes;
        this.monde = new ServerLevel(this, new Cases());
        this.joueurs = new PlayerList(monde);
    }

    public ServerLevel overworld() {
        return monde;
    }

    public PlayerList getPlayerList() {
        return joueurs;
    }

    public RecipeManager getRecipeManager() {
        return recettes;
    }

    public Commands getCommands() {
        return commandes;
    }

    /** Sans monstres ici, la difficulté ne change rien. */
    public void setDifficulty(Difficulty difficulte, boolean force) {
    }

    /** Un seul fil ici : la tâche tourne aussitôt. */
    public void execute(Runnable tache) {
        tache.run();
    }

    public void tickServer() {
        monde.tick();
    }
}

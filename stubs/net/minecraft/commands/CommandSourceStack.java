// Stand-in de Minecraft : qui lance une commande (un joueur et ses droits) ; ses réussites et échecs sont gardés.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    @Nullable
    private final ServerPlayer joueur;
    private final int permissions;
    /** Les messages envoyés à la source, pour les lire. */
    public final List<Component> reussites = new ArrayList<>();
    public final List<Component> echecs = new ArrayList<>();

    public CommandSourceStack(@Nullable ServerPlayer joueur, int permissions) {
        this.joueur = joueur;
        this.permissions = permissions;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return joueur;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (joueur == null) throw new CommandSyntaxException("A player is required to run this command here");
        return joueur;
    }

    public boolean hasPermission(int niveau) {
        return permissions >= niveau;
    }

    public void sendSuccess(Supplier<Component> message, boolean aDiffuser) {
        reussites.add(message.get());
    }

    public void sendFailure(Component message) {
        echecs.add(message);
    }
}

// Stand-in de Brigadier : l'échec d'une commande (inconnue, incomplète, argument refusé), avec son message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

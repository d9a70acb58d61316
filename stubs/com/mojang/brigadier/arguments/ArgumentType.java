// Stand-in de Brigadier : la lecture d'un argument depuis son mot.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String mot) throws CommandSyntaxException;
}

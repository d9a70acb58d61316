// Stand-in de Brigadier : un nœud mot-clé (« moto », « livree »...).
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String nom) {
        return new LiteralArgumentBuilder<>(nom);
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    String nom() {
        return literal;
    }
}

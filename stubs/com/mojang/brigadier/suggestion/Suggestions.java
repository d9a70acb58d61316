// Stand-in de Brigadier : les suggestions rendues pour le mot en cours de saisie (rien ne les demande ici).
package com.mojang.brigadier.suggestion;

public class Suggestions {
}

// Stand-in de Minecraft : un maillage construit, prêt à envoyer à la carte graphique (ici, rien).
package com.mojang.blaze3d.vertex;

public class MeshData {
}

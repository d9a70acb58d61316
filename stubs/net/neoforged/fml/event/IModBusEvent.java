// Stand-in de NeoForge : la marque des événements du bus d'un mod (refusés sur le bus du jeu).
package net.neoforged.fml.event;

public interface IModBusEvent {
}

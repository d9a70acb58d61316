// Stand-in de Minecraft : un menu, ses cases et ses entiers, avec les clics du jeu (prendre, poser, maj-clic).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    @Nullable
    private final MenuType<?> genre;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> entiers = new ArrayList<>();
    private ItemStack tenue = ItemStack.EMPTY;
    /** Côté serveur, le même menu rebâti chez le client, que broadcastChanges tient à jour ; nul sans client. */
    @Nullable
    public AbstractContainerMenu miroir;

    protected AbstractContainerMenu(@Nullable MenuType<?> genre, int containerId) {
        this.genre = genre;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return genre;
    }

    protected Slot addSlot(Slot c) {
        c.index = slots.size();
        slots.add(c);
        return c;
    }

    protected DataSlot addDataSlot(DataSlot d) {
        entiers.add(d);
        return d;
    }

    public Slot getSlot(int i) {
        return slots.get(i);
    }

    public ItemStack getCarried() {
        return tenue;
    }

    public void setCarried(ItemStack pile) {
        tenue = pile;
    }

    public boolean clickMenuButton(Player joueur, int bouton) {
        return false;
    }

    /** Envoie au menu du client les cases changées, l'objet tenu au curseur et les entiers. */
    public void broadcastChanges() {
        // Nothing goes over a network here: changes are copied straight into miroir, so the client
        // copy is never updated when there is no miroir.
        if (miroir == null) return;
        for (int i = 0; i < slots.size() && i < miroir.slots.size(); i++) {
            ItemStack ici = slots.get(i).getItem();
            if (!ItemStack.matches(ici, miroir.slots.get(i).getItem())) miroir.slots.get(i).set(ici.copy());
        }
        miroir.tenue = tenue.copy();
        for (int i = 0; i < entiers.size() && i < miroir.entiers.size(); i++) miroir.entiers.get(i).set(entiers.get(i).get());
    }

    public abstract ItemStack quickMoveStack(Player joueur, int index);

    public abstract boolean stillValid(Player joueur);

    /** À la fermeture : ce que le joueur tenait au curseur lui revient. */
    public void removed(Player joueur) {
        rendre(joueur, tenue);
        tenue = ItemStack.EMPTY;
    }

    protected void clearContainer(Player joueur, Container contenant) {
        for (int i = 0; i < contenant.getContainerSize(); i++) rendre(joueur, contenant.removeItemNoUpdate(i));
    }

    private static void rendre(Player joueur, ItemStack pile) {
        if (!pile.isEmpty() && !joueur.getInventory().add(pile)) joueur.drop(pile, false);
    }

    /** Un clic sur une case : PICKUP (bouton 0 : toute la pile, 1 : la moitié ou un seul) ou QUICK_MOVE (maj-clic). */
    public void clicked(int index, int bouton, ClickType genreDeClic, Player joueur) {
        // An index outside the slots, such as the game's -999 for a click outside the window, does
        // nothing here, whereas the game drops the carried stack. Only PICKUP and QUICK_MOVE are
        // handled.
        if (index < 0 || index >= slots.size()) return;
        Slot c = slots.get(index);
        if (genreDeClic == ClickType.QUICK_MOVE) {
            if (!c.mayPickup(joueur)) return;
            ItemStack bouge = quickMoveStack(joueur, index);
            while (!bouge.isEmpty() && ItemStack.isSameItem(c.getItem(), bouge)) bouge = quickMoveStack(joueur, index);
            return;
        }
        ItemStack ici = c.getItem();
        if (ici.isEmpty()) {
            if (!tenue.isEmpty()) tenue = c.safeInsert(tenue, bouton == 0 ? tenue.getCount() : 1);
        } else if (c.mayPickup(joueur)) {
            if (tenue.isEmpty()) {
                ItemStack pris = c.remove(bouton == 0 ? ici.getCount() : (ici.getCount() + 1) / 2);
                if (!pris.isEmpty()) {
                    if (c.getItem().isEmpty()) c.setByPlayer(ItemStack.EMPTY);
                    tenue = pris;
                    c.onTake(joueur, pris);
                }
            } else if (c.mayPlace(tenue)) {
                if (ItemStack.isSameItemSameComponents(ici, tenue)) tenue = c.safeInsert(tenue, bouton == 0 ? tenue.getCount() : 1);
                else if (tenue.getCount() <= c.getMaxStackSize(tenue)) {
                    ItemStack avant = ici;
                    c.setByPlayer(tenue);
                    tenue = avant;
                }
            }
        }
        c.setChanged();
    }

    /** Range la pile dans les cases [debut, fin) : d'abord sur les piles pareilles, puis dans une case libre qui l'accepte. */
    protected boolean moveItemStackTo(ItemStack pile, int debut, int fin, boolean aRebours) {
        boolean bouge = false;
        if (pile.isStackable()) {
            for (int i = aRebours ? fin - 1 : debut; !pile.isEmpty() && (aRebours ? i >= debut : i < fin); i += aRebours ? -1 : 1) {
                Slot c = slots.get(i);
                ItemStack ici = c.getItem();
                if (!ici.isEmpty() && ItemStack.isSameItemSameComponents(pile, ici)) {
                    int total = ici.getCount() + pile.getCount();
                    int max = c.getMaxStackSize(ici);
                    if (total <= max) {
                        pile.setCount(0);
                        ici.setCount(total);
                        c.setChanged();
                        bouge = true;
                    } else if (ici.getCount() < max) {
                        pile.shrink(max - ici.getCount());
                        ici.setCount(max);
                        c.setChanged();
                        bouge = true;
                    }
                }
            }
        }
        if (!pile.isEmpty()) {
            for (int i = aRebours ? fin - 1 : debut; aRebours ? i >= debut : i < fin; i += aRebours ? -1 : 1) {
                Slot c = slots.get(i);
                if (c.getItem().isEmpty() && c.mayPlace(pile)) {
                    c.setByPlayer(pile.split(Math.min(pile.getCount(), c.getMaxStackSize(pile))));
                    c.setChanged();
                    bouge = true;
                    break;
                }
            }
        }
        return bouge;
    }
}

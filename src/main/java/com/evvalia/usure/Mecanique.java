package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * La mécanique d'un engin : la sienne propre, une par entité, et tout ce qui
 * la fait vivre.
 *
 * <h3>Ce qu'elle tient</h3>
 *
 * <ul>
 *   <li>la clé, dans une case à elle : sans la bonne clé, pas de
 *       contact ;</li>
 *   <li>le moteur lui-même — un objet qu'on retire et qu'on remonte — et
 *       l'usure qu'il porte ;</li>
 *   <li>les {@link Pneus} — deux gommes, chacune la sienne ;</li>
 *   <li>et les morceaux qu'on a démontés, un bit chacun dans les données
 *       synchronisées.</li>
 * </ul>
 */
public final class Mecanique {

    private final VehicleEntity engin;

    /// La case de la clé : un coffre d'un seul carreau.
    private final SimpleContainer cle = new SimpleContainer(1);
    private boolean cleRemise;

    /// Le moteur posé ; son usure est portée par l'objet lui-même.
    private ItemStack moteur = ItemStack.EMPTY;
    private boolean moteurRemis;

    /// Usure lue d'une ancienne sauvegarde, reportée sur le moteur à sa création.
    private int usureVenue;

    private final Pneus pneus = new Pneus();

    /// Ce qu'on a démonté, un bit par morceau.
    private int depose;

    /**
     * These are bit flags combined in depose. For example, a value of 7 means the engine and both
     * wheels are all removed.
     */
    public static final int SANS_MOTEUR = 1;
    public static final int SANS_ROUE_AVANT = 2;
    public static final int SANS_ROUE_ARRIERE = 4;

    public Mecanique(VehicleEntity engin) {
        this.engin = engin;
    }

    // ------------------------------------------------------------------
    // La clé
    // ------------------------------------------------------------------

    public SimpleContainer cle() {
        return cle;
    }

    /**
     * La clé dans la case, et qui ouvre cet engin-là.
     *
     * <p>Côté client, la valeur synchronisée ; côté serveur, la case
     * elle-même.
     */
    public boolean aSaCle() {
        // The client cannot see the key slot, so it reads the flag that tenirLaCle publishes.
        return engin.level().isClientSide()
                ? engin.getEntityData().get(VehicleEntity.USURE_CLE)
                : Cle.ouvre(cle.getItem(0), engin);
    }

    /** Les heures qu'indique le tableau de bord. */
    public int heures() {
        return engin.getEntityData().get(VehicleEntity.USURE_HEURES);
    }

    /** Combien d'heures ce moteur-là tient, d'après son palier. */
    public int heuresTenues() {
        return engin.getEntityData().get(VehicleEntity.USURE_SEUIL);
    }

    /** L'aiguille est sur le rouge. */
    public boolean moteurUse() {
        int seuil = heuresTenues();
        // A threshold of 0 means no engine is mounted, so the needle is never reported worn.
        return seuil > 0 && heures() >= seuil;
    }

    /**
     * Le code du voyant du tableau de bord : 0 éteint, 1 l'usure approche,
     * 2 le moteur lâche.
     */
    public int voyantMoteur() {
        int seuil = heuresTenues();
        if (seuil <= 0) {
            return 0;
        }

        // For example, with a 60-hour threshold, warning code 1 lights from 48 hours (60 × 0.8)
        // and code 2 lights from 60.
        return heures() >= seuil ? 2
                : heures() >= seuil * Moteurs.PREVENIR ? 1 : 0;
    }

    /** Le voyant des pneus : 0 éteint, 1 beaucoup de rustines, 2 crevé. */
    public int voyantPneu() {
        int code = engin.getEntityData().get(VehicleEntity.USURE_PNEUS);
        if (Pneus.creve(code, Pneus.AVANT) || Pneus.creve(code, Pneus.ARRIERE)) {
            return 2;
        }

        // Three or more patches on either tire lights the warning.
        return Pneus.rustines(code, Pneus.AVANT) >= 3 || Pneus.rustines(code, Pneus.ARRIERE) >= 3 ? 1 : 0;
    }

    public boolean pneuCreve(int roue) {
        return Pneus.creve(engin.getEntityData().get(VehicleEntity.USURE_PNEUS), roue);
    }

    public Pneus pneus() {
        return pneus;
    }

    // ------------------------------------------------------------------
    // Les pièces qu'on démonte
    // ------------------------------------------------------------------

    /** Ce qui manque, un bit par morceau, d'après les données synchronisées. */
    public int manque() {
        return engin.getEntityData().get(VehicleEntity.USURE_DEPOSE);
    }

    public boolean moteurPose() {
        return (manque() & SANS_MOTEUR) == 0;
    }

    public boolean rouePosee(int train) {
        return (manque() & (train == Pneus.AVANT ? SANS_ROUE_AVANT : SANS_ROUE_ARRIERE)) == 0;
    }

    /** Pas de clé, pas de contact. Pas de moteur, pas de contact. */
    public boolean peutDemarrer() {
        // Any removal bit blocks starting. This reads the synced value, so it gives the same
        // answer on both sides.
        return aSaCle() && manque() == 0;
    }

    /**
     * On enlève le moteur pour le remplacer.
     *
     * <p>Le bit « sans moteur » n'est mis que si un moteur part vraiment, et
     * le contact est alors coupé.
     */
    public ItemStack deposerMoteur() {
        // If the engine is already removed, or there is no engine item, this returns an empty
        // stack and changes nothing.
        if ((depose & SANS_MOTEUR) != 0 || moteur.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack sorti = moteur;
        moteur = ItemStack.EMPTY;
        depose |= SANS_MOTEUR;
        couper();
        synchroniser();
        return sorti;
    }

    /** On ne met un moteur que sur une carcasse, et pas n'importe lequel. */
    public boolean accepteMoteur(ItemStack pile) {
        // An engine is accepted only into an empty bay, and only if it is the item found for this
        // vehicle's family.
        return (depose & SANS_MOTEUR) != 0 && !pile.isEmpty() &&
                pile.is(Moteurs.piece(engin, Moteurs.MOTEUR));
    }

    public boolean poserMoteur(ItemStack pile) {
        if (!accepteMoteur(pile)) {
            return false;
        }

        // Only one item is kept, as a copy. The caller's stack is not held onto.
        moteur = pile.copyWithCount(1);
        depose &= ~SANS_MOTEUR;
        synchroniser();
        return true;
    }

    public boolean accepteRoue(int train, ItemStack pile) {
        return (depose & bit(train)) != 0 && !pile.isEmpty() &&
                pile.is(Moteurs.piece(engin, suffixe(train))) && !com.evvalia.Desequilibre.pose(pile);
    }

    public boolean poserRoue(int train, ItemStack pile) {
        if (!accepteRoue(train, pile)) {
            return false;
        }

        // The tire state comes from the item's PNEU component, or 0 if it has none.
        pneus.reprendre(train, pile.getOrDefault(Garage.PNEU.get(), 0));
        depose &= ~bit(train);
        synchroniser();
        return true;
    }

    // ------------------------------------------------------------------
    // Poser, reposer
    // ------------------------------------------------------------------

    private static String suffixe(int train) {
        return train == Pneus.AVANT ? Moteurs.ROUE_AVANT : Moteurs.ROUE_ARRIERE;
    }

    private static int bit(int train) {
        return train == Pneus.AVANT ? SANS_ROUE_AVANT : SANS_ROUE_ARRIERE;
    }

    /** Le moteur posé : un objet comme un autre, l'usure avec lui. */
    public ItemStack moteur() {
        return moteur;
    }

    /// Règle l'usure du moteur posé à ce nombre d'heures.
    public void userJusqua(int heures) {
        if (!moteur.isEmpty()) {
            moteur.set(Garage.USURE_MOTEUR.get(),
                    heures * Moteurs.TICKS_PAR_HEURE);
            synchroniser();
        }
    }

    /** On retire une roue : l'état de son pneu part avec elle. */
    public ItemStack deposerRoue(int train) {
        Item piece = Moteurs.piece(engin, suffixe(train));
        // A family with no wheel part in its recipes gives nothing, and the bit stays clear.
        if ((depose & bit(train)) != 0 || piece == Items.AIR) {
            return ItemStack.EMPTY;
        }

        ItemStack roue = new ItemStack(piece);
        int code = pneus.codeDe(train);
        // A zero code is left off the stack, so it carries no PNEU component.
        if (code != 0) {
            roue.set(Garage.PNEU.get(), code);
        }

        // The tire state has already been copied onto the stack before changer is called for this
        // train.
        pneus.changer(train);
        depose |= bit(train);
        couper();
        synchroniser();
        return roue;
    }

    /**
     * La roue montée sur ce train, telle qu'on la montre : la pièce et
     * l'état de son pneu.
     */
    public ItemStack roueVue(int train) {
        Item piece = Moteurs.piece(engin, suffixe(train));
        if (piece == Items.AIR) {
            return ItemStack.EMPTY;
        }

        ItemStack roue = new ItemStack(piece);

        int code = pneus.codeDe(train);
        if (code != 0) {
            roue.set(Garage.PNEU.get(), code);
        }
        return roue;
    }

    // ------------------------------------------------------------------
    // Les gestes
    // ------------------------------------------------------------------

    /**
     * Le clic droit : ouvrir le garage sur le pont, la peinture, réparer le
     * pneu à la rustine, ou rien.
     *
     * @return vrai si l'interaction est consommée.
     */
    public boolean interagir(Player joueur, InteractionHand main) {
        ItemStack tenu = joueur.getItemInHand(main);

        // Le pont levé d'abord : on ouvre le garage.
        if (!joueur.isSecondaryUseActive() && Pont.leve(engin)) {
            if (joueur instanceof ServerPlayer serveur) {
                serveur.openMenu(
                        new net.minecraft.world.SimpleMenuProvider(
                                (id, sac, qui) -> new GarageMenu(id, sac, engin),
                                net.minecraft.network.chat.Component.translatable("gui.moretransport_bike.garage")),
                        tampon -> tampon.writeVarInt(engin.getId()));
            }

            // This returns true on both sides, so the client consumes the click even though only
            // the server opens the menu.
            return true;
        }

        // La peinture ensuite, s'il y a des pièces et une cabine.
        if (!joueur.isSecondaryUseActive()
                && com.evvalia.tuning.PiecesStyle.aDesPieces(engin)
                && com.evvalia.tuning.Cabine.coeur(engin) != null) {
            if (joueur instanceof ServerPlayer serveur) {
                com.evvalia.tuning.PiecesStyle.ouvrirPeinture(serveur, engin);
            }

            return true;
        }

        if (!tenu.is(Garage.RUSTINE.get())) {
            return false;
        }

        // Côté client, on consomme le geste si un pneu est crevé ; le
        // serveur fait le reste.
        if (engin.level().isClientSide()) {
            // The client only predicts the outcome, consuming the click when a tire shows as
            // punctured.
            return pneuCreve(Pneus.AVANT) || pneuCreve(Pneus.ARRIERE);
        }

        // POSEE costs one patch. A_CHANGER consumes the click without using a patch. Any other
        // result lets the interaction fall through.
        return switch (pneus.rustiner()) {
            case POSEE -> {
                tenu.consume(1, joueur);
                engin.playSound(SoundEvents.SLIME_BLOCK_PLACE, 1F, 1.2F);
                synchroniser();
                yield true;
            }

            case A_CHANGER -> {
                joueur.displayClientMessage(
                        net.minecraft.network.chat.Component.translatable(
                                "message.moretransport_bike.pneu_a_changer",
                                Pneus.RUSTINES_MAX), true);
                yield true;
            }

            default -> false;
        };
    }

    // ------------------------------------------------------------------
    // Le temps qui passe
    // ------------------------------------------------------------------

    /** Côté serveur : la clé, le moteur, les pneus. */
    public void tenir() {
        tenirLaCle();

        if (!moteurRemis) {
            // moteurRemis is saved, so this only runs on the first tick of a vehicle that has
            // never had it set.
            moteurRemis = true;

            // Premier passage : un engin sans moteur et sans moteur déposé
            // reçoit un moteur neuf, avec l'usure d'une ancienne sauvegarde.
            if (moteur.isEmpty() && (depose & SANS_MOTEUR) == 0) {
                moteur = Moteurs.neuf(engin);
                if (usureVenue > 0 && !moteur.isEmpty()) {
                    moteur.set(Garage.USURE_MOTEUR.get(), usureVenue);
                }
            }
        }

        // Le moteur s'use quand le pilote tient les gaz, deux fois plus vite
        // quand l'engin pousse.
        boolean enCharge = engin.contact() &&
                engin.getControllingPassenger() instanceof Player pilote &&
                pilote.zza != 0;

        // Each call adds 1 wear tick, or 2 while poussee is above 0. At 2 per call, one dashboard
        // hour takes 600 calls instead of 1200.
        if (enCharge && !moteur.isEmpty()) {
            moteur.set(Garage.USURE_MOTEUR.get(),
                    Moteurs.usure(moteur) + (engin.poussee() > 0 ? 2 : 1));
        }

        pneus.surveiller(engin);
        synchroniser();
    }

    /**
     * Remet la clé d'origine une fois, synchronise son état, et coupe le
     * contact sans elle.
     */
    private void tenirLaCle() {
        if (!cleRemise) {
            // cleRemise is saved, so the original key is given only once. A key taken out later is
            // not recreated.
            cleRemise = true;
            if (cle.getItem(0).isEmpty()) {
                cle.setItem(0, Cle.pour(engin));
            }
        }

        boolean cleOuvre = Cle.ouvre(cle.getItem(0), engin);
        // The flag is only written when it changes.
        if (engin.getEntityData().get(VehicleEntity.USURE_CLE) != cleOuvre) {
            engin.getEntityData().set(VehicleEntity.USURE_CLE, cleOuvre);
        }

        // Removing the key cuts the contact.
        if (!cleOuvre && engin.contact()) {
            engin.basculerContact();
        }
    }

    private void synchroniser() {
        // Each value is compared with its synced copy and written only when it differs.
        if (manque() != depose) {
            engin.getEntityData().set(VehicleEntity.USURE_DEPOSE, depose);
        }

        if (engin.getEntityData().get(VehicleEntity.USURE_PNEUS) != pneus.code()) {
            engin.getEntityData().set(VehicleEntity.USURE_PNEUS, pneus.code());
        }

        // L'aiguille suit le moteur ; sans moteur, l'aiguille est à zéro.
        int heures = moteur.isEmpty() ? 0 : Moteurs.usure(moteur) / Moteurs.TICKS_PAR_HEURE;
        int seuil = moteur.isEmpty() ? 0 : Moteurs.heures(moteur);
        if (heures() != heures) {
            engin.getEntityData().set(VehicleEntity.USURE_HEURES, heures);
        }
        if (heuresTenues() != seuil) {
            engin.getEntityData().set(VehicleEntity.USURE_SEUIL, seuil);
        }
    }

    /**
     * La fumée, côté client, quand l'aiguille est sur le rouge et que
     * l'engin est en marche.
     */
    public void tenirCoteClient() {
        if (moteurUse() && engin.enMarche() &&
                engin.getRandom().nextFloat() <= 0.18F) {
            engin.level().addParticle(ParticleTypes.LARGE_SMOKE,
                    engin.getX() + (engin.getRandom().nextDouble() - 0.5) * 0.3D,
                    engin.getY() + engin.getBbHeight() * 0.35D,
                    engin.getZ() + (engin.getRandom().nextDouble() - 0.5) * 0.3D,
                    0D, 0.03D, 0D);
        }
    }

    // ------------------------------------------------------------------
    // Casse et sauvegarde
    // ------------------------------------------------------------------

    /** Coupe le contact s'il est mis. */
    private void couper() {
        if (engin.contact()) {
            engin.basculerContact();
        }
    }

    /** La clé, quand l'engin part en morceaux. */
    public void lacher(java.util.function.Consumer<ItemStack> aTerre) {
        // Only the key is dropped. The mounted engine is not dropped here.
        for (ItemStack pile : cle.removeAllItems()) {
            aTerre.accept(pile);
        }

    }

    public void ecrire(net.minecraft.nbt.CompoundTag balise) {
        net.minecraft.nbt.CompoundTag garage = new net.minecraft.nbt.CompoundTag();

        if (!cle.getItem(0).isEmpty()) {
            garage.put("Cle", cle.getItem(0).save(engin.registryAccess()));
        }
        garage.putBoolean("CleRemise", cleRemise);

        if (!moteur.isEmpty()) {
            garage.put("Moteur", moteur.save(engin.registryAccess()));
        }
        garage.putBoolean("MoteurRemis", moteurRemis);

        pneus.ecrire(garage);
        garage.putInt("Depose", depose);

        balise.put("Garage", garage);
    }

    public void lire(net.minecraft.nbt.CompoundTag balise) {
        net.minecraft.nbt.CompoundTag garage = balise.getCompound("Garage");

        // A missing or unreadable entry loads as an empty slot.
        cle.setItem(0, garage.contains("Cle")
                ? ItemStack.parse(engin.registryAccess(), garage.getCompound("Cle"))
                .orElse(ItemStack.EMPTY) : ItemStack.EMPTY);
        cleRemise = garage.getBoolean("CleRemise");

        moteur = garage.contains("Moteur")
                ? ItemStack.parse(engin.registryAccess(), garage.getCompound("Moteur"))
                .orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
        moteurRemis = garage.getBoolean("MoteurRemis");

        pneus.lire(garage);
        // Wear stored in an old save is moved onto the engine when tenir first creates one.
        depose = garage.getInt("Depose");

        // Une ancienne sauvegarde portait l'usure sur l'engin ; on la
        // reportera sur le moteur qu'on monte.
        usureVenue = garage.getInt("UsureMoteur");
    }
}

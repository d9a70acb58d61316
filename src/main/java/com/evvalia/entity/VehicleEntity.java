package com.evvalia.entity;

import com.evvalia.menu.VehicleMenu;
import com.evvalia.usure.Mecanique;
import com.evvalia.usure.Puissance;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * Engin générique configuré par un Profil : contact, carburant au bidon,
 * coffre, phares, cabrage ou poussée, et usure mécanique.
 */
public class VehicleEntity extends Mob implements PlayerRideableJumping, MenuProvider, Carburant.Reservoir, HasCustomInventoryScreen {
    // Mode capture des poses, activé par la propriété système « vehicles.capture » :
    // la pose se règle alors à la main et la conduite ne la touche plus.
    private static final boolean EN_CAPTURE =
            System.getProperty("vehicles.capture") != null;
    // Hauteur des hanches du pilote au-dessus de ses pieds.
    public static final double HANCHES_AU_DESSUS_DES_PIEDS = 5.625D / 8.0D;
    // Vitesse de base (attribut MOVEMENT_SPEED).
    private static final double VITESSE = 0.32D;
    // Contenance du réservoir.
    public static final int RESERVOIR = 1000;
    // Sous gaz, une unité consommée tous les 4 ticks.
    private static final int TICKS_PAR_GOUTTE = 4;
    // Quantité transvasée par tick depuis le bidon.
    private static final int TRANSVASEMENT = 10;
    private static final int PLEIN_DE_LAVE = 1000;
    // Reste d'un seau de lave en attente de transvasement.
    private int aVerser;
    private final Profil profil;
    private float rotationRoue;
    private float rotationRouePrecedente;
    private static final EntityDataAccessor<Float> CABRAGE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);
    private float chargeEnCours;
    private int tientEncore;
    private float cabragePrecedent;
    private static final EntityDataAccessor<Float> POUSSEE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);
    private static final float RALENTI = 0.18f;
    private static final double ALLURE_PLEIN_GAZ = 0.38D;
    private static final float BAS_DE_RAPPORT = 0.42f;
    private static final double DEBRAYE = 0.02D;
    private static final float POUSSEE_MAX = 0.9f;
    private static final int POUSSEE_COURTE = 15;
    private static final int POUSSEE_LONGUE = 25;
    private static final int EXTINCTION = 8;
    private float pousseeForce;
    private int pousseeRestante;
    private static final EntityDataAccessor<Integer> CARBURANT =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> CONTACT =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> GYROPHARE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> LIVREE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> POT =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    // Réglages « Tuning », synchronisés entre serveur et client.
    public static final EntityDataAccessor<CompoundTag> TUNING =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.COMPOUND_TAG);
    public static final EntityDataAccessor<Boolean> USURE_CLE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Integer> USURE_HEURES =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> USURE_SEUIL =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> USURE_PNEUS =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> USURE_DEPOSE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    // L'usure mécanique de l'engin.
    private final Mecanique mecanique = new Mecanique(this);
    public Mecanique mecanique() { return mecanique; }
    // Bidon (une case) et coffre.
    private final SimpleContainer bidon = new SimpleContainer(1);
    public static final int CASES_DU_COFFRE = 9;
    private final SimpleContainer coffre = new SimpleContainer(CASES_DU_COFFRE);
    private int compteGouttes;
    private final Phares phares = new Phares();

    // Tick d'allumage vu par le client ; par défaut assez ancien pour ne rien jouer.
    private int allumeAuTick = Integer.MIN_VALUE / 2;

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> donnee) {
        super.onSyncedDataUpdated(donnee);
        // Côté client, note le tick où le contact est mis (pas dans les premiers ticks de l'entité).
        if (CONTACT.equals(donnee) && level().isClientSide()) {
            // Integer.MIN_VALUE / 2 keeps depuisAllumage from overflowing: tickCount minus it is
            // about 1.07e9 plus tickCount, still inside the int range. Changes seen in the first 5
            // ticks come with the initial sync of an engine already running, so they do not count
            // as a start.
            allumeAuTick = contact() && tickCount > 5 ? tickCount : Integer.MIN_VALUE / 2;
        }
    }
    // Temps écoulé depuis l'allumage, en ticks.
    public float depuisAllumage(float partialTick) { return tickCount - allumeAuTick + partialTick; }

    @Override
    public void remove(RemovalReason raison) {
        // Éteint les phares quand l'engin quitte le monde.
        if (level() instanceof ServerLevel monde) {
            // The lights are turned off before the entity leaves the level.
            phares.eteindre(monde);
        }
        super.remove(raison);
    }

    public VehicleEntity(EntityType<? extends VehicleEntity> type, Level level, Profil profil) {
        super(type, level);
        this.profil = profil;
        this.poste = Poste.de(profil);
    }

    // Position du pilote, tirée du profil.
    private final Poste poste;
    public Poste poste() { return poste; }

    public Profil profil() { return profil; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(CABRAGE, 0f);
        builder.define(CARBURANT, 0);
        builder.define(CONTACT, false);
        builder.define(GYROPHARE, false);
        builder.define(LIVREE, 0);
        builder.define(POT, 0);
        builder.define(POUSSEE, 0f);
        builder.define(USURE_CLE, false);
        builder.define(USURE_HEURES, 0);
        builder.define(USURE_SEUIL, 0);
        builder.define(USURE_PNEUS, 0);
        builder.define(USURE_DEPOSE, 0);
        builder.define(TUNING, new CompoundTag());
    }

    public static AttributeSupplier.Builder attributs() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, SOLIDITE)
                .add(Attributes.ARMOR, BLINDAGE)
                // Hauteur de chute tolérée, et dégâts de chute divisés par deux.
                .add(Attributes.SAFE_FALL_DISTANCE, SUSPENSION)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER, AMORTI)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1D)
                .add(Attributes.MOVEMENT_SPEED, VITESSE)
                // Monte les marches d'un bloc.
                .add(Attributes.STEP_HEIGHT, 1D);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Insensible à la noyade, à l'étouffement, à l'entassement, aux plantes, au gel,
        // au sol brûlant et aux chocs contre les murs en vol.
        if (source.is(DamageTypes.DROWN) || source.is(DamageTypes.IN_WALL)
                || source.is(DamageTypes.CRAMMING) || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.SWEET_BERRY_BUSH) || source.is(DamageTypes.FREEZE)
                || source.is(DamageTypes.HOT_FLOOR) || source.is(DamageTypes.FLY_INTO_WALL)) {
            return true;
        }
        // Les passagers ne blessent pas leur propre engin.
        Entity auteur = source.getEntity();
        // Damage caused by any of its own passengers is ignored.
        if (auteur != null && hasPassenger(auteur)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float degats) {
        // Le joueur créatif détruit l'engin d'un coup.
        if (source.isCreativePlayer()) {
            // Float.MAX_VALUE destroys the vehicle in one hit whatever its armor.
            degats = Float.MAX_VALUE;
        }
        return super.hurt(source, degats);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Never despawns at a distance.
        return false;
    }

    /** État physique de 0 à 1, d'après la santé. */
    public float etat() {
        return getHealth() / getMaxHealth();
    }

    /** Fumée sous 30 % d'état, plus épaisse sous 15 %. */
    private void fumerSiAbime() {
        float etat = etat();
        if (etat >= 0.3f) {
            return;
        }
        // Smoke chance per tick is (0.3 - etat) × 2: 0.2 at etat 0.2, 0.6 at etat 0.
        if (random.nextFloat() > (0.3f - etat) * 2f) {
            return;
        }
        level().addParticle(etat < 0.15f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                getX() + (random.nextDouble() - 0.5D) * 0.4D,
                getY() + getBbHeight() * 0.5D,
                getZ() + (random.nextDouble() - 0.5D) * 0.4D,
                0.0D, 0.04D, 0.0D);
    }

    @Override
    public LivingEntity getControllingPassenger() {
        // Seul le premier passager, s'il est joueur, pilote.
        return getFirstPassenger() instanceof Player player ? player : null;
    }

    @Override
    public InteractionResult mobInteract(Player joueur, InteractionHand main) {
        // La mécanique passe d'abord ; sinon, accroupi ouvre le menu, debout monte en selle.
        if (mecanique.interagir(joueur, main)) {
            // The mechanics handler gets the click before mounting or menus.
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        if (level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (joueur.isSecondaryUseActive()) {
            if (joueur instanceof ServerPlayer serveur) {
                // The entity id is the only extra data sent to the client with the menu.
                serveur.openMenu(this, tampon -> tampon.writeVarInt(getId()));
            }
            return InteractionResult.CONSUME;
        }
        joueur.startRiding(this);
        return InteractionResult.CONSUME;
    }

    @Override
    public void openCustomInventoryScreen(Player joueur) {
        // Ouvre le menu de l'engin, réservé à ses passagers.
        if (level().isClientSide() || !(joueur instanceof ServerPlayer serveur)) {
            return;
        }
        if (hasPassenger(joueur)) {
            serveur.openMenu(this, tampon -> tampon.writeVarInt(getId()));
        }
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory sac, Player joueur) {
        return new VehicleMenu(id, sac, this);
    }

    @Override
    public Component getDisplayName() {
        return getType().getDescription();
    }

    public SimpleContainer bidon() {
        return bidon;
    }

    public SimpleContainer coffre() {
        return coffre;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel niveau, DamageSource source, boolean recent) {
        super.dropCustomDeathLoot(niveau, source, recent);
        // Le bidon et le coffre se vident au sol.
        for (SimpleContainer contenu : List.of(bidon, coffre)) {
            // removeAllItems empties the containers, so each stack drops only once.
            for (ItemStack pile : contenu.removeAllItems()) {
                spawnAtLocation(pile);
            }
        }
        mecanique.lacher(this::spawnAtLocation);
    }

    /* ------------------------- Carburant ------------------------- */

    @Override
    public int carburant() {
        return entityData.get(CARBURANT);
    }

    @Override
    public int capacite() {
        return RESERVOIR;
    }

    @Override
    public int ajouter(int combien, boolean pourDeVrai) {
        // Clamped between 0 and the free room. Example: 950 in the tank and 100 offered gives 50.
        // With pourDeVrai false, only the amount that would enter is returned.
        int entre = Math.max(0, Math.min(combien, RESERVOIR - carburant()));
        if (pourDeVrai && entre > 0) {
            entityData.set(CARBURANT, carburant() + entre);
        }
        return entre;
    }

    /* ------------------------- Contact et phare ------------------------- */

    public boolean contact() {
        return entityData.get(CONTACT);
    }

    public boolean gyrophare() {
        return entityData.get(GYROPHARE);
    }

    public void basculerContact() {
        // Le contact ne se met qu'avec du carburant et une mécanique en état de démarrer.
        entityData.set(CONTACT, !contact() && carburant() > 0 && mecanique.peutDemarrer());
    }

    public void basculerGyrophare() {
        entityData.set(GYROPHARE, !gyrophare());
    }

    public int livree() {
        return entityData.get(LIVREE);
    }

    public int pot() {
        return entityData.get(POT);
    }

    public void changerLivree(int rang) {
        entityData.set(LIVREE, rang);
    }

    public void changerPot(int rang) {
        entityData.set(POT, rang);
    }

    /** Les réglages « Tuning » bruts. */
    public CompoundTag tuningBrut() {
        return entityData.get(TUNING);
    }

    public void changerTuning(CompoundTag balise) {
        entityData.set(TUNING, balise);
    }

    public boolean enMarche() {
        return contact() && carburant() > 0;
    }

    private void tenirLeReservoir() {
        ItemStack pile = bidon.getItem(0);
        int reste = carburant();
        // Un seau de lave dans le bidon : il est vidé et son contenu attend d'être versé.
        if (pile.is(Items.LAVA_BUCKET) && aVerser <= 0 && reste < RESERVOIR) {
            aVerser = PLEIN_DE_LAVE;
            bidon.setItem(0, new ItemStack(Items.BUCKET));
            pile = bidon.getItem(0);
        }
        // Le seau en attente se verse petit à petit.
        if (aVerser > 0 && reste < RESERVOIR) {
            // Bounded by the step, the pending amount and the free room. Example: reste 995,
            // aVerser 1000 gives 5; the other 995 stay pending.
            int coule = Math.min(TRANSVASEMENT, Math.min(aVerser, RESERVOIR - reste));
            aVerser -= coule;
            entityData.set(CARBURANT, reste + coule);
            // reste follows the synced value so the later steps neither overfill nor undo this
            // tick's pour.
            reste += coule;
        }
        // Un récipient de fluide dans le bidon se vide aussi dans le réservoir.
        IFluidHandlerItem recipient = pile.getCapability(Capabilities.FluidHandler.ITEM);
        if (recipient != null && reste < RESERVOIR) {
            int verse = Carburant.tirer(recipient, Math.min(TRANSVASEMENT, RESERVOIR - reste));
            // Ce qui ne se tire pas au détail se prend par seau entier.
            if (verse <= 0 && aVerser <= 0) {
                aVerser = Carburant.tirerUnSeau(recipient);
            }
            if (verse > 0 || aVerser > 0) {
                // The handler's container item replaces the slot, so the drained item stays in the
                // can.
                bidon.setItem(0, recipient.getContainer());
            }
            if (verse > 0) {
                entityData.set(CARBURANT, reste + verse);
                reste += verse;
            }
        }
        // Consommation : contact mis et pilote qui accélère ou recule.
        boolean enCharge = contact()
                && getControllingPassenger() instanceof Player pilote && pilote.zza != 0;
        if (!enCharge) {
            // Resetting here keeps partial counts from carrying across pauses in throttle.
            compteGouttes = 0;
            return;
        }
        // En poussée, la consommation double.
        int seuil = poussee() > 0f ? TICKS_PAR_GOUTTE / 2 : TICKS_PAR_GOUTTE;
        if (++compteGouttes < seuil) {
            return;
        }
        compteGouttes = 0;
        int apres = Math.max(0, reste - 1);
        entityData.set(CARBURANT, apres);
        if (apres == 0) {
            // Running dry turns the contact off, so the driver must toggle it again after
            // refuelling.
            entityData.set(CONTACT, false);
        }
    }

    /* ------------------------- Conduite ------------------------- */

    @Override
    protected void tickRidden(Player pilote, Vec3 entree) {
        super.tickRidden(pilote, entree);
        // En capture, la pose se règle à la main.
        if (EN_CAPTURE) {
            return;
        }
        // L'engin suit le regard du pilote, le lacet étant bridé selon les gaz (braquage).
        float ecart = Mth.wrapDegrees(pilote.getYRot() - getYRot());
        float max = braquage();
        // One third of the gap to the rider's yaw, capped by braquage. Example: a 30° gap at rest
        // turns only 3° this tick.
        float pas = Mth.clamp(ecart * 0.33f, -max, max);
        setRot(getYRot() + pas, pilote.getXRot() * 0.5f);
        yBodyRot = yHeadRot = getYRot();
    }

    private static final float BRAQUAGE_ARRET = 3.0f;
    private static final float BRAQUAGE_VIF = 9.0f;
    private static final float BRAQUAGE_A_FOND = 6.0f;

    // Braquage maximal par tick : monte jusqu'à 40 % des gaz, puis redescend à plein gaz.
    private float braquage() {
        float allure = Math.abs(gaz);
        // Worked values: gaz 0 gives 3°, 0.2 gives 6°, 0.4 gives 9°, 1 gives 6°. Reverse uses the
        // absolute value, so -0.35 gives 8.25°.
        return allure < 0.4f
                ? Mth.lerp(allure / 0.4f, BRAQUAGE_ARRET, BRAQUAGE_VIF)
                : Mth.lerp((allure - 0.4f) / 0.6f, BRAQUAGE_VIF, BRAQUAGE_A_FOND);
    }

    @Override
    protected void positionRider(Entity passager, Entity.MoveFunction placer) {
        super.positionRider(passager, placer);
        // Les passagers gardent l'orientation de l'engin.
        if (passager instanceof LivingEntity vivant) {
            vivant.yBodyRot = yBodyRot;
        }
    }

    @Override
    protected Vec3 getRiddenInput(Player pilote, Vec3 entree) {
        tenirLesGaz(pilote);
        // Only the forward component is non-zero: the vehicle never strafes and steers only
        // through its yaw.
        return new Vec3(0.0D, 0.0D, gaz);
    }

    private static final float OUVERTURE = 0.045f;
    private static final float FREIN = 0.09f;
    private static final float FREIN_MOTEUR = 0.022f;
    private static final float RECUL = 0.03f;
    private static final float RECUL_MAX = 0.35f;

    private float gaz;
    private void tenirLesGaz(Player pilote) {
        // Sans moteur en marche, aucune demande.
        float demande = enMarche() ? pilote.zza : 0f;
        if (demande > 0f) {
            // En arrière on freine d'abord, puis les gaz s'ouvrent de moins en moins vite.
            gaz = gaz < 0f ? Math.min(0f, gaz + FREIN) : Math.min(1f, gaz + OUVERTURE * (1f - 0.4f * gaz));
        } else if (demande < 0f) {
            // Forward gaz is braked first. Reverse then builds by 0.03 per tick down to -0.35,
            // reached in about 12 ticks.
            gaz = gaz > 0f ? Math.max(0f, gaz - FREIN) : Math.max(-RECUL_MAX, gaz - RECUL);
        } else if (gaz > 0f) {
            // Frein moteur vers zéro.
            gaz = Math.max(0f, gaz - FREIN_MOTEUR);
        } else {
            gaz = Math.min(0f, gaz + FREIN_MOTEUR);
        }
        // Contre un mur, les gaz retombent.
        if (horizontalCollision && Math.abs(gaz) > 0.3f) {
            // Applied every tick against a wall, so gaz keeps shrinking while it stays above 0.3.
            gaz *= 0.7f;
        }
    }

    @Override
    protected float getRiddenSpeed(Player pilote) {
        // Vitesse de base, augmentée par la poussée et modulée par l'état mécanique.
        return (float) (getAttributeValue(Attributes.MOVEMENT_SPEED) * (1f + poussee() * POUSSEE_MAX)
                * Puissance.facteur(this));
    }

    /* ------------------------- Physique et cabrage ------------------------- */

    @Override
    public void tick() {
        // L'état d'avant la simulation, pour les interpolations du rendu.
        rotationRouePrecedente = rotationRoue;
        cabragePrecedent = cabrage();
        super.tick();

        // Sans pilote, les gaz retombent à zéro.
        if (getControllingPassenger() == null) {
            gaz = 0f;
        }

        // The client only does visuals and sound tracking; the server owns fuel, wheelie and
        // thrust, which reach the client through synced data.
        if (level().isClientSide()) {
            faireTournerLesRoues();
            pencherEnVirage();
            suivreLesGaz();
            fumerALaReprise();
            fumerSiAbime();
            mecanique.tenirCoteClient();
        } else {
            tenirLeCabrage();
            tenirLaPoussee();
            tenirLeReservoir();
            mecanique.tenir();
            if (profil.phares()) {
                phares.tenir(this, (ServerLevel) level());
            }
        }
    }

    /** Fumée derrière l'engin pendant la poussée. */
    private void fumerALaReprise() {
        float force = poussee();
        if (force <= 0.05f) {
            return;
        }
        double lacet = Math.toRadians(getYRot());
        double arriere = -profil.pivotDuCabrage().z * profil.echelle();
        double x = getX() + Math.sin(lacet) * arriere;
        double z = getZ() - Math.cos(lacet) * arriere;
        for (int i = 0; i < 2; i++) {
            level().addParticle(ParticleTypes.SMOKE,
                    x + (random.nextDouble() - 0.5D) * 0.2D,
                    getY() + 0.15D + random.nextDouble() * 0.1D,
                    z + (random.nextDouble() - 0.5D) * 0.2D,
                    0D, 0.02D, 0D);
        }
    }

    /* ------------------------- Élan (cabrage ou poussée) ------------------------- */

    @Override
    public void onPlayerJump(int charge) {
    }

    @Override
    public boolean canJump() {
        return profil.elan() != Profil.Elan.AUCUN && onGround() && enMarche() && getControllingPassenger() != null
                && Puissance.peutForcer(this);
    }

    @Override
    public void handleStartJump(int charge) {
        if (charge <= 0) {
            return;
        }
        // charge is read on a 0 to 100 scale. Thrust lasts 15 + round(force × 25) ticks: 28 at
        // charge 50, 40 at full. A wheelie holds 10 + round(force × 20) ticks: 30 at full.
        float force = Math.min(1f, charge / 100f);
        if (profil.elan() == Profil.Elan.POUSSEE) {
            // Poussée dont la durée croît avec la charge.
            pousseeForce = force;
            pousseeRestante = POUSSEE_COURTE + Math.round(force * POUSSEE_LONGUE);
        } else {
            // Cabrage proportionnel à la charge, tenu un moment.
            chargeEnCours = force;
            tientEncore = 10 + Math.round(force * 20);
            enRoueArriere = true;
        }
    }

    /** Impose un angle de cabrage, en mode capture seulement. */
    public void cabrerPourCapture(float degres) {
        if (EN_CAPTURE) {
            // The divisor is at least 1, so a profile with cabrageMax below 1 never divides by
            // zero.
            chargeEnCours = degres / Math.max(1f, profil.cabrageMax());
            enRoueArriere = degres > 0f;
            entityData.set(CABRAGE, degres);
        }
    }

    /** Impose une inclinaison, en mode capture seulement. */
    public void pencherPourCapture(float degres) {
        if (EN_CAPTURE) {
            inclinaisonPrecedente = degres;
            inclinaison = degres;
        }
    }

    @Override
    public void handleStopJump() {
    }

    private boolean enRoueArriere;

    /**
     * Tient le cabrage côté serveur : après la durée initiale, la roue arrière
     * ne tient que si le pilote garde les gaz au sol sans heurter de mur.
     */
    private void tenirLeCabrage() {
        if (EN_CAPTURE) {
            return;
        }
        // During the initial hold the wheelie stays regardless of input. After it, one failed
        // check ends it until the next jump.
        if (tientEncore > 0) {
            tientEncore--;
        } else if (enRoueArriere) {
            enRoueArriere = getControllingPassenger() instanceof Player pilote
                    && (pilote.zza > 0 && enMarche() && onGround() && !horizontalCollision);
        }
        float vise = 0f;
        if (enRoueArriere) {
            vise = chargeEnCours * profil.cabrageMax();
            // Léger balancement une fois la durée initiale passée.
            if (tientEncore <= 0) {
                // The added sway is at most 2.5° either way.
                vise += Mth.sin(tickCount * 0.17f) * 1.5f + Mth.sin(tickCount * 0.071f) * 1.0f;
            }
        }
        // Rejoint la cible par pas bornés, plus vite en montée qu'en descente.
        float ou = cabrage();
        // Rising takes 6° per tick and falling 2.5°, never below 0: a 30° target is reached in 5
        // ticks and left in 12.
        float pas = vise > ou ? 6.0f : 2.5f;
        float apres = Math.max(0f, ou + Math.max(-pas, Math.min(pas, vise - ou)));
        // Steps under 0.01° are not written, so the synced value is not resent for negligible
        // changes.
        if (Math.abs(apres - ou) > 0.01f) {
            entityData.set(CABRAGE, apres);
        }
    }

    /**
     * Décompte la poussée, qui s'éteint progressivement sur ses derniers ticks
     * et s'arrête net si le moteur ne tourne plus.
     */
    private void tenirLaPoussee() {
        if (pousseeRestante <= 0) {
            // Written only when not already 0, to avoid resending it every tick.
            if (poussee() != 0f) {
                entityData.set(POUSSEE, 0f);
            }
            return;
        }
        pousseeRestante--;
        if (!enMarche()) {
            pousseeRestante = 0;
        }
        // Only the last 8 ticks fade: with 4 left, the thrust is half its force. When the engine
        // stops, the remaining ticks drop to 0 and the thrust is written as 0 the same tick.
        float part = pousseeRestante >= EXTINCTION ? 1f : pousseeRestante / (float) EXTINCTION;
        entityData.set(POUSSEE, pousseeForce * part);
    }

    /** Régime moteur borné à 1. */
    public float regime() {
        return Math.min(1f, regimeSansButee());
    }

    /** Régime moteur non borné : ralenti à l'arrêt, puis selon le rapport engagé et la poussée. */
    private float regimeSansButee() {
        if (!enMarche()) {
            return 0f;
        }
        double allure = getDeltaMovement().horizontalDistance();
        if (allure < DEBRAYE) {
            return RALENTI;
        }
        float part = partDeLaBoite();
        int rapports = Math.max(1, profil.rapports());
        float dansLaBoite = part * rapports;
        // Example with 4 gears at part 0.6: dansLaBoite 2.4, gear 2, dedans 0.4, tour 0.652,
        // regime about 0.715. At part 1 the last gear gives dedans 0.75 and about 0.881.
        int rapport = (int) Math.min(rapports - 1, Math.floor(dansLaBoite));
        float dedans = Math.min(1f, dansLaBoite - rapport);
        // Le dernier rapport ne monte pas jusqu'en haut du régime.
        if (rapports > 1 && rapport == rapports - 1) {
            dedans *= DERNIER_RAPPORT;
        }
        float tour = BAS_DE_RAPPORT + (1f - BAS_DE_RAPPORT) * dedans;
        // Thrust can push this above 1. regime() caps it, while the limiter looks at the uncapped
        // value.
        return RALENTI + (1f - RALENTI) * tour + poussee() * 0.12f;
    }

    /** Rapport engagé, 0 à l'arrêt ou moteur coupé. */
    public int rapport() {
        double allure = getDeltaMovement().horizontalDistance();
        if (!enMarche() || allure < DEBRAYE) {
            return 0;
        }
        int rapports = Math.max(1, profil.rapports());
        // 0 also means first gear, so a caller cannot tell first gear from a standstill without
        // checking speed.
        return (int) Math.min(rapports - 1, Math.floor(partDeLaBoite() * rapports));
    }

    /** Part de l'allure maximale ; côté client, limitée par la boîte vue. */
    private float partDeLaBoite() {
        float vraie = (float) Math.min(1.0D, getDeltaMovement().horizontalDistance() / ALLURE_PLEIN_GAZ);
        return level().isClientSide() ? Math.min(vraie, boiteVue) : vraie;
    }

    private float boiteVue;
    private static final float DUREE_PREMIERE = 20f;
    private static final float DERNIER_RAPPORT = 0.75f;

    /** La boîte vue descend aussitôt, mais monte à vitesse finie, plus lentement à chaque rapport. */
    private void avancerLaBoite() {
        float vraie = (float) Math.min(1.0D, getDeltaMovement().horizontalDistance() / ALLURE_PLEIN_GAZ);
        if (vraie <= boiteVue) {
            boiteVue = vraie;
            return;
        }
        int rapports = Math.max(1, profil.rapports());
        int rapport = (int) Math.min(rapports - 1, Math.floor(boiteVue * rapports));
        // duree is the number of ticks needed to climb through one gear: 20 for the first, 27 for
        // the second, about 36.5 for the third.
        float duree = DUREE_PREMIERE * (float) Math.pow(1.35D, rapport);
        boiteVue = Math.min(vraie, boiteVue + 1f / (rapports * duree));
    }

    /** Suit côté client l'ouverture des gaz, les passages de rapport et le rupteur. */
    private void suivreLesGaz() {
        avancerLaBoite();
        gazVuPrecedent = gazVu;
        double allure = getDeltaMovement().horizontalDistance();
        // Le pilote local donne les gaz directement ; pour les autres, on les devine à l'accélération.
        float cible;
        if (getControllingPassenger() instanceof Player pilote && pilote.isLocalPlayer()) {
            cible = enMarche() && pilote.zza > 0 ? 1f : 0f;
        } else {
            double ecart = allure - allurePrecedente;
            // The 0.0005 deadband keeps the last value while speed holds steady, so cruising does
            // not flicker.
            cible = ecart > 0.0005D ? 1f : ecart < -0.0005D ? 0f : gazVu;
        }
        allurePrecedente = allure;
        // Coupure brève à chaque passage de rapport supérieur.
        int engage = rapport();
        // Only upshifts cut the throttle, for 3 ticks. Downshifts do not.
        boolean passage = engage > rapportVu;
        if (passage) {
            coupure = COUPURE_AU_PASSAGE;
        }
        rapportVu = engage;
        // Compte les ticks en l'air, hors de l'eau.
        enLAir = (onGround() || isInWater()) ? 0 : enLAir + 1;
        boolean libre = enLAir > EN_L_AIR && cible > 0.5f;
        boolean contreLaButee = cible > 0.5f && (regimeSansButee() >= 1f || libre && regimeVu >= 0.97f);
        // Contre la butée, le rupteur coupe un tick sur trois.
        rebond = contreLaButee ? rebond + 1 : 0;
        // rebond reaches 3 on the third tick at the limit, so the first cut falls there, then
        // every third tick.
        coupeAuRupteur = contreLaButee && rebond % 3 == 0;
        if (coupeAuRupteur) {
            // max keeps a limiter cut from shortening a shift cut already running.
            coupure = Math.max(coupure, 1);
        }
        boolean coupe = coupure > 0;
        if (coupe) {
            coupure--;
            cible = 0f;
        }
        // Les gaz se ferment plus vite qu'ils ne s'ouvrent.
        gazVu += (cible - gazVu) * (cible < gazVu ? 0.6f : 0.35f);
        suivreLeRegime(cible > 0.5f, coupe, libre);
    }

    private float regimeVu;
    private float regimeVuPrecedent;
    // Petite oscillation du ralenti.
    private float galop;

    private void suivreLeRegime(boolean tire, boolean coupe, boolean libre) {
        regimeVuPrecedent = regimeVu;
        demarre = enMarche() ? demarre + 1 : 0;
        float vise = regime();
        // Au démarrage en premier rapport, le régime monte au moins à 0,6.
        if (tire && rapport() == 0 && vise < PATINAGE) {
            vise = PATINAGE;
        }
        // En l'air, gaz ouverts : le moteur s'emballe.
        if (libre) {
            vise = 1.02f;
        }
        // Coup de gaz juste après l'allumage.
        if (demarre > 0 && demarre < COUP_DE_GAZ_AU_DEMARRAGE && !tire) {
            vise = Math.max(vise, 0.3f);
        }
        // Au ralenti, le régime oscille légèrement.
        if (vise <= RALENTI + 0.01f) {
            // A random walk pulled back by 15% each tick, so the idle wobble stays small.
            galop += (random.nextFloat() - 0.5f) * 0.006f - galop * 0.15f;
            vise += galop;
        }
        if (coupeAuRupteur) {
            // Set last, so the limiter overrides every earlier target.
            vise = 0.95f;
        }
        // Monte par pas bornés, redescend plus vite quand les gaz sont coupés.
        float ecart = vise - regimeVu;
        if (ecart > 0f) {
            // Rising at most 0.09 per tick, going from idle (0.18) to 1 takes 10 ticks.
            regimeVu += Math.min(ecart, MONTEE_PAR_TICK);
        } else {
            regimeVu += ecart * (coupe ? 0.6f : 0.3f);
        }
    }

    /** Régime lissé pour le son du moteur. */
    public float regimeEntendu(float partialTick) {
        return Mth.lerp(partialTick, regimeVuPrecedent, regimeVu);
    }

    /** Nombre de ticks passés en l'air. */
    public int enLAir() {
        return enLAir;
    }

    /** Vrai au tick où le rupteur coupe. */
    public boolean coupeAuRupteur() {
        return coupeAuRupteur;
    }

    /** Ouverture des gaz lissée. */
    public float gazVu(float partialTick) {
        return Mth.lerp(partialTick, gazVuPrecedent, gazVu);
    }

    public float poussee() {
        return entityData.get(POUSSEE);
    }

    public float cabrage() {
        return entityData.get(CABRAGE);
    }

    public float cabrage(float partialTick) {
        return cabragePrecedent + (cabrage() - cabragePrecedent) * partialTick;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passager, EntityDimensions dimensions, float echelle) {
        // Place l'assise du passager puis la fait tourner autour du pivot avec le cabrage.
        Vec3 hanches = poste.hanches();
        // 5.625 / 8 = 0.703125 blocks from hips to feet.
        double assiseY = hanches.y - HANCHES_AU_DESSUS_DES_PIEDS + passager.getVehicleAttachmentPoint(this).y;
        double assiseZ = hanches.z;
        float angle = cabrage();
        Vec3 pivot = profil.pivotVehicule();
        double moyeuY = pivot.y * profil.echelle();
        double moyeuZ = pivot.z * profil.echelle();
        double dy = assiseY - moyeuY;
        double dz = assiseZ - moyeuZ;
        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // Rotation in the Y/Z plane around the pivot: a positive angle lifts points ahead of the
        // pivot.
        double y = moyeuY + dy * cos + dz * sin;
        double z = moyeuZ + dz * cos - dy * sin;
        double lacet = Math.toRadians(getYRot());
        // Turns the offset by yaw. The forward direction is (-sin, cos), as in the wheel code.
        return new Vec3(-Math.sin(lacet) * z, y, Math.cos(lacet) * z);
    }

    private float gazVu;
    private float gazVuPrecedent;
    private double allurePrecedente;

    private int rapportVu;
    private int coupure;
    private int demarre;
    private int rebond;
    private boolean coupeAuRupteur;

    private int enLAir;
    private static final int COUPURE_AU_PASSAGE = 3;
    private static final float MONTEE_PAR_TICK = 0.09f;
    private static final float PATINAGE = 0.6f;
    private static final int EN_L_AIR = 4;
    private static final int COUP_DE_GAZ_AU_DEMARRAGE = 15;
    private static final float CHUTE_AU_RUPTEUR = 0.05f;

    public float mainLachee(float partialTick) {
        return Mth.lerp(partialTick, mainLacheePrecedente, mainLachee);
    }

    public float mainBaissee(float partialTick) {
        return Mth.lerp(partialTick, mainBaisseePrecedente, mainBaissee);
    }

    public float inclinaison(float partialTick) {
        return Mth.lerp(partialTick, inclinaisonPrecedente, inclinaison);
    }

    /** Allure lissée, de 0 à 1. */
    public float allureVue(float partialTick) {
        return Mth.lerp(partialTick, allureVuePrecedente, allureVue);
    }

    public float rotationRoue(float partialTick) {
        return Mth.lerp(partialTick, rotationRouePrecedente, rotationRoue);
    }

    private float inclinaison;
    private float inclinaisonPrecedente;
    private static final float INCLINAISON_MAX = 32f;
    private static final float ROULIS_DE_CAISSE_MAX = 6f;

    private float allureVue;
    private float allureVuePrecedente;

    private int surLaRoueArriere;
    private static final int AVANT_DE_LACHER = 60;
    private static final int AVANT_DE_BAISSER = 120;
    private float mainLachee;
    private float mainLacheePrecedente;
    private float mainBaissee;
    private float mainBaisseePrecedente;

    /** Tourne les roues selon le déplacement vers l'avant, sens compris. */
    private void faireTournerLesRoues() {
        Vec3 pas = position().subtract(xo, yo, zo);
        if (pas.lengthSqr() < 1.0E-7D) {
            return;
        }
        double lacet = Math.toRadians(getYRot());
        Vec3 avant = new Vec3(-Math.sin(lacet), 0D, Math.cos(lacet));
        double parcouru = pas.x * avant.x + pas.z * avant.z;
        // Distance over circumference, in degrees. Example: radius 0.5 and 0.3 blocks forward give
        // about 34.4°. Reversing turns the wheels backward.
        rotationRoue += (float) (parcouru / (2D * Math.PI * profil.rayonReel()) * 360D);
    }

    private void pencherEnVirage() {
        inclinaisonPrecedente = inclinaison;
        allureVuePrecedente = allureVue;
        mainLacheePrecedente = mainLachee;
        mainBaisseePrecedente = mainBaissee;

        // Longtemps sur la roue arrière, le pilote lâche une main, puis la baisse.
        surLaRoueArriere = cabrage() > 8f ? surLaRoueArriere + 1 : 0;
        mainLachee = surLaRoueArriere > AVANT_DE_LACHER
                ? Math.min(1f, mainLachee + 0.1f) : Math.max(0f, mainLachee - 0.2f);
        mainBaissee = surLaRoueArriere > AVANT_DE_BAISSER
                ? Math.min(1f, mainBaissee + 0.06f)
                : surLaRoueArriere > 0 ? mainBaissee : Math.max(0f, mainBaissee - 0.2f);

        // The hand poses run even in capture mode; only lean and speed are left to manual
        // settings.
        if (EN_CAPTURE) {
            return;
        }

        // Inclinaison selon le virage et l'allure vers l'avant.
        Vec3 pas = position().subtract(xo, yo, zo);
        double lacet = Math.toRadians(getYRot());
        double parcouru = -pas.x * Math.sin(lacet) + pas.z * Math.cos(lacet);
        // Only forward motion counts, so reversing never leans.
        float part = (float) Mth.clamp(parcouru / ALLURE_PLEIN_GAZ, 0D, 1D);
        allureVue += (part - allureVue) * 0.15f;

        float virage = Mth.wrapDegrees(getYRot() - yRotO);
        // Un engin qui penche s'incline dans le virage ; les autres ont un léger roulis vers l'extérieur.
        float vise = profil.penche()
                ? Mth.clamp(virage * part * 6f, -INCLINAISON_MAX, INCLINAISON_MAX)
                : Mth.clamp(-virage * part * 1.2f, -ROULIS_DE_CAISSE_MAX, ROULIS_DE_CAISSE_MAX);
        inclinaison += (vise - inclinaison) * 0.2f;
    }

    @Override
    protected void registerGoals() {
        // Aucune intelligence artificielle.
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /* ------------------------- Sauvegarde ------------------------- */

    @Override
    public void addAdditionalSaveData(CompoundTag balise) {
        super.addAdditionalSaveData(balise);
        balise.putInt("Carburant", carburant());
        balise.putInt("AVerser", aVerser);
        balise.putBoolean("Contact", contact());
        balise.putBoolean("Gyrophare", gyrophare());
        balise.putInt("Livree", livree());
        balise.putInt("Pot", pot());
        // An empty can writes no key; loading reads a missing key as an empty slot.
        if (!bidon.getItem(0).isEmpty()) {
            balise.put("Bidon", bidon.getItem(0).save(registryAccess()));
        }
        balise.put("Coffre", coffre.createTag(registryAccess()));
        phares.ecrire(balise);
        mecanique.ecrire(balise);
        balise.put("Tuning", tuningBrut().copy());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag balise) {
        super.readAdditionalSaveData(balise);
        // Les attributs de base sont réimposés au chargement.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(SOLIDITE);
        getAttribute(Attributes.ARMOR).setBaseValue(BLINDAGE);
        getAttribute(Attributes.SAFE_FALL_DISTANCE).setBaseValue(SUSPENSION);
        getAttribute(Attributes.FALL_DAMAGE_MULTIPLIER).setBaseValue(AMORTI);
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0D);
        // Le carburant lu est borné à la contenance du réservoir.
        entityData.set(CARBURANT, Math.min(RESERVOIR, balise.getInt("Carburant")));
        // The pending amount is bounded between 0 and one lava bucket.
        aVerser = Math.max(0, Math.min(PLEIN_DE_LAVE, balise.getInt("AVerser")));
        entityData.set(CONTACT, balise.getBoolean("Contact"));
        entityData.set(GYROPHARE, balise.getBoolean("Gyrophare"));
        entityData.set(LIVREE, balise.getInt("Livree"));
        entityData.set(POT, balise.getInt("Pot"));
        bidon.setItem(0, balise.contains("Bidon")
                ? ItemStack.parse(registryAccess(), balise.getCompound("Bidon")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY);
        coffre.fromTag(balise.getList("Coffre", Tag.TAG_COMPOUND), registryAccess());
        phares.lire(balise);
        mecanique.lire(balise);
        // A missing key reads as an empty compound.
        entityData.set(TUNING, balise.getCompound("Tuning"));
    }

    private static final double SOLIDITE = 80.0D;
    private static final double BLINDAGE = 10.0D;
    private static final double SUSPENSION = 8.0D;
    private static final double AMORTI = 0.5D;

    public static EntityType.Builder<VehicleEntity> type(Profil profil) {
        return EntityType.Builder
                .<VehicleEntity>of((type, level) -> new VehicleEntity(type, level, profil), MobCategory.MISC)
                .sized(profil.largeur(), profil.hauteur())
                .passengerAttachments(new float[]{profil.assise()})
                .clientTrackingRange(10);
    }
}

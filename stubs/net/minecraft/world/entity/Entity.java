// Stand-in de Minecraft : l'entité de base (position, mouvement et collisions simples, passagers, données, sauvegarde).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.EntityCapability;

public abstract class Entity {
    private static final AtomicInteger COMPTEUR = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = COMPTEUR.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public int invulnerableTime;
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hasImpulse;
    private boolean accroupi;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder constructeur = new SynchedEntityData.Builder(this);
        defineSynchedData(constructeur);
        entityData = constructeur.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder constructeur);

    public void onSyncedDataUpdated(EntityDataAccessor<?> donnee) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public Level level() {
        return level;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public int getId() {
        return id;
    }

    /** La copie d'une entité chez le client porte le numéro de l'entité du serveur. */
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public RandomSource getRandom() {
        return random;
    }

    // -- position et rotation --

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void moveTo(double x, double y, double z, float lacet, float tangage) {
        setPos(x, y, z);
        setRot(lacet, tangage);
        setOldPosAndRot();
    }

    /**
     * Moves on either side, passengers left behind; the game's teleportTo acts only on a server
     * level and moves passengers too.
     */
    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    /**
     * Stores any value; the game's setYRot and setXRot reject a non-finite angle.
     */
    public void setYRot(float lacet) {
        yRot = lacet;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float tangage) {
        xRot = tangage;
    }

    protected void setRot(float lacet, float tangage) {
        setYRot(lacet % 360.0F);
        setXRot(tangage % 360.0F);
    }

    public void setYHeadRot(float lacet) {
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean auSol) {
        onGround = auSol;
    }

    /**
     * Always false here, unlike the game, which checks the fluid at the entity.
     */
    public boolean isInWater() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return accroupi;
    }

    public void setShiftKeyDown(boolean accroupi) {
        this.accroupi = accroupi;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public float getBbWidth() {
        return type.getDimensions().width();
    }

    public float getBbHeight() {
        return type.getDimensions().height();
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public AABB getBoundingBox() {
        double l = getBbWidth() / 2.0D;
        return new AABB(getX() - l, getY(), getZ() - l, getX() + l, getY() + getBbHeight(), getZ() + l);
    }

    public double distanceToSqr(Vec3 v) {
        return position.distanceToSqr(v);
    }

    public double distanceToSqr(Entity autre) {
        return distanceToSqr(autre.position());
    }

    /**
     * Déplace l'entité contre les boîtes de la forme de collision des blocs. Une boîte que la boîte de l'entité touche déjà
     * ne la retient pas (on peut sortir d'un bloc). Au sol, un obstacle se franchit s'il n'est pas plus haut que
     * maxUpStep(). Règle onGround et horizontalCollision.
     */
    protected void deplacer(Vec3 voulu) {
        AABB boite = getBoundingBox();
        float marche = maxUpStep();
        // Gathers block shapes only; the game's move also collides with the world border and
        // entity shapes.
        List<AABB> cubes = new ArrayList<>();
        for (int x = (int) Math.floor(Math.min(boite.minX, boite.minX + voulu.x)); x <= Math.floor(Math.max(boite.maxX, boite.maxX + voulu.x)); x++)
            for (int y = (int) Math.floor(Math.min(boite.minY, boite.minY + voulu.y)); y <= Math.floor(Math.max(boite.maxY, boite.maxY + voulu.y) + marche); y++)
                for (int z = (int) Math.floor(Math.min(boite.minZ, boite.minZ + voulu.z)); z <= Math.floor(Math.max(boite.maxZ, boite.maxZ + voulu.z)); z++) {
                    BlockPos ici = new BlockPos(x, y, z);
                    if (!level.getBlockState(ici).isAir())
                        for (AABB b : level.getBlockState(ici).getCollisionShape(level, ici).toAabbs()) cubes.add(b.move(x, y, z));
                }
        Vec3 fait = glisser(boite, voulu, cubes);
        // La marche, comme dans le jeu : le pas tenté plus haut, puis redescendu, s'il mène plus loin.
        if (marche > 0.0F && (onGround || fait.y != voulu.y && voulu.y < 0) && (fait.x != voulu.x || fait.z != voulu.z)) {
            Vec3 haut = glisser(boite, new Vec3(voulu.x, marche, voulu.z), cubes);
            if (haut.horizontalDistance() > fait.horizontalDistance())
                fait = haut.add(glisser(boite.move(haut.x, haut.y, haut.z), new Vec3(0, voulu.y - haut.y, 0), cubes));
        }
        setPos(getX() + fait.x, getY() + fait.y, getZ() + fait.z);
        horizontalCollision = fait.x != voulu.x || fait.z != voulu.z;
        onGround = fait.y != voulu.y && voulu.y < 0;
        setDeltaMovement(new Vec3(fait.x != voulu.x ? 0 : deltaMovement.x, fait.y != voulu.y ? 0 : deltaMovement.y,
                fait.z != voulu.z ? 0 : deltaMovement.z));
    }

    /** Le pas que les formes laissent à la boîte : d'abord en y, puis en x, puis en z. */
    private static Vec3 glisser(AABB boite, Vec3 voulu, List<AABB> cubes) {
        double dy = voulu.y;
        for (AABB c : cubes) {
            if (boite.minX < c.maxX && boite.maxX > c.minX && boite.minZ < c.maxZ && boite.maxZ > c.minZ) {
                if (dy < 0 && boite.minY >= c.maxY) dy = Math.max(dy, c.maxY - boite.minY);
                if (dy > 0 && boite.maxY <= c.minY) dy = Math.min(dy, c.minY - boite.maxY);
            }
        }
        boite = boite.move(0, dy, 0);
        // This fixed x-then-z order differs from the game, which takes z first when the z step is
        // larger.
        double dx = voulu.x;
        for (AABB c : cubes) {
            if (boite.minY < c.maxY && boite.maxY > c.minY && boite.minZ < c.maxZ && boite.maxZ > c.minZ) {
                if (dx < 0 && boite.minX >= c.maxX) dx = Math.max(dx, c.maxX - boite.minX);
                if (dx > 0 && boite.maxX <= c.minX) dx = Math.min(dx, c.minX - boite.maxX);
            }
        }
        boite = boite.move(dx, 0, 0);
        double dz = voulu.z;
        for (AABB c : cubes) {
            if (boite.minY < c.maxY && boite.maxY > c.minY && boite.minX < c.maxX && boite.maxX > c.minX) {
                if (dz < 0 && boite.minZ >= c.maxZ) dz = Math.max(dz, c.maxZ - boite.minZ);
                if (dz > 0 && boite.maxZ <= c.minZ) dz = Math.min(dz, c.minZ - boite.maxZ);
            }
        }
        return new Vec3(dx, dy, dz);
    }

    /** La hauteur d'obstacle franchie d'un pas ; aucune pour une entité sans attributs. */
    public float maxUpStep() {
        return 0.0F;
    }

    // -- vie et mort --

    public void tick() {
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason raison) {
        if (removalReason != null) return;
        removalReason = raison;
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        stopRiding();
        level.retirer(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /**
     * Only removal counts; the game's also weighs the invulnerable flag, fire immunity and
     * fall-immune types.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved();
    }

    public boolean hurt(DamageSource source, float degats) {
        return false;
    }

    public InteractionResult interact(Player joueur, InteractionHand main) {
        return InteractionResult.PASS;
    }

    /**
     * Type name only; the game's uses any custom name, with team formatting and a hover event.
     */
    public Component getDisplayName() {
        return type.getDescription();
    }

    /**
     * Does nothing; the game's playSound plays at the entity unless it is silent.
     */
    public void playSound(SoundEvent son, float volume, float hauteur) {
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack pile) {
        if (pile.isEmpty() || level.isClientSide()) return null;
        // No pickup delay is set; the game's gives the dropped item its default pickup delay.
        ItemEntity objet = new ItemEntity(level, getX(), getY(), getZ(), pile.copy());
        level.addFreshEntity(objet);
        return objet;
    }

    @Nullable
    public <T, C> T getCapability(EntityCapability<T, C> capacite, @Nullable C contexte) {
        return capacite.chercher(this, contexte);
    }

    // -- passagers --

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    @Nullable
    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean hasPassenger(Entity e) {
        return passengers.contains(e);
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    @Nullable
    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean startRiding(Entity monture) {
        return startRiding(monture, false);
    }

    public boolean startRiding(Entity monture, boolean force) {
        // No check that the mount rides this entity, at any depth, unlike the game's startRiding.
        if (monture == vehicle || monture == this || (!force && !monture.passengers.isEmpty())) return false;
        stopRiding();
        vehicle = monture;
        monture.passengers.add(this);
        monture.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /** Au tick d'un passager : il suit sa monture. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public final void positionRider(Entity passager) {
        if (hasPassenger(passager)) positionRider(passager, Entity::setPos);
    }

    protected void positionRider(Entity passager, MoveFunction placer) {
        Vec3 ou = position().add(getPassengerAttachmentPoint(passager, type.getDimensions(), 1.0F));
        Vec3 attache = passager.getVehicleAttachmentPoint(this);
        placer.accept(passager, ou.x - attache.x, ou.y - attache.y, ou.z - attache.z);
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passager, EntityDimensions dimensions, float echelle) {
        List<Float> assises = type.assises();
        int rang = passengers.indexOf(passager);
        // A height only, with yaw and echelle ignored; the game's attachment points can offset x
        // and z, turned by yaw.
        return new Vec3(0, rang >= 0 && rang < assises.size() ? assises.get(rang) : dimensions.height(), 0);
    }

    public Vec3 getVehicleAttachmentPoint(Entity monture) {
        return Vec3.ZERO;
    }

    // -- sauvegarde --

    protected abstract void addAdditionalSaveData(CompoundTag balise);

    protected abstract void readAdditionalSaveData(CompoundTag balise);

    public CompoundTag saveWithoutId(CompoundTag balise) {
        // Own keys; the game's stores Pos, Motion and Rotation lists and the UUID as an int array.
        balise.putDouble("X", getX());
        balise.putDouble("Y", getY());
        balise.putDouble("Z", getZ());
        balise.putFloat("YRot", yRot);
        balise.putFloat("XRot", xRot);
        balise.putString("UUID", uuid.toString());
        addAdditionalSaveData(balise);
        return balise;
    }

    /**
     * Always true; the game's save gives false for a passenger or a removed entity not meant to be
     * saved.
     */
    public boolean save(CompoundTag balise) {
        balise.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(balise);
        return true;
    }

    public void load(CompoundTag balise) {
        moveTo(balise.getDouble("X"), balise.getDouble("Y"), balise.getDouble("Z"), balise.getFloat("YRot"), balise.getFloat("XRot"));
        if (balise.contains("UUID")) uuid = UUID.fromString(balise.getString("UUID"));
        readAdditionalSaveData(balise);
    }

    /**
     * Two reasons only; the game's also has UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER and
     * CHANGED_DIMENSION.
     */
    public enum RemovalReason {
        KILLED, DISCARDED
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entite, double x, double y, double z);
    }
}

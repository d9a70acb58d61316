// Stand-in de Minecraft : l'entité vivante (santé, attributs, dégâts et mort, conduite par son pilote, physique simple).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeSupplier attributs;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    private float vitesse;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributs = DefaultAttributes.getSupplier(type);
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.ARMOR).add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.STEP_HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder constructeur) {
        constructeur.define(DATA_HEALTH_ID, 1.0F);
    }

    // -- attributs et santé --

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribut) {
        return instances.computeIfAbsent(attribut.value(), a -> attributs.createInstance(attribut));
    }

    public double getAttributeValue(Holder<Attribute> attribut) {
        AttributeInstance a = getAttribute(attribut);
        if (a == null) throw new IllegalArgumentException("Can't find attribute " + attribut.value().getDescriptionId());
        return a.getValue();
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float sante) {
        entityData.set(DATA_HEALTH_ID, Mth.clamp(sante, 0.0F, getMaxHealth()));
    }

    public int getArmorValue() {
        return (int) getAttributeValue(Attributes.ARMOR);
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float soin) {
        if (getHealth() > 0.0F) setHealth(getHealth() + soin);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public boolean hasInfiniteMaterials() {
        return false;
    }

    @Override
    public void setYHeadRot(float lacet) {
        yHeadRot = lacet;
    }

    public float getSpeed() {
        return vitesse;
    }

    public void setSpeed(float vitesse) {
        this.vitesse = vitesse;
    }

    /** Les dégâts réduits par l'armure, comme dans le jeu ; à zéro, la mort. */
    @Override
    public boolean hurt(DamageSource source, float degats) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        float armure = (float) getAttributeValue(Attributes.ARMOR);
        float reduits = degats * (1.0F - Mth.clamp(armure - degats / 2.0F, armure * 0.2F, 20.0F) / 25.0F);
        setHealth(getHealth() - reduits);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved()) return;
        if (level() instanceof ServerLevel monde) dropCustomDeathLoot(monde, source, true);
        remove(RemovalReason.KILLED);
    }

    protected void dropCustomDeathLoot(ServerLevel monde, DamageSource source, boolean recent) {
    }

    // -- mouvement : le serveur fait avancer l'entité, menée par son pilote s'il y en a un --

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    public void aiStep() {
        if (level().isClientSide()) return;
        Vec3 entree = new Vec3(xxa, yya, zza);
        if (getControllingPassenger() instanceof Player pilote && isAlive()) {
            Vec3 demande = getRiddenInput(pilote, entree);
            tickRidden(pilote, demande);
            setSpeed(getRiddenSpeed(pilote));
            travel(demande);
        } else {
            travel(entree);
        }
    }

    protected void tickRidden(Player pilote, Vec3 demande) {
    }

    protected Vec3 getRiddenInput(Player pilote, Vec3 entree) {
        return entree;
    }

    protected float getRiddenSpeed(Player pilote) {
        return getSpeed();
    }

    /** Pousse selon l'entrée et le lacet, avance avec collisions, puis frottement et gravité. */
    public void travel(Vec3 entree) {
        float frottement = onGround() ? 0.6F * 0.91F : 0.91F;
        float poussee = onGround() ? getSpeed() * (0.21600002F / (frottement * frottement * frottement)) : 0.02F;
        double l = entree.lengthSqr();
        if (l >= 1.0E-7D) {
            Vec3 v = (l > 1.0D ? entree.normalize() : entree).scale(poussee);
            float s = Mth.sin(getYRot() * ((float) Math.PI / 180F));
            float c = Mth.cos(getYRot() * ((float) Math.PI / 180F));
            setDeltaMovement(getDeltaMovement().add(v.x * c - v.z * s, v.y, v.z * c + v.x * s));
        }
        deplacer(getDeltaMovement());
        Vec3 d = getDeltaMovement();
        setDeltaMovement(new Vec3(d.x * frottement, (d.y - 0.08D) * 0.98D, d.z * frottement));
    }

    // -- sauvegarde --

    @Override
    protected void addAdditionalSaveData(CompoundTag balise) {
        balise.putFloat("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag balise) {
        if (balise.contains("Health")) setHealth(balise.getFloat("Health"));
    }
}

// Stand-in de Minecraft : un monde (blocs, entités de bloc, entités, heure du jour et ciel, capacités de bloc).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

import hote.Butins;
import hote.Cases;

public abstract class Level implements BlockGetter {
    public final RandomSource random = RandomSource.create();
    protected final Cases cases;
    private final boolean client;
    protected final Map<BlockPos, BlockEntity> entitesDeBloc = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entites = new LinkedHashMap<>();
    private final DamageSources degats = new DamageSources();
    protected long dayTime = 6000L;
    protected long gameTime;
    protected float pluie;
    protected float orage;

    protected Level(Cases cases, boolean client) {
        this.cases = cases;
        this.client = client;
    }

    /** Ce que ce monde envoie au client qui l'écoute (mises à jour d'entités de bloc, événements de bloc) ; nul sans client. */
    @Nullable
    public List<Consumer<Level>> paquets;

    public boolean isClientSide() {
        return client;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public abstract RecipeManager getRecipeManager();

    public DamageSources damageSources() {
        return degats;
    }

    // -- blocs --

    public BlockState getBlockState(BlockPos ou) {
        return cases.lire(ou);
    }

    public boolean isLoaded(BlockPos ou) {
        return true;
    }

    /**
     * Pose l'état : l'ancien reçoit onRemove (côté serveur), puis l'entité de bloc est créée par newBlockEntity,
     * ou gardée si le bloc ne change que d'état.
     */
    public boolean setBlock(BlockPos ou, BlockState etat, int drapeaux) {
        BlockState avant = getBlockState(ou);
        if (avant == etat) return false;
        cases.ecrire(ou, etat);
        if (!client) avant.onRemove(this, ou, etat, false);
        else if (!avant.is(etat.getBlock())) removeBlockEntity(ou);
        if (etat.hasBlockEntity() && getBlockState(ou) == etat) {
            BlockEntity entite = entitesDeBloc.get(ou);
            if (entite != null) entite.setBlockState(etat);
            else if ((entite = ((EntityBlock) etat.getBlock()).newBlockEntity(ou, etat)) != null) {
                entite.setLevel(this);
                entitesDeBloc.put(ou, entite);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos ou, BlockState etat) {
        return setBlock(ou, etat, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos ou, boolean bouge) {
        return setBlock(ou, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Casse le bloc : son butin tombe si drop, puis il devient de l'air. */
    public boolean destroyBlock(BlockPos ou, boolean drop) {
        BlockState etat = getBlockState(ou);
        if (etat.isAir()) return false;
        if (drop && this instanceof ServerLevel monde) Butins.lacher(monde, ou, etat);
        return setBlock(ou, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos ou) {
        return entitesDeBloc.get(ou);
    }

    public void removeBlockEntity(BlockPos ou) {
        BlockEntity entite = entitesDeBloc.remove(ou);
        if (entite != null) entite.setRemoved();
    }

    /** Envoie au client les données de l'entité de bloc (son getUpdatePacket), qu'il lit par handleUpdateTag. */
    public void sendBlockUpdated(BlockPos ou, BlockState avant, BlockState apres, int drapeaux) {
        BlockEntity entite = getBlockEntity(ou);
        if (paquets != null && entite != null && entite.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket p)
            paquets.add(client -> {
                BlockEntity copie = client.getBlockEntity(ou);
                if (copie != null) copie.handleUpdateTag(p.getTag(), client.registryAccess());
            });
    }

    /** Un événement de bloc atteint aussitôt triggerEvent de l'état du bloc ; s'il le demande, il atteint aussi le client. */
    public void blockEvent(BlockPos ou, Block bloc, int id, int parametre) {
        BlockState etat = getBlockState(ou);
        if (etat.is(bloc) && etat.triggerEvent(this, ou, id, parametre) && paquets != null)
            paquets.add(client -> client.blockEvent(ou, bloc, id, parametre));
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capacite, BlockPos ou, @Nullable C contexte) {
        return capacite.chercher(this, ou, getBlockState(ou), getBlockEntity(ou), contexte);
    }

    // -- sons et particules : rien ne s'entend ni ne se voit ici ; les sons joués sont gardés, dans l'ordre --

    public final List<SoundEvent> sons = new ArrayList<>();

    public void playSound(@Nullable Player joueur, BlockPos ou, SoundEvent son, SoundSource source, float volume, float hauteur) {
        sons.add(son);
    }

    public void playSound(@Nullable Player joueur, double x, double y, double z, SoundEvent son, SoundSource source, float volume,
                          float hauteur) {
        sons.add(son);
    }

    public void addParticle(ParticleOptions particule, double x, double y, double z, double vx, double vy, double vz) {
    }

    // -- entités --

    public Cases cases() {
        return cases;
    }

    public Collection<Entity> entitesDuMonde() {
        return entites.values();
    }

    public Collection<BlockEntity> entitesDeBlocDuMonde() {
        return entitesDeBloc.values();
    }

    @Nullable
    public Entity getEntity(int id) {
        return entites.get(id);
    }

    public boolean addFreshEntity(Entity entite) {
        entites.put(entite.getId(), entite);
        return true;
    }

    /** Appelé par l'entité qui quitte le monde. */
    public void retirer(Entity entite) {
        entites.remove(entite.getId());
    }

    public List<Entity> getEntities(@Nullable Entity sauf, AABB boite, Predicate<? super Entity> filtre) {
        return getEntitiesOfClass(Entity.class, boite, e -> e != sauf && filtre.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> classe, AABB boite, Predicate<? super T> filtre) {
        List<T> trouvees = new ArrayList<>();
        for (Entity e : entites.values()) {
            if (classe.isInstance(e) && boite.intersects(e.getBoundingBox()) && filtre.test(classe.cast(e))) trouvees.add(classe.cast(e));
        }
        return trouvees;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> classe, AABB boite) {
        return getEntitiesOfClass(classe, boite, e -> true);
    }

    // -- le temps et le ciel --

    public long getDayTime() {
        return dayTime;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** L'assombrissement du ciel, de 0 (plein jour) à 11 (nuit), plus sombre sous la pluie et l'orage. */
    public int getSkyDarken() {
        double part = Mth.frac(dayTime / 24000.0D - 0.25D);
        double moment = (part * 2.0D + (0.5D - Math.cos(part * Math.PI) / 2.0D)) / 3.0D;
        double clarte = 0.5D + 2.0D * Mth.clamp(Math.cos(moment * Math.PI * 2.0D), -0.25D, 0.25D);
        return (int) ((1.0D - clarte * (1.0D - pluie * 5.0F / 16.0D) * (1.0D - orage * 5.0F / 16.0D)) * 11.0D);
    }

    /** Les entités de bloc qui ont un ticker de ce côté-ci font leur tick. */
    protected void tournerLesEntitesDeBloc() {
        for (BlockEntity be : new ArrayList<>(entitesDeBloc.values())) {
            BlockState etat = be.getBlockState();
            if (!be.isRemoved() && etat.getBlock() instanceof EntityBlock bloc) tourner(bloc, etat, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tourner(EntityBlock bloc, BlockState etat, T be) {
        BlockEntityTicker<T> t = bloc.getTicker(this, etat, (BlockEntityType<T>) be.getType());
        if (t != null) t.tick(this, be.getBlockPos(), etat, be);
    }
}

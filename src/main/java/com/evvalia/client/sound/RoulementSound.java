package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Les sons du CONTACT avec le sol : un grain qui roule sur la terre, un autre
 * sur la route, et le vent qui se lève quand on file.
 *
 * <p>Deux grains (terre / route) se partagent le niveau selon le sol sous le
 * véhicule ; le vent est un son sans position, entendu seulement par celui
 * qui conduit.</p>
 */
public class RoulementSound extends AbstractTickableSoundInstance {

    /** L'allure où le grain sonne à sa hauteur naturelle. */
    private static final float ALLURE_MOYENNE = 0.25F;
    /** Lancé, le roulement est à plein volume. */
    private static final float ALLURE_PLEINE = 0.45F;
    /** Le roulement reste un grain sous le moteur. */
    private static final float VOLUME_PNEUS = 0.55F;
    /** Le vent reste un filet d'air, pas un chasse-neige. */
    private static final float VOLUME_VENT = 0.12F;

    private final VehicleEntity vehicule;
    private final Genre genre;
    private float partDuSol;
    private int muet;

    public enum Genre {
        /** Le grain des sols meubles (herbe, graviers, sables, terres, neige). */
        TERRE("pneu_terre"),
        /** Le grain des autres sols. */
        ROUTE("pneu_route"),
        /** Le sifflement de l'air quand on file. */
        VENT("vent");

        final String son;

        Genre(String son) {
            this.son = son;
        }
    }

    private RoulementSound(VehicleEntity vehicule, Genre genre, SoundEvent son) {
        super(son, SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
        this.vehicule = vehicule;
        this.genre = genre;
        this.looping = true;
        this.delay = 0;
        this.volume = 0F;
        // Wind is positioned relative to the listener with no attenuation, so it sounds the same
        // wherever the vehicle is.
        if (genre == Genre.VENT) {
            this.relative = true;
            this.attenuation = Attenuation.NONE;
        } else {
            // The smoothed share starts at the current ground, so the right grain does not fade in
            // from zero.
            this.partDuSol = (surLaTerre() == (genre == Genre.TERRE)) ? 1F : 0F;
            placer();
        }
        // Must stay last: tick() reads vehicule and genre and sets the starting volume and pitch.
        // It can also stop the sound at once if the vehicle is already dead.
        tick();
    }

    /** Le son du genre, ou {@code null} s'il n'est pas enregistré. */
    static RoulementSound de(VehicleEntity vehicule, Genre genre) {
        SoundEvent son = BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", genre.son));
        return son == null ? null : new RoulementSound(vehicule, genre, son);
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    /** Collé au véhicule, légèrement au-dessus de son bas. */
    private void placer() {
        this.x = vehicule.getX();
        this.y = vehicule.getY() + 0.2D;
        this.z = vehicule.getZ();
    }

    /** Le sol sous le véhicule est-il meuble (grain terre) plutôt que dur (grain route) ? */
    private boolean surLaTerre() {
        // 0.2 below the base reaches the block the wheels rest on.
        BlockPos dessous = BlockPos.containing(vehicule.getX(), vehicule.getY() - 0.2D, vehicule.getZ());
        BlockState sol = vehicule.level().getBlockState(dessous);
        SoundType pas = sol.getSoundType(vehicule.level(), dessous, vehicule);
        return pas == SoundType.GRASS || pas == SoundType.GRAVEL || pas == SoundType.SAND
                || pas == SoundType.SNOW || pas == SoundType.ROOTED_DIRT || pas == SoundType.MUD
                || pas == SoundType.MOSS || pas == SoundType.MOSS_CARPET || pas == SoundType.POWDER_SNOW
                || pas == SoundType.SOUL_SAND || pas == SoundType.SOUL_SOIL || pas == SoundType.NYLIUM
                || pas == SoundType.WET_GRASS || pas == SoundType.CROP || pas == SoundType.HARD_CROP
                || pas == SoundType.SUSPICIOUS_SAND || pas == SoundType.SUSPICIOUS_GRAVEL
                || pas == SoundType.PACKED_MUD || pas == SoundType.MUDDY_MANGROVE_ROOTS;
    }

    @Override
    public void tick() {
        if (!vehicule.isAlive() || vehicule.isRemoved()) {
            stop();
            return;
        }
        float allure = (float) vehicule.getDeltaMovement().horizontalDistance();
        // Example: a speed of 0.225 gives plein = 0.5. Anything at or above 0.45 gives 1.
        float plein = Mth.clamp(allure / ALLURE_PLEINE, 0F, 1F);

        if (genre == Genre.VENT) {
            Minecraft jeu = Minecraft.getInstance();
            if (jeu.player != null && jeu.player.getVehicle() == vehicule) {
                // Quadratic, so the wind stays faint at low speed. At plein 0.5 the volume is
                // 0.03, and the pitch runs from 0.75 to 1.25.
                this.volume = VOLUME_VENT * plein * plein;
                this.pitch = 0.75F + 0.5F * plein;
            } else {
                // Once stopped, the wind is never restarted here; the supervisor creates a new
                // instance.
                stop();
            }
            return;
        }

        placer();
        // Airborne or in water, the target is 0, so both grains fade out.
        boolean auSol = vehicule.onGround() && !vehicule.isInWater();
        float vise = (auSol && surLaTerre() == (genre == Genre.TERRE)) ? 1F : 0F;
        // Moves 20% of the remaining gap per tick, which crossfades the two grains. From 0 it
        // reaches 0.2, then 0.36, then 0.49.
        partDuSol += (vise - partDuSol) * 0.2F;
        // The square root makes the sound loud early. At plein 0.25 the volume is 0.55 × 0.5 =
        // 0.275.
        this.volume = VOLUME_PNEUS * (float) Math.sqrt(plein) * partDuSol;
        // Speed 0.25 gives pitch 1.0 and a standstill gives 0.55. The 1.8 cap is reached near a
        // speed of 0.69.
        this.pitch = Mth.clamp(0.55F + 0.45F * allure / ALLURE_MOYENNE, 0.5F, 1.8F);

        // S'éteint après un court silence ; les pneus sont relancés quand le véhicule roule.
        this.muet = volume < 0.004F ? muet + 1 : 0;
        // After more than 40 quiet ticks the grain stops. The wind never reaches this counter.
        if (muet > 40) {
            stop();
        }
    }
}

/*
 * Exercises a player riding a vehicle with the client running: which meshes the frame draws, wheel
 * and suspension poses, the police beacon, the rider's pose, the camera, engine sounds, and the
 * dashboard and key. The last three tests check the underlying rules directly: the suspension
 * spring, the crossfade of the engine sound layers, and trail1's anchor points. JUnit creates a
 * new instance for each test, so each one gets its own world and client. lacher then resets held
 * keys, the FOV effect scale and the static Suspension.forcee so that nothing leaks into the next
 * test. enSelle, vu, image, pose and rendre are the shared steps: mount, read the client copy,
 * render a frame, read a mesh's pose, and render one entity into recording buffers.
 */
package com.evvalia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.Vehicles;
import com.evvalia.client.sound.NappeSound;
import com.evvalia.client.sound.Nappes;
import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import hote.Monde;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Un joueur en selle, depuis le démarrage avec le client : le rendu, la pose, la caméra, les sons et le tableau de bord ; puis les
 *  règles sur lesquelles ils reposent. */
class EnSelleTest {
    private final Monde monde = Monde.ouvrirAvecClient();
    private final Minecraft jeu = monde.client.jeu;

    @AfterEach
    void lacher() {
        jeu.options.keyUp.setDown(false);
        jeu.options.keyJump.setDown(false);
        jeu.options.fovEffectScale().set(1.0D);
        // forcee is static; if it were left set, every later test would render fixed suspension
        // compressions.
        Suspension.forcee = null;
    }

    /** Posé près du joueur, le joueur en selle, le plein fait et le contact mis au serveur. */
    private VehicleEntity enSelle(EntityType<VehicleEntity> type) {
        VehicleEntity engin = monde.apparaitre(type, 0.5, 64, 2.5);
        monde.tick(2);
        monde.clicEntite(engin);
        // Fills the tank, then switches the ignition on; basculerContact toggles, so calling it
        // again switches the ignition off, as the sound and dashboard tests do.
        engin.ajouter(VehicleEntity.RESERVOIR, true);
        engin.basculerContact();
        return engin;
    }

    private VehicleEntity vu(VehicleEntity engin) {
        // Returns the client-side copy of the entity; all render-time values such as allureVue,
        // cabrage or rotationRoue are read from it.
        return (VehicleEntity) jeu.level.getEntity(engin.getId());
    }

    private void rouler(int ticks) {
        jeu.options.keyUp.setDown(true);
        monde.tick(ticks);
        jeu.options.keyUp.setDown(false);
    }

    /** Les maillages pris par une image. */
    private List<String> image() {
        // Clears the model requests and both pose recorders so only this frame's entries remain,
        // then returns the requested paths without their entity/ prefix.
        jeu.getModelManager().demandes.clear();
        jeu.getBlockRenderer().getModelRenderer().poses.clear();
        jeu.getItemRenderer().poses.clear();
        monde.client.image(1.0F);
        return jeu.getModelManager().demandes.stream().map(m -> m.id().getPath().substring("entity/".length())).toList();
    }

    /** La pose où le maillage a été rendu. */
    private Matrix4f pose(String maillage) {
        // Looks up the baked model for entity/ plus the mesh name, then the pose it was last drawn
        // with; the result is null if the mesh was not drawn.
        return jeu.getBlockRenderer().getModelRenderer().poses.get(jeu.getModelManager().getModel(ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, "entity/" + maillage))));
    }

    /** Des tampons qui notent le nom de chaque type demandé et, pour chaque pavé du tableau de bord, sa couleur et ses abscisses. */
    private static final class Trace implements MultiBufferSource {
        /**
         * Every buffer request adds its type name; this list is how the beacon's emissive type is
         * detected.
         */
        final List<String> types = new ArrayList<>();
        final List<float[]> paves = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            types.add(type.toString());
            // Holds colour, minimum x and maximum x; the extremes start reversed so the first
            // vertex sets both. A new array is made for each text_background request, so each
            // request counts as one block.
            float[] pave = {0, Float.MAX_VALUE, -Float.MAX_VALUE};
            if (type.toString().equals("text_background")) paves.add(pave);
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
                    pave[1] = Math.min(pave[1], x);
                    pave[2] = Math.max(pave[2], x);
                    return this;
                }

                @Override
                public VertexConsumer setColor(int argb) {
                    // The colour is kept as a float, so the unlit colour in the dashboard test is
                    // cast to float before it is compared.
                    pave[0] = argb;
                    return this;
                }
            };
        }
    }

    /** Le rendu de l'engin tel que l'image le fait, dans des tampons qui notent. */
    private Trace rendre(VehicleEntity engin) {
        Trace trace = new Trace();
        jeu.getBlockRenderer().getModelRenderer().poses.clear();
        jeu.getItemRenderer().poses.clear();
        VehicleEntity vu = vu(engin);
        // Renders the client copy at the origin with its own yaw, partial tick 1 and full-bright
        // light, as a frame would.
        jeu.getEntityRenderDispatcher().render(vu, 0, 0, 0, vu.getYRot(), 1.0F, new PoseStack(), trace, 0xF000F0);
        return trace;
    }

    @Test
    void leRenduPrendSesMaillagesSelonLaDistanceLaLivreeLesPiecesEtLaRotationDesRoues() {
        jeu.options.setCameraType(CameraType.FIRST_PERSON);
        monde.tick(1);
        // À 19,95 et 20,05 blocs de l'œil, de part et d'autre du seuil des maillages allégés.
        Vec3 oeil = jeu.gameRenderer.getMainCamera().getPosition();
        // Chooses dz so that the eye distance is exactly 20 blocks at height 64: dz = √(400 −
        // dy²). Shifting both by −0.05 on z puts trail2 just inside that distance and trail1 just
        // outside it.
        double dz = Math.sqrt(20.0 * 20.0 - (oeil.y - 64) * (oeil.y - 64));
        monde.apparaitre(Vehicles.TRAIL2.get(), oeil.x, 64, oeil.z + dz - 0.05);
        monde.apparaitre(Vehicles.TRAIL1.get(), oeil.x, 64, oeil.z - dz - 0.05);
        monde.tick(1);
        List<String> vus = image();
        assertTrue(vus.containsAll(List.of("trail2_chassis_rouge", "trail1_chassis_tricolore_loin", "trail1_roue_avant_tricolore_loin",
                "trail1_pot_alu_loin")), vus.toString());
        // Le tableau de bord et la clé ne se dessinent que de près.
        assertFalse(jeu.getItemRenderer().poses.containsKey(Garage.CLE.get()));

        VehicleEntity engin = enSelle(Vehicles.TRAIL1.get());
        // Exhaust index 2 gives the trail1_pot_carbone mesh checked below.
        engin.changerPot(2);
        rouler(10);
        vus = image();
        assertTrue(vus.containsAll(List.of("trail1_chassis_tricolore", "trail1_susp_avant_tricolore", "trail1_susp_arriere_tricolore",
                "trail1_amorto_arriere_tricolore", "trail1_moteur_tricolore", "trail1_pot_carbone", "trail1_feux_0", "trail1_feux_1",
                "trail1_roue_avant_tricolore", "trail1_roue_arriere_tricolore")), vus.toString());
        // Le moteur, les feux et les suspensions d'un trail1 neuf : les modèles du mod, inscrits au démarrage du client.
        assertTrue(jeu.getModelManager().additionnels.stream().map(m -> m.id().getPath()).toList().containsAll(List.of(
                "entity/trail1_moteur_tricolore", "entity/trail1_feux_0", "entity/trail1_feux_1", "entity/trail1_susp_avant_tricolore",
                "entity/trail1_susp_arriere_tricolore", "entity/trail1_amorto_arriere_tricolore")));
        // Suspension au repos : la roue avant ne diffère de la caisse que de sa rotation autour de l'axe X.
        Suspension.forcee = Map.of("*", 0.0F);
        image();
        // The chassis pose inverted and multiplied by the wheel pose gives the wheel's transform
        // relative to the body; for a pure X rotation, m11 is cos and m12 is sin of the angle.
        Matrix4f roue = new Matrix4f(pose("trail1_chassis_tricolore")).invert().mul(pose("trail1_roue_avant_tricolore"));
        float angle = vu(engin).rotationRoue(1.0F) * Mth.DEG_TO_RAD;
        // A zero angle would make the identity pass as well, so the wheel must already have
        // turned.
        assertNotEquals(0.0F, angle);
        assertEquals(Math.cos(angle), roue.m11(), 1.0E-4);
        assertEquals(Math.sin(angle), roue.m12(), 1.0E-4);
        // Le train avant comprimé glisse le long de son axe, de sa course.
        Suspension.forcee = Map.of("avant", 1.0F);
        image();
        Vector3f glisse = new Matrix4f(pose("trail1_chassis_tricolore")).invert().mul(pose("trail1_susp_avant_tricolore"))
                .getTranslation(new Vector3f());
        // At full compression the front train slides 0.03 along the axis (0, 0.906, −0.423), which
        // works out to about (0, 0.0272, −0.0127).
        assertEquals(new Vector3f(0, 0.906F, -0.423F).mul(0.03F).distance(glisse), 0.0F, 1.0E-5F);
        Suspension.forcee = null;

        // Roue avant et moteur déposés, pneu arrière crevé : ni roue avant ni moteur, la roue arrière tassée de 20 %.
        engin.mecanique().deposerRoue(0);
        engin.mecanique().deposerMoteur();
        engin.mecanique().pneus().creverPourEssai(engin, 1);
        monde.tick(1);
        vus = image();
        assertFalse(vus.contains("trail1_roue_avant_tricolore") || vus.contains("trail1_moteur_tricolore"), vus.toString());
        // The ratio of the determinants is the wheel's volume scale relative to the body, so 0.8
        // shows the flat rear tyre squashed by 20%.
        assertEquals(0.8F, pose("trail1_roue_arriere_tricolore").determinant() / pose("trail1_chassis_tricolore").determinant(), 1.0E-4F);

        // Le gyrophare d'un profil de police, seulement allumé.
        VehicleEntity police = monde.apparaitre(Vehicles.POLICE.get(), 4.5, 64, 2.5);
        monde.tick(1);
        // Compared by its toString, since Trace records type names only.
        String lueur = RenderType.entityTranslucentEmissive(ResourceLocation.fromNamespaceAndPath(Vehicles.MODID,
                "textures/entity/gyrophare.png")).toString();
        assertFalse(rendre(police).types.contains(lueur));
        police.basculerGyrophare();
        monde.tick(1);
        assertTrue(rendre(police).types.contains(lueur));
    }

    @Test
    void lePilotePencheSonBusteEtPoseSesMembresSurLaMonture() {
        // The model is created here and shared with the listener, which stands in for the mixin;
        // the preset head pitch and arm roll show which values PosePilote overwrites.
        PlayerModel<?> modele = new PlayerModel<>();
        float[] penche = new float[1];
        // Comme le mixin après PlayerModel.setupAnim, pendant le rendu du joueur.
        Consumer<RenderPlayerEvent.Post> mixin = e -> {
            modele.head.xRot = 0.3F;
            modele.rightArm.zRot = 0.5F;
            PosePilote.appliquer(modele, e.getEntity());
            // m11 of the last pose is the cosine of the tilt about X, so any value below 0.99
            // means the torso leans.
            penche[0] = e.getPoseStack().last().pose().m11();
        };
        // Registered on the global event bus at the highest priority and removed again in finally,
        // so that it cannot affect other tests.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, RenderPlayerEvent.Post.class, mixin);
        try {
            jeu.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            VehicleEntity engin = enSelle(Vehicles.TRAIL1.get());
            monde.tick(1);
            assertTrue(penche[0] < 0.99F, "buste droit : " + penche[0]);
            assertEquals(PosePilote.MEMBRES[0], modele.rightArm.xRot);
            assertEquals(PosePilote.MEMBRES[7], modele.leftLeg.yRot);
            assertTrue(modele.rightArm.xRot < -0.5F && modele.leftLeg.xRot < -0.5F, modele.rightArm.xRot + " " + modele.leftLeg.xRot);
            assertEquals(0.0F, modele.rightArm.zRot);
            // The head keeps the listener's 0.3 minus the fixed correction; the sleeves and hat
            // copy the arm and head they overlay.
            assertEquals(0.3F - PosePilote.teteCorrigee, modele.head.xRot, 1.0E-6F);
            assertNotEquals(0.3F, modele.head.xRot);
            assertEquals(modele.rightArm.xRot, modele.rightSleeve.xRot);
            assertEquals(modele.head.xRot, modele.hat.xRot);

            // À pied, le modèle garde sa pose.
            monde.joueur.stopRiding();
            monde.tick(1);
            assertFalse(engin.hasPassenger(monde.joueur));
            // Once the player is on foot, appliquer leaves the preset values in place.
            assertEquals(0.3F, modele.head.xRot);
            assertEquals(0.5F, modele.rightArm.zRot);
        } finally {
            NeoForge.EVENT_BUS.unregister(mixin);
        }
    }

    @Test
    void laCameraReculeEtOuvreLeChampAvecLAllurePuisPencheEtSeCabreEnPremierePersonne() {
        jeu.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        VehicleEntity engin = enSelle(Vehicles.TRAIL1.get());
        rouler(25);
        Camera camera = jeu.gameRenderer.getMainCamera();
        float allure = vu(engin).allureVue(1.0F);
        assertTrue(allure > 0.9F, "allure " + allure);
        // The distance is 4 × (1.5 + 0.25 × allure), for example 7 at full pace; the FOV is 70 +
        // 10 × allure, scaled by fovEffectScale.
        assertEquals(4.0F * (1.5F + 0.25F * allure), camera.recul, 1.0E-4F);
        assertEquals(70.0 + 10.0 * allure, jeu.gameRenderer.champ, 1.0E-4);
        jeu.options.fovEffectScale().set(0.5D);
        // A new frame is needed before the halved scale shows, giving 70 + 5 × allure.
        monde.client.image(1.0F);
        assertEquals(70.0 + 5.0 * allure, jeu.gameRenderer.champ, 1.0E-4);

        // Cabré et penché dans un virage : en première personne seulement, la caméra roule et se relève.
        jeu.options.keyUp.setDown(true);
        // Jump held for five ticks with throttle raises a wheelie, and turning 4° per tick for
        // eight ticks builds lean.
        jeu.options.keyJump.setDown(true);
        monde.tick(5);
        jeu.options.keyJump.setDown(false);
        for (int i = 0; i < 8; i++) {
            jeu.player.setYRot(jeu.player.getYRot() + 4.0F);
            monde.tick(1);
        }
        assertEquals(0.0F, camera.getRoll());
        jeu.options.setCameraType(CameraType.FIRST_PERSON);
        monde.client.image(1.0F);
        VehicleEntity vu = vu(engin);
        assertTrue(vu.cabrage(1.0F) > 10.0F && vu.inclinaison(1.0F) > 5.0F, vu.cabrage(1.0F) + " " + vu.inclinaison(1.0F));
        // In first person the roll is 0.4 × lean, the pitch is lowered by 0.6 × the wheelie angle,
        // and the camera pull-back is 0.
        assertEquals(0.4F * vu.inclinaison(1.0F), camera.getRoll(), 1.0E-4F);
        assertEquals(jeu.player.getXRot() - 0.6F * vu.cabrage(1.0F), camera.getXRot(), 1.0E-4F);
        assertEquals(0.0F, camera.recul);

        // Pied à terre : la caméra n'est plus touchée.
        jeu.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        monde.joueur.stopRiding();
        monde.tick(1);
        // After dismounting, the camera returns to the default pull-back of 4 and a FOV of 70.
        assertEquals(4.0F, camera.recul);
        assertEquals(70.0, jeu.gameRenderer.champ, 1.0E-6);
    }

    private List<String> joues(Class<?> genre) {
        // Paths of every sound of the given class that has been played so far; actif returns an
        // active sound by path, or null when there is none.
        return jeu.getSoundManager().joues.stream().filter(genre::isInstance).map(s -> s.getLocation().getPath()).toList();
    }

    private AbstractSoundInstance actif(String nom) {
        return (AbstractSoundInstance) jeu.getSoundManager().actifs.stream().filter(s -> s.getLocation().getPath().equals(nom))
                .findFirst().orElse(null);
    }

    @Test
    void leMoteurSEntendDuDemarrageALExtinctionEtToutSeTaitQuandLEnginPart() {
        jeu.options.setCameraType(CameraType.FIRST_PERSON);
        // A second vehicle spawned 12 blocks higher; it is discarded at the end together with the
        // ridden one, and the last check then expects no sound left.
        VehicleEntity chute = monde.apparaitre(Vehicles.TRAIL2.get(), -4.5, 76, 2.5);
        VehicleEntity engin = enSelle(Vehicles.TRAIL1.get());
        monde.tick(1);
        SimpleSoundInstance demarrage = (SimpleSoundInstance) jeu.getSoundManager().joues.stream()
                .filter(s -> s.getLocation().getPath().equals("demarrage_moto")).findFirst().orElseThrow();
        // The startup sound plays at volume 0.7, at the profile's pitch.
        assertEquals(0.7F, demarrage.getVolume());
        assertEquals(Profil.TRAIL1.ton(), demarrage.getPitch());
        // Les nappes attendent la fin du démarrage.
        monde.tick(10);
        // No layer is playing 11 ticks after mounting; by 14 ticks the twin's layers have started.
        assertTrue(joues(NappeSound.class).isEmpty());
        monde.tick(3);
        assertTrue(joues(NappeSound.class).stream().allMatch(n -> n.startsWith("tw700_")) && !joues(NappeSound.class).isEmpty());

        // Les gaz tenus jusqu'au haut du deuxième rapport.
        rouler(44);
        List<String> bruits = joues(SimpleSoundInstance.class);
        assertTrue(bruits.containsAll(List.of("boite", "reception")), bruits.toString());
        // Les deux grains de pneu partent ensemble ; sur la pierre, seul celui de la route s'entend.
        assertTrue(joues(AbstractSoundInstance.class).containsAll(List.of("pneu_terre", "pneu_route", "vent")));
        assertTrue(actif("pneu_route").getVolume() > 0.3F && actif("vent").getVolume() > 0.05F);
        assertTrue(actif("pneu_terre") == null || actif("pneu_terre").getVolume() == 0.0F);
        // Le moteur de son lâche ses sons sans les arrêter : pneus et vent repartent au tour suivant.
        jeu.getSoundManager().actifs.clear();
        monde.tick(1);
        assertTrue(actif("pneu_route") != null && actif("vent") != null);
        // Les gaz lâchés à haut régime après avoir été tenus : une rafale de pétarades.
        monde.tick(20);
        assertTrue(joues(SimpleSoundInstance.class).contains("petarade"), joues(SimpleSoundInstance.class).toString());

        engin.basculerContact();
        monde.tick(2);
        assertTrue(joues(SimpleSoundInstance.class).contains("extinction_twin700"));
        assertTrue(jeu.getSoundManager().actifs.stream().noneMatch(NappeSound.class::isInstance));
        engin.basculerContact();
        monde.tick(14);
        // After restarting, the layers come back within the same 14-tick delay as at the first
        // start.
        assertTrue(jeu.getSoundManager().actifs.stream().anyMatch(NappeSound.class::isInstance));
        engin.discard();
        chute.discard();
        monde.tick(1);
        assertEquals(List.of(), jeu.getSoundManager().actifs);
    }

    @Test
    void leTableauDeBordEtLaCleSontDessinesAuxReperes() {
        jeu.options.setCameraType(CameraType.FIRST_PERSON);
        VehicleEntity engin = enSelle(Vehicles.TRAIL1.get());
        rouler(15);
        Trace trace = rendre(engin);
        VehicleEntity vu = vu(engin);
        // Le fond, les douze pavés du compte-tours, puis les jauges d'essence et d'état (rail et remplissage).
        assertEquals(17, trace.paves.size());
        long allumes = trace.paves.subList(1, 13).stream().filter(p -> p[0] != (float) 0xFF2A3D52).count();
        // A lit block is any block not in the unlit colour, and their count is the heard rpm × 12
        // rounded, for example 0.5 gives 6.
        assertEquals(Math.round(vu.regimeEntendu(1.0F) * 12), allumes);
        assertTrue(allumes > 0);
        // The fill's right edge is at 30 + 40 × min(1, fuel / 1000), for example 50 with 500 fuel.
        assertEquals(30 + 40 * Math.min(1.0F, vu.carburant() / 1000.0F), trace.paves.get(14)[2], 1.0E-4F);
        // La clé plantée au repère, décalée le long de son axe, dans la pose de la caisse.
        Reperes reperes = Reperes.de(Profil.TRAIL1);
        // The tip is the key anchor moved 0.045 along the key axis, divided by the profile scale
        // so that it measures 0.045 once the chassis pose is applied; it is compared with the
        // translation recorded for the key item.
        Vec3 bout = reperes.cle().add(reperes.sensCle().normalize().scale(0.045 / Profil.TRAIL1.echelle()));
        Vector3f attendu = new Matrix4f(pose("trail1_chassis_tricolore")).transformPosition(bout.toVector3f());
        assertEquals(0.0F, attendu.distance(jeu.getItemRenderer().poses.get(Garage.CLE.get()).getTranslation(new Vector3f())), 1.0E-5F);

        // Contact coupé : plus de tableau, la clé reste ; clé ôtée : plus de clé.
        engin.basculerContact();
        monde.tick(1);
        trace = rendre(engin);
        assertEquals(List.of(), trace.paves);
        assertTrue(jeu.getItemRenderer().poses.containsKey(Garage.CLE.get()));
        // Empties slot 0 of the key container, which removes the key from the render.
        engin.mecanique().cle().setItem(0, ItemStack.EMPTY);
        monde.tick(1);
        rendre(engin);
        assertNull(jeu.getItemRenderer().poses.get(Garage.CLE.get()));
    }

    // -- les règles --

    @Test
    void leRessortDeSuspensionAvanceParPasEtClaqueAuxButees() {
        // Created without being added to the world; compressions is called directly, and each
        // tickCount++ advances the spring by one step.
        VehicleEntity engin = Vehicles.TRAIL1.get().create(monde.niveau);
        engin.moveTo(0.5, 64, 0.5, 0.0F, 0.0F);
        Suspension.Definition def = Suspension.de(engin.profil());
        assertEquals(Map.of("avant", 0.0F, "arriere", 0.0F), Suspension.compressions(engin, def, 1.0F));
        // Une accélération de 0,02 : cible -0,18 à l'avant, +0,18 à l'arrière ; un pas de raideur 0,32.
        engin.setOnGround(true);
        engin.setDeltaMovement(0, 0, 0.02);
        engin.tickCount++;
        Map<String, Float> pas = Suspension.compressions(engin, def, 1.0F);
        // The targets are ∓0.18, and one step of stiffness 0.32 moves each train 0.18 × 0.32 =
        // 0.0576.
        assertEquals(-0.0576F, pas.get("avant"), 1.0E-6F);
        assertEquals(0.0576F, pas.get("arriere"), 1.0E-6F);
        // With partial tick 0.5, the value is halfway between the previous 0 and the new step:
        // −0.0288.
        assertEquals(-0.0288F, Suspension.compressions(engin, def, 0.5F).get("avant"), 1.0E-6F);
        // En l'air puis une réception dure en pleine accélération : l'arrière claque en butée haute, rebondit, puis en butée basse.
        engin.setOnGround(false);
        engin.setDeltaMovement(0, -1, 0.02);
        engin.tickCount++;
        Suspension.compressions(engin, def, 1.0F);
        engin.setOnGround(true);
        engin.setDeltaMovement(0, 0, 0.1);
        List<Float> arriere = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            engin.tickCount++;
            Map<String, Float> c = Suspension.compressions(engin, def, 1.0F);
            // Every value stays within the stops, −0.3 to 1.0.
            c.values().forEach(v -> assertTrue(v >= -0.3F && v <= 1.0F, c.toString()));
            arriere.add(c.get("arriere"));
        }
        assertEquals(1.0F, arriere.get(0));
        assertTrue(arriere.get(1) < 0.7F, arriere.toString());
        assertTrue(arriere.contains(-0.3F), arriere.toString());
    }

    @Test
    void lesNappesSeRelaientAPuissanceConstanteSurToutLeRegime() {
        Nappes.Jeu gamme = Nappes.pour("trail1");
        VehicleEntity engin = enSelle(Vehicles.TRAIL1.get());
        monde.tick(14);
        jeu.options.keyUp.setDown(true);
        float bas = Float.MAX_VALUE;
        float haut = 0;
        // Over 60 ticks, throttle is held from tick 10 to tick 49 and jump from tick 35 to tick
        // 39, to sweep the rpm up and down.
        for (int i = 0; i < 60; i++) {
            jeu.options.keyUp.setDown(i >= 10 && i < 50);
            jeu.options.keyJump.setDown(i >= 35 && i < 40);
            monde.tick(1);
            // Chaque son reprend le volume et la hauteur que son moteur vient de calculer.
            jeu.getSoundManager().tick();
            float trMin = 0;
            double somme = 0;
            double charge = 0;
            List<NappeSound> nappes = jeu.getSoundManager().actifs.stream().filter(NappeSound.class::isInstance).map(NappeSound.class::cast).toList();
            for (NappeSound n : nappes) {
                Nappes.Nappe nappe = nappe(gamme, n);
                // The rpm is read from any layer whose pitch is not clamped, as pitch × that
                // layer's native rpm.
                if (n.getPitch() > 0.5F && n.getPitch() < 1.92F) trMin = n.getPitch() * nappe.natif();
            }
            for (NappeSound n : nappes) {
                Nappes.Nappe nappe = nappe(gamme, n);
                // Every layer's pitch is that rpm divided by its native rpm, clamped to 0.5–1.92.
                assertEquals(Mth.clamp(trMin / nappe.natif(), 0.5F, 1.92F), n.getPitch(), 1.0E-3F);
                boolean retenue = n.getLocation().getPath().equals(nappe.decel());
                // Deceleration layers play at 0.75 of their share, so dividing by 0.75 restores it
                // before the powers are summed.
                double v = retenue ? n.getVolume() / 0.75 : n.getVolume();
                somme += v * v;
                if (!retenue) charge += v * v;
            }
            // The total power is the square of 0.35 + 0.65 × the rpm's position between idle and
            // limiter: 0.1225 at idle and 1 at the limiter.
            double ensemble = 0.35 + 0.65 * Mth.clamp((trMin - gamme.ralenti()) / (gamme.rupteur() - gamme.ralenti()), 0.0, 1.0);
            double gaz = Math.sin(vu(engin).gazVu(1.0F) * Math.PI / 2);
            assertEquals(ensemble * ensemble, somme, 1.0E-3, "tick " + i);
            // The throttle layers take sin² of the throttle's share of that power, so at full
            // throttle they carry all of it.
            assertEquals(ensemble * ensemble * gaz * gaz, charge, 1.0E-3, "tick " + i);
            bas = Math.min(bas, trMin);
            haut = Math.max(haut, trMin);
        }
        // The sweep has to cover the range, going below 1400 and above 9500 rpm.
        assertTrue(bas < 1400 && haut > 9500, bas + " .. " + haut);
    }

    private static Nappes.Nappe nappe(Nappes.Jeu gamme, SoundInstance son) {
        String nom = son.getLocation().getPath();
        // Matches a sound by the layer's main sound or its deceleration sound; orElseThrow fails
        // the test on any other sound.
        return gamme.nappes().stream().filter(n -> n.son().equals(nom) || nom.equals(n.decel())).findFirst().orElseThrow();
    }

    @Test
    void lesReperesDeTrail1SeLisentEtLesAutresEnginsNEnOntPas() {
        Reperes r = Reperes.de(Profil.TRAIL1);
        // trail1 has 2 headlights, 4 screen points and its key at (0, 0.42, 0.28).
        assertEquals(2, r.phares().length);
        assertEquals(4, r.ecran().length);
        assertEquals(new Vec3(0.0, 0.42, 0.28), r.cle());
        // Les courbes d'allumage : 0 avant la première clé, interpolées entre deux, la dernière après ; 1 sans courbe.
        assertEquals(0.0F, r.eclat(0, -1.0F));
        assertEquals(0.5F, r.eclat(0, 2.0F), 1.0E-6F);
        assertEquals(0.9F, r.eclat(1, 11.0F), 1.0E-6F);
        assertEquals(0.8F, r.eclat(1, 30.0F));
        assertEquals(1.0F, r.eclat(2, 0.0F));
        Suspension.Definition s = r.suspension();
        assertEquals(List.of("avant", "arriere"), s.trains().stream().map(Suspension.Train::nom).toList());
        // Only the front train slides along an axis; the rear wheel mesh belongs to the rear
        // train, the damper follows the rear, and the garde_enduro style follows the front.
        assertTrue(s.trains().get(0).glissiere() && !s.trains().get(1).glissiere());
        assertEquals(s.trains().get(1), s.trainDe("trail1_roue_arriere"));
        assertEquals("arriere", s.amortisseurs().get(0).suit());
        assertEquals(s.trains().get(0), s.styleSuit("garde_enduro"));
        // MOTO has neither anchors nor a suspension definition, so both lookups return null.
        assertNull(Reperes.de(Profil.MOTO));
        assertNull(Suspension.de(Profil.MOTO));
    }
}

// Stand-in de l'hôte : le client d'une partie solo et ce que le réseau ferait entre lui et le serveur intégré : les touches
// du joueur partent au serveur ; les entités, leurs données changées, les entités de bloc, les menus et l'inventaire
// reviennent au client ; puis le client fait son tick et dessine une image.
package hote;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;

public final class Client {
    /** Le recul de la caméra décrochée avant CalculateDetachedCameraDistanceEvent. */
    private static final float RECUL = 4.0F;

    public final Minecraft jeu = Minecraft.getInstance();
    private final Monde monde;
    private final ServerLevel serveur;
    public final ClientLevel niveau;
    public final LocalPlayer joueur;
    private final List<Consumer<Level>> paquets = new ArrayList<>();
    /** Le menu du serveur déjà rebâti chez le client. */
    private AbstractContainerMenu menuVu;
    private String touchesEnvoyees = "0.0 0.0 false false";
    private float lacetVu;
    private float tangageVu;
    private int chargeDuSaut;

    /** Les écrans, rendus et modèles du client, puis les écouteurs de rechargement relisent une fois les ressources. */
    static void mettreEnPlace(IEventBus busDuMod) {
        Minecraft jeu = Minecraft.getInstance();
        busDuMod.post(new RegisterMenuScreensEvent());
        Map<EntityType<?>, EntityRendererProvider<?>> entites = new HashMap<>();
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blocs = new HashMap<>();
        busDuMod.post(new EntityRenderersEvent.RegisterRenderers(entites, blocs));
        EntityRendererProvider.Context contexte = new EntityRendererProvider.Context(jeu.getEntityRenderDispatcher(), jeu.getBlockRenderer(),
                jeu.font);
        entites.forEach((type, fabrique) -> jeu.getEntityRenderDispatcher().rendus.put(type, fabrique.create(contexte)));
        blocs.forEach((type, fabrique) -> jeu.getBlockEntityRenderDispatcher().rendus.put(type,
                fabrique.create(new BlockEntityRendererProvider.Context())));
        busDuMod.post(new ModelEvent.RegisterAdditional(jeu.getModelManager().additionnels));
        // Les œufs ont d'abord leurs teintes par défaut, comme dans le jeu ; les mods les remplacent ensuite.
        for (Item objet : BuiltInRegistries.ITEM) {
            if (objet instanceof SpawnEggItem oeuf) jeu.getItemColors().register((pile, couche) -> oeuf.getColor(couche), oeuf);
        }
        busDuMod.post(new RegisterColorHandlersEvent.Item(jeu.getItemColors()));
        busDuMod.post(new RegisterClientReloadListenersEvent(jeu.getResourceManager()));
        jeu.getResourceManager().recharger();
    }

    Client(Monde monde) {
        this.monde = monde;
        this.serveur = monde.niveau;
        niveau = new ClientLevel(serveur.cases());
        joueur = new LocalPlayer(niveau, monde.joueur);
        niveau.addFreshEntity(joueur);
        serveur.paquets = paquets;
        // Entre deux parties, le client tourne sans monde (l'écran titre) : un tick le montre à ses abonnés.
        jeu.level = null;
        jeu.player = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        jeu.level = niveau;
        jeu.player = joueur;
        jeu.gameMode = new MultiPlayerGameMode(monde.joueur);
        jeu.setScreen(null);
        jeu.getSoundManager().actifs.clear();
        jeu.getSoundManager().joues.clear();
        jeu.rejoindre((IntegratedServer) monde.serveur);
        recevoir();
    }

    // -- du client vers le serveur --

    /** Les touches tenues (quand elles changent), le regard du joueur s'il a tourné, le saut en selle et l'inventaire. */
    void envoyer() {
        Options o = jeu.options;
        float avant = (o.keyUp.isDown() ? 1 : 0) - (o.keyDown.isDown() ? 1 : 0);
        float cote = (o.keyLeft.isDown() ? 1 : 0) - (o.keyRight.isDown() ? 1 : 0);
        String touches = avant + " " + cote + " " + o.keyJump.isDown() + " " + o.keyShift.isDown();
        if (!touches.equals(touchesEnvoyees)) monde.joueur.setPlayerInput(cote, avant, o.keyJump.isDown(), o.keyShift.isDown());
        touchesEnvoyees = touches;
        if (joueur.getYRot() != lacetVu || joueur.getXRot() != tangageVu) {
            monde.joueur.setYRot(joueur.getYRot());
            monde.joueur.setXRot(joueur.getXRot());
            monde.joueur.setYHeadRot(joueur.yHeadRot);
        }
        // Le saut en selle se charge tant que la touche est tenue (un dixième par tick) et part quand on la lâche.
        if (joueur.getVehicle() instanceof PlayerRideableJumping monture) {
            if (o.keyJump.isDown()) chargeDuSaut = Math.min(100, chargeDuSaut + 10);
            else if (chargeDuSaut > 0) {
                if (monture.canJump()) {
                    monture.onPlayerJump(chargeDuSaut);
                    monde.sauter(chargeDuSaut);
                }
                chargeDuSaut = 0;
            }
        } else chargeDuSaut = 0;
        if (o.keyInventory.consumeClick()) monde.inventaire();
        menu();
    }

    // -- du serveur vers le client --

    /**
     * Ce que le serveur a envoyé depuis la dernière fois : entités, entités de bloc, paquets, inventaire, menu. Chaque tick
     * l'appelle ; un test l'appelle pour voir tout de suite ce qu'il vient de faire au serveur (un menu ouvert, par exemple).
     */
    public void recevoir() {
        niveau.setDayTime(serveur.getDayTime());
        niveau.setGameTime(serveur.getGameTime());
        for (Entity e : List.copyOf(niveau.entitesDuMonde())) {
            if (serveur.getEntity(e.getId()) == null) e.discard();
        }
        for (Entity e : serveur.entitesDuMonde()) {
            Entity copie = niveau.getEntity(e.getId());
            if (copie == null && (copie = copier(e)) == null) continue;
            suivre(e, copie);
            for (EntityDataAccessor<?> cle : e.getEntityData().prendre(false)) transmettre(e, copie, cle);
        }
        for (Entity e : serveur.entitesDuMonde()) {
            Entity copie = niveau.getEntity(e.getId());
            Entity monture = e.getVehicle() == null ? null : niveau.getEntity(e.getVehicle().getId());
            if (copie != null && copie.getVehicle() != monture) {
                if (monture == null) copie.stopRiding();
                else copie.startRiding(monture, true);
            }
        }
        entitesDeBloc();
        List<Consumer<Level>> recus = List.copyOf(paquets);
        paquets.clear();
        recus.forEach(p -> p.accept(niveau));
        for (int i = 0; i < monde.joueur.getInventory().getContainerSize(); i++) {
            ItemStack ici = monde.joueur.getInventory().getItem(i);
            if (!ItemStack.matches(ici, joueur.getInventory().getItem(i))) joueur.getInventory().setItem(i, ici.copy());
        }
        joueur.getInventory().selected = monde.joueur.getInventory().selected;
        menu();
    }

    /** La copie d'une entité nouvelle : même type, même numéro ; toutes ses données reçues. */
    private Entity copier(Entity e) {
        Entity copie = e.getType().create(niveau);
        if (copie == null) return null;
        copie.setId(e.getId());
        copie.setUUID(e.getUUID());
        copie.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
        niveau.addFreshEntity(copie);
        for (EntityDataAccessor<?> cle : e.getEntityData().prendre(true)) transmettre(e, copie, cle);
        return copie;
    }

    /** Position, rotations et mouvement du tick, l'ancienne position gardée pour l'interpolation. */
    private void suivre(Entity e, Entity copie) {
        copie.setOldPosAndRot();
        copie.setPos(e.getX(), e.getY(), e.getZ());
        copie.setYRot(e.getYRot());
        copie.setXRot(e.getXRot());
        copie.setDeltaMovement(e.getDeltaMovement());
        copie.setOnGround(e.onGround());
        copie.horizontalCollision = e.horizontalCollision;
        copie.setShiftKeyDown(e.isShiftKeyDown());
        if (e instanceof LivingEntity vivant && copie instanceof LivingEntity vue) {
            vue.yBodyRotO = vue.yBodyRot;
            vue.yHeadRotO = vue.yHeadRot;
            vue.yBodyRot = vivant.yBodyRot;
            vue.yHeadRot = vivant.yHeadRot;
            vue.xxa = vivant.xxa;
            vue.zza = vivant.zza;
        }
        if (copie == joueur) {
            lacetVu = joueur.getYRot();
            tangageVu = joueur.getXRot();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void transmettre(Entity e, Entity copie, EntityDataAccessor<T> cle) {
        Object v = e.getEntityData().get(cle);
        if (v instanceof CompoundTag balise) v = balise.copy();
        else if (v instanceof ItemStack pile) v = pile.copy();
        copie.getEntityData().recevoir(cle, (T) v);
    }

    /** Les entités de bloc : chaque nouvelle a sa copie, qui lit le getUpdateTag du serveur ; les disparues partent. */
    private void entitesDeBloc() {
        for (BlockEntity be : List.copyOf(niveau.entitesDeBlocDuMonde())) {
            BlockEntity la = serveur.getBlockEntity(be.getBlockPos());
            if (la == null || la.getType() != be.getType()) niveau.removeBlockEntity(be.getBlockPos());
            else be.setBlockState(la.getBlockState());
        }
        for (BlockEntity be : serveur.entitesDeBlocDuMonde()) {
            if (niveau.getBlockEntity(be.getBlockPos()) != null) continue;
            BlockEntity copie = ((EntityBlock) be.getBlockState().getBlock()).newBlockEntity(be.getBlockPos(), be.getBlockState());
            if (copie == null) continue;
            niveau.setBlockEntity(copie);
            copie.handleUpdateTag(be.getUpdateTag(serveur.registryAccess()), niveau.registryAccess());
        }
    }

    /** Un menu ouvert au serveur est rebâti par son genre depuis le tampon écrit, et son écran s'ouvre ; fermé, il se ferme. */
    private void menu() {
        AbstractContainerMenu ouvert = monde.joueur.containerMenu;
        if (ouvert == menuVu) return;
        menuVu = ouvert;
        if (ouvert == monde.joueur.inventoryMenu) {
            if (joueur.containerMenu != joueur.inventoryMenu) {
                joueur.containerMenu = joueur.inventoryMenu;
                jeu.setScreen(null);
            }
            return;
        }
        AbstractContainerMenu copie = ouvert.getType().create(ouvert.containerId, joueur.getInventory(), monde.joueur.tamponDuMenu);
        joueur.containerMenu = copie;
        ouvert.miroir = copie;
        ouvert.broadcastChanges();
        ouvrirEcran(ouvert, copie, monde.joueur.titreDuMenu);
    }

    @SuppressWarnings("unchecked")
    private <M extends AbstractContainerMenu> void ouvrirEcran(AbstractContainerMenu ouvert, M copie, Component titre) {
        MenuScreens.ScreenConstructor<M, ?> ecran = (MenuScreens.ScreenConstructor<M, ?>) MenuScreens.ECRANS.get(ouvert.getType());
        if (ecran != null) jeu.setScreen(ecran.create(copie, joueur.getInventory(), titre));
    }

    // -- le client --

    /** Un tick du client : ClientTickEvent.Pre, le monde, les sons, ClientTickEvent.Post. */
    void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        niveau.tick();
        jeu.getSoundManager().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Une image : la caméra (recul, angles, champ de vision par leurs événements), le rendu de chaque entité et entité de
     * bloc qui en a un, RenderPlayerEvent autour des joueurs vus, puis l'écran ouvert.
     */
    public void image(float partiel) {
        jeu.getTimer().partiel = partiel;
        Camera camera = jeu.gameRenderer.getMainCamera();
        Entity vue = jeu.getCameraEntity();
        boolean decrochee = !jeu.options.getCameraType().isFirstPerson();
        float lacet = Mth.rotLerp(partiel, vue.yRotO, vue.getYRot());
        float tangage = Mth.lerp(partiel, vue.xRotO, vue.getXRot());
        Vec3 oeil = new Vec3(Mth.lerp(partiel, vue.xo, vue.getX()), Mth.lerp(partiel, vue.yo, vue.getY()) + vue.getEyeHeight(),
                Mth.lerp(partiel, vue.zo, vue.getZ()));
        camera.recul = decrochee ? NeoForge.EVENT_BUS.post(new CalculateDetachedCameraDistanceEvent(RECUL)).getDistance() : 0.0F;
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partiel, tangage, 0.0F));
        camera.placer(oeil, lacet, angles.getPitch(), angles.getRoll());
        Vector3f regard = camera.getLookVector();
        camera.placer(oeil.subtract(regard.x * camera.recul, regard.y * camera.recul, regard.z * camera.recul), lacet, angles.getPitch(),
                angles.getRoll());
        jeu.gameRenderer.champ = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partiel, jeu.options.fov().get(), true)).getFOV();

        Vec3 ici = camera.getPosition();
        for (Entity e : niveau.entitiesForRendering()) {
            PoseStack pose = new PoseStack();
            double x = Mth.lerp(partiel, e.xo, e.getX()) - ici.x;
            double y = Mth.lerp(partiel, e.yo, e.getY()) - ici.y;
            double z = Mth.lerp(partiel, e.zo, e.getZ()) - ici.z;
            if (e instanceof Player j) {
                if (j == vue && !decrochee) continue;
                pose.translate(x, y, z);
                NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(j, partiel, pose));
                NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(j, partiel, pose));
            } else {
                jeu.getEntityRenderDispatcher().render(e, x, y, z, Mth.rotLerp(partiel, e.yRotO, e.getYRot()), partiel, pose, jeu.tampons,
                        LevelRenderer.getLightColor(niveau, e.blockPosition()));
            }
            if (!pose.clear()) throw new IllegalStateException("Pose stack not empty after rendering " + e);
        }
        for (BlockEntity be : List.copyOf(niveau.entitesDeBlocDuMonde())) rendre(be, partiel, ici);
        if (jeu.screen != null) jeu.screen.render(new GuiGraphics(jeu, jeu.tampons), -1, -1, partiel);
    }

    private <E extends BlockEntity> void rendre(E be, float partiel, Vec3 ici) {
        BlockEntityRenderer<E> rendu = jeu.getBlockEntityRenderDispatcher().getRenderer(be);
        if (rendu == null) return;
        PoseStack pose = new PoseStack();
        pose.translate(be.getBlockPos().getX() - ici.x, be.getBlockPos().getY() - ici.y, be.getBlockPos().getZ() - ici.z);
        rendu.render(be, partiel, pose, jeu.tampons, LevelRenderer.getLightColor(niveau, be.getBlockPos().above()),
                OverlayTexture.NO_OVERLAY);
        if (!pose.clear()) throw new IllegalStateException("Pose stack not empty after rendering " + be);
    }

    /** L'écran ouvert dessiné avec la souris en (x, y) : ce qu'il écrit et l'infobulle qu'il montre. */
    public GuiGraphics dessinerEcran(int x, int y) {
        GuiGraphics graphismes = new GuiGraphics(jeu, jeu.tampons);
        jeu.screen.render(graphismes, x, y, 1.0F);
        return graphismes;
    }

    /** Un clic sur l'écran ouvert, en (x, y) relatif au coin de son panneau (bouton 0 : gauche). */
    public boolean cliquer(int x, int y, int bouton) {
        AbstractContainerScreen<?> ecran = (AbstractContainerScreen<?>) jeu.screen;
        return ecran.mouseClicked(ecran.getGuiLeft() + x, ecran.getGuiTop() + y, bouton);
    }
}

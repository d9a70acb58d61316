// Stand-in de Minecraft : le client du jeu (sans fenêtre) : son joueur, son monde, son écran, ses options, ses
// gestionnaires de ressources, de sons, de textures et de modèles, ses rendus, et le serveur intégré de la partie.
// La partie le fait tourner (hote.Client).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.File;

import javax.annotation.Nullable;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;

    /** La taille de la fenêtre, et celle qu'y voient les écrans (interface à l'échelle 2). */
    public static final int LARGEUR = 854;
    public static final int HAUTEUR = 480;

    public final Options options = new Options();
    public final File gameDirectory = new File("target/run");
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    /** Les tampons de sommets des images ; rien ne s'y dessine. */
    public final MultiBufferSource tampons = type -> new VertexConsumer() {};
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    private IntegratedServer serveur;
    private boolean enMarche = true;
    private final DeltaTracker horloge = new DeltaTracker();
    private final ReloadableResourceManager ressources = new ReloadableResourceManager();
    private final SoundManager sons = new SoundManager();
    private final TextureManager textures = new TextureManager();
    private final ModelManager modeles = new ModelManager();
    private final BlockRenderDispatcher blocs = new BlockRenderDispatcher();
    private final ItemRenderer objets = new ItemRenderer();
    private final EntityRenderDispatcher rendusDEntites = new EntityRenderDispatcher(gameRenderer.getMainCamera());
    private final BlockEntityRenderDispatcher rendusDeBlocs = new BlockEntityRenderDispatcher();
    private final ItemColors couleurs = new ItemColors();
    private final RenderTarget cible = new RenderTarget(LARGEUR, HAUTEUR);

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Ouvre l'écran (ou ferme celui qui est ouvert, avec null), à la taille de la fenêtre vue par l'interface. */
    public void setScreen(@Nullable Screen ecran) {
        if (screen != null) screen.removed();
        screen = ecran;
        if (ecran != null) ecran.init(this, LARGEUR / 2, HAUTEUR / 2);
    }

    /** Le serveur intégré de la partie solo ouverte (posé par la partie). */
    public void rejoindre(IntegratedServer serveur) {
        this.serveur = serveur;
        enMarche = true;
    }

    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return serveur;
    }

    public void stop() {
        enMarche = false;
    }

    public boolean isRunning() {
        return enMarche;
    }

    @Nullable
    public Entity getCameraEntity() {
        return player;
    }

    public DeltaTracker getTimer() {
        return horloge;
    }

    public ReloadableResourceManager getResourceManager() {
        return ressources;
    }

    public SoundManager getSoundManager() {
        return sons;
    }

    public TextureManager getTextureManager() {
        return textures;
    }

    public ModelManager getModelManager() {
        return modeles;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blocs;
    }

    public ItemRenderer getItemRenderer() {
        return objets;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return rendusDEntites;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return rendusDeBlocs;
    }

    public ItemColors getItemColors() {
        return couleurs;
    }

    public RenderTarget getMainRenderTarget() {
        return cible;
    }
}

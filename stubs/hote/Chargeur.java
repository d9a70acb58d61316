// Stand-in de l'hôte : le chargeur de mods (la part de FML), une fois par JVM : construit le mod, inscrit ses abonnés,
// remplit les registres, lance les événements de mise en place, charge les recettes.
package hote;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;

public final class Chargeur {
    private Chargeur() {}

    private static final Logger LOG = LogUtils.getLogger();
    private static final String DESCRIPTEUR = "META-INF/neoforge.mods.toml";

    /** Le côté qui tourne : un client (le jeu solo et son serveur intégré), dont les abonnés client sont inscrits. */
    public static Dist cote = Dist.CLIENT;
    private static IEventBus busDuMod;
    private static RecipeManager recettes;

    public static RecipeManager recettes() {
        charger();
        return recettes;
    }

    public static synchronized void charger() {
        if (recettes != null) return;
        try {
            amorcer();
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Le mod ne se charge pas", e);
        }
    }

    private static void amorcer() throws ReflectiveOperationException, URISyntaxException {
        // Le jeu s'amorce : ses blocs, objets, types d'entité et composants s'inscrivent.
        for (Class<?> c : List.of(Blocks.class, Items.class, EntityType.class, DataComponents.class)) Class.forName(c.getName(), true, c.getClassLoader());
        URL descripteur = Chargeur.class.getClassLoader().getResource(DESCRIPTEUR);
        if (descripteur == null) throw new IllegalStateException("Pas de " + DESCRIPTEUR + " sur le classpath");
        // Only the first modId in the descriptor is taken, so a file declaring several [[mods]]
        // entries loads one mod here, whereas FML loads each of them.
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Ressources.lire(Path.of(descripteur.toURI())));
        if (!id.find()) throw new IllegalStateException("Pas de modId dans " + DESCRIPTEUR);
        String mod = id.group(1);
        ModList.get().ajouter(mod);
        busDuMod = BusBuilder.builder().markerType(IModBusEvent.class).build();

        // Les classes du dossier qui porte le descripteur, comme FML lit le fichier du mod.
        Path racine = Path.of(descripteur.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        for (String chemin : Ressources.lister(racine).keySet()) {
            if (chemin.endsWith(".class") && !chemin.endsWith("module-info.class"))
                classes.add(Class.forName(chemin.substring(0, chemin.length() - 6).replace('/', '.'), false, Chargeur.class.getClassLoader()));
        }
        Class<?> principale = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(mod))
                .findFirst().orElseThrow(() -> new IllegalStateException("Pas de classe @Mod(\"" + mod + "\")"));
        // The @Mod class needs a public constructor taking exactly an IEventBus; NeoForge also
        // allows constructors that take a ModContainer or Dist.
        principale.getConstructor(IEventBus.class).newInstance(busDuMod);
        for (Class<?> c : classes) {
            EventBusSubscriber abonne = c.getAnnotation(EventBusSubscriber.class);
            if (abonne == null || !(abonne.modid().isEmpty() || abonne.modid().equals(mod)) || !Arrays.asList(abonne.value()).contains(cote))
                continue;
            (abonne.bus() == EventBusSubscriber.Bus.MOD ? busDuMod : NeoForge.EVENT_BUS).register(c);
        }

        // Un passage d'inscription, registre par registre dans l'ordre du jeu (les blocs avant les objets).
        for (Registry<?> registre : BuiltInRegistries.REGISTRY) busDuMod.post(new RegisterEvent(registre.key(), registre));
        DefaultAttributes.ajouter(busDuMod.post(new EntityAttributeCreationEvent()).attributs());
        busDuMod.post(new RegisterCapabilitiesEvent());
        if (cote == Dist.CLIENT) Client.mettreEnPlace(busDuMod);
        for (CreativeModeTab onglet : BuiltInRegistries.CREATIVE_MODE_TAB) onglet.buildContents(new CreativeModeTab.ItemDisplayParameters(true));

        List<RecipeHolder<?>> lues = new ArrayList<>();
        Pattern recette = Pattern.compile("([^/]+)/recipe/(.+)\\.json");
        for (Map.Entry<String, Path> f : Ressources.lister("data").entrySet()) {
            Matcher m = recette.matcher(f.getKey());
            if (!m.matches()) continue;
            ResourceLocation nom = ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2));
            JsonObject json = JsonParser.parseString(Ressources.lire(f.getValue())).getAsJsonObject();
            RecipeSerializer<?> lecteur = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.tryParse(json.get("type").getAsString()));
            DataResult<? extends Recipe<?>> lu = lecteur == null ? DataResult.error(() -> "Unknown recipe type " + json.get("type"))
                    : lecteur.codec().decode(json);
            if (lu.isSuccess()) lues.add(new RecipeHolder<>(nom, lu.getOrThrow()));
            else LOG.error("Recette {} illisible : {}", nom, lu.message().orElse(""));
        }
        recettes = new RecipeManager(lues);
        LOG.info("Mod {} chargé sur l'hôte de remplacement : {} objets, {} types d'entité, {} recettes", mod,
                BuiltInRegistries.ITEM.keySet().size(), BuiltInRegistries.ENTITY_TYPE.keySet().size(), lues.size());
    }
}

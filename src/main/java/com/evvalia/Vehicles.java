/*
 * Serves as the mod entry point: it declares one deferred register per registry kind, fills them
 * from static initialisers and static blocks, and attaches them to the mod bus in the constructor.
 * Static initialisation runs in textual order, so entries are queued as soon as the class loads,
 * and a field that reads another field must stay below it. Entity types come in two groups, ten
 * fixed fields and one per scanned profile, and the creative tab, the attribute listener and the
 * capability listener each walk both groups. Registers only queue suppliers, so holders are
 * resolved with get() inside lambdas, never at declaration.
 */
package com.evvalia;

import com.evvalia.block.BatiMontageBlock;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.client.sound.Nappes;
import com.evvalia.entity.Carburant;
import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.garage.Machines;
import com.evvalia.item.JerrycanItem;
import com.evvalia.menu.BatiMontageMenu;
import com.evvalia.menu.VehicleMenu;
import com.evvalia.recette.MontageRecipe;
import com.evvalia.tuning.Tuning;
import com.evvalia.usure.Garage;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Vehicles.MODID)
public class Vehicles {

    /**
     * Queues a sound whose audible reach scales with its playback volume, with this mod's
     * namespace and the given name as path. It touches SONS, so it may run only after that field
     * is set, which the static block below ensures.
     */
    private static void moteur(String nom) {
        SONS.register(nom, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, nom)));
    }

    /**
     * Queues a sound with a fixed audible range in blocks whatever its playback volume, named the
     * same way as moteur.
     */
    private static void portant(String nom, float portee) {
        SONS.register(nom, () -> SoundEvent.createFixedRangeEvent(
                ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, nom), portee));
    }

    public static final String MODID = "moretransport_bike";

    /**
     * None of these registers takes effect until the constructor passes it to the mod bus; entries
     * queued in a register that is never attached there would never be registered.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    // les composants de données attachés à une pile
    public static final DeferredRegister<DataComponentType<?>> COMPOSANTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MODID);
    /**
     * Declared above the static block that fills it; moving that block higher would run it against
     * a null field.
     */
    public static final DeferredRegister<SoundEvent> SONS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    public static final DeferredRegister.Blocks BLOCS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCS_ENTITES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<RecipeType<?>> GENRES_DE_RECETTE = DeferredRegister.create(Registries.RECIPE_TYPE, MODID);
    public static final DeferredRegister<RecipeSerializer<?>> SERIALISEURS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);

    // les sons : ceux du moteur à portée variable, les autres à portée fixe
    static {
        for (String nom : new String[]{"charge_250", "charge_450", "charge_quad", "charge_scooter", "crf450_haut",
                "crf450_mi", "crf450_ralenti", "demarrage_moto", "demarrage_tt", "ralenti_250", "ralenti_450",
                "ralenti_quad", "ralenti_scooter", "boite", "pneu_terre", "pneu_route", "vent"}) {
            moteur(nom);
        }
        // For each prefix with count n this queues 2n fixed-range events numbered from 00: a
        // prefix p with count 3 yields p_c00, p_c01, p_c02 and p_d00, p_d01, p_d02, all with a
        // 48-block range.
        Nappes.PREFIXES.forEach((prefixe, nombre) -> {
            for (int rang = 0; rang < nombre; rang++) {
                // %02d pads to two digits only up to 99; a count above 100 would produce
                // three-digit suffixes such as p_c100.
                portant(String.format("%s_c%02d", prefixe, rang), 48.0F);
                portant(String.format("%s_d%02d", prefixe, rang), 48.0F);
            }
        });
        // Each name in Nappes.EXTINCTIONS is queued unchanged with a 32-block range.
        Nappes.EXTINCTIONS.forEach(nom -> portant(nom, 32.0F));
        portant("petarade", 48.0F);
        portant("crepit", 32.0F);
        portant("reception", 24.0F);
    }

    /**
     * The client builds this menu from the extra buffer sent when it opens and reads exactly one
     * VarInt, so whatever opens it must write that single integer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<VehicleMenu>> MENU =
            MENUS.register("vehicle", () -> IMenuTypeExtension.create(
                    (id, inv, data) -> new VehicleMenu(id, inv, data.readVarInt())));

    // -- le bâti de montage --

    public static final DeferredBlock<BatiMontageBlock> BATI = BLOCS.registerBlock(
            "bati_de_montage", BatiMontageBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).sound(SoundType.METAL));

    public static final DeferredItem<BlockItem> BATI_OBJET = ITEMS.registerSimpleBlockItem(BATI);

    /**
     * BATI.get() sits inside the supplier so the block is looked up only when block entity types
     * register, after the block exists; the null argument leaves the type without a data-fixer
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatiMontageBlockEntity>> BATI_BE =
            BLOCS_ENTITES.register("bati_de_montage",
                    () -> BlockEntityType.Builder.of(BatiMontageBlockEntity::new, BATI.get()).build(null));

    public static final DeferredHolder<MenuType<?>, MenuType<BatiMontageMenu>> BATI_MENU =
            MENUS.register("bati_de_montage", () -> IMenuTypeExtension.create(BatiMontageMenu::new));

    /**
     * A simple recipe type whose id equals its registry path, moretransport_bike:montage, the same
     * path the serialiser below is registered under.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<MontageRecipe>> MONTAGE =
            GENRES_DE_RECETTE.register("montage", () -> RecipeType.simple(
                    ResourceLocation.fromNamespaceAndPath(MODID, "montage")));

    public static final DeferredHolder<RecipeSerializer<?>, MontageRecipe.Serialiseur> MONTAGE_SERIALISEUR =
            SERIALISEURS.register("montage", MontageRecipe.Serialiseur::new);

    /**
     * Each fixed vehicle is built from its Profil, with the registry name and the build argument
     * being the same string; these ten holders are repeated by hand in reservoirs and attributs,
     * so a new fixed vehicle must be added there too.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> MOTO =
            ENTITIES.register("moto", () -> VehicleEntity.type(Profil.MOTO).build("moto"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> QUAD =
            ENTITIES.register("quad", () -> VehicleEntity.type(Profil.QUAD).build("quad"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> DIRTBIKE =
            ENTITIES.register("dirtbike", () -> VehicleEntity.type(Profil.DIRTBIKE).build("dirtbike"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> POLICE =
            ENTITIES.register("police", () -> VehicleEntity.type(Profil.POLICE).build("police"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> POLICE2 =
            ENTITIES.register("police2", () -> VehicleEntity.type(Profil.POLICE2).build("police2"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> DIRTBIKE2 =
            ENTITIES.register("dirtbike2", () -> VehicleEntity.type(Profil.DIRTBIKE2).build("dirtbike2"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> SCOOT2 =
            ENTITIES.register("scoot2", () -> VehicleEntity.type(Profil.SCOOT2).build("scoot2"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> PIZZASCOOT =
            ENTITIES.register("pizzascoot", () -> VehicleEntity.type(Profil.PIZZASCOOT).build("pizzascoot"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> TRAIL1 =
            ENTITIES.register("trail1", () -> VehicleEntity.type(Profil.TRAIL1).build("trail1"));
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> TRAIL2 =
            ENTITIES.register("trail2", () -> VehicleEntity.type(Profil.TRAIL2).build("trail2"));

    /**
     * Each egg takes its entity's registry name, and the two hex values are its base and spot
     * colours in that order. Passing the holder rather than its value lets the egg resolve the
     * entity type lazily.
     */
    public static final DeferredItem<Item> OEUF_MOTO =
            ITEMS.registerItem("moto", p -> new DeferredSpawnEggItem(MOTO, 0x2B2B2B, 0xC0392B, p));
    public static final DeferredItem<Item> OEUF_QUAD =
            ITEMS.registerItem("quad", p -> new DeferredSpawnEggItem(QUAD, 0xD94F1E, 0x1C1C1E, p));
    public static final DeferredItem<Item> OEUF_DIRTBIKE =
            ITEMS.registerItem("dirtbike", p -> new DeferredSpawnEggItem(DIRTBIKE, 0x4C9A2A, 0x1C1C1E, p));
    public static final DeferredItem<Item> OEUF_POLICE =
            ITEMS.registerItem("police", p -> new DeferredSpawnEggItem(POLICE, 0xE8E8E8, 0x1B4F9C, p));
    public static final DeferredItem<Item> OEUF_POLICE2 =
            ITEMS.registerItem("police2", p -> new DeferredSpawnEggItem(POLICE2, 0x2B2B2B, 0x1B4F9C, p));
    public static final DeferredItem<Item> OEUF_DIRTBIKE2 =
            ITEMS.registerItem("dirtbike2", p -> new DeferredSpawnEggItem(DIRTBIKE2, 0xE0E0E0, 0x2B6CB0, p));
    public static final DeferredItem<Item> OEUF_SCOOT2 =
            ITEMS.registerItem("scoot2", p -> new DeferredSpawnEggItem(SCOOT2, 0x8A9BA8, 0x2B2B2B, p));
    public static final DeferredItem<Item> OEUF_PIZZASCOOT =
            ITEMS.registerItem("pizzascoot", p -> new DeferredSpawnEggItem(PIZZASCOOT, 0xD94F1E, 0xF2E3C6, p));
    public static final DeferredItem<Item> OEUF_TRAIL1 =
            ITEMS.registerItem("trail1", p -> new DeferredSpawnEggItem(TRAIL1, 0x9A6B3F, 0x2B2B2B, p));
    public static final DeferredItem<Item> OEUF_TRAIL2 =
            ITEMS.registerItem("trail2", p -> new DeferredSpawnEggItem(TRAIL2, 0x1B4FA8, 0xE8A22B, p));

    // les engins scannés : un type d'entité et un œuf par profil, rangés par nom.
    public static final Map<String, DeferredHolder<EntityType<?>, EntityType<VehicleEntity>>> SCANNED = new LinkedHashMap<>();
    /**
     * Both maps are linked, so iteration follows Profil.TOUS_SCANNED, which is the order the tab
     * lists these eggs and the listeners visit the types.
     */
    public static final Map<String, DeferredItem<Item>> OEUFS_SCANNED = new LinkedHashMap<>();

    static {
        for (Profil profil : Profil.TOUS_SCANNED) {
            String nom = profil.nom();
            // profil and nom are new on each pass, so each supplier captures its own profile. A
            // scanned name equal to one of the fixed names above would be a duplicate registration
            // among both entities and items, and every scanned egg gets the same grey colour pair.
            var type = ENTITIES.register(nom, () -> VehicleEntity.type(profil).build(nom));
            SCANNED.put(nom, type);
            OEUFS_SCANNED.put(nom, ITEMS.registerItem(nom, p -> new DeferredSpawnEggItem(type, 0x8C8C8C, 0x3A3A3A, p)));
        }
    }

    // -- les pièces d'un engin : un item simple par pièce du catalogue, triées par nom --

    public static final List<String> TOUTES_LES_PIECES =
            Pieces.PAR_ENGIN.values().stream().flatMap(List::stream).sorted().toList();

    /**
     * Each part name becomes its own item id. Sorting the flattened catalogue fixes the order
     * whatever the map's iteration order, so the 87 items register alphabetically starting with
     * adventure_bras_oscillant.
     */
    public static final List<DeferredItem<Item>> OBJETS_PIECES =
            TOUTES_LES_PIECES.stream().map(ITEMS::registerSimpleItem).toList();

    // les equipements communs a tout engin
    public static final List<String> PIECES_COMMUNES =
            List.of("mousse_de_selle", "poignees", "retroviseur", "garde_boue");

    /**
     * Registered the same way as the catalogue parts; every catalogue name carries a vehicle
     * prefix, and none of these four does, so the two sets do not clash.
     */
    public static final List<DeferredItem<Item>> OBJETS_PIECES_COMMUNES =
            PIECES_COMMUNES.stream().map(ITEMS::registerSimpleItem).toList();

    // le carburant d'un jerrycan, porté par la pile
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CARBURANT =
            COMPOSANTS.register("carburant", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    // le jerrycan : un objet de plus, sans place dans l'onglet
    public static final DeferredItem<JerrycanItem> JERRYCAN = ITEMS.registerItem("jerrycan", JerrycanItem::new);

    /**
     * Placed after the vanilla spawn-egg tab; the icon supplier reads the moto egg only when the
     * tab is drawn, once items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("vehicles",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(() -> new ItemStack(OEUF_MOTO.get()))
                    .displayItems((params, output) -> {
                        // Entries appear in this order: bench, machines, the ten fixed eggs in the
                        // order below rather than their declaration order, scanned eggs, catalogue
                        // parts alphabetically, common parts, then Garage entries; the jerrycan
                        // never appears.
                        output.accept(BATI_OBJET.get());
                        Machines.remplir(output);
                        output.accept(OEUF_MOTO.get());
                        output.accept(OEUF_SCOOT2.get());
                        output.accept(OEUF_PIZZASCOOT.get());
                        output.accept(OEUF_QUAD.get());
                        output.accept(OEUF_DIRTBIKE.get());
                        output.accept(OEUF_DIRTBIKE2.get());
                        output.accept(OEUF_TRAIL1.get());
                        output.accept(OEUF_TRAIL2.get());
                        output.accept(OEUF_POLICE.get());
                        output.accept(OEUF_POLICE2.get());
                        for (DeferredItem<Item> oeuf : OEUFS_SCANNED.values()) {
                            output.accept(oeuf.get());
                        }
                        for (DeferredItem<Item> piece : OBJETS_PIECES) {
                            output.accept(piece.get());
                        }
                        for (DeferredItem<Item> piece : OBJETS_PIECES_COMMUNES) {
                            output.accept(piece.get());
                        }
                        Garage.onglet(output);
                    })
                    .build());

    /**
     * The loader passes the mod bus to this constructor. By the time it runs, every static
     * initialiser has queued its entries, so after the three charger calls all that remains is
     * attaching each register and the two listeners.
     */
    public Vehicles(IEventBus modEventBus) {
        Garage.charger();
        Tuning.charger();
        Machines.charger();
        COMPOSANTS.register(modEventBus);
        ENTITIES.register(modEventBus);
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);
        MENUS.register(modEventBus);
        SONS.register(modEventBus);
        BLOCS.register(modEventBus);
        BLOCS_ENTITES.register(modEventBus);
        GENRES_DE_RECETTE.register(modEventBus);
        SERIALISEURS.register(modEventBus);
        // Both events fire on the mod bus after registration, so the holders they call get() on
        // are already bound.
        modEventBus.addListener(Vehicles::attributs);
        modEventBus.addListener(Vehicles::reservoirs);
    }

    // chaque engin, scanné compris, expose son réservoir aux pompes.
    private static void reservoirs(RegisterCapabilitiesEvent event) {
        // The provider ignores the side argument and returns whatever Carburant.pourUnePompe gives
        // for that vehicle, so every side sees the same fuel handler.
        for (var type : List.of(MOTO, QUAD, DIRTBIKE, POLICE, POLICE2, DIRTBIKE2, SCOOT2, PIZZASCOOT, TRAIL1, TRAIL2)) {
            event.registerEntity(Capabilities.FluidHandler.ENTITY, type.get(),
                    (engin, cote) -> Carburant.pourUnePompe(engin));
        }
        for (var type : SCANNED.values()) {
            event.registerEntity(Capabilities.FluidHandler.ENTITY, type.get(),
                    (engin, cote) -> Carburant.pourUnePompe(engin));
        }
    }

    // chaque engin, scanné compris, reçoit ses attributs.
    private static void attributs(EntityAttributeCreationEvent event) {
        // Every type, fixed or scanned, receives the same attribute set, and
        // VehicleEntity.attributs() is called again for each put, so each type gets its own built
        // supplier.
        event.put(MOTO.get(), VehicleEntity.attributs().build());
        event.put(QUAD.get(), VehicleEntity.attributs().build());
        event.put(DIRTBIKE.get(), VehicleEntity.attributs().build());
        event.put(POLICE.get(), VehicleEntity.attributs().build());
        event.put(POLICE2.get(), VehicleEntity.attributs().build());
        event.put(DIRTBIKE2.get(), VehicleEntity.attributs().build());
        event.put(SCOOT2.get(), VehicleEntity.attributs().build());
        event.put(PIZZASCOOT.get(), VehicleEntity.attributs().build());
        event.put(TRAIL1.get(), VehicleEntity.attributs().build());
        event.put(TRAIL2.get(), VehicleEntity.attributs().build());
        for (var type : SCANNED.values()) {
            event.put(type.get(), VehicleEntity.attributs().build());
        }
    }
}

package com.evvalia.garage;

import com.evvalia.Vehicles;

import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Les machines d'entretien du garage : le pont élévateur et la cabine de peinture.
 *
 * <p>Le courant leur arrive par un point de connexion ({@link #POINT_DE_CONNEXION}) qu'un autre mod
 * peut servir ; ce garage ne le connaît pas directement.
 */
@EventBusSubscriber(modid = "moretransport_bike", bus = EventBusSubscriber.Bus.MOD)
public final class Machines {

	private Machines() {}

	// =====================================================================================
	// Le pont 2 colonnes
	// =====================================================================================

	public static final DeferredBlock<PontElevateurBlock> PONT = Vehicles.BLOCS.registerBlock(
			"pont_elevateur", PontElevateurBlock::new,
			BlockBehaviour.Properties.of()
					.mapColor(MapColor.COLOR_YELLOW)
					.strength(3.5F).sound(SoundType.METAL).noOcclusion());

	public static final DeferredItem<BlockItem> PONT_OBJET = Vehicles.ITEMS.registerSimpleBlockItem(PONT);

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PontElevateurBlockEntity>> PONT_BE =
			Vehicles.BLOCS_ENTITES.register("pont_elevateur",
					() -> BlockEntityType.Builder.of(PontElevateurBlockEntity::new, PONT.get()).build(null));

	// =====================================================================================
	// La cabine de peinture
	// =====================================================================================

	public static final DeferredBlock<CabinePeintureBlock> CABINE = Vehicles.BLOCS.registerBlock(
			"cabine_peinture", CabinePeintureBlock::new,
			BlockBehaviour.Properties.of()
					.mapColor(MapColor.METAL)
					.strength(3.0F).sound(SoundType.GLASS).noOcclusion()
					// Ni la vue ni le joueur ne sont bloqués par la cabine.
					.isViewBlocking((q, p, o) -> false)
					.isSuffocating((q, p, o) -> false));

	public static final DeferredItem<BlockItem> CABINE_OBJET = Vehicles.ITEMS.registerSimpleBlockItem(CABINE);

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CabinePeintureBlockEntity>> CABINE_BE =
			Vehicles.BLOCS_ENTITES.register("cabine_peinture",
					() -> BlockEntityType.Builder.of(CabinePeintureBlockEntity::new, CABINE.get()).build(null));

	public static final DeferredHolder<MenuType<?>, MenuType<CabinePeintureMenu>> CABINE_MENU =
			Vehicles.MENUS.register("cabine_peinture",
					() -> IMenuTypeExtension.create(CabinePeintureMenu::new));

	// =====================================================================================
	// Enregistrement dans les creative tabs
	// =====================================================================================

	public static void charger() {}

	public static void remplir(CreativeModeTab.Output sortie) {
		sortie.accept(PONT_OBJET.get());
		sortie.accept(CABINE_OBJET.get());
	}

	// =====================================================================================
	// Le courant : un point de connexion accroché à un réseau qu'on ne possède pas
	// =====================================================================================

	/**
	 * Le point auquel accrocher un fil sur une machine. Une capability <b>de bloc, sans contexte</b> ;
	 * si aucun mod ne l'interroge, elle ne sert jamais.
	 */
	public static final BlockCapability<Vec3, Void> POINT_DE_CONNEXION =
			BlockCapability.createVoid(
					ResourceLocation.fromNamespaceAndPath("moreindustry", "point_de_connexion"),
					Vec3.class);

	/** Vrai quand le mod d'atelier est chargé. */
	public static boolean courantRequis() {
		return ModList.get().isLoaded("moreindustry_workshop");
	}

	@SubscribeEvent
	static void brancher(RegisterCapabilitiesEvent évènement) {
		partout(évènement, PONT.get(), PontElevateurBlockEntity.class, PontElevateurBlock::milieu, PontElevateurBlockEntity::bornes);
		partout(évènement, CABINE.get(), CabinePeintureBlockEntity.class, CabinePeintureBlock::coeur, CabinePeintureBlockEntity::bornes);
		// Les objets passent aussi par le cœur de la cabine.
		évènement.registerBlock(Capabilities.ItemHandler.BLOCK, (monde, ou, état, entité, côté) -> {
			CabinePeintureBlockEntity machine = machine(monde, CabinePeintureBlock.coeur(ou, état), CabinePeintureBlockEntity.class);
			return machine == null ? null : machine.objets(côté);
		}, CABINE.get());
	}

	/** Le courant d'une machine et le point où y accrocher un fil. */
	private static <T extends BlockEntity> void partout(
			RegisterCapabilitiesEvent évènement,
			Block bloc,
			Class<T> genre,
			BiFunction<BlockPos, BlockState, BlockPos> coeur,
			Function<T, Vec3[]> bornes
	) {
		// Tout interroge d'abord le cœur de la machine, seul à porter une entité.
		évènement.registerBlock(Capabilities.EnergyStorage.BLOCK, (monde, ou, état, entité, côté) -> {
			BlockEntity machine = machine(monde, coeur.apply(ou, état), genre);
			if (machine instanceof PontElevateurBlockEntity pont) return pont.courant(côté);
			if (machine instanceof CabinePeintureBlockEntity cabine) return cabine.courant(côté);
			return null;
		}, bloc);

		évènement.registerBlock(POINT_DE_CONNEXION, (monde, ou, état, entité, rien) -> {
			// Pas le bloc qu'on regarde : les bornes sont dans le repère du cœur.
			T machine = machine(monde, coeur.apply(ou, état), genre);
			return machine == null ? null : borne(machine.getBlockPos(), machine.getBlockState(), bornes.apply(machine), ou);
		}, bloc);
	}

	/** L'entité à cette position, si elle est du genre voulu. */
	@Nullable
	private static <T> T machine(Level monde, BlockPos ou, Class<T> genre) {
		BlockEntity entité = monde.getBlockEntity(ou);
		return genre.isInstance(entité) ? genre.cast(entité) : null;
	}

	/** La borne la plus proche du centre du bloc visé, en coordonnées du monde. */
	@Nullable
	private static Vec3 borne(BlockPos coeur, BlockState état, Vec3[] bornes, BlockPos vise) {
		// Les bornes se placent depuis le cœur, la distance se mesure au bloc visé.
		Vec3 centre = Vec3.atCenterOf(vise);
		Vec3 meilleure = null;
		double écart = Double.MAX_VALUE;
		for (Vec3 b : bornes) {
			Vec3 monde = versMonde(coeur, état, b);
			double d = monde.distanceToSqr(centre);
			if (d < écart) {
				écart = d;
				meilleure = monde;
			}
		}
		return meilleure;
	}

	/** Passe une coordonnée relative à la machine en coordonnée du monde, selon sa façade. */
	public static Vec3 versMonde(BlockPos ancrage, BlockState état, Vec3 p) {
		Direction face = état.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
				? état.getValue(BlockStateProperties.HORIZONTAL_FACING)
				: Direction.NORTH;
		double rx = p.x - 0.5, rz = p.z - 0.5;
		double ex, ez;
		switch (face) {
			case EAST -> { ex = -rz; ez = rx; }
			case SOUTH -> { ex = -rx; ez = -rz; }
			case WEST -> { ex = rz; ez = -rx; }
			default -> { ex = rx; ez = rz; }
		}
		return new Vec3(ancrage.getX() + 0.5 + ex, ancrage.getY() + p.y, ancrage.getZ() + 0.5 + ez);
	}
}

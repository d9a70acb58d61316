package com.evvalia.garage;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * L'entité du pont, posée sur la case du <b>milieu</b>. Deux réalités, là-dedans :
 *
 * <ul>
 *   <li>côté <b>serveur</b>, ce qui fait foi — le niveau de la passerelle et ce qu'elle soulève avec elle ;</li>
 *   <li>côté <b>client</b>, de quoi lisser : {@code vue} suit le niveau serveur pour le rendu.</li>
 * </ul>
 */
public class PontElevateurBlockEntity extends BlockEntity {

	/** Une montée complète en trois secondes. */
	public static final int DUREE = 60;
	/** Le courant consommé par tick de mouvement. */
	public static final int PAR_TICK = 30;

	/**
	 * Les points où accrocher un fil, en coordonnées <b>relatives</b> à la machine, avant toute orientation.
	 * Ils se transposent vers le monde selon la façade du pont — cf. {@link Machines#versMonde}.
	 */
	private static final Vec3[] BORNES = {
			new Vec3(1.28125, 0.125, 1.625),
	};

	private final Courant courant = new Courant(12_000, this::setChanged);

	/** Le niveau de la passerelle, entre 0 (en bas) et 1 (en haut). */
	private float hauteur;
	/** +1 en montée, -1 en descente, 0 à l'arrêt. */
	private int sens;

	/** Le niveau que dessine le rendu, lissé côté client. Pas sauvegardé. */
	private float vue;
	private float vueAvant;

	public PontElevateurBlockEntity(BlockPos ou, BlockState état) {
		super(Machines.PONT_BE.get(), ou, état);
	}

	@Nullable
	public IEnergyStorage courant(@Nullable Direction côté) {
		return courant;
	}

	/** Les points de connexion du pont. */
	public Vec3[] bornes() {
		return BORNES;
	}

	// =====================================================================================
	// Commande
	// =====================================================================================

	/** Clic droit : lance la passerelle, ou inverse son sens si elle bouge déjà. */
	public void actionner(Player joueur) {
		if (sens == 0) {
			// À l'arrêt : elle monte si elle est plutôt en bas, descend sinon.
			sens = hauteur < 0.5F ? 1 : -1;
		} else {
			sens = -sens;
		}
		// Sans courant, l'ordre est pris quand même ; on prévient le joueur.
		if (!courant.aAssez(PAR_TICK)) {
			joueur.displayClientMessage(Component.translatable("message.moretransport_bike.pont.courant"), true);
		}
		if (level != null) {
			level.playSound(null, worldPosition, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 0.5F, 0.6F);
		}
		changer();
	}

	// =====================================================================================
	// Tic serveur
	// =====================================================================================

	public void tourner() {
		if (sens == 0 || level == null) return;

		// Sans courant, elle reste où elle est.
		if (!courant.consommer(PAR_TICK)) return;

		int cranAvant = cran();
		hauteur = Mth.clamp(hauteur + sens / (float) DUREE, 0F, 1F);

		if (hauteur <= 0F || hauteur >= 1F) {
			sens = 0;
			level.playSound(null, worldPosition, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.4F, 0.7F);
		}
		// On ne change l'état des blocs que quand le cran bouge.
		int cranApres = cran();
		if (cranApres != cranAvant) poserLeCran(cranApres, cranApres > cranAvant);
		changer();
	}

	/** Le cran, de 0 (en bas) à 8 (en haut), qui correspond au niveau. */
	private int cran() {
		return Math.round(hauteur * 8F);
	}

	/** Pose le nouveau cran sur les trois cases et, à la montée, soulève ce qui repose dessus. */
	private void poserLeCran(int cran, boolean monte) {
		BlockState état = getBlockState();
		Direction face = état.getValue(PontElevateurBlock.FACING);
		BlockPos[] cases = PontElevateurBlock.cases(worldPosition, face);

		// Le dessus de la passerelle au cran quitté.
		double avant = worldPosition.getY() + PontElevateurBlock.dessus(monte ? cran - 1 : cran + 1) / 16.0;
		// Et au cran atteint.
		double apres = worldPosition.getY() + PontElevateurBlock.dessus(cran) / 16.0;

		for (BlockPos ici : cases) {
			BlockState bloc = level.getBlockState(ici);
			if (bloc.is(état.getBlock())) {
				level.setBlock(ici, bloc.setValue(PontElevateurBlock.HAUTEUR, cran), Block.UPDATE_ALL);
			}
		}

		if (monte) soulever(cases, avant, apres);
	}

	/** Remonte jusqu'au nouveau niveau les entités posées sur la passerelle. */
	private void soulever(BlockPos[] cases, double avant, double apres) {
		AABB dessous = new AABB(cases[0]).minmax(new AABB(cases[2]))
				.setMinY(worldPosition.getY()).setMaxY(worldPosition.getY() + 3);

		for (Entity entité : level.getEntities((Entity) null, dessous, e -> !e.isPassenger() && !e.isSpectator())) {
			// On ne soulève que ce qui est entre le sol et l'ancien dessus de la passerelle.
			if (entité.getY() < worldPosition.getY() - 0.1) continue;
			if (entité.getY() > avant + 0.2) continue;
			entité.setPos(entité.getX(), apres, entité.getZ());
			entité.setDeltaMovement(entité.getDeltaMovement().multiply(1, 0, 1));
			entité.hasImpulse = true;
		}
	}

	// =====================================================================================
	// Tic client : on lisse le niveau reçu du serveur
	// =====================================================================================

	public void suivreCoteClient() {
		vueAvant = vue;
		float vers = sens == 0 ? hauteur : Mth.clamp(vue + sens / (float) DUREE, 0F, 1F);
		// Trop loin du niveau serveur : on recale.
		if (Math.abs(vers - hauteur) > 0.05F) vers = hauteur;
		vue = vers;
	}

	public float hauteurVue(float partiel) {
		return Mth.lerp(partiel, vueAvant, vue);
	}

	private void changer() {
		setChanged();
		if (level != null && !level.isClientSide()) {
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
		}
	}

	// =====================================================================================
	// Sauvegarde
	// =====================================================================================

	@Override
	protected void saveAdditional(CompoundTag balise, HolderLookup.Provider registres) {
		super.saveAdditional(balise, registres);
		balise.putFloat("hauteur", hauteur);
		balise.putInt("sens", sens);
		balise.putInt("courant", courant.getEnergyStored());
	}

	@Override
	protected void loadAdditional(CompoundTag balise, HolderLookup.Provider registres) {
		super.loadAdditional(balise, registres);
		hauteur = balise.getFloat("hauteur");
		sens = balise.getInt("sens");
		courant.poser(balise.getInt("courant"));
		if ((level == null || level.isClientSide()) && vue == 0F && vueAvant == 0F) {
			vue = vueAvant = hauteur;
		}
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
		CompoundTag balise = new CompoundTag();
		saveAdditional(balise, registres);
		return balise;
	}

	@Nullable
	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}

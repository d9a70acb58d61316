package com.evvalia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.evvalia.client.renderer.VehicleRenderer;
import com.evvalia.entity.Poste;
import com.evvalia.entity.VehicleEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Pose le pilote sur son véhicule : le rendu du joueur est replacé sur la
 * monture, le buste se penche pour atteindre le guidon, et les membres visent
 * poignées et pieds.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT)
public final class RiderTilt {

    private RiderTilt() {
    }

    /** Un pixel du modèle du joueur, à l'échelle de son rendu. */
    private static final double PX = 0.05859375;

    /** La hauteur des hanches au-dessus des pieds du modèle. */
    private static final double HANCHES = 12.0 * PX;

    /** Positions des épaules et des hanches, en pixels du modèle. */
    private static final double EPAULE_X = 5.0;
    private static final double EPAULE_Y = 2.0;
    private static final double HANCHE_X = 1.9;
    private static final double HANCHE_Y = 12.0;

    /** La longueur du bras, de l'épaule à la main. */
    private static final double ALLONGE = 8.5 * PX;
    /** L'allonge retenue quand la moto est franchement cabrée. */
    private static final double ALLONGE_TENDUE = 10.0 * PX;
    /** La longueur de la jambe, de la hanche au pied. */
    private static final double JAMBE = 11.5 * PX;

    /**
     * pencher never leans past this. If the grip is still out of reach, the result comes out just
     * below 50 degrees.
     */
    private static final double PENCHE_MAX = Math.toRadians(50.0);

    /** Vrai si l'on a empilé une matrice qu'il faut défaire ce tour-là. */
    private static boolean empile;

    @SubscribeEvent
    static void avant(RenderPlayerEvent.Pre event) {
        // Reset first, so apres pops only what this call pushed.
        empile = false;
        PosePilote.pour = null;
        Player joueur = event.getEntity();
        // Not mounted: nothing is pushed and pour stays null, so the model keeps its own pose.
        if (!(joueur.getVehicle() instanceof VehicleEntity moto)) {
            return;
        }

        float t = event.getPartialTick();
        Poste poste = moto.poste();
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        empile = true;

        // Le rendu part de la position du joueur : on se ramène à celle du véhicule.
        pose.translate(
                Mth.lerp(t, moto.xo, moto.getX()) - Mth.lerp(t, joueur.xo, joueur.getX()),
                Mth.lerp(t, moto.yo, moto.getY()) - Mth.lerp(t, joueur.yo, joueur.getY()),
                Mth.lerp(t, moto.zo, moto.getZ()) - Mth.lerp(t, joueur.zo, joueur.getZ()));

        // Puis les mêmes transformations que le rendu du véhicule.
        VehicleRenderer.poserLeVehicule(pose, moto, t);
        VehicleRenderer.roulerLaCaisse(pose, moto, t);

        float cabrage = moto.cabrage(t);
        // Cabrage in degrees. For example, 12.5 gives tendu 0.5 and a reach of 9.25 pixels. Full
        // stretch is reached at 25.
        double tendu = Mth.clamp(cabrage / 25.0F, 0.0F, 1.0F);
        double allonge = Mth.lerp(tendu, ALLONGE, ALLONGE_TENDUE);
        // A longer reach needs less lean.
        double penche = pencher(poste, allonge);
        // Le buste pivote autour des hanches.
        Vec3 h = poste.hanches();
        pose.translate(h.x, h.y, h.z);
        pose.mulPose(Axis.XP.rotation((float) penche));

        // On redescend de la hauteur des hanches pour retrouver l'origine du modèle.
        pose.translate(0.0, -HANCHES, 0.0);
        // Yaw is applied after stepping down to the model origin.
        pose.mulPose(Axis.YP.rotationDegrees(lacetDuCorps(joueur, moto, t)));

        // Les prises gauches sont symétriques des droites.
        Vec3 poignee = poste.poignee();
        Vec3 pied = poste.pied();
        Vec3 poigneeGauche = new Vec3(-poignee.x, poignee.y, poignee.z);
        Vec3 piedGauche = new Vec3(-pied.x, pied.y, pied.z);

        // Les quatre membres pointent vers leur cible.
        viser(PosePilote.MEMBRES, 0, epaule(-1), local(poignee, h, penche));
        // The left arm's hanging direction uses the lean minus the cabrage, converted to radians.
        viser(PosePilote.MEMBRES, 2, epaule(+1), mainGauche(moto, t, local(poigneeGauche, h, penche), penche - Math.toRadians(cabrage)));
        viser(PosePilote.MEMBRES, 4, hanche(-1), appui(hanche(-1), local(pied, h, penche)));
        viser(PosePilote.MEMBRES, 6, hanche(+1), appui(hanche(+1), local(piedGauche, h, penche)));

        // La tête compense l'inclinaison du buste et le cabrage.
        PosePilote.teteCorrigee = (float) (penche - Math.toRadians(cabrage));
        // Set last, so appliquer acts only once every angle and the head correction are written.
        PosePilote.pour = joueur;
    }

    /**
     * Défait la matrice empilée avant le rendu du joueur.
     */
    @SubscribeEvent
    static void apres(RenderPlayerEvent.Post event) {
        // Cleared after every player render, so no later render reuses this pose.
        PosePilote.pour = null;
        if (!empile) {
            return;
        }
        empile = false;
        event.getPoseStack().popPose();
    }

    /**
     * Le plus petit angle (radians, borné à cinquante degrés) pour que la main
     * droite atteigne sa poignée depuis l'épaule, cherché par dichotomie.
     */
    private static double pencher(Poste poste, double allonge) {
        Vec3 h = poste.hanches();
        Vec3 epaule = epaule(-1);
        // Reachable upright: no lean.
        if (local(poste.poignee(), h, 0.0).distanceTo(epaule) <= allonge) {
            return 0.0;
        }
        double bas = 0.0;
        double haut = PENCHE_MAX;
        // Twenty halvings of 50 degrees leave an interval of about 0.00005 degrees. This assumes
        // the distance shrinks as the lean grows.
        for (int i = 0; i < 20; i++) {
            double milieu = (bas + haut) / 2.0;
            if (local(poste.poignee(), h, milieu).distanceTo(epaule) > allonge) {
                bas = milieu;
            } else {
                haut = milieu;
            }
        }
        return (bas + haut) / 2.0;
    }

    /**
     * Un point du véhicule dans le repère du pilote : pris relativement aux
     * hanches, tourné de l'inclinaison du buste, puis remonté de la hauteur des
     * hanches.
     */
    private static Vec3 local(Vec3 point, Vec3 hanches, double penche) {
        double x = point.x - hanches.x;
        double y = point.y - hanches.y;
        double z = point.z - hanches.z;
        double cos = Math.cos(penche);
        double sin = Math.sin(penche);
        // Rotation about X by the lean. HANCHES is added back to undo the translate(0, -HANCHES,
        // 0) applied in avant.
        return new Vec3(x, y * cos + z * sin + HANCHES, -y * sin + z * cos);
    }

    /** L'épaule, dans les mêmes coordonnées ; {@code cote} vaut -1 ou 1. */
    private static Vec3 epaule(int cote) {
        // Shoulders sit 22 pixels up and 5 pixels to each side.
        return new Vec3(cote * EPAULE_X * PX, 22.0 * PX, 0.0);
    }

    private static Vec3 hanche(int cote) {
        return new Vec3(cote * HANCHE_X * PX, HANCHE_Y * PX, 0.0);
    }

    /**
     * Si la cible est à portée de la jambe, le pied est avancé jusqu'à ce que la
     * jambe soit tendue ; sinon il vise la cible telle quelle.
     */
    private static Vec3 appui(Vec3 hanche, Vec3 cible) {
        double dx = cible.x - hanche.x;
        double dy = hanche.y - cible.y;
        // reste is the squared length left along z once the sideways and vertical offsets are
        // spent.
        double reste = JAMBE * JAMBE - dx * dx - dy * dy;
        // Out of reach even straight down: the leg just aims at the target.
        if (reste <= 0.0) {
            return cible;
        }
        double avance = Math.sqrt(reste);
        // The foot is only ever moved forward, never pulled back.
        return avance > cible.z - hanche.z ? new Vec3(cible.x, cible.y, hanche.z + avance) : cible;
    }

    /**
     * Où va la main gauche : sur sa poignée, ou, une fois lâchée, levée en salut
     * puis pendante à mesure qu'elle se baisse.
     */
    private static Vec3 mainGauche(VehicleEntity moto, float t, Vec3 poignee, double tangage) {
        float lachee = moto.mainLachee(t);
        if (lachee <= 0.0F) {
            return poignee;
        }

        Vec3 epaule = epaule(+1);
        // Le bras levé oscille, le bras pendant se balance doucement.
        double temps = moto.tickCount + t;
        double salut = Math.sin(temps * 0.25) * 0.25;
        Vec3 enLAir = new Vec3(0.45 + salut, 0.85, 0.15).normalize();
        double ballant = Math.sin(temps * 0.12) * 0.08;
        Vec3 pendue = new Vec3(0.28, -Math.cos(tangage), Math.sin(tangage) + ballant).normalize();

        double baissee = lissee(moto.mainBaissee(t));
        // Blends the raised and hanging directions, then lays one arm length out from the
        // shoulder.
        Vec3 libre = epaule.add(enLAir.lerp(pendue, baissee).normalize()
                .scale(ALLONGE));
        // lachee and baissee are not clamped. lissee maps 0, 0.5 and 1 to themselves and 0.25 to
        // 0.15625.
        return poignee.lerp(libre, lissee(lachee));
    }

    /** Lissage en S de l'interpolation. */
    private static double lissee(double u) {
        return u * u * (3.0 - 2.0 * u);
    }

    /** Règle xRot et yRot du membre pour qu'il pointe du pivot vers la cible. */
    private static void viser(float[] membres, int i, Vec3 pivot, Vec3 cible) {
        double mx = cible.x - pivot.x;
        // Y and z are reversed to match the direction in which the limb angles turn.
        double my = -(cible.y - pivot.y);
        double mz = -(cible.z - pivot.z);
        double longueur = Math.sqrt(mx * mx + my * my + mz * mz);
        // A target at the pivot leaves the limb straight.
        if (longueur < 1e-6) {
            membres[i] = 0.0F;
            membres[i + 1] = 0.0F;
            return;
        }
        double plat = Math.sqrt(mx * mx + mz * mz);
        // Selon le côté de la cible, le membre se plie dans un sens ou dans l'autre.
        if (mz <= 0.0) {
            membres[i] = (float) -Math.atan2(plat, my);
            membres[i + 1] = (float) Math.atan2(-mx, -mz);
        } else {
            membres[i] = (float) Math.atan2(plat, my);
            membres[i + 1] = (float) Math.atan2(mx, mz);
        }
    }

    /**
     * Le lacet du corps : celui de la tête, écarté d'au plus quatre-vingt-cinq
     * degrés de celui du véhicule, et ramené d'un cinquième de l'écart au-delà de
     * cinquante degrés.
     */
    private static float lacetDuCorps(Player joueur, VehicleEntity moto, float t) {
        float corps = Mth.rotLerp(t, moto.yBodyRotO, moto.yBodyRot);
        float tete = Mth.rotLerp(t, joueur.yHeadRotO, joueur.yHeadRot);
        // Example: head 100, vehicle 0 gives ecart 85 and body 15. Since 85 is over 50, 17 is
        // added, giving 32.
        float ecart = Mth.clamp(Mth.wrapDegrees(tete - corps), -85.0F, 85.0F);
        corps = tete - ecart;
        // True when the gap exceeds 50 degrees either way.
        if (ecart * ecart > 2500.0F) {
            corps += ecart * 0.2F;
        }
        return corps;
    }

}

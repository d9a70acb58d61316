// Stand-in de Minecraft : les attributs du jeu dont le mod se sert.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/**
 * Makes direct, unregistered holders without value bounds, unlike the game's registered ranged
 * attributes.
 */
public final class Attributes {
    private Attributes() {}

    /** Les attributs d'après leur nom, pour la sauvegarde des entités. */
    public static final Map<String, Holder<Attribute>> PAR_NOM = new HashMap<>();

    public static final Holder<Attribute> MAX_HEALTH = attribut("max_health", 20.0D);
    public static final Holder<Attribute> ARMOR = attribut("armor", 0.0D);
    public static final Holder<Attribute> SAFE_FALL_DISTANCE = attribut("safe_fall_distance", 3.0D);
    public static final Holder<Attribute> FALL_DAMAGE_MULTIPLIER = attribut("fall_damage_multiplier", 1.0D);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = attribut("knockback_resistance", 0.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = attribut("movement_speed", 0.7D);
    public static final Holder<Attribute> STEP_HEIGHT = attribut("step_height", 0.6D);

    private static Holder<Attribute> attribut(String nom, double defaut) {
        Holder<Attribute> attribut = Holder.direct(new Attribute("attribute.name.generic." + nom, defaut));
        PAR_NOM.put(attribut.value().getDescriptionId(), attribut);
        return attribut;
    }
}

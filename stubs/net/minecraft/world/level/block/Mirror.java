// Stand-in de Minecraft : les miroirs d'un bloc.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    LEFT_RIGHT, FRONT_BACK;

    /** La rotation qu'implique ce miroir pour cette direction : un demi-tour sur l'axe qu'il retourne. */
    public Rotation getRotation(Direction d) {
        Direction.Axis axe = d.getAxis();
        return this == LEFT_RIGHT && axe == Direction.Axis.Z || this == FRONT_BACK && axe == Direction.Axis.X
                ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}

// Stand-in de Minecraft : une monture qui saute (ou s'élance) avec une charge tenue par le pilote.
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
    void onPlayerJump(int charge);

    boolean canJump();

    void handleStartJump(int charge);

    void handleStopJump();
}

// Stand-in de Minecraft : un tampon de sommets ; il ne garde rien.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    public MeshData buildOrThrow() {
        return new MeshData();
    }
}

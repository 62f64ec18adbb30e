// Stand-in for Minecraft's player skin: named by its owner.
package net.minecraft.world.entity.player;

public record PlayerSkin(String owner) {
}

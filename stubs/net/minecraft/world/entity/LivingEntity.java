// Stand-in for Minecraft's living entity: here only players are.
package net.minecraft.world.entity;

public abstract class LivingEntity {
}

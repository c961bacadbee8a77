package org.zendedor.dweller.common.game.worldfactory;

public class EntityTemplate
{
	public String[] name = new String[5];
	public int entityIndex;
	public int attack, defence, magic, speed, hp;
	public int themes, frequency, minDepth, maxDepth, amount, unique;
	public EntityTemplate[] inventory = new EntityTemplate[0];
	public int[] inventoryAmounts = new int[0];
	public int getRandomAmount() { return 1; }
	public int getRandomAttack() { return attack; }
	public int getRandomDefence() { return defence; }
	public int getRandomMagic() { return magic; }
	public int getRandomSpeed() { return speed; }
	public int getRandomHP() { return hp; }
}

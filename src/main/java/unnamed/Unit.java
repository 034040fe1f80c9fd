/*
 * Abstract base holding combat state shared by units: animation, sub-units, combo, energy and the
 * scrollY state. Its hooks do nothing by default.
 */
package unnamed;

import java.util.Vector;

public abstract class Unit extends Sprite {

	public Paperdoll paperdoll;
	public Vector subUnits;
	public int meleeLevel;
	public int scrollY;
	public int comboStep;
	public int form;
	public Animation animator;
	public boolean hasFired;
	public boolean attacking;
	public boolean enraged;
	public int energy;
	public int stateTimer;
	public Actor partner;
	public boolean controlLocked;
	public int lastDirection;

	public void paint(Painter painter, MovingPoint camera) {
	}

	public void tick(long now) {
	}

	void setControlLockedFlag(boolean flag) {
	}

	public void onHit(Sprite other) {
	}

	public void onTouch(Sprite other) {
	}

	public void update() {
	}

	/**
	 * The default places the unit and sets health and energy directly.
	 */
	public void placeAt(MovingPoint pos, int newHealth, int newEnergy) {
		position.copyFrom(pos);
		health = newHealth;
		energy = newEnergy;
	}
}

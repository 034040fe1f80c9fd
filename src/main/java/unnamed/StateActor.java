/*
 * Runs a chaser enemy through numbered phases. tick feeds the timer and animation, then, once the
 * phase is nonzero, runs the Turret helper and the phase switch, but only while active is false.
 * enterPhase starts each phase's animation and offsets and advances attempt, and the next phase is
 * read from CodeTables.stepCounts[attempt]. onHit and onTouch push the phase from outside. update
 * installs the animation frames from sprite set 41.
 */
package unnamed;

/**
 * StateActor - enemy driven by a phase state machine.
 *
 * The phase sequence is driven by CodeTables.stepCounts[].
 */
public final class StateActor extends Chaser {


	/**
	 * Sets fields directly rather than through Chaser's constructor; speed and accel come from row
	 * 12 of speedTable, and health starts full from def.
	 */
	public StateActor(Game world, LevelObject def, int spawnX, int spawnY) {
		this.kind = 1; // TYPE_CHASER
		this.world = world;
		this.kind4 = 12;
		this.position = new MovingPoint(spawnX, spawnY);
		this.speed = world.speedTable[12][1];
		this.accel = world.speedTable[12][2];
		this.health = def.maxHealth;
		this.maxHealth = def.maxHealth;
		this.shape = 0;
		this.offset = new MovingPoint(0, 0);
		this.effectIndex = -1;
		this.def = def;

		// In phase 0, tick returns right after the animation update, so the actor stays idle until
		// enterPhase moves it.
		this.phase = 0;

		// Hitbox bounds from ExtendedCodeTables
		this.hitH = megatronHitH;
		this.hitW = megatronHitW;
		// Centres the hit rectangle on the point (megatronMidX, megatronMidY) by subtracting half
		// of hitW and hitH.
		this.offsetX = megatronMidX - (hitW >> 1);
		this.offsetY = megatronMidY - (hitH >> 1);
		this.boxW = megatronBoxW;
		this.boxH = megatronBoxH;
		this.hitBoxW = megatronHitBoxW;
		this.hitBoxPad = megatronHitBoxPad;
		this.topOffsetY = offsetY;   // same as offsetY

		this.offset = new MovingPoint(0, 0);
		// With mirrored set, a facing of 128 makes Chaser.paint use sheet flip 0.
		this.facing = 128;
		this.mirrored = true;
		this.damage = def.meleeDamage;

		this.ai = new Turret(world, this, 14, 0);

		// Horizontal distance bounds kept from the target
		this.targetX = world.screenWidth / 5;
		this.targetY = world.screenWidth;

		active = true;
	}


	/**
	 * Builds a new animator on every call, which restarts at sequence 0; hitW and hitH then follow
	 * the sheet size.
	 */
	public final void update() {
		Paperdoll spriteSet = world.getSpriteSet(41);
		animator = new Animation();
		animator.setFrames(CodeTables.levelRanges, spriteSet);
		animator.play(0, 2, -1);
		// Hitbox size from the sheet dimensions
		hitW = MathUtil.toCellY(spriteSet.width);
		hitH = MathUtil.toCellY(spriteSet.height);
	}

	public final void tick(long gameTicker) {
		accelerate();

		// The 2000, 3000 and 5000 limits below are checked against this running sum.
		phaseTimer += world.frameDelta;

		animator.update(world.frameDelta, 0);

		if (phase == 0)
			return;

		// Comes after the phase-0 return, so the helper never ticks while the actor is idle.
		ai.tick(gameTicker);

		// Drops the effect once its animation stops, so paint no longer draws it.
		if (effectIndex >= 0 && !world.effectAnims[effectIndex].playing)
			effectIndex = -1;

		// ---- Phase state machine ----
		phases:
		if (!active) {
			// Needs a non-null target that is a Unit, because it is read and cast here.
			int distanceToPlayer = Game.distance(position, target.position);
			Unit playerRef = ((Unit) target);

			// Phases 8, 9, 11 and 14 ignore the target's scrollY. While scrollY is 1, phase 10
			// keeps its timer at 0, so its 3000 limit counts only from when scrollY changes.
			if (phase != 9 && phase != 14 && phase != 11 && phase != 8) {
				// Target state 1 forces phase 10
				if (phase != 0 && playerRef.scrollY == 1) {
					if (phase != 10) {
						enterPhase(10);
					} else {
						phaseTimer = 0;
					}
				}

				// Target state 2 forces phase 5
				if (playerRef.scrollY == 2) {
					// Phase 5 leads into 6, so both are skipped to avoid restarting the strike.
					if (phase != 5 && phase != 6) {
						enterPhase(5);
					}
				}
			}

			switch (phase) {
				case 1:
					int screenPosX = position.posX - world.getCamera().posX;
					if (screenPosX < 0 || screenPosX > world.frameW) {
						// Offscreen: move back into view
						enterPhase(12);
					} else if (phaseTimer > 2000) {
						// enterPhase(1) already advanced attempt, so this reads the following
						// step: after restart, stepCounts[0] is entered with attempt becoming 1,
						// then stepCounts[1] follows.
						int nextPhase = CodeTables.stepCounts[attempt];
						enterPhase(nextPhase);
					}
					break phases;

				case 2:
					if (target != null) {
						// steerAway returns true once vertically aligned inside the distance band.
						if (steerAway(distanceToPlayer)) {
							enterPhase(CodeTables.stepCounts[attempt]);
						}
						// Checks the position the offset is about to produce; if that is off
						// screen, the offsets are zeroed so the actor does not walk out.
						screenPosX = (position.posX + this.offset.posX) - world.getCamera().posX;
						if (screenPosX < 0 || screenPosX > world.frameW) {
							enterPhase(CodeTables.stepCounts[attempt]);
							offset.posY = offset.posX = 0;
						}
						if (offset.posX != 0) {
							facing = offset.posX > 0 ? 0 : 128;
						}
					}
					break phases;

				case 3:
					// wasTriggered stops frame 67 from arming the turret again on later ticks of
					// the same play.
					if (animator.getFrame() == 67 && !wasTriggered) {
						ai.arm();
						wasTriggered = true;
					}
					// Sequence 13 plays three times (retries 1 and 2 replay it), then sequence 14
					// plays once backward; when that ends, the next step is entered.
					if (!animator.playing) {
						wasTriggered = false;
						++retries;
						if (animator.seqIndex == 14) {
							enterPhase(CodeTables.stepCounts[attempt]);
						} else if (retries < 3) {
							animator.play(13, 1, 1);
						} else {
							// Play sequence 14 in reverse
							animator.play(14, 1, 1);
							animator.frameIndex = animator.maxFrame;
							animator.direction = -1;
						}
					}
					break phases;

				case 4:
					// Burst of speed in the facing direction
					if (animator.seqIndex == 10) {
						// The charge moves four times speed per tick in the facing direction.
						int moveDir = facing == 0 ? 1 : -1;
						offset.posX = moveDir * (speed << 2);
					}
					screenPosX = position.posX + offset.posX - world.getCamera().posX;
					// If past screen edge: stop burst
					if (animator.seqIndex == 10 && ((screenPosX < 0 && facing == 128) || (screenPosX > world.frameW && facing == 0))) {
						offset.posX = 0;
						animator.play(11, 1, -1);
					}
					// After sequence 11 plays once: face the target, continue the sequence
					if (animator.seqIndex == 11 && !animator.playing) {
						facing = position.posX > target.position.posX ? 128 : 0;
						// When attempt has run past the table, the sequence starts over from index
						// 0.
						if (attempt < CodeTables.stepCounts.length) {
							enterPhase(CodeTables.stepCounts[attempt]);
						} else {
							restart();
						}
					}
					break phases;

				case 5:
					if (!animator.playing) {
						enterPhase(6);
					}
					// falls through
				case 6:
					// A plain break leaves only the switch, unlike break phases, so phases 5 and 6
					// reach the strike check below.
					break;

				case 7:
					if (!animator.playing) {
						enterPhase(CodeTables.stepCounts[attempt]);
					}
					break phases;

				case 8:
					if (!animator.playing) {
						// Entering 8, and going from 8 to 11, keeps phaseTimer, so repeated hits
						// add up toward this 5000 limit.
						if (phaseTimer > 5000) {
							restart();
						} else {
							enterPhase(11);
							animator.play(6, 2, 1);
						}
					}
					break phases;

				case 9:
					if (!animator.playing) {
						// Phase 14 has no case of its own and is exempt from the scrollY
						// overrides, so the actor stays there; leaving phase 9 means
						// changeState(7) runs only once.
						enterPhase(14);
						world.changeState(7);
					}
					break phases;

				case 10:
					if (phaseTimer > 3000) {
						restart();
					}
					break phases;

				case 11:
					if (animator.seqIndex == 5 && !animator.playing) {
						animator.play(6, 2, -1);
					}
					if (phaseTimer > 5000) {
						restart();
					}
					break phases;

				case 12:
					screenPosX = position.posX - world.getCamera().posX;
					if (screenPosX < 0 || screenPosX > world.frameW) {
						// Still offscreen: move toward target
						offset.posX = position.posX < target.position.posX ? speed : -speed;
						facing = position.posX > target.position.posX ? 128 : 0;
					} else {
						// Onscreen: start the sequence over
						restart();
					}
					break phases;

				default:
					break phases;
			}

			// Phases 5 and 6: strike on frame 51, then continue from step 8
			if (animator.getFrame() == 51) {
				// Strikes once per play on frame 51 if the boxes overlap, spawning the effect one
				// box width ahead.
				if (overlaps(target) && !wasTriggered) {
					wasTriggered = true;
					int moveDir = facing == 0 ? 1 : -1;
					target.effectIndex = ((GameLevel) world).spawnAt(
							position.posX + moveDir * boxW, position.posY);
					target.onTouch(this);
				}
			}
			// When the strike animation ends, attempt jumps to 8 and that step is entered.
			if (!animator.playing) {
				attempt = 8;
				enterPhase(CodeTables.stepCounts[attempt]);
			}
		}

		// Skipped in phase 0 by the early return.
		applyFriction();
	}


	/**
	 * A charge (phase 4) hit by a non-solid kind-4 object turns into phase 11. A charging hit on a
	 * kind-0 unit keeps pushing and touches the unit once per charge, since entering phase 4
	 * clears wasTriggered. A hit in phase 2 moves on to the next step. A kind-0 hit in phase 12
	 * starts a charge.
	 */
	public final void onHit(Sprite attacker) {
		if (phase == 4) {
			if (attacker.kind == 4) {
				if (!((LevelObject) attacker).solid) {
					enterPhase(11);
				}
			} else if (attacker.kind == 0) { // Unit
				int moveDir = facing == 0 ? 1 : -1;
				offset.posX = moveDir * (speed << 2);
				if (!wasTriggered) {
					attacker.onTouch(this);
				}
				wasTriggered = true;
			}
		} else if (phase == 2) {
			enterPhase(CodeTables.stepCounts[attempt]);
		} else if (phase == 12 && attacker.kind == 0) {
			enterPhase(4);
		}
	}


	public final void onTouch(Sprite playerUnit) {
		if (playerUnit.kind == 2 && phase == 10)
			return;
		if (active)
			return;

		// Damage is taken only in phases 8 or 11, or from kind-2 actors; in other phases a
		// touching Unit loses 2000 energy, floored at 0.
		if (phase == 11 || phase == 8 || playerUnit.kind == 2) {
			if (phase != 9) {
				enterPhase(8);
				if (playerUnit.kind == 2) {
					health = Math.max(0, health - ((EntityController) playerUnit).damage);
				}
				if (playerUnit.kind == 0) { // Unit
					Unit pl = (Unit) playerUnit;
					// The column 1 + comboStep - 1 equals comboStep; comboStep 2 reads
					// damageTable[form][2].
					health = Math.max(0, health - world.damageTable[pl.form][1 + pl.comboStep - 1]);
				}

				// Death if health depleted
				if (health <= 0 && phase != 9) {
					// Phase 9 plays sequence 3, and tick then moves the actor to phase 14.
					enterPhase(9);
				}
			}
		} else {
			// Otherwise a touching unit loses energy
			if (playerUnit.kind == 0) {
				Unit u = (Unit) playerUnit;
				u.energy = Math.max(0, u.energy - 2000);
			}
		}
	}

	// ---- State transitions ----

	final void enterPhase(int newPhase) {
		// Reset timer unless moving between certain states
		if (newPhase != 8 && (newPhase != 11 || phase != 8)) {
			phaseTimer = 0;
		}


		switch (newPhase) {
			case 1:
				// Only entry from idle resets attempt. Phases 1, 2, 3, 4 and 7 advance attempt,
				// while the others reuse the current step index.
				if (phase == 0) {
					attempt = 0;
				}
				offset.posY = offset.posX = 0;
				animator.play(0, 2, -1);
				attempt++;
				break;

			case 2:
				animator.play(1, 2, -1);
				attempt++;
				break;

			case 3:
				offset.posY = offset.posX = 0;
				animator.play(13, 3, 2);
				wasTriggered = false;
				facing = position.posX < target.position.posX ? 0 : 128;
				retries = 0;
				attempt++;
				break;

			case 4:
				animator.play(10, 1, -1);
				int moveDir = facing == 0 ? 1 : -1;
				offset.posX = moveDir * (speed << 2);
				wasTriggered = false;
				attempt++;
				break;

			case 5:
				animator.play(7, 1, -1);
				facing = target.position.posX > position.posX ? 0 : 128;
				offset.posX = offset.posY = 0;
				wasTriggered = false;
				break;

			case 6:
				animator.play(8, 1, -1);
				offset.posX = offset.posY = 0;
				wasTriggered = false;
				break;

			case 7:
				facing = position.posX > target.position.posX ? 128 : 0;
				animator.play(9, 1, -1);
				offset.posY = offset.posX = 0;
				attempt++;
				break;

			case 8:
				animator.play(2, 1, -1);
				if (phaseTimer > 5000) {
					// restart has already set phase, so return skips the assignment below.
					restart();
					return;
				}
				break;

			case 9:
				animator.play(3, 1, -1);
				break;

			case 10:
				offset.posY = offset.posX = 0;
				animator.play(4, 1, -1);
				break;

			case 11:
				offset.posY = offset.posX = 0;
				animator.play(5, 1, -1);
				break;

			case 12:
				animator.play(1, 2, -1);
				break;
		}

		// Assigned last so the cases above can still read the old phase, as case 1 does.
		phase = newPhase;
	}

	/** Starts the phase sequence over from its first step. */
	private void restart() {
		// Begins again at stepCounts[0]; entering it may advance attempt.
		attempt = 0;
		enterPhase(CodeTables.stepCounts[attempt]);
	}

	// ---------- State ----------

	/** Index into CodeTables.stepCounts. */
	private int attempt;

	/** Current phase. */
	private int phase;

	/** Set once the current attack has fired. */
	private boolean wasTriggered;

	/** Number of attack retries for current approach. */
	private int retries;

	/** Time spent in the current phase. */
	private int phaseTimer;

	/** Attack helper created in the constructor. */
	private Turret ai;
}

/*
 * Homing target marker that chases the player and periodically locks on to drop a follower. tick
 * moves it toward the player at speed |cutoffB| until it is within that distance and nextFireTime
 * has run out. It then holds still in state 2 for 2000 of accumulated frameDelta, blinking red,
 * before spawnFollower adds an EntityController at its position and it returns to state 0. paint
 * draws the slanted marker in four clipped corners plus a hint animation.
 */
package unnamed;

public final class TargetArrow extends Turret {
	/**
	 * Time spent in lock-on state 2; reset only when a follower spawns.
	 */
	private int elapsedTicks;
	private Animation hint;
	
	TargetArrow(Game game) {
		super(game, null, 13, 0);
		kind = 3;
		this.world = game;
		// Sized from the player: a player boxH of 10 gives boxW 40 and boxH 20. The offsets then
		// center that box on the player's offset.
		boxW = this.world.getPlayer().boxH << 2;
		boxH = boxW >> 1;
		offsetX = this.world.getPlayer().offsetX - (boxW >> 1);
		offsetY = this.world.getPlayer().offsetY - (boxH >> 1);
		hint = new Animation();
		hint.setFrames(CodeTables.indexRanges, world.pickupPaperdoll);
		hint.play(6, 1, 0);
		// Starts at mid-screen width, with Y set to camera Y plus screen height minus the
		// converted offsetY.
		position = new MovingPoint(this.world.screenWidth >> 1,
				MathUtil.toInt(this.world.getCamera().posY)
						+ this.world.screenHeight - toCellX(offsetY));
		offset = new MovingPoint(0, 0);
	}

	public final void paint(Painter painter, MovingPoint target) {
		int x = toCellX(position.posX - target.posX);
		int w = toCellX(position.posY - target.posY);
		if (isDone()) return;
		// The current clip is saved so it can be restored after the corner passes.
		int currentClipX = painter.getClipX();
		int currentClipY = painter.getClipY();
		int currentClipWidth = painter.getClipWidth();
		int currentClipHeight = painter.getClipHeight();
		int arrowX = x + toCellX(offsetX / 2);
		int arrowY = w + toCellX(offsetY);
		int arrowClipW = toCellX(boxW / 3);
		int arrowClipH = toCellX(boxH / 3);
		// the marker is drawn in four clipped corners
		painter.setClip(arrowX - 3, arrowY, arrowClipW, arrowClipH);
		drawArrowhead(painter, target);
		painter.setClip(arrowX + (arrowClipW << 1), arrowY, arrowClipW
				+ 3, arrowClipH);
		drawArrowhead(painter, target);
		// The lower corners sit 10 further left because the marker's bottom edge is shifted left
		// by 10 relative to its top.
		painter.setClip(arrowX - 10, arrowY + (arrowClipH << 1),
				arrowClipW, arrowClipH + 3);
		drawArrowhead(painter, target);
		painter.setClip(arrowX + (arrowClipW << 1) - 10,
				arrowY + (arrowClipH << 1), arrowClipW + 3, arrowClipH + 3);
		drawArrowhead(painter, target);
		painter.setClip(currentClipX, currentClipY, currentClipWidth,
				currentClipHeight);
		hint.draw(painter, x, w + 30);
	}
	
	private void drawArrowhead(Painter painter, MovingPoint target) {
		painter.setColor(0xffff00);
		// blinks red while locking on, then stays red
		if ((state == 2 && elapsedTicks < 1000 && elapsedTicks / 250 % 2 == 0)
				|| elapsedTicks >= 1000)
			painter.setColor(0xff0000);
		int x = toCellX(position.posX - target.posX + offsetX / 2);
		int w = toCellX(position.posY - target.posY + offsetY);
		int width = toCellX(boxW);
		int height = toCellX(boxH);
		// Draws an outer parallelogram leaning 10 left from top to bottom, an inner one inset by
		// about 2, then an X inset by 7.
		painter.drawLine(x, w, x - 10, w + height);
		painter.drawLine(x, w, x + width, w);
		painter.drawLine(x - 10, w + height, x - 10 + width, w + height);
		painter.drawLine(x + width, w, x + width - 10, w + height);
		painter.drawLine(x + 2, w + 2, x - 10 + 3, w + height - 2);
		painter.drawLine(x + 2, w + 2, x + width - 2, w + 2);
		painter.drawLine(x - 10 + 2, w + height - 2,
				x - 10 + width - 2, w + height - 2);
		painter.drawLine(x + width - 3, w + 2, x + width - 10 - 2,
				w + height - 2);
		painter.drawLine(x + 7, w + 7, x + width - 7 - 10,
				w + height - 7);
		painter.drawLine(x + width - 7, w + 7, x + 7 - 10,
				w + height - 7);
	}
	
	public final void tick(long time) {
		if (isDone()) {
			// A finished marker is removed (state 4) only after it leaves the camera view.
			if (!onScreen(world.getCamera()))
				state = 4;
		} else {
			MovingPoint playerPosition = world.getPlayer().position;
			int dx = MathUtil.toInt(playerPosition.posX)
					- MathUtil.toInt(position.posX);
			int dy = MathUtil.toInt(playerPosition.posY)
					- MathUtil.toInt(position.posY);
			int dist = MathUtil.sqrt(dx * dx + dy * dy);
			nextFireTime -= world.frameDelta;
			// Lock-on needs both closeness within |cutoffB| and the 5500 cooldown to have run out.
			if (Math.abs(dist) < Math.abs(ExtendedCodeTables.cutoffB)
					&& nextFireTime <= 0L) {
				state = 2;
				nextFireTime = 5500L;
			}
			switch (state) {
			default:
				position.setTargetWithSpeed(MathUtil
						.toInt(playerPosition.posX), MathUtil
						.toInt(playerPosition.posY), Math.abs(ExtendedCodeTables.cutoffB));
				break;
			// State 2 holds position while locking on.
			case 2:
				break;
			}
			position.step();
		}
		switch (state) {
		default:
			break;
		case 2:
			elapsedTicks = (int) (elapsedTicks + world.frameDelta);
			// Replays the hint shortly before the spawn at 2000.
			if (elapsedTicks > 1900 && !hint.playing)
				hint.play(6, 1, 1);
			if (elapsedTicks > 2000) {
				spawnFollower();
				state = 0;
				elapsedTicks = 0;
			}
			break;
		}
		hint.update(time, 0);
	}
	
	final void spawnFollower() {
		Sprite tracker = new EntityController(
				world, this, (byte) 10);
		// The follower starts at the marker's current position with a zero offset.
		tracker.position = position.copy();
		tracker.offset = new MovingPoint(0, 0);
		world.spriteList.addElement(tracker);
	}
	
	public final int bottomEdge() {
		return position.posY + offsetY;
	}
}

package unnamed;

import java.util.Random;

/**
 * A chasing enemy driven by aiState 0 to 11. kind4 selects the variant, and kinds 10 and 11 become
 * kind 1 when their hurt animation ends or when they are killed.
 */
public final class Creature
extends Chaser
implements ExtendedCodeTables
{
	private int aiState;
	private int stateTimer;
	private boolean engaged;
	private static Random random = new Random();
	private int heading; // move direction
	private int attackAnim; // frame on which the attack hits
	private MovingPoint wanderTarget;
	private boolean turning;
	private Turret weapon;
	
              
	public Creature
	(Game world,
	 LevelObject def,
	 int x, int y,
	 int lvlCode) {
	  
		super(world, def);
		
		// initialize the level sprite
		this.kind = 1;
		this.world = world;

		// the creature type is 
		// the input level code
		this.kind4 = lvlCode;

		// initialize the instance's
		// base position coordinates
		// in map space
		this.position =
		   new MovingPoint(x,y);

		// set the default parameters:
		// walk speed, acceleration, step count
		this.speed =
		   this.world.speedTable[lvlCode][1];
		this.accel =
		   this.world.speedTable[lvlCode][2];
		this.velocity = 0;
		this.offset =
		   new MovingPoint(0,0);
		this.effectIndex = -1;
		
		// take health and damage from the
		// definition, or use the defaults
		if(def != null
		   &&
		   def.maxHealth > 0) {
			
			this.health =
			 def.maxHealth;
			this.maxHealth =
			 def.maxHealth;
			this.damage =
			 def.meleeDamage;
		}
		else {
			
			this.maxHealth = 40;
			this.health = maxHealth;
			this.damage = 10;
		}
		
		aiState = 0;
		
		// hit box, spawn offsets and ranges
		hitH = ExtendedCodeTables.creatureHitH;
		hitW = ExtendedCodeTables.creatureHitW;
		// This centers the hit width on creatureMidX. For example, a midpoint of 24 and hitW 16
		// give offsetX 16.
		offsetX =
		   ExtendedCodeTables.creatureMidX-(hitW>>1);
		offsetY =
		   ExtendedCodeTables.creatureMidY-(hitH>>1);
		boxW = ExtendedCodeTables.creatureBoxW;
		boxH = ExtendedCodeTables.creatureBoxH;
		// Kind 11 keeps its own hit box width until it turns into kind 1 at the end of state 5.
		hitBoxW = 
		    (lvlCode == 11)?
		     ExtendedCodeTables.kind11HitBoxW:
		     ExtendedCodeTables.creatureHitBoxW;
		hitBoxPad = ExtendedCodeTables.creatureHitBoxPad;
		offset = new MovingPoint(0,0);

		// init the face direction
		this.facing = 128;
		
		this.def = def;
		topOffsetY = offsetY;
		// This shifts the spawn point up by offsetY + boxH. For example, with offsetY 8 and boxH
		// 32, a y of 200 becomes 160.
		position.posY -= 
		  (offsetY + boxH);
		targetX = 
		   MathUtil.unscale(ExtendedCodeTables.creatureHitH>>1);
		targetY = this.world.viewHeight>>1;
		weapon = new Turret(this.world, this, 12, 0);
		
		computeBarWidth();
		
	 }
	
	public final void paint
	(Painter graphics,
	 MovingPoint cam) {
	 
	    super.paint(graphics, cam);
 		drawAt(graphics, cam);
	 }
	 
	public final void update() {

	    // A new Animation is built on each call, restarting at sequence 0. attackAnim is set only
	    // for kinds 1 and 11; kinds 2 and 10 test frames 34 and 26 to 29 directly in tick.
	    Paperdoll spriteSet =
		   world.getSpriteSet
		   (32);

		// select the frame tables
		// according to the creature kind
		
		animator = new Animation();
		
		switch(kind4) {
		 
		 // standard creature
		 case 1:
		    animator.setFrames
		    (CodeTables.kind1FrameRanges, spriteSet);
		    animator.play(0, 2, -1);
		    attackAnim = 34;
		 break;

		 case 2:
		    animator.setFrames
		    (CodeTables.kind2FrameRanges, spriteSet);
		    animator.play(0, 2, -1);
		    frame = 2;
		 break;

		 case 10:
		    animator.setFrames
		    (CodeTables.kind10FrameRanges, spriteSet);
		    animator.play(0, 2, -1);
		    frame = 1;
		 break;
		 
		 case 11:
		    animator.setFrames
		    (CodeTables.kind11FrameRanges, spriteSet);
		    animator.play(0, 2, -1);
		    frame = 3;
		    attackAnim = 26;
		 break;
		}

		// reset the hit box
		hitH = ExtendedCodeTables.creatureHitH;
		hitW = ExtendedCodeTables.creatureHitW;
		
	 }

	/**
	 * Every call zeroes stateTimer, even when re-entering the current state. The new state is
	 * stored only after the per-kind setup, which may change it.
	 */
	private void setAiState
	(int newState) {
	
	 int creatureType =
	     kind4;
	 
	 stateTimer = 0;
	 
	 switch(newState) {
	 
	 /*
	 State 1: approaching target before attacking
	 */
	 case 1:
	 
		switch(creatureType) {
		 
		 case 1:
			animator.play(1, 2, -1);
		 break;

		 case 2:
			animator.play(1, 2, -1);
		 break;

		 case 10:
			animator.play(1, 2, -1);
		 break;

		 case 11:
			animator.play(1, 2, -1);
		 break;
		 
		}

	 break;
	 
	 /*
	 State 2: wait before moving again
	 */
	 case 2:
	    this.offset.posX = this.offset.posY = 0;
		switch(creatureType) {
		 
		 case 1:
			animator.play(0, 2, -1);
		 break;

		 case 2:
			animator.play(0, 2, -1);
		 break;

		 case 10:
			animator.play(0, 2, -1);
		 break;

		 case 11:
			animator.play(0, 2, -1);
		 break;
		 
		}
		
     break;
	 /*
	 State 3: approach the target
	 */
	 case 3:
	 
		switch(creatureType) {
		 
		 // standard creature
		 case 1:
		 case 3:
		 case 11:
		 {
			/*
			If another creature of this kind is closer
			to its target, don't let this one
			approach; it walks randomly instead.
			*/
			boolean canHarass = false;
			int ourPlayerDistance =
			  Game.distance(this.position, this.target.position);
			// Sprites are matched on kind, not kind4, so creatures of every variant count, and
			// each matching sprite must be a Chaser. This creature never sets canHarass for
			// itself, because its distance is not less than its own.
			for(int spriteIndex=0;
				spriteIndex < this.world.spriteList.size();
				spriteIndex++) {
			 Sprite ell = (Sprite)this.world.spriteList.elementAt(spriteIndex);
			 if(ell.kind == this.kind) {
			 
			   Chaser other = (Chaser)ell;
			   if(other.target != null) {
			   
				 int otherPlayerDistance = 
			        Game.distance(other.position, other.target.position);

  			     /*
  			     A living creature of this kind
  			     is closer to its target.
  			     */
  			     if(other.health > 0
  			        &&	 
  			        otherPlayerDistance < ourPlayerDistance) {
  			        canHarass = true;
  			     }
			   
			   }
			   
			 }
			}
			
			// walk in a random direction instead
			if(canHarass) {
			  newState = 9;
			  // Assigning newState overrides the requested state, so aiState ends as 9, not 3.
			  // heading is left unchanged; only offset and facing use walkDir, and the mask keeps
			  // it in 0 to 255 even for negative nextInt values.
			  int walkDir =
			     random.nextInt() & 0x000000FF;
			  this.offset.posX = 
			     MathUtil.scale
			     (speed,
				  MathUtil.cosAngle(walkDir));
			  this.offset.posY =
			     MathUtil.scale
				 (speed,
				  MathUtil.sinAngle(walkDir));
				  
				// update the face direction
				this.facing =
				  this.offset.posX > 0?0:128;
			}
			
			switch(creatureType) {

				 case 1:
					animator.play(1, 2, -1);
				 break;
				 
				 case 11:
					animator.play(1, 2, -1);
				 break;
				 
			}
		 }         
		 break;
		 
		 case 2:
		 
			animator.play(1, 2, -1);
		 break;

		 case 10:
			animator.play(1, 2, -1);
		 break;
		}

	 break;
     
	 /*
	 State 4: attack
	 */
	 case 4:
	 
		switch(creatureType) {
		 
		 case 1:
			animator.play(5, 1, -1);
		 break;

		 case 2:
            animator.play(4, 1, -1);
			
			// update the face direction
			this.facing =
			  (this.position.posX > 
			   this.target.position.posX)?128:0;
		 break;

		 case 10:
			animator.play(5, 1, -1);
		 break;

		 case 11:
			animator.play(4, 1, -1);
		 break;
		 
		}

	    this.offset.posX = this.offset.posY = 0;
		engaged = false;
	 
     break;
	 
     /*
	 State 5: hurt
	 */
	 case 5:
	 
		switch(creatureType) {
		 
		 case 1:
			animator.play(2, 1, -1);
		 break;

		 case 2:
			animator.play(2, 1, -1);
		 break;

		 case 10:
			animator.play(3, 1, -1);
		 break;
		 
		 case 11:
			animator.play(2, 1, -1);
		 break;
		 
		}

	    this.offset.posX = this.offset.posY = 0;
     break;

	 /*
	 State 6: destroyed
	 */
	 case 6:
	 
		switch(creatureType) {
		 
		 case 1:
			animator.play(3, 1, -1);
		 break;

		 case 2:
			animator.play(3, 1, -1);
		 break;
		 
		}
     break;

	 /*
	 State 7: idle
	 */
	 case 7:
		animator.play(0, 2, -1);
	 break;
	 
	 /*
	 State 8: stand still before attacking
	 */
	 case 8:
	 
	    this.offset.posX = this.offset.posY = 0;
		switch(creatureType) {
		 
		 case 1:
			animator.play(4, 1, -1);
		    // This is set after the reset at the top of setAiState, so kind 1 passes the
		    // stateTimer > 1000 check in tick about 500 ms after entering state 8, once its
		    // animation has ended.
		    stateTimer = 500;
		 break;
		 
		 case 10:
			animator.play(4, 1, -1);
			// update the face direction
			this.facing =
			  (this.target.position.posX > 
			   this.position.posX)?0:128;
		 break;

		 case 11:
			animator.play(3, 1, -1);
		 break;
		 
		}
	 break;

	 /*
	 State 9: random movement
	 */
	 case 9:
	 
	    this.offset.posX = MathUtil.scale(speed, MathUtil.cosAngle(heading));
		this.offset.posY = MathUtil.scale(speed, MathUtil.sinAngle(heading));
				  
		// update the face direction
		this.facing =
		  this.offset.posX > 0?0:128;
   			  
		switch(creatureType) {
		 
		 case 1:
			animator.play(1, 2, -1);
		 break;
		 
		 case 2:
			animator.play(1, 2, -1);
		 break;

		 case 10:
			animator.play(1, 2, -1);
		 break;

		 case 11:
			animator.play(1, 2, -1);
		 break;
		 
		}

	 break;
	 
	 /*
	 State 10: face the target and hold still
	 */
	 case 10:
		animator.play(2, 1, -1);
		// update the face direction
		this.facing =
		  (this.target.position.posX > 
		   this.position.posX)?0:128;
	    this.offset.posX = this.offset.posY = 0;
	 break;
	 
	 /*
	 State 11: dance mode
	 */
	 case 11:

		switch(creatureType) {
		 
		 case 2:
			animator.play(1, 2, -1);
		 break;
		 
		 case 10: 
			animator.play(1, 2, -1);
		 break;
		 
		}	 

		// randomly choose whether to move up or down
		int turn = 
		 Math.abs(random.nextInt() % 2);
	 
		// move three quarters of a cell away from
		// the target on the X axis
		int goalX = 
		  (this.position.posX > this.target.position.posX)?
            this.position.posX + 3 * world.frameW / 4 :
            this.position.posX - 3 * world.frameW / 4 ;

		int goalY = 
		  (turn > 0)?
		    this.position.posY + world.frameH / 8 :
			this.position.posY - world.frameH / 8;
					
		// With frameW and frameH of 64, the goal is 48 px from the current position, on the side
		// away from the target, and 8 px up or down. tick steers toward wanderTarget directly;
		// heading is used only if state 9 is entered next.
		wanderTarget = new MovingPoint(0,0);
        wanderTarget.posX = goalX;
		wanderTarget.posY = goalY;
		turning = true;
	    heading = Game.angleBetween(this.position, this.wanderTarget);
		
		// update the face direction
		this.facing =
		  (this.position.posX > 
		   this.target.position.posX)?128:0;
		
	 break;
	 
	 }

	  aiState = newState;
	 
	 }
	 
	/**
	 * stateTimer advances by world.frameDelta, which the thresholds below treat as milliseconds.
	 * elapsed is only passed to the weapon.
	 */
	public final void tick(long elapsed) {
	
	    // accelerate creatures so that they pick up speed
	    // gradually
		accelerate();

		/*
		Track the elapsed amount of time
		since the last update
		(facilitates interval-based time constraints
		in the state machine).
		*/
		this.stateTimer +=
		    this.world.frameDelta;
	 
		// update the sprite animation
		animator.update
		(world.frameDelta, frame);
		
		// update the weapon instance
		weapon.tick(elapsed);
		
		// verify the integrity of the player ship reference
		if(effectIndex >= 0 &&
  		   this.world.effectAnims[effectIndex].playing ==
          	false) {
			
            // -1 means no effect is attached to this creature.
            effectIndex = -1;
		}

        // measure distance to target and appearance status
		int distance = 
			 Game.distance
			 (this.position,
			  this.target.position);
		Unit player = (Unit)this.target;
		// diff is measured against world.getPlayer(), not target. State 1 stops once 0 < diff <
		// frameW, and state 2 resumes the chase only when diff < 0 or diff > frameW. At exactly 0
		// or frameW, each state stays as it is.
		int diff =
		   this.position.posX -
		   this.world.getPlayer().position.posX;

		/*
            Kind 10 switches to state 10
            when the target's flag is set
		*/
		if(this.kind4 == 10 &&
           player.scrollY == 1 &&
		   health > 0 &&
		   this.aiState != 10 &&
		   this.aiState != 0 &&
		   this.aiState != 5) {

			// States 0, 5 and 10 are excluded so an undetected, hurt or already holding creature
			// is not switched. health > 0 keeps dead creatures out.
			setAiState(10);
		}

		switch(aiState) {
		 
		  /*
		  Detection mode until the player
		  is on screen
		  */
		 case 0:
		 if(this.onScreen(this.world.getCamera())) {
			setAiState(2);
		 }
		 break;
		 
	     // state 1: chase
		 case 1: 
		 
			/*
				Set the travel direction depending
				on the position of the player ship.
			*/
			this.offset.posX = 
				(this.position.posX < this.target.position.posX)?
				   this.speed:
				  -this.speed;
				  
				// update the face direction
				this.facing =
				  (this.target.position.posX > 
				   this.position.posX)?0:128;
				  
			/*
			   If the player is within a cell
			   then stand still.
			   
			   else keep chasing.
			*/
            if(diff > 0 &&
               diff < this.world.frameW) {
                
                setAiState(2);
            }

		 break;
		 
		 // state 2: just stand still
		 case 2:
		 
            /*
			   Transition to the
			   chasing state if the
			   player gets out of 
			   range.
			   
			   After waiting long enough,
			   move on to the next state.
			*/
            if(diff < 0 ||
               diff > this.world.frameW) {
				
				// setAiState(1) resets stateTimer, so the timed checks below cannot fire in this
				// same tick.
				setAiState(1);
            }

			switch(this.kind4) {
			 
			 // standard creature:
			 case 1:
			 case 3:
			 case 11:
			 {
				 /*
				 If this creature has been 
				 waiting for at least
				 one second then move on.
				 */
				 if(this.stateTimer > 1000) {
					 
 				    /*
 					 If the world picks this creature's
					 target for it, get ready to attack,
					 otherwise approach.
					*/
				     if(this.target == this.world.findTarget(this)) {
						  
	                     setAiState(8);
				     }
					 else {
						 setAiState(3);
					 }
 				 }
			 }
			 break;
			 
			 case 2:
			 case 10:
			 {
				 /*
				 If this creature has been 
				 waiting for at least
				 a certain amount of time then
				 approach.
				 */
				 if(this.stateTimer > 1500) {
					 
                     setAiState(3);
					 
 				 }
			 }
			 break; 
			 
			}
		 break;
		 
		 // state 3: prepare for attack by moving towards 
		 // the player ship at close range
		 case 3: 

			if(this.target == null) {

			  break;	
			}

			// state switch:
			switch(this.kind4) {
			 
			 // standard creature:
			 case 1:
			 case 3:
			 case 11:
			 
			 /*
			 When the target is within striking
			 distance, begin the strike.
			 */
		 	 if(this.steerToward(distance)) {

				setAiState(8);
			 }
			 break;
			 
			 case 2:
			 case 10:
			 
 			 this.facing =
			    (this.offset.posX > 0)?0:128;
					 
			 // After 2000 ms in state 3 the creature attacks even if steerAway returns false.
			 boolean canApproach = steerAway(distance);
			 if(!canApproach &&
			    this.stateTimer < 2000) {

				 // posX + offset.posX tests where the next step lands, against the same 0 to
				 // frameW span used for diff.
				 int creatureDiff =
				   this.position.posX + 
				   this.offset.posX -
				   this.world.getPlayer().position.posX;
				 /*
				 If the next step leaves the player's
				 cell, switch to the dance mode.
				 */
			     if(creatureDiff < 0 ||
				    creatureDiff > this.world.frameW) {
    			 
	                setAiState(11);
					this.offset.posX = this.offset.posY = 0;
 				 }
 			 }
			 /*
			 Otherwise attack: kind 2 directly,
			 the others after standing still.
			 */
             else {
			   if(this.kind4 == 2) {
                 setAiState(4);
			   }
			   else {
 		         setAiState(8);
			   }
			 }
			 break;
			}
			
		 break;
		 
		 /*
		 state 4: attack
		 */
		 case 4:
		 
			switch(this.kind4) {
			 
			 // standard creature:
			 case 1:
			 case 3:
			 case 11:
			 {
				 boolean turnFacing =
				     false;
				 // engaged allows one hit per stay on the attackAnim frame. It is cleared below
				 // once the frame moves on, and setAiState(4) clears it for each new attack.
				 if(animator.getFrame() == attackAnim) {

                    // detect hits on the player
					if(this.overlaps(this.target) &&
					  !engaged) {

                      engaged = true;
                      turnFacing = true;

					  /*
					  If the player is within a hit,
					  register it
					  */

                      int directionSign =
					      this.facing == 0?1:-1;
					  
					  // The effect appears one boxW ahead of the creature in the facing direction.
					  this.target.effectIndex =
					     ((GameLevel)this.world).spawnAt
						  (this.position.posX + (this.boxW * directionSign),
						   this.position.posY);
					  
					  // register the hit with a
					  // melee trigger
 				      this.target.onTouch
					     (this);
					}

				 }

				 if(turnFacing == false &&
				    engaged == true && animator.getFrame() != attackAnim) {
					
					engaged = false;
				 }

				 if(!animator.playing) {
 					 setAiState(2);
				 }
				
			 }
			 break;
			 
			 case 2:
			 
				// Kind 2 has no attackAnim of its own. It arms the weapon once on frame 34.
				if(animator.getFrame() == 34) {
				  if(engaged == false) {

					   weapon.arm();
					   engaged = true;
				  }
				}
			 
				if(animator.seqIndex == 4 &&
				   !animator.playing) {

                    // After sequence 4 ends, sequence 5 is played backwards from its last frame.
                    // State 2 follows when that ends.
                    animator.play(5, 1, 1);
					animator.frameIndex = animator.maxFrame;

                    // change the animation direction
					animator.direction = -1;

				}
				
				if(animator.seqIndex == 5 &&
				   !animator.playing) {
					
					 setAiState(2);
   				 }
			 break;
			 
			 case 10:
			 
				// Kind 10 lunges at twice its speed during frames 26 to 29 and has no X movement
				// on other frames.
				if(animator.getFrame() >= 26 &&
				   animator.getFrame() <= 29) {

                    int directionSign =
					    this.facing == 0?1:-1;
 					    offset.posX = 
					      (this.speed << 1) * directionSign;

                    // detect hits on the player
					if(this.overlaps(this.target) &&
					  !engaged) {

					  engaged = true;

					  /*
					  If the player is within a hit,
					  register it
					  */

					  this.target.effectIndex =
					     ((GameLevel)this.world).spawnAt
						  (this.position.posX + (this.boxW * directionSign),
						   this.position.posY);
					  
					  // register the hit with a
					  // melee trigger
 				      this.target.onTouch
					     (this);
					}
				}
				else {
					offset.posX = 0;
				}

				if(!animator.playing) {
 				   setAiState(2);
				}
			 break;
			}
		 break;
		 
		 // state 5: hurt
		 case 5:
			if(!animator.playing) {
				
				switch(this.kind4) {
				
				  case 1:
				  case 3:
                    // update the face direction
				    this.facing =
					  (this.position.posX > 
					   this.target.position.posX)?128:0;
 				    setAiState(8);
				  break;
				  
				  case 2:
 				    setAiState(11);
				  break;
				  
				  case 10:
				  case 11:
				   
				   // transform to a regular creature
				   this.kind4 = 1;
				   animator.setFrames
					(CodeTables.kind1FrameRanges, animator.data);
					setAiState(2);

					this.frame = 0;

					// reset the attack damage factor
					this.damage = 10;

					hitBoxW = ExtendedCodeTables.creatureHitBoxW;
					attackAnim = 34;
				  break;
				}
			}
		 break;
		 
		 // state 6: on death
 		 case 6:
			if(!animator.playing) {

				/*
                   When the death animation ends, discard the creature.
				*/
				deactivate();

				this.offset.posX =
				    this.offset.posY = 0;
				state = 4;

			}
		 break;

		 /*
		 State 7: idle
		 */
		 case 7:
		 
		    if(stateTimer > 1500) {

			   setAiState(2);
			}			 
		 break;
		 
		 /*
		 State 8: stand still before attacking
		 */
		 case 8:
		 
		    if(!animator.playing &&
			   stateTimer > 1000) {

			   setAiState(4);
 			}			 
		 break;
		 
		 /*
		 State 9: random movement
		 */
		 case 9:
		 
		    if(diff < 0) {

				// abs(r % 128) is 0 to 127. Adding 192 and masking to 0 to 255 gives 192 to 255 or
				// 0 to 63, e.g. 100 + 192 = 292, and 292 & 255 = 36. The other branch gives 64 to
				// 191.
				heading =
				  (Math.abs(random.nextInt() % 128) + 192) & 0x000000FF;

 				// Re-entering state 9 resets stateTimer, so the 2000 ms exit to state 3 below only
 				// fires once diff has stayed between 0 and frameW for that long.
 				setAiState(9);
            }
			else if(diff > this.world.frameW) {
				
				heading =
				  (Math.abs(random.nextInt() % 128) + 64) & 0x000000FF;
				stateTimer = 0;

 				setAiState(9);
            }

            if(stateTimer > 2000) {

             setAiState(3);
            }

		 break;
		 
		 /*
		 State 10: hold still
		 */
		 case 10:

		    if(stateTimer > 3500) {

 			  setAiState(2);
         	}
		 break;
		 
		 /*
		 State 11: dance mode
		 */
		 case 11:
			// creatures move towards the wander target,
			// first along Y, then along X

			if(this.turning) {

            	// stop turning once the desired
				// Y coordinate is reached
				if(this.position.posY ==
           		   this.wanderTarget.posY) {
					
					this.turning = false;
           		}
				else {

					// diff is reused for the remaining Y distance. The step is clamped to it so
					// posY lands exactly on wanderTarget.posY, which the equality test above
					// needs. For example, diff 3 with speed 5 gives offset -3.
					diff = this.position.posY -
						   this.wanderTarget.posY;
					
					if(Math.abs(diff) <= this.speed) {
						offset.posY = -diff;
           			}
           			else {
						offset.posY = (diff > 0)?-this.speed:this.speed;
           			}

           		}

                // no movement along X
				// while turning
				offset.posX = 0;

           	}
			else {

            	// step along X relative
				// to the desired X coordinate
				diff = this.position.posX -
					   this.wanderTarget.posX;
				
				if(Math.abs(diff) <= this.speed) {
					offset.posX = -diff;
           		}
           		else {
					offset.posX = (diff > 0)?-this.speed:this.speed;
           		}

                // no movement along Y
				offset.posY = 0;

           	}

            if(stateTimer > 3000) {

 			  setAiState(3);
         	}
		 break;
		 
		 }

		 applyFriction();

	 }
	 
	/*
	 Take damage depending on the type of creature and the source
	 */
	 public final void onTouch
	 (Sprite source) {
	 
	  /*
	  Do not interact once destroyed
	  */

        if(aiState == 6) {
      	  return;
		}
	 
		// The early return on state 6 and the aiState != 6 checks below limit onEnemyDefeated to
		// one call per creature.
		switch(this.kind4) {
		 
		 // Kind 10 ignores sources other than 0 and 2. A player hit re-enters state 5 only if it
		 // is not already hurt, so repeated hits do not restart the animation; entity hits always
		 // restart it.
		 case 10:
		 {

			// hit by the player
            if(source.kind == 0) {

			  // switch to the hit state
			  if(aiState != 5) {
				setAiState(5);
			  }

			  // The index 1 + comboStep - 1 equals comboStep, so each combo step reads its own
			  // column for the player's form. Health stops at 0.
			  Unit armedTarget = (Unit)source;
			  health = 
			     Math.max
				 (0,
				  (health -
				   this.world.damageTable[armedTarget.form][1+armedTarget.comboStep-1]));

			  /*
			  When health runs out, turn into
			  a regular creature and die.
			  */
			  if(health <= 0 &&
			     aiState != 6) {
				
				// Switch to kind 1 and its frame tables before entering state 6, because
				// setAiState(6) only starts a death animation for kinds 1 and 2.
				this.kind4 = 1;
				this.frame = 0;

				animator.setFrames
					(CodeTables.kind1FrameRanges, animator.data);

                // update the AI state 
				state = 3;
				setAiState(6);

				// update the enemy counter
				this.world.onEnemyDefeated();
			  }
			}
			/*
			hit by an entity:
			*/
			else if(source.kind == 2) {

			  EntityController armedActor =
				 (EntityController)source;
			  
			  // only templates with kind code 5 or 11 do damage
			  if(armedActor.template.weaponType == 
			     5 ||
				 armedActor.template.weaponType == 
			     11) {
			  	
				// switch to the hit state
				  setAiState(5);
				
				health = 
				   Math.max
					  (0,
					   (health -
					    armedActor.damage));
			  
				  /*
				  When health runs out, turn into
				  a regular creature and die.
				  */
				  if(health <= 0 &&
					 aiState != 6) {
					
					 this.kind4 = 1;
					this.frame = 0;

					animator.setFrames
						(CodeTables.kind1FrameRanges, animator.data);

					// update the AI state 
					state = 3;
					setAiState(6);

					// update the enemy counter
					this.world.onEnemyDefeated();

				 }
			  }
			}
		 }
		 break;
		 
		 // Kind 11 takes no damage from the player and touches it back instead. The death check
		 // after the branches runs for every source.
		 case 11:
		 {
			/*
			touched by the player: pass the touch back
			*/
			if(source.kind == 0) {
			
			 source.onTouch
				(this);
			}
			/*
			hit by an entity:
			*/
			else if(source.kind == 2) {
			  
			  // switch to the hit state
			  if(aiState != 5) {
			    setAiState(5);
			  }
			  
			  EntityController armedActor =
			     (EntityController)source;

			  health = 
				  Math.max
					 (0,
					  (health -
					   armedActor.damage));
			}
			
			/*
			  When health runs out, turn into
			  a regular creature and die.
			 */
			if(health <= 0 &&
				aiState != 6) {
					
				this.kind4 = 1;
				this.frame = 0;

				animator.setFrames
					(CodeTables.kind1FrameRanges, animator.data);

				// update the AI state 
				state = 3;
				setAiState(6);

				// update the enemy counter
				this.world.onEnemyDefeated();
				
			 }
		 }
		 break;
		 
		 // Any touch starts the hurt state, even from sources other than 0 and 2 that deal no
		 // damage.
		 default:
		 
   		    // switch to the hit state
			  setAiState(5);

		    if(source.kind == 2) {
			  
			  // get the damage amount
  	          EntityController armedActor =
			     (EntityController)source;
			  
			  // subtract it from the health pool
			  health = 
			    Math.max
				(0,
				 (health -
				  armedActor.damage));
		    }

		    /*
			hit by player
			*/
 		    if(source.kind == 0) {
			
			  Unit armedTarget = (Unit)source;
			  health = 
			     Math.max
				 (0,
				  (health -
				   this.world.damageTable[armedTarget.form][1+armedTarget.comboStep-1]));
			}
			
			// when health runs out,
			// destroy the creature
			if(health <= 0 &&
				aiState != 6) {

				state = 3;

				setAiState(6);

				// update the enemy counter
				this.world.onEnemyDefeated();
			}
		}
	 }
	 
	 /*
	 Reactions to hitting field objects
	 */
	 public final void onHit
	 (Sprite element) {

      /*
      Ignore level objects with behavior 26
      */
      if(element.kind == 4) {

       LevelObject payloadObj = (LevelObject)element;
       int elementKind = payloadObj.behavior;        
       
       if(elementKind == 26) return;
       
      }

      /*
      Kind 11 touches the player back
      unless it is attacking.
      */
      if(this.kind4 == 11) {

       if(element.kind == 0 && 
          aiState != 4) {

        element.onTouch
         (this);
       }
      }

	  /*
	  Stop random movement after a collision.
	  */
	  if(aiState == 9) {
	  	
		// reset the animation
		setAiState(2);
		// This is set after setAiState zeroes the timer. Kinds 1, 3 and 11 then leave state 2
		// after about 500 more ms, and kinds 2 and 10 after about 1000.
		stateTimer = 500;
	  }
	  else if(aiState == 3 &&
		      element.kind == 1) {
	    /*
		If another creature hit
		this instance, move away from it.
		*/
 		setAiState(9);
		Math.abs(random.nextInt() % 64);
		// setAiState(9) above already built offset from the previous heading. This heading only
		// takes effect when state 9 is entered again.
		this.heading = 
		      Game.angleBetween(element.position, this.position);
 	  }

	  else if(
          (aiState == 3 ||
			aiState == 11) &&
		  element.kind == 4) {
	  
 		setAiState(9);
		this.heading = Game.angleBetween(element.position, this.position);
		this.offset.posX = 
		   MathUtil.scale(this.speed, MathUtil.cosAngle(this.heading));
		this.offset.posY = 
		   MathUtil.scale(this.speed, MathUtil.sinAngle(this.heading));

		// update the face direction
		this.facing =
		  this.offset.posX > 0?0:128;
     }
     else if(aiState == 11) {

	 	/* Any other collision in dance mode
		 stops the turn.
		 */
		 turning = false;
	 }
	 }
	 
	 /**
	  * This restarts the chase from state 1 with stateTimer cleared.
	  */
	 public final void reset() {

		  setAiState(1);
	 }

}

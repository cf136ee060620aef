/*
 * Drives one roaming enemy per instance through update and render calls each frame. update runs a
 * movement state machine (chase the player, flee to a far anchor, or sink toward the player under
 * the alarm), adds separation from the other enemies in the shared Vector, integrates and clamps
 * velocity, and snaps to terrain height. A second state machine releases an object that falls from
 * hover height, lands and grows into an explosion that drains the player's lives. render draws the
 * body, a flashing overlay, the falling object, a marker and the explosion from five models shared
 * by all instances.
 */
import java.util.Vector;

public final class Enemy {
    /**
     * The flash overlay alternates between rotation 0 and 1/(flipDivisor*2), which is 1/6 with the
     * value 3.
     */
    private static int flipDivisor = 3;

    /**
     * Shared by all instances and loaded once, by the first Enemy constructed.
     */
    public static Model bodyModel;
    public static Model flashModel;
    public static Model dropModel;
    public static Model explosionModel;
    public static Model markerModel;

    public Vec3 position;
    /**
     * Position of the dropped object: it follows under the body while dropState is 0, falls in 1,
     * and marks the explosion centre from 2 on.
     */
    public Vec3 dropPosition;
    public Vec3 velocity;
    public Vec3 steering;
    /**
     * Target for state 1, 10000 units from the world origin, or the start point for state 2.
     */
    public Vec3 anchor;
    public float fallSpeed;
    public float explosionTime;
    public float altitude = 250.0F;
    public float scale;
    public float distanceToPlayer;
    public boolean flip;
    public float phase;
    public float launchTimer;
    /**
     * state 0 chases, 1 flees to anchor, 2 sinks toward the player; dropState 0 is carried, 1
     * falling, 2 exploding, and update has no branch for 3, so it stays there.
     */
    public int state = 0;
    public int dropState = 0;

    public Enemy(Vec3 start) {
        position = new Vec3(start);
        dropPosition = new Vec3(start);
        velocity = new Vec3();
        steering = new Vec3();
        anchor = new Vec3();
        scale = 1.0F;
        launchTimer = 5.0F;
        position.y = Terrain.heightAt(position.x, position.z) * Terrain.heightScale;

        if (bodyModel == null) {
            bodyModel = Renderer.loadModel(353, 2, false).build();
        }
        if (flashModel == null) {
            flashModel = Renderer.loadModel(354, 2, false).build();
        }
        if (dropModel == null) {
            dropModel = Renderer.loadModel(355, 2, false).build();
        }
        if (explosionModel == null) {
            explosionModel = Renderer.loadModel(356, 2, false).build();
            explosionModel.material.setTransparency(true);
        }
        if (markerModel == null) {
            markerModel = Renderer.loadModel(357, 2, false).build();
        }
    }

    /**
     * Advances by dt seconds. Every element of enemies is cast to Enemy, and this instance is
     * skipped if present. The dropped-object branches at the end return early.
     */
    public final void update(float dt, Vector enemies) {
        this.phase += dt;
        if (this.phase > 6.2831855F) {
            this.phase -= 6.2831855F;
        }

        // Taken before this frame's move, so the checks below use the previous position until a
        // respawn takes it again.
        this.distanceToPlayer = Vec3.distance(this.position, Stage.playerPosition);
        if (GameState.mode == 1 && this.distanceToPlayer < 400.0F) {
            Effects.play(23);
        }

        if (!GameState.paused && this.launchTimer > 0.0F) {
            this.launchTimer -= dt;
        }

        if (this.state == 0) {
            if (Stage.alarm <= 0.0F) {
                this.steering = Stage.playerPosition.subtract(this.position);
                if (this.distanceToPlayer < 200.0F) {
                    // Fleeing also releases the dropped object from its current position.
                    this.state = 1;
                    this.dropState = 1;
                    // With a non-negative nextRandom(), each axis falls in [-1, 1); for example
                    // 1500 gives 0.5. Once normalised and scaled, the anchor lands 10000 units
                    // out.
                    this.anchor.x = MathUtil.nextRandom() % 2000 / 1000.0F - 1.0F;
                    this.anchor.y = 0.0F;
                    this.anchor.z = MathUtil.nextRandom() % 2000 / 1000.0F - 1.0F;
                    this.anchor.normalize();
                    this.anchor = this.anchor.scale(10000.0F);
                }
            }
        } else if (this.state == 1) {
            this.steering = this.anchor.subtract(this.position);
            // Flee ends once the enemy is more than 800 units outside the terrain square on any
            // side.
            if (this.position.x < -800.0F
                    || this.position.z < -800.0F
                    || this.position.x > Terrain.size + 800.0F
                    || this.position.z > Terrain.size + 800.0F) {
                this.state = 0;
                this.dropState = 0;
            }
        } else if (this.state == 2) {
            // Sinks 30 units per second, so 250 takes about 8.3 seconds. Position then comes from
            // scale, not velocity, because the movement block below skips state 2.
            this.altitude -= dt * 100.0F * 0.3F;
            this.altitude = Math.max(this.altitude, 0.0F);
            this.scale = this.altitude / 250.0F;
            this.position = Vec3.lerp(Stage.playerPosition, this.anchor, this.scale);
            if (this.scale <= 0.0F) {
                // At zero the enemy respawns Terrain.size/2 from the world origin in a random
                // direction, with altitude and scale restored.
                this.position.x = MathUtil.nextRandom() % 2000 / 1000.0F - 1.0F;
                this.position.y = 0.0F;
                this.position.z = MathUtil.nextRandom() % 2000 / 1000.0F - 1.0F;
                this.position.normalize();
                this.position = this.position.scale(Terrain.size * 0.5F);
                this.state = 0;
                this.dropState = 0;
                this.scale = 1.0F;
                this.altitude = 250.0F;
                this.distanceToPlayer = Vec3.distance(this.position, Stage.playerPosition);
            }
        }

        // The alarm overrides any steering set above so the enemy heads away from the player.
        // Within 200 units it switches to state 2 from the current position, which stays the
        // anchor for the whole sink.
        if (Stage.alarm > 0.0F) {
            this.steering = this.position.subtract(Stage.playerPosition);
            if (this.distanceToPlayer < 200.0F && this.state != 2) {
                this.state = 2;
                this.anchor = new Vec3(this.position);
            }
        }

        if (this.state != 2 && !GameState.paused && this.launchTimer <= 0.0F) {
            for (int i = 0; i < enemies.size(); i++) {
                Enemy other = (Enemy)enemies.elementAt(i);
                if (other != this) {
                    Vec3 separation = this.position.subtract(other.position);
                    float dist = separation.length();
                    // Each neighbour within 800 adds a unit push away from it, weighted 1 -
                    // dist/800, for example 0.75 at 200 units. Steering is renormalised before
                    // each add.
                    if (dist < 800.0F) {
                        float push = 1.0F - dist / 800.0F;
                        this.steering.normalize();
                        separation.normalize();
                        this.steering = this.steering.add(separation.scale(push));
                    }
                }
            }

            // Caps acceleration at 100 units/s².
            if (this.steering.length() > 1.0F) {
                this.steering.normalize();
            }

            this.velocity = this.velocity.add(this.steering.scale(dt * 100.0F));
            float baseSpeed = 100.0F;
            // Top speed is 100 times the speedScale entry for the difficulty, for example 150 for
            // a factor of 1.5.
            float maxSpeed = baseSpeed * Tables.speedScale[GameState.difficulty];
            if (this.velocity.length() > maxSpeed) {
                this.velocity.normalize();
                this.velocity = this.velocity.scale(maxSpeed);
            }

            if (Stage.alarm > 0.0F) {
                this.position = this.position.add(this.velocity.scale(dt * 0.5F));
            } else {
                this.position = this.position.add(this.velocity.scale(dt));
            }

            this.position.y = Terrain.heightAt(this.position.x, this.position.z) * Terrain.heightScale;
        }

        // The dropped object tracks 10 units below the bobbing body height, and fallSpeed resets
        // for the next drop.
        if (this.dropState == 0) {
            this.dropPosition.x = this.position.x;
            this.dropPosition.y = computeHeight() - 10.0F;
            this.dropPosition.z = this.position.z;
            this.fallSpeed = 0.0F;
            return;
        }

        if (this.dropState == 1) {
            // Accelerates at 400 units/s², giving 200 after 0.5 s. x and z stay fixed, so the
            // object lands where it was released even if the body moves on.
            this.fallSpeed += dt * 400.0F;
            this.dropPosition.y -= dt * this.fallSpeed;
            if (this.dropPosition.y < Terrain.heightAt(this.dropPosition.x, this.dropPosition.z) * Terrain.heightScale) {
                this.dropState = 2;
                this.explosionTime = 0.0F;
            }
            return;
        }

        if (this.dropState == 2) {
            // Grows at 4*growthRate per second and stops above 4.5*growthRate, so any positive
            // rate lasts about 1.125 seconds; the rate changes only the final size.
            this.explosionTime += dt * 4.0F * Tables.growthRate[GameState.difficulty];
            if (this.explosionTime > 4.5F * Tables.growthRate[GameState.difficulty]) {
                this.dropState = 3;
            }

            // The radius is explosionTime*110, measured from dropPosition, where render draws
            // the explosion.
            if (Stage.playerPosition.subtract(this.dropPosition).length() < this.explosionTime * 110.0F
                    && Stage.alarm <= 0.0F
                    && !GameState.invincible) {
                // Damage is 35 per second times damageRate. With lives left it drains lifeTimer,
                // and each time that reaches zero a life is lost and lifeTimer refills to 40;
                // health falls only when no lives remain.
                float damage = 35.0F * dt;
                damage *= Tables.damageRate[GameState.difficulty];
                if (Stage.lives > 0) {
                    Stage.lifeTimer -= damage;
                    if (Stage.lifeTimer <= 0.0F) {
                        Stage.lives--;
                        Stage.lifeTimer = 40.0F;
                    }
                } else {
                    Stage.health -= damage;
                }
            }
        }
    }

    public final void render() {
        // Only the body, dropped object and marker need the ground position inside the terrain;
        // the explosion is drawn regardless.
        if (Terrain.isInside(this.position.x, this.position.z)) {
            float heading = MathUtil.angle(this.steering.x, this.steering.z);
            float bodyY = computeHeight();
            if (this.state == 2) {
                // The spin offset of scale*12 fades as the body shrinks.
                heading += this.scale * 12.0F;
            }

            bodyModel.push();
            bodyModel.translate(this.position.x, bodyY, this.position.z);
            bodyModel.rotate(heading, 0.0F, 1.0F, 0.0F);
            bodyModel.scale(0.4F * this.scale, 0.4F * this.scale, 0.4F * this.scale);
            bodyModel.pop();

            flashModel.push();
            flashModel.translate(this.position.x, bodyY, this.position.z);
            flashModel.rotate(this.flip ? 0.0F : 1.0F / (flipDivisor * 2.0F), 0.0F, 1.0F, 0.0F);
            flashModel.scale(0.4F * this.scale, 0.4F * this.scale, 0.4F * this.scale);
            flashModel.pop();
            // Toggled on every call, so the overlay alternates between its two rotations from
            // frame to frame.
            this.flip = !this.flip;

            if (this.dropState < 2) {
                dropModel.push();
                dropModel.translate(this.dropPosition.x, this.dropPosition.y, this.dropPosition.z);
                dropModel.scale(0.35F * this.scale, 0.35F * this.scale, 0.35F * this.scale);
                dropModel.pop();
            }

            // The marker sits 20 units above the ground position, and only while the object is
            // carried and the enemy is not sinking.
            if (this.dropState == 0 && this.state != 2) {
                markerModel.push();
                markerModel.translate(this.position.x, this.position.y + 20.0F, this.position.z);
                markerModel.scale(0.7F, 0.7F, 0.7F);
                markerModel.pop();
            }
        }

        if (this.dropState == 2) {
            explosionModel.push();
            explosionModel.translate(this.dropPosition.x, this.dropPosition.y, this.dropPosition.z);
            explosionModel.scale(this.explosionTime, this.explosionTime, this.explosionTime);
            explosionModel.draw();
        }
    }

    /**
     * Ground y + altitude + 30*cos(phase): phase 0 adds 30, and π subtracts 30.
     */
    private float computeHeight() {
        return this.position.y + this.altitude + (float)Math.cos(this.phase) * 30.0F;
    }
}

/*
 * Picks one action at a time for a maze enemy that chases the player. onIdle returns early while
 * steps remain, an effect plays or the maze is inactive. Otherwise it checks that the agent lies
 * in a box around the player and attacks when the two are orthogonally adjacent. If not adjacent,
 * it takes one step chosen by PathFinder. onArrive and onBlocked react to the end of that step,
 * and onArrive reads the target field that onIdle sets.
 */
package unnamed;

/**
 * Moves an enemy toward the player and attacks when it stands next to the player.
 */
public class EnemyAI extends Mover {
    private Character target;
    /**
     * Result of the last range check in onIdle.
     */
    private boolean inRange;
    
    public EnemyAI(StorySceneX game) {
        super(game);
        this.inRange = true;
    }

    public final void onIdle(Character agent) {
        if (agent.stepsLeft > 0) 
            return;
        
        if (agent.playingEffect) return;
        if (!MazeScene.inMaze) return;
        /* Default target is player */
        target = super.game.app.player;
        
        /* First check if the agent is in range of the target.
         * If not in range, release the target. */
        short targetX = target.gridX;
        short targetY = target.gridY;
        short agentX = agent.gridX;
        short agentY = agent.gridY;
        // The box spans 7 rows and 5 columns on each side of the target. For a player at (10, 10),
        // an agent stays in range with x in 5..15 and y in 3..17.
        int up   = targetY - 7;
        int down = targetY + 7;
        int left  = targetX - 5;
        int right = targetX + 5;
        this.inRange = ((left <= agentX) && (right >= agentX) && (up <= agentY) && (down >= agentY));
        
        // Heading is 0 when the target is one row up (gridY - 1), 1 when it is to the right, 2
        // when it is below and 3 when it is to the left. onArrive uses the same mapping.
        if (this.inRange) {
            /* If the agent stands next to the target, it attacks. */
            if ((agent.gridX == target.gridX && (agent.gridY - 1) == target.gridY)
                ||
                ((agent.gridX + 1) == target.gridX && agent.gridY == target.gridY)
                ||
                (agent.gridX == target.gridX && (agent.gridY + 1) == target.gridY)
                ||
                ((agent.gridX - 1) == target.gridX && agent.gridY == target.gridY)) {
                
                /* Face actor to target. */
                if (agent.gridX == target.gridX && (agent.gridY - 1) == target.gridY)
                    agent.heading = 0;
                else if ((agent.gridX + 1) == target.gridX && agent.gridY == target.gridY)
                    agent.heading = 1;
                else if (agent.gridX == target.gridX && (agent.gridY + 1) == target.gridY)
                    agent.heading = 2;
                else if ((agent.gridX - 1) == target.gridX && agent.gridY == target.gridY)
                    agent.heading = 3;
                
                /* Determine the damage value for the impending attack. */
                short damage;
                // Damage passes through resolveAttack and then two Combat adjustments, in that
                // order. An invulnerable target skips all three steps, and lastResult, which goes
                // to the floating number, is forced to 0 on that path.
                if (!target.invulnerable) {
                    damage = (short)AttackResolver.resolveAttack(agent, target);
                    damage = (short)Combat.adjustDamage(target, damage);
                    damage = (short)Combat.adjustDamageByType(target, damage, (byte)1);
                } else {
                    damage = 0; /* No damage is dealt. */
                    AttackResolver.lastResult = 0;
                }
                
                /* Display attack results and victim damage. */
                super.game.app
                .mazeScene.addFloatingNumber(damage, target.gridX * GameUtils.mapTileSize, (target.gridY - 1) * GameUtils.mapTileSize, AttackResolver.lastResult, (byte)0);
                
                /* Turn target toward the attacker. */
                target.heading = agent.heading > 1 ? (byte)(agent.heading - 2) : (byte)(agent.heading + 2);
                // The target has just been turned by two headings to face the attacker (1 becomes
                // 3, 2 becomes 0), and plays effect 16 in that direction.
                target.startEffect((byte)16, target.heading, false, (byte)0);
                
                /* Reduce target's HP. */
                target.setStat(6, 2, -damage, false);
                
                /* Completed enemy attack! */
                agent.stepsLeft = 0;
                // stepsLeft 0 marks this turn as an attack rather than a move, which selects row 0
                // below when no effect is playing.
                agent.startEffect((byte)8, agent.heading, true, (byte)0);
                
                /* Player defeated. */
                if (target.getStat(6, 2) <= 0 && !target.defeated) {
                    // Reached only when HP is zero or below and defeated is unset. HP is clamped
                    // to 0 first.
                    target.setStat(6, 2, 0, true);
                    // Queues a script one command per call, in order. Its if/end lines nest and
                    // branch on result=1 and result=0, and false is passed for every entry.
                    String[] move = { "ptext", "1", "21" };
                    super.game.queueCommands(move, false);
                    move = new String[]{"if", "result=1"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"sendmsg", "21", "0", "0"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"if", "result=1"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"item", "200", "2"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"recover"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"halt"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"end"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"if", "result=0"};   
                    super.game.queueCommands(move, false);
                    move = new String[]{"reset"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"halt"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"end"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"halt"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"end"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"if", "result=0"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"reset"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"halt"};
                    super.game.queueCommands(move, false);
                    move = new String[]{"end"};
                    super.game.queueCommands(move, false);
                }
            } else {
                /* Not next to the target yet: find a direction to move towards it. */
               PathFinder.findPath((short)target.mapWidth, (short)target.mapHeight, Character.tiles,
                                   target.gridX, target.gridY, agent.gridX, agent.gridY);
               
                // Reads entry 4 of the node at PathFinder's goal cell as a direction code. Codes 1
                // to 4 map to headings 0, 2, 3 and 1 and start a one-tile move, so the search runs
                // again on the next idle call. Any other code releases the target.
                switch (PathFinder.nodes[PathFinder.goalY][PathFinder.goalX][4]) {
                case 1:
                    agent.heading = 0;
                    agent.stepsLeft = 1;
                    break;
                case 2:
                    agent.heading = 2;
                    agent.stepsLeft = 1;
                    break;
                case 3:
                    agent.heading = 3;
                    agent.stepsLeft = 1;
                    break;
                case 4:
                    agent.heading = 1;
                    agent.stepsLeft = 1;
                    break;
                default:
                    MazeScene.releaseTargetActor(agent);
                    break;
                }
            }
            
            // Row 4 is used while a step is pending and row 0 when standing, for example after an
            // attack. Both keep the current heading.
            if (!agent.playingEffect) {
                /* Attack completed, or a move has been initiated. */
                if (agent.stepsLeft > 0) {
                    agent.setAnimationRow((byte)4);
                    agent.setFacing(agent.heading);
                } else {
                    agent.setAnimationRow((byte)0);
                    agent.setFacing(agent.heading);
                }
            }
        } else {
            /* Target is too far away. Release it. */
            MazeScene.releaseTargetActor(agent);
        }
    }

    /**
     * Any blocker, whatever its group, stops the agent and drops its target, and false is returned
     * every time.
     */
    public final boolean onBlocked(Character agent, int blockerGroup) {
        /* Stop the agent and release its target. */
        agent.setAnimationRow((byte)0);
        agent.setFacing(agent.heading);
        MazeScene.releaseTargetActor(agent);
        return false;
    }
    
    /**
     * Relies on the target saved by an earlier onIdle. When the player is not adjacent, heading
     * and animation are left as they are.
     */
    public final void onArrive(Character agent) {
        /* Finished movement. Is the player directly next to the agent? */
        if (agent.gridX     == target.gridX 
            && (agent.gridY - 1) == target.gridY) {
            
            /* face the target and stand still */
            agent.heading = 0;
            agent.setAnimationRow((byte)0);
            agent.setFacing(agent.heading);
            
        } else if ((agent.gridX + 1) == target.gridX && agent.gridY == target.gridY) {
            agent.heading = 1;
            agent.setAnimationRow((byte)0);
            agent.setFacing(agent.heading);
            
        } else if (agent.gridX == target.gridX && (agent.gridY + 1) == target.gridY) {
            agent.heading = 2;
            agent.setAnimationRow((byte)0);
            agent.setFacing(agent.heading);
            
        } else if ((agent.gridX - 1) == target.gridX && agent.gridY == target.gridY) {
            agent.heading = 3;
            agent.setAnimationRow((byte)0);
            agent.setFacing(agent.heading);
        }
    }
}

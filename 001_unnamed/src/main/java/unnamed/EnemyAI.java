package unnamed;

/**
 * Moves an enemy toward the player and attacks when it stands next to the player.
 */
public class EnemyAI extends Mover {
    private Character target;
    private boolean inRange;
    
    public EnemyAI(StorySceneX game) {
        super(game);
        this.inRange = true;
    }

    public final void onIdle(Character agent) {
        if (agent.moveCounter > 0) 
            return;
        
        if (agent.timedOut) return;
        if (!MazeScene.inMaze) return;
        /* Default target is player */
        target = super.game.app.player;
        
        /* First check if the agent is in range of the target.
         * If not in range, release the target. */
        short targetX = target.jumpHeight;
        short targetY = target.chargeTime;
        short agentX = agent.jumpHeight;
        short agentY = agent.chargeTime;
        int up   = targetY - 7;
        int down = targetY + 7;
        int left  = targetX - 5;
        int right = targetX + 5;
        this.inRange = ((left <= agentX) && (right >= agentX) && (up <= agentY) && (down >= agentY));
        
        if (this.inRange) {
            /* If the agent stands next to the target, it attacks. */
            if ((agent.jumpHeight == target.jumpHeight && (agent.chargeTime - 1) == target.chargeTime)
                ||
                ((agent.jumpHeight + 1) == target.jumpHeight && agent.chargeTime == target.chargeTime)
                ||
                (agent.jumpHeight == target.jumpHeight && (agent.chargeTime + 1) == target.chargeTime)
                ||
                ((agent.jumpHeight - 1) == target.jumpHeight && agent.chargeTime == target.chargeTime)) {
                
                /* Face actor to target. */
                if (agent.jumpHeight == target.jumpHeight && (agent.chargeTime - 1) == target.chargeTime)
                    agent.category = 0;
                else if ((agent.jumpHeight + 1) == target.jumpHeight && agent.chargeTime == target.chargeTime)
                    agent.category = 1;
                else if (agent.jumpHeight == target.jumpHeight && (agent.chargeTime + 1) == target.chargeTime)
                    agent.category = 2;
                else if ((agent.jumpHeight - 1) == target.jumpHeight && agent.chargeTime == target.chargeTime)
                    agent.category = 3;
                
                /* Determine the damage value for the impending attack. */
                short damage;
                if (!target.locked) {
                    damage = (short)AttackResolver.resolveAttack(agent, target);
                    damage = (short)Combat.adjustDamage(target, damage);
                    damage = (short)Combat.adjustDamageByType(target, damage, (byte)1);
                } else {
                    damage = 0; /* No damage is dealt. */
                    AttackResolver.lastResult = 0;
                }
                
                /* Display attack results and victim damage. */
                super.game.app
                .mazeScene.addEffect(damage, target.jumpHeight * GameUtils.scrollOffset, (target.chargeTime - 1) * GameUtils.scrollOffset, AttackResolver.lastResult, (byte)0);
                
                /* Turn target toward the attacker. */
                target.category = agent.category > 1 ? (byte)(agent.category - 2) : (byte)(agent.category + 2);
                target.startEffect((byte)16, target.category, false, (byte)0);
                
                /* Reduce target's HP. */
                target.setStat(6, 2, -damage, false);
                
                /* Completed enemy attack! */
                agent.moveCounter = 0;
                agent.startEffect((byte)8, agent.category, true, (byte)0);
                
                /* Player defeated. */
                if (target.getStat(6, 2) <= 0 && !target.readyToFight) {
                    target.setStat(6, 2, 0, true);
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
               PathFinder.findPath((short)target.mapX, (short)target.mapY, Character.tiles,
                                   target.jumpHeight, target.chargeTime, agent.jumpHeight, agent.chargeTime);
               
                switch (PathFinder.nodes[PathFinder.goalY][PathFinder.goalX][4]) {
                case 1:
                    agent.category = 0;
                    agent.moveCounter = 1;
                    break;
                case 2:
                    agent.category = 2;
                    agent.moveCounter = 1;
                    break;
                case 3:
                    agent.category = 3;
                    agent.moveCounter = 1;
                    break;
                case 4:
                    agent.category = 1;
                    agent.moveCounter = 1;
                    break;
                default:
                    MazeScene.releaseTargetActor(agent);
                    break;
                }
            }
            
            if (!agent.timedOut) {
                /* Attack completed, or a move has been initiated. */
                if (agent.moveCounter > 0) {
                    agent.setIntensity((byte)4);
                    agent.setFacing(agent.category);
                } else {
                    agent.setIntensity((byte)0);
                    agent.setFacing(agent.category);
                }
            }
        } else {
            /* Target is too far away. Release it. */
            MazeScene.releaseTargetActor(agent);
        }
    }

    public final boolean onHoldStep(Character agent, int blockerGroup) {
        /* Stop the agent and release its target. */
        agent.setIntensity((byte)0);
        agent.setFacing(agent.category);
        MazeScene.releaseTargetActor(agent);
        return false;
    }
    
    public final void onArrive(Character agent) {
        /* Finished movement. Is the player directly next to the agent? */
        if (agent.jumpHeight     == target.jumpHeight 
            && (agent.chargeTime - 1) == target.chargeTime) {
            
            /* face the target and stand still */
            agent.category = 0;
            agent.setIntensity((byte)0);
            agent.setFacing(agent.category);
            
        } else if ((agent.jumpHeight + 1) == target.jumpHeight && agent.chargeTime == target.chargeTime) {
            agent.category = 1;
            agent.setIntensity((byte)0);
            agent.setFacing(agent.category);
            
        } else if (agent.jumpHeight == target.jumpHeight && (agent.chargeTime + 1) == target.chargeTime) {
            agent.category = 2;
            agent.setIntensity((byte)0);
            agent.setFacing(agent.category);
            
        } else if ((agent.jumpHeight - 1) == target.jumpHeight && agent.chargeTime == target.chargeTime) {
            agent.category = 3;
            agent.setIntensity((byte)0);
            agent.setFacing(agent.category);
        }
    }
}

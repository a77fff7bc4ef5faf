/*
 * Drives the player in a maze scene: reading keys while idle, walking, turning, opening chests,
 * melee attacks and skill casts, and handling what happens when movement is blocked or finishes.
 * onIdle is the core: it turns one key per call into a heading and step, a chest opening, a melee
 * hit or a pending skill cast. It then resolves any pending cast against the tile grid or the
 * visible actors, paying out gold, experience and item drops for each kill. The arrivalHandled
 * flag is shared by all four overrides: onIdle clears it once the player is settled, and onArrive
 * runs the tile event only while it is clear.
 */
package unnamed;

public final class BattleController extends Mover {
	public BattleController(final StorySceneX scene){
		super(scene);
	}

	@Override
	public final boolean placeOnMap(final Character player){
		try{
		player.arrivalHandled = true;
		} catch(final Exception e){ GameCanvas2.ignoreException(e);	}
		return super.placeOnMap(player);
	}

	@Override
	public final void onIdle(final Character player){
		// Only scene index 3 is handled; in any other scene the player gets no input or animation
		// update here.
		switch(game.sceneIndex){
			case 3:
			// Input is ignored while the player is hidden, playing an effect, casting or waiting
			// on a talk, so no new action can start before the current one ends.
			if(!player.visible) break;

			if(player.playingEffect)  break;
			if(player.casting)   break;
			if(player.talkPending)  break;

			Character actor;
			// Starts at index 1, so the first actor in the list is not checked. Any other actor
			// still casting or playing an effect returns at once, which also skips the idle
			// animation update at the end.
			for(int i = 1; i < MazeScene.actors.size(); i++){
				actor = (Character)MazeScene.actors.elementAt(i);
				if(actor.casting) return;
				if(actor.playingEffect)return;
			}
			// The else-if chain handles at most one key per call. Soft keys and pound are checked
			// as presses first, then direction keys as held keys, then the rest as presses.
			if(BitFlags.isPressed(BitFlags.keySoftLeft)){
				game.switchScene(1);
			} else if(BitFlags.isPressed(BitFlags.keySoftRight)){
				game.switchScene(6);
			} else if(BitFlags.isPressed(BitFlags.keyPound) && MazeScene.inMaze){
				game.switchScene(1);
				game.app.menu.screen = 2;
			} else if(BitFlags.isHeld(BitFlags.keyUp | BitFlags.keyNum2)){
				// Headings are 0 up, 1 right, 2 down and 3 left, matching the faced-tile offsets
				// further down; stepsLeft of 1 asks the base mover for a single tile step.
				player.heading = 0;
				player.stepsLeft = 1;
			} else if(BitFlags.isHeld(BitFlags.keyRight | BitFlags.keyNum6)){
				player.heading = 1;
				player.stepsLeft = 1;
			} else if(BitFlags.isHeld(BitFlags.keyDown | BitFlags.keyNum8)){
				player.heading = 2;
				player.stepsLeft = 1;
			} else if(BitFlags.isHeld(BitFlags.keyLeft | BitFlags.keyNum4)){
				player.heading = 3;
				player.stepsLeft = 1;
			} else if(BitFlags.isPressed(BitFlags.keyStar) && MazeScene.inMaze){
				// Rotates the heading one step counter-clockwise and wraps 0 round to 3, without
				// starting a step.
				player.heading--;
				if(player.heading < 0) player.heading = 3;
			} else if(BitFlags.isPressed(BitFlags.keyNum1) && MazeScene.inMaze){
				// A hotkey entry of -1 means no skill is bound to that key. Otherwise the entry is
				// a slot into the current form's skillIds. If the skill cost exceeds stat (7, 2),
				// a message is shown and break leaves the switch, which also skips the cast block
				// and the animation update. If it does not, the cost is taken off straight away
				// and the flag makes the cast block below fire in this same call.
				if(player.skillHotkeys[player.currentForm][0] != -1){
					game.app.menu.selectedSkill = (byte)player.skillHotkeys[player.currentForm][0];
					if(DataCache.getSkill(player.forms[player.currentForm].skillIds[game.app.menu.selectedSkill]).cost > player.getStat(7, 2)){
						game.app.mazeScene.showMessage("真气不足！", (byte)0, false);
						break;
					}
					game.app.menu.skillCastPending  = true;
					player.setStat(7, 2, -DataCache.getSkill(player.forms[player.currentForm].skillIds[game.app.menu.selectedSkill]).cost, false);
				}
			} else if(BitFlags.isPressed(BitFlags.keyNum3) && MazeScene.inMaze){
				// Same as the first hotkey, using the second entry of the current form's hotkey
				// row.
				if(player.skillHotkeys[player.currentForm][1] != -1){
					game.app.menu.selectedSkill = (byte)player.skillHotkeys[player.currentForm][1];
					if(DataCache.getSkill(player.forms[player.currentForm].skillIds[game.app.menu.selectedSkill]).cost > player.getStat(7, 2)){
						game.app.mazeScene.showMessage("真气不足！", (byte)0, false);
						break;
					}
					game.app.menu.skillCastPending  = true;
					player.setStat(7, 2, -DataCache.getSkill(player.forms[player.currentForm].skillIds[game.app.menu.selectedSkill]).cost, false);
				}
			} else if(BitFlags.isPressed(BitFlags.keyNum7) && MazeScene.inMaze){
				// Same as the first hotkey, using the third entry.
				if(player.skillHotkeys[player.currentForm][2] != -1){
					game.app.menu.selectedSkill = (byte)player.skillHotkeys[player.currentForm][2];
					if(DataCache.getSkill(player.forms[player.currentForm].skillIds[game.app.menu.selectedSkill]).cost > player.getStat(7, 2)){
						game.app.mazeScene.showMessage("真气不足！", (byte)0, false);
						break;
					}
					game.app.menu.skillCastPending  = true;
					player.setStat(7, 2, -DataCache.getSkill(player.forms[player.currentForm].skillIds[game.app.menu.selectedSkill]).cost, false);
				}
			} else if(BitFlags.isPressed(BitFlags.keyNum9) && MazeScene.inMaze){
				// Same as the first hotkey, using the fourth entry.
				if(player.skillHotkeys[player.currentForm][3] != -1){
					game.app.menu.selectedSkill = (byte)player.skillHotkeys[player.currentForm][3];
					if(DataCache.getSkill(player.forms[player.currentForm].skillIds[game.app.menu.selectedSkill]).cost > player.getStat(7, 2)){
						game.app.mazeScene.showMessage("真气不足！", (byte)0, false);
						break;
					}
					game.app.menu.skillCastPending  = true;
					player.setStat(7, 2, -DataCache.getSkill(player.forms[player.currentForm].skillIds[game.app.menu.selectedSkill]).cost, false);
				}
			} else if(BitFlags.isPressed(BitFlags.keyNum5 | BitFlags.keyFire) && MazeScene.inMaze){
				int facedX = 0;
				int facedY = 0;

				// Works out the tile the player faces from the heading, for example heading 1 at
				// (4, 2) gives (5, 2). If the faced tile lies off the map, the method returns at
				// once.
				switch(player.heading){
					case  0: facedX = player.gridX;
					facedY = player.gridY - 1;
					break;
					case  1: facedX = player.gridX + 1;
					facedY = player.gridY;
					break;
					case  2: facedX = player.gridX;
					facedY = player.gridY + 1;
					break;
					case  3: facedX = player.gridX - 1;
					facedY = player.gridY;
					break;
				}
				if(facedX < 0 || facedX >= player.mapWidth || facedY < 0 || facedY >= player.mapHeight) return;
				// A tile value of 7 opens a chest only if its coordinates appear in chestTiles,
				// which holds flat x, y pairs. Opening a chest takes 7 off the tile value, sets
				// the ground tile to 3, forces a full map redraw and returns, so no attack
				// animation plays.
				if(Character.tiles[facedY * player.mapWidth + facedX] == 7 && MazeScene.chestTiles != null){
					for(int i = 0; i < MazeScene.chestTiles.length; i+=2){
						if(MazeScene.chestTiles[i] == facedX && MazeScene.chestTiles[i + 1] == facedY){
							MazeScene.openChest = true;
							Character.tiles[facedY * player.mapWidth + facedX] -= 7;
							game.app.mazeScene.map.groundTiles[facedY * player.mapWidth + facedX] = 3;
							game.app.mazeScene.map.redrawAll = true;
							return;
						}
					}
				}
				// Tile values above 7 hold an actor id plus 7; a value of 10, for example, means
				// actor id 3.
				if(Character.tiles[facedY * player.mapWidth + facedX] > 7){
					Character target = null;
					byte occupant = (byte)(Character.tiles[facedY * player.mapWidth + facedX] - 7);
					byte targetGroup = 0;
					// Finds the actor whose id is stored in the faced tile
					byte index;
					for(index = 0; index < MazeScene.actors.size(); index++){
						if(occupant == ((Character)MazeScene.actors.elementAt(index)).actorId){
							target = (Character)MazeScene.actors.elementAt(index);
							targetGroup = (byte)((Character)MazeScene.actors.elementAt(index)).actorId;
							break;
						}
					}
					// Each break here leaves the whole switch. So a defeated, non-fighting or
					// invulnerable target also cancels the attack animation, any pending cast and
					// the idle update for this call.
					if(target.defeated)						   break;
					if(target.listener != DataCache.getScript("fight_1") && target.listener != DataCache.getScript("fight_2")) break;
					if(target.invulnerable) break;
					short damage = (short)AttackResolver.resolveAttack(player, target);
					damage = Combat.applyAttackBuffs(player, damage, (byte)1);
					game.app.mazeScene.addFloatingNumber(damage, target.gridX * GameUtils.mapTileSize, (target.gridY - 1)  * GameUtils.mapTileSize, AttackResolver.lastResult, (byte)0);
					// Turns the target to face the player: facing 0 gives 2, 1 gives 3, 2 gives 0
					// and 3 gives 1.
					target.heading = (player.facing > 1) ? (byte)(player.facing - 2) : (byte)(player.facing + 2);
					target.setStat(6, 2, -damage, false);

					if(target.getStat(6, 2) <= 0){
						target.defeated = true;
						// Experience depends on the level gap. A target with a higher stat (12, 0)
						// gives its full stat (13, 0). A gap of 0 to 5 scales the reward down by
						// tenths; a base of 50 at gap 3 gives 50*7/10 = 35. A gap above 5 gives
						// nothing. The result is then multiplied by GameUtils.stepCount.
						int levelGap = player.getStat(12, 0) - target.getStat(12, 0);
						int baseExp  = 0;
						if(levelGap < 0){
							baseExp = target.getStat(13, 0);
						} else if(levelGap >= 0 && levelGap <= 5){
							baseExp = target.getStat(13, 0) * (10 - levelGap) / 10;
						}
						// Scales the target's own gold field in place, then adds the scaled amount
						// to the player's gold.
						target.gold *= GameUtils.levelIndex;
						int exp = (int)baseExp * GameUtils.stepCount;
						player.addGold(target.gold);
						player.setStat(13, 0, exp, false);
						game.app.mazeScene.showMessage(target.gold + "金币", (byte)0, true);
						game.app.mazeScene.showMessage(exp + "经验", (byte)0, true);
						if(player.getStat(12, 0) == 20 && GameUtils.jumpHeight == 20){
							game.app.mazeScene.showMessage("请开启等级上限功能！", (byte)0, false);
						}
						// MazeScene.dropChance is a percentage, checked against a draw from 0 to
						// 99. One random item from the first form's drop list goes to the player,
						// or a message is shown if changeItemCount refuses it.
						if(target.forms[0].dropItems != null && GameUtils.randomBelow(100) < MazeScene.dropChance){
							byte firstDrop = (byte)GameUtils.randomBelow(target.forms[0].dropItems.length);
							if(player.changeItemCount(target.forms[0].dropItems[firstDrop], 1, true))
								game.app.mazeScene.showMessage(DataCache.getItem(target.forms[0].dropItems[firstDrop]).name, (byte)DataCache.getItem(target.forms[0].dropItems[firstDrop]).primaryValues[0], true);
							else
								game.app.mazeScene.showMessage("背包已满", (byte)0, false);
							// fight_2 targets with two or more drop items give a second item. If
							// it matches the first, it moves to a neighbouring index. With 3 items
							// and both draws at 2, the second becomes 1, so the index stays in
							// range.
							if(target.listener == DataCache.getScript("fight_2") && target.forms[0].dropItems.length > 1){
								byte secondDrop = (byte)GameUtils.randomBelow(target.forms[0].dropItems.length);
								if(secondDrop == firstDrop){
									// Picks a neighbouring item instead of dropping the same one twice
									if(firstDrop == target.forms[0].dropItems.length - 1) secondDrop--;
									else        					 secondDrop++;
								}
								if(player.changeItemCount(target.forms[0].dropItems[secondDrop], 1, true))
									game.app.mazeScene.showMessage(DataCache.getItem(target.forms[0].dropItems[secondDrop]).name, (byte)DataCache.getItem(target.forms[0].dropItems[secondDrop]).primaryValues[0], true);
								else
									game.app.mazeScene.showMessage("背包已满", (byte)0, false);
							}
						}
						// fight_2 targets first play effect 20 and are removed only after the
						// frames of animation 22 have run. Other targets are scheduled for removal
						// with no delay.
						if(target.listener != DataCache.getScript("fight_2")){
							MazeScene.scheduleRemoval(0, targetGroup);
						} else {
							target.startEffect((byte)20, target.heading, false, (byte)0);
							MazeScene.scheduleRemoval(target.animation.getFrameCount((byte)22) - 1, targetGroup);
						}
					} else {
						target.startEffect((byte)16, target.heading, false, (byte)0);
					}
					// fight_2 targets run their command list after every hit, fatal or not.
					if(target.listener == DataCache.getScript("fight_2")){
						game.queueCommands(target.commands, false);
					}
				}
				// The attack animation plays after any hit, and also when the faced tile was
				// empty.
				player.startEffect((byte)8, player.heading, true, (byte)0);
			}
			// Consumes a pending cast, whether set by a hotkey above or left set before this call.
			// The flag and selected slot are cleared first so the cast cannot repeat on the next
			// call.
			if(game.app.menu.skillCastPending && MazeScene.inMaze){
				Character target = null;
				byte targetGroup = 0;

				game.app.menu.skillCastPending = false;
				player.casting = true;
				byte slot = game.app.menu.selectedSkill;
				game.app.menu.selectedSkill = -1;
				Combat skill = DataCache.getSkill(player.forms[player.currentForm].skillIds[slot]);
				short damage = (short)skill.computeDamage();
				if(skill.shakes == 1){
					game.shakeEnabled = true;
				}

				// Patterns are indexed by heading, then by entry, and each entry holds an x and y
				// offset from the player. The default of four empty rows means kinds without a
				// pattern hit no tiles. Kind 1 adds the computed amount to the player's own stat
				// (6, 2).
				byte [][][]pattern = {{}, {}, {}, {}};
				switch(skill.kind){
					case 1: player.setStat(6, 2, damage, false);
					break;
					case 2: pattern = Combat.patternTwo;
					break;
					case 3: pattern = Combat.patternThree;
					break;
					case 4: pattern = Combat.patternFour;
					break;
					case 5: pattern = Combat.patternFive;
					break;
					case 6: pattern = Combat.patternSix;
					break;
					case 7: pattern = Combat.patternSeven;
					break;
					case 8: pattern = Combat.patternEight;
					break;
				}
				// Kind 10 hits every actor after the first whose screen position lies within the
				// 240 by 320 area, with 48 pixels of slack above and to the left. Kill rewards and
				// drops follow the melee rules, with removal delayed by the skill's effect delay.
				if(skill.kind == 10){

					for(int l = 1; l < MazeScene.actors.size(); l++){
						Character enemy = (Character)MazeScene.actors.elementAt(l);
						byte enemyGroup = (byte)((Character)MazeScene.actors.elementAt(l)).actorId;
						int screenX = game.app.mazeScene.map.xScroll;
						int screenY = game.app.mazeScene.map.yScroll;
						screenX += enemy.pixelX;
						screenY += enemy.pixelY;
						// Only actors visible on screen are hit
						boolean onScreen = (screenX > -48 && screenX < 240 && screenY > -48 && screenY < 320);
						if(!onScreen) continue;
						if(enemy.defeated)   continue;
						if(enemy.listener != DataCache.getScript("fight_1") && enemy.listener != DataCache.getScript("fight_2")) continue;
						if(enemy.invulnerable) continue;
						damage = (short)AttackResolver.resolveSkill(player, enemy, skill.baseDamage, skill.damageScale, skill.damageType);
						damage = Combat.applyAttackBuffs(player, damage, (byte)skill.damageType);
						game.app.mazeScene.addFloatingNumber(damage, enemy.gridX * GameUtils.mapTileSize, (enemy.gridY - 1) * GameUtils.mapTileSize, AttackResolver.lastResult, (byte)skill.effectDelay);
						enemy.setStat(6, 2, -damage, false);
						if(enemy.getStat(6, 2)  <= 0){
							enemy.defeated = true;
							int levelGap = player.getStat(12, 0) - enemy.getStat(12, 0);
							int baseExp  = 0;
							if(levelGap < 0){
								baseExp = enemy.getStat(13, 0);
							} else if(levelGap >= 0 && levelGap <= 5){
								baseExp = enemy.getStat(13, 0) * (10 - levelGap) / 10;
							}
							enemy.gold *= GameUtils.levelIndex;
							int exp = (int)baseExp * GameUtils.stepCount;
							player.addGold(enemy.gold);
							player.setStat(13, 0, exp, false);
							game.app.mazeScene.showMessage(enemy.gold + "金币", (byte)0, true);
							game.app.mazeScene.showMessage(exp + "经验", (byte)0, true);
							if(player.getStat(12, 0) == 20 && GameUtils.jumpHeight == 20){
								game.app.mazeScene.showMessage("请开启等级上限功能！", (byte)0, false);
							}
							if(enemy.forms[0].dropItems != null && GameUtils.randomBelow(100) < MazeScene.dropChance){
								byte firstDrop = (byte)GameUtils.randomBelow(enemy.forms[0].dropItems.length);
								if(player.changeItemCount(enemy.forms[0].dropItems[firstDrop], 1, true))
									game.app.mazeScene.showMessage(DataCache.getItem(enemy.forms[0].dropItems[firstDrop]).name, (byte)DataCache.getItem(enemy.forms[0].dropItems[firstDrop]).primaryValues[0], true);
								else
									game.app.mazeScene.showMessage("背包已满", (byte)0, false);
								if(enemy.listener == DataCache.getScript("fight_2") && enemy.forms[0].dropItems.length > 1){
									byte secondDrop = (byte)GameUtils.randomBelow(enemy.forms[0].dropItems.length);
									if(secondDrop == firstDrop){
										// Picks a neighbouring item instead of dropping the same one twice
										if(firstDrop == enemy.forms[0].dropItems.length - 1) secondDrop--;
										else        				    secondDrop++;
									}
									if(player.changeItemCount(enemy.forms[0].dropItems[secondDrop], 1, true))
										game.app.mazeScene.showMessage(DataCache.getItem(enemy.forms[0].dropItems[secondDrop]).name, (byte)DataCache.getItem(enemy.forms[0].dropItems[secondDrop]).primaryValues[0], true);
									else
										game.app.mazeScene.showMessage("背包已满", (byte)0, false);
								}
							}
							if(enemy.listener != DataCache.getScript("fight_2")){
								MazeScene.scheduleRemoval(skill.effectDelay, enemyGroup);
							} else {
								enemy.startEffect((byte)20, enemy.heading, false, (byte)0);
								MazeScene.scheduleRemoval(enemy.animation.getFrameCount((byte)22) - 1, enemyGroup);
							}
						} else {
							// Turns a fight_1 target to face the attacker
							if(skill.behavior == 6 && enemy.listener == DataCache.getScript("fight_1")){
								// Turns the surviving target to face the player, as in the melee
								// hit, before Combat.turnAround runs.
								enemy.heading = (player.facing > 1) ? (byte)(player.facing - 2) : (byte)(player.facing + 2);
								Combat.turnAround(enemy);
							}
							enemy.startEffect((byte)16, enemy.heading, false, (byte)skill.effectDelay);
						}
						if(enemy.listener == DataCache.getScript("fight_2")){
							game.queueCommands(enemy.commands, false);
						}
					}
					int scrollX = game.app.mazeScene.map.xScroll;
					int scrollY = game.app.mazeScene.map.yScroll;
					// Places the skill sprite at the map point under the centre of the 240 by 320
					// screen.
					game.app.mazeScene.addSprite(120 - scrollX, 160 - scrollY, 0, skill);
				} else {
					// The loop bound uses the first heading's row, so every heading row is
					// expected to hold the same number of offsets. Offsets that fall off the map
					// are skipped.
					for(int j = 0; j < pattern[0].length; j++){
						if(0           <= player.gridY + pattern[player.heading][j][1] && player.mapHeight      > player.gridY + pattern[player.heading][j][1] && 0           <= player.gridX + pattern[player.heading][j][0] && player.mapWidth > player.gridX + pattern[player.heading][j][0]){
							if(Character.tiles[(player.gridY + pattern[player.heading][j][1]) * player.mapWidth + (player.gridX + pattern[player.heading][j][0])] > 7){
								byte occupant = (byte)(Character.tiles[(player.gridY + pattern[player.heading][j][1]) * player.mapWidth + (player.gridX + pattern[player.heading][j][0])] - 7);
								for(byte index = 0; index < MazeScene.actors.size(); index++){
									if(occupant == ((Character)MazeScene.actors.elementAt(index)).actorId){
										target = (Character)MazeScene.actors.elementAt(index);
										targetGroup = (byte)((Character)MazeScene.actors.elementAt(index)).actorId;
										break;
									}
								}
								// Unlike the melee path, non-fighting and invulnerable targets are
								// not skipped here. They take zero damage, but still show a
								// floating number and go through the defeat check.
								if(target.defeated) continue;
								if(target.listener != DataCache.getScript("fight_1") && target.listener != DataCache.getScript("fight_2")){
									damage = 0;
									AttackResolver.lastResult = 0;
								}
								else if(target.invulnerable){
									damage = 0;
									AttackResolver.lastResult = 0;
								} else {
									damage = (short)AttackResolver.resolveSkill(player, target, skill.baseDamage, skill.damageScale, skill.damageType);
									damage = Combat.applyAttackBuffs(player, damage, (byte)skill.damageType);
								}
								game.app.mazeScene.addFloatingNumber(damage, target.gridX * GameUtils.mapTileSize, (target.gridY - 1) * GameUtils.mapTileSize, AttackResolver.lastResult, (byte)skill.effectDelay);
								target.setStat(6, 2, -damage, false);
								if(target.getStat(6, 2)  <= 0){
									target.defeated = true;
									int levelGap = player.getStat(12, 0) - target.getStat(12, 0);
									int baseExp  = 0;
									if(levelGap < 0){
										baseExp = target.getStat(13, 0);
									} else if(levelGap >= 0 && levelGap <= 5){
										baseExp = target.getStat(13, 0) * (10 - levelGap) / 10;
									}
									target.gold *= GameUtils.levelIndex;
									int exp = (int)baseExp * GameUtils.stepCount;
									player.addGold(target.gold);
									player.setStat(13, 0, exp, false);
									game.app.mazeScene.showMessage(target.gold + "金币", (byte)0, true);
									game.app.mazeScene.showMessage(exp + "经验", (byte)0, true);
									if(player.getStat(12, 0) == 20 && GameUtils.jumpHeight == 20){
										game.app.mazeScene.showMessage("请开启等级上限功能！", (byte)0, false);
									}
									if(target.forms[0].dropItems != null && GameUtils.randomBelow(100) < MazeScene.dropChance){
										byte firstDrop = (byte)GameUtils.randomBelow(target.forms[0].dropItems.length);
										if(player.changeItemCount(target.forms[0].dropItems[firstDrop], 1, true))
											game.app.mazeScene.showMessage(DataCache.getItem(target.forms[0].dropItems[firstDrop]).name, (byte)DataCache.getItem(target.forms[0].dropItems[firstDrop]).primaryValues[0], true);
										else
											game.app.mazeScene.showMessage("背包已满", (byte)0, false);
										if(target.listener == DataCache.getScript("fight_2") && target.forms[0].dropItems.length > 1){
											byte secondDrop = (byte)GameUtils.randomBelow(target.forms[0].dropItems.length);
											if(secondDrop == firstDrop){
												// Picks a neighbouring item instead of dropping the same one twice
												if(firstDrop == target.forms[0].dropItems.length - 1) secondDrop--;
												else        					 secondDrop++;
											}
											if(player.changeItemCount(target.forms[0].dropItems[secondDrop], 1, true))
												game.app.mazeScene.showMessage(DataCache.getItem(target.forms[0].dropItems[secondDrop]).name, (byte)DataCache.getItem(target.forms[0].dropItems[secondDrop]).primaryValues[0], true);
											else
												game.app.mazeScene.showMessage("背包已满", (byte)0, false);
										}
									}
									if(target.listener != DataCache.getScript("fight_2")){
										MazeScene.scheduleRemoval(skill.effectDelay, targetGroup);
									} else {
										target.startEffect((byte)20, target.heading, false, (byte)0);
										MazeScene.scheduleRemoval(target.animation.getFrameCount((byte)22) - 1, targetGroup);
									}
								} else {
									// Turns a fight_1 target to face the attacker
									if(skill.behavior == 6 && target.listener == DataCache.getScript("fight_1")){
										target.heading = (player.facing > 1) ? (byte)(player.facing - 2) : (byte)(player.facing + 2);
										Combat.turnAround(target);
									}
									target.startEffect((byte)16, target.heading, false, (byte)skill.effectDelay);
								}
								if(target.listener == DataCache.getScript("fight_2")){
									game.queueCommands(target.commands, false);
								}
							}
						}
					}
					// The pattern sprite is drawn at the player's tile in pixels and faces the
					// player's heading.
					game.app.mazeScene.addSprite(player.gridX * GameUtils.mapTileSize, player.gridY * GameUtils.mapTileSize, player.heading, skill);
				}
				// After either branch, the cast animation plays and Combat.applyBuff receives the
				// skill's behaviour and its id.
				player.startEffect((byte)12, player.heading, false, (byte)0);
				Combat.applyBuff(player, (byte)skill.behavior, (byte)player.forms[player.currentForm].skillIds[slot]);
			}
			// Once no effect is playing, row 4 is shown while a step is pending and row 0 when
			// standing. Clearing arrivalHandled lets the next onArrive run the event of the tile
			// reached.
			if(!player.playingEffect){
				if(player.stepsLeft > 0){
					player.setAnimationRow((byte)4);
					player.setFacing(player.heading);
				} else{
					player.setAnimationRow((byte)0);
					player.setFacing(player.heading);
				}
				player.arrivalHandled = false;
			}

			break;
		}
	}

	@Override
	public final boolean onBlocked(final Character player, final int blockerGroup){
		// A blocked move counts as an arrival, so onArrive will not fire a tile event for it.
		player.arrivalHandled = true;
		if(blockerGroup >= 0){
			// A non-negative blocker group starts a talk facing back at the player: heading 1
			// gives direction 3. Keys are then cleared so the same press does not act again. False
			// is returned in every case.
			game.talkTo(blockerGroup, (player.heading + 2) % 4);
			BitFlags.clearKeys();
		}
		return false;
	}

	@Override
	public final void onArrive(final Character player){
		// Runs the tile event at most once per arrival. If runEvent reports that an event ran,
		// keys are cleared so held input does not carry into it.
		if(!player.arrivalHandled){
			player.arrivalHandled = true;
			if(game.runEvent(player.gridX, player.gridY)) BitFlags.clearKeys();
		}
	}
}

package unnamed;

public final class BattleController extends Mover {
	public BattleController(final StorySceneX scene){
		super(scene);
	}

	@Override
	public final boolean beginStep(final Character pivot){
		try{
		pivot.hidden = true;
		} catch(final Exception e){ GameCanvas2.Fake(e);	}
		return super.beginStep(pivot);
	}

	@Override
	public final void onIdle(final Character pivot){
		switch(game.sceneIndex){
			case 3:
			if(!pivot.visible) break;

			if(pivot.timedOut)  break;
			if(pivot.charged)   break;
			if(pivot.hasOrder)  break;

			Character actor;
			for(int i = 1; i < MazeScene.actors.size(); i++){
				actor = (Character)MazeScene.actors.elementAt(i);
				if(actor.charged) return;
				if(actor.timedOut)return;
			}
			if(BitFlags.isPressed(BitFlags.bit5)){
				game.switchScene(1);
			} else if(BitFlags.isPressed(BitFlags.bit6)){
				game.switchScene(6);
			} else if(BitFlags.isPressed(BitFlags.bit18) && MazeScene.inMaze){
				game.switchScene(1);
				game.app.menu.screen = 2;
			} else if(BitFlags.isHeld(BitFlags.bit0 | BitFlags.bit9)){
				pivot.category = 0;
				pivot.moveCounter = 1;
			} else if(BitFlags.isHeld(BitFlags.bit3 | BitFlags.bit13)){
				pivot.category = 1;
				pivot.moveCounter = 1;
			} else if(BitFlags.isHeld(BitFlags.bit1 | BitFlags.bit15)){
				pivot.category = 2;
				pivot.moveCounter = 1;
			} else if(BitFlags.isHeld(BitFlags.bit2 | BitFlags.bit11)){
				pivot.category = 3;
				pivot.moveCounter = 1;
			} else if(BitFlags.isPressed(BitFlags.bit17) && MazeScene.inMaze){
				pivot.category--;
				if(pivot.category < 0) pivot.category = 3;
			} else if(BitFlags.isPressed(BitFlags.bit8) && MazeScene.inMaze){
				if(pivot.activeSlots[pivot.currentForm][0] != -1){
					game.app.menu.selectedSlot = (byte)pivot.activeSlots[pivot.currentForm][0];
					if(DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[game.app.menu.selectedSlot]).cost > pivot.getStat(7, 2)){
						game.app.mazeScene.showMessage("真气不足！", (byte)0, false);
						break;
					}
					game.app.menu.confirmed  = true;
					pivot.setStat(7, 2, -DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[game.app.menu.selectedSlot]).cost, false);
				}
			} else if(BitFlags.isPressed(BitFlags.bit10) && MazeScene.inMaze){
				if(pivot.activeSlots[pivot.currentForm][1] != -1){
					game.app.menu.selectedSlot = (byte)pivot.activeSlots[pivot.currentForm][1];
					if(DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[game.app.menu.selectedSlot]).cost > pivot.getStat(7, 2)){
						game.app.mazeScene.showMessage("真气不足！", (byte)0, false);
						break;
					}
					game.app.menu.confirmed  = true;
					pivot.setStat(7, 2, -DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[game.app.menu.selectedSlot]).cost, false);
				}
			} else if(BitFlags.isPressed(BitFlags.bit14) && MazeScene.inMaze){
				if(pivot.activeSlots[pivot.currentForm][2] != -1){
					game.app.menu.selectedSlot = (byte)pivot.activeSlots[pivot.currentForm][2];
					if(DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[game.app.menu.selectedSlot]).cost > pivot.getStat(7, 2)){
						game.app.mazeScene.showMessage("真气不足！", (byte)0, false);
						break;
					}
					game.app.menu.confirmed  = true;
					pivot.setStat(7, 2, -DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[game.app.menu.selectedSlot]).cost, false);
				}
			} else if(BitFlags.isPressed(BitFlags.bit16) && MazeScene.inMaze){
				if(pivot.activeSlots[pivot.currentForm][3] != -1){
					game.app.menu.selectedSlot = (byte)pivot.activeSlots[pivot.currentForm][3];
					if(DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[game.app.menu.selectedSlot]).cost > pivot.getStat(7, 2)){
						game.app.mazeScene.showMessage("真气不足！", (byte)0, false);
						break;
					}
					game.app.menu.confirmed  = true;
					pivot.setStat(7, 2, -DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[game.app.menu.selectedSlot]).cost, false);
				}
			} else if(BitFlags.isPressed(BitFlags.bit12 | BitFlags.bit4) && MazeScene.inMaze){
				int turner = 0;
				int bucket = 0;

				switch(pivot.category){
					case  0: turner = pivot.jumpHeight;
					bucket = pivot.chargeTime - 1;
					break;
					case  1: turner = pivot.jumpHeight + 1;
					bucket = pivot.chargeTime;
					break;
					case  2: turner = pivot.jumpHeight;
					bucket = pivot.chargeTime + 1;
					break;
					case  3: turner = pivot.jumpHeight - 1;
					bucket = pivot.chargeTime;
					break;
				}
				if(turner < 0 || turner >= pivot.mapX || bucket < 0 || bucket >= pivot.mapY) return;
				if(Character.tiles[(bucket) * pivot.mapX + ((turner))] == 7 && MazeScene.spawnPoints != null){
					for(int i = 0; i < MazeScene.spawnPoints.length; i+=2){
						if(MazeScene.spawnPoints[i] == turner && MazeScene.spawnPoints[i + 1] == bucket){
							MazeScene.openChest = true;
							Character.tiles[bucket * pivot.mapX + ((turner))] -= 7;
							game.app.mazeScene.map.tla[(bucket * pivot.mapX + ((turner)))] = 3;
							game.app.mazeScene.map.changesMap = true;
							return;
						}
					}
				}
				if(Character.tiles[(bucket) * pivot.mapX + ((turner))] > 7){
					Character tango = null;
					byte orb = (byte)(Character.tiles[(bucket) * pivot.mapX + ((turner))] - 7);
					byte taranto = 0;
					// Finds the actor whose group is stored in the faced tile
					byte yang;
					for(yang = 0; yang < MazeScene.actors.size(); yang++){
						if(orb == ((Character)MazeScene.actors.elementAt(yang)).group){
							tango = (Character)MazeScene.actors.elementAt(yang);
							taranto = (byte)((Character)MazeScene.actors.elementAt(yang)).group;
							break;
						}
					}
					if(tango.readyToFight)						   break;
					if(tango.listener != DataCache.getScript("fight_1") && tango.listener != DataCache.getScript("fight_2")) break;
					if(tango.locked) break;
					short ying = (short)AttackResolver.resolveAttack(pivot, tango);
					ying = Combat.applyHit(pivot, ying, (byte)1);
					game.app.mazeScene.addEffect(ying, tango.jumpHeight * GameUtils.scrollOffset, (tango.chargeTime - 1)  * GameUtils.scrollOffset, AttackResolver.lastResult, (byte)0);
					tango.category = (pivot.facing > 1) ? (byte)(pivot.facing - 2) : (byte)(pivot.facing + 2);
					tango.setStat(6, 2, -ying, false);

					if(tango.getStat(6, 2) <= 0){
						tango.readyToFight = true;
						int kun = pivot.getStat(12, 0) - tango.getStat(12, 0);
						int xun  = 0;
						if(kun < 0){
							xun = tango.getStat(13, 0);
						} else if(kun >= 0 && kun <= 5){
							xun = (tango.getStat(13, 0)) * (10 - kun) / 10;
						}
						tango.points *= GameUtils.levelIndex;
						int li = (int)xun * GameUtils.stepCount;
						pivot.addPoints(tango.points);
						pivot.setStat(13, 0, li, false);
						game.app.mazeScene.showMessage(tango.points + "金币", (byte)0, true);
						game.app.mazeScene.showMessage(li + "经验", (byte)0, true);
						if(pivot.getStat(12, 0) == 20 && GameUtils.jumpHeight == 20){
							game.app.mazeScene.showMessage("请开启等级上限功能！", (byte)0, false);
						}
						if(tango.forms[0].extraData != null && GameUtils.randomBelow(100) < MazeScene.stageLevel){
							byte dijon = (byte)GameUtils.randomBelow(tango.forms[0].extraData.length);
							if(pivot.changeItemCount(tango.forms[0].extraData[dijon], 1, true))
								game.app.mazeScene.showMessage((DataCache.getItem(tango.forms[0].extraData[dijon]).name), (byte)DataCache.getItem(tango.forms[0].extraData[dijon]).primaryValues[0], true);
							else
								game.app.mazeScene.showMessage("背包已满", (byte)0, false);
							if(tango.listener == DataCache.getScript("fight_2") && tango.forms[0].extraData.length > 1){
								byte ku = (byte)GameUtils.randomBelow(tango.forms[0].extraData.length);
								if(ku == dijon){
									// Picks a neighbouring item instead of dropping the same one twice
									if(dijon == tango.forms[0].extraData.length - 1) ku--;
									else        					 ku++;
								}
								if(pivot.changeItemCount(tango.forms[0].extraData[ku], 1, true))
									game.app.mazeScene.showMessage((DataCache.getItem(tango.forms[0].extraData[ku]).name), (byte)DataCache.getItem(tango.forms[0].extraData[ku]).primaryValues[0], true);
								else
									game.app.mazeScene.showMessage("背包已满", (byte)0, false);
							}
						}
						if(tango.listener != DataCache.getScript("fight_2")){
							MazeScene.scheduleSpawn(0, taranto);
						} else {
							tango.startEffect((byte)20, tango.category, false, (byte)0);
							MazeScene.scheduleSpawn(tango.animation.getFrame((byte)22) - 1, taranto);
						}
					} else {
						tango.startEffect((byte)16, (byte)tango.category, false, (byte)0);
					}
					if(tango.listener == DataCache.getScript("fight_2")){
						game.queueCommands(tango.attributes, (boolean)false);
					}
				}
				pivot.startEffect((byte)8, pivot.category, true, (byte)0);
			}
			if(game.app.menu.confirmed && MazeScene.inMaze){
				Character tango = null;
				byte orb = 0;

				game.app.menu.confirmed = false;
				pivot.charged = true;
				byte shang = game.app.menu.selectedSlot;
				game.app.menu.selectedSlot = -1;
				Combat mengdie = DataCache.getUnitInfo(pivot.forms[pivot.currentForm].spawnInfo[shang]);
				short ying = (short)mengdie.computeDamage();
				if(mengdie.shakes == 1){
					game.shakeEnabled = true;
				}

				byte [][][]fang = {{}, {}, {}, {}};
				switch(mengdie.kind){
					case 1: pivot.setStat(6, 2, ying, false);
					break;
					case 2: fang = Combat.patternTwo;
					break;
					case 3: fang = Combat.patternThree;
					break;
					case 4: fang = Combat.patternFour;
					break;
					case 5: fang = Combat.patternFive;
					break;
					case 6: fang = Combat.patternSix;
					break;
					case 7: fang = Combat.patternSeven;
					break;
					case 8: fang = Combat.patternEight;
					break;
				}
				if(mengdie.kind == 10){

					for(int l = 1; l < MazeScene.actors.size(); l++){
						Character tara = (Character)MazeScene.actors.elementAt(l);
						byte di = (byte)((Character)MazeScene.actors.elementAt(l)).group;
						int hackyUiPlacementThing = game.app.mazeScene.map.xScroll;
						int hackyUiPlacementThing2 = game.app.mazeScene.map.yScroll;
						hackyUiPlacementThing += tara.pixelX;
						hackyUiPlacementThing2 += tara.pixelY;
						// Only actors visible on screen are hit
						boolean ridge = (hackyUiPlacementThing > -48 && hackyUiPlacementThing < 240 && hackyUiPlacementThing2 > -48 && hackyUiPlacementThing2 < 320);
						if(!ridge) continue;
						if(tara.readyToFight)   continue;
						if(tara.listener != DataCache.getScript("fight_1") && tara.listener != DataCache.getScript("fight_2")) continue;
						if(tara.locked) continue;
						ying = (short)AttackResolver.resolveSkill(pivot, tara, mengdie.skillId, mengdie.skillLevel, mengdie.damageType);
						ying = Combat.applyHit(pivot, ying, (byte)mengdie.damageType);
						game.app.mazeScene.addEffect(ying, tara.jumpHeight * GameUtils.scrollOffset, (tara.chargeTime - 1) * GameUtils.scrollOffset, AttackResolver.lastResult, (byte)mengdie.effectTone);
						tara.setStat(6, 2, -ying, false);
						if(tara.getStat(6, 2)  <= 0){
							tara.readyToFight = true;
							int kun = pivot.getStat(12, 0) - tara.getStat(12, 0);
							int xun  = 0;
							if(kun < 0){
								xun = tara.getStat(13, 0);
							} else if(kun >= 0 && kun <= 5){
								xun = (tara.getStat(13, 0)) * (10 - kun) / 10;
							}
							tara.points *= GameUtils.levelIndex;
							int li = (int)xun * GameUtils.stepCount;
							pivot.addPoints(tara.points);
							pivot.setStat(13, 0, li, false);
							game.app.mazeScene.showMessage(tara.points + "金币", (byte)0, true);
							game.app.mazeScene.showMessage(li + "经验", (byte)0, true);
							if(pivot.getStat(12, 0) == 20 && GameUtils.jumpHeight == 20){
								game.app.mazeScene.showMessage("请开启等级上限功能！", (byte)0, false);
							}
							if(tara.forms[0].extraData != null && GameUtils.randomBelow(100) < MazeScene.stageLevel){
								byte dijon = (byte)GameUtils.randomBelow(tara.forms[0].extraData.length);
								if(pivot.changeItemCount(tara.forms[0].extraData[dijon], 1, true))
									game.app.mazeScene.showMessage((DataCache.getItem(tara.forms[0].extraData[dijon]).name), (byte)DataCache.getItem(tara.forms[0].extraData[dijon]).primaryValues[0], true);
								else
									game.app.mazeScene.showMessage("背包已满", (byte)0, false);
								if(tara.listener == DataCache.getScript("fight_2") && tara.forms[0].extraData.length > 1){
									byte ku = (byte)GameUtils.randomBelow(tara.forms[0].extraData.length);
									if(ku == dijon){
										// Picks a neighbouring item instead of dropping the same one twice
										if(dijon == tara.forms[0].extraData.length - 1) ku--;
										else        				    ku++;
									}
									if(pivot.changeItemCount(tara.forms[0].extraData[ku], 1, true))
										game.app.mazeScene.showMessage((DataCache.getItem(tara.forms[0].extraData[ku]).name), (byte)DataCache.getItem(tara.forms[0].extraData[ku]).primaryValues[0], true);
									else
										game.app.mazeScene.showMessage("背包已满", (byte)0, false);
								}
							}
							if(tara.listener != DataCache.getScript("fight_2")){
								MazeScene.scheduleSpawn(mengdie.effectTone, di);
							} else {
								tara.startEffect((byte)20, tara.category, (boolean)false, (byte)0);
								MazeScene.scheduleSpawn(tara.animation.getFrame((byte)22) - 1, di);
							}
						} else {
							// Turns a fight_1 target to face the attacker
							if(mengdie.behavior == 6 && tara.listener == DataCache.getScript("fight_1")){
								tara.category = (pivot.facing > 1) ? (byte)(pivot.facing - 2) : (byte)(pivot.facing + 2);
								Combat.turnAround(tara);
							}
							tara.startEffect((byte)16, (byte)tara.category, false, (byte)mengdie.effectTone);
						}
						if(tara.listener == DataCache.getScript("fight_2")){
							game.queueCommands(tara.attributes, (boolean)false);
						}
					}
					int hackyUiPlacementThing = game.app.mazeScene.map.xScroll;
					int hackyUiPlacementThing2 = game.app.mazeScene.map.yScroll;
					game.app.mazeScene.addSprite((int)120 - hackyUiPlacementThing, (int)(160) - hackyUiPlacementThing2, 0, mengdie);
				} else {
					for(int j = 0; j < fang[0].length; j++){
						if(0           <= pivot.chargeTime + fang[pivot.category][j][1] && pivot.mapY      > pivot.chargeTime + fang[pivot.category][j][1] && 0           <= pivot.jumpHeight + fang[pivot.category][j][0] && pivot.mapX > pivot.jumpHeight + fang[pivot.category][j][0]){
							if(Character.tiles[(pivot.chargeTime + fang[pivot.category][j][1]) * pivot.mapX + ((pivot.jumpHeight + fang[pivot.category][j][0]))] > 7){
								byte occupant = (byte)(Character.tiles[(pivot.chargeTime + fang[pivot.category][j][1]) * pivot.mapX + ((pivot.jumpHeight + fang[pivot.category][j][0]))] - 7);
								for(byte yang = 0; yang < MazeScene.actors.size(); yang++){
									if(occupant == ((Character)MazeScene.actors.elementAt(yang)).group){
										tango = (Character)MazeScene.actors.elementAt(yang);
										orb = (byte)((Character)MazeScene.actors.elementAt(yang)).group;
										break;
									}
								}
								if(tango.readyToFight) continue;
								if(tango.listener != DataCache.getScript("fight_1") && tango.listener != DataCache.getScript("fight_2")){
									ying = 0;
									AttackResolver.lastResult = 0;
								}
								else if(tango.locked){
									ying = 0;
									AttackResolver.lastResult = 0;
								} else {
									ying = (short)AttackResolver.resolveSkill(pivot, tango, mengdie.skillId, mengdie.skillLevel, mengdie.damageType);
									ying = Combat.applyHit(pivot, ying, (byte)mengdie.damageType);
								}
								game.app.mazeScene.addEffect(ying, tango.jumpHeight * GameUtils.scrollOffset, (tango.chargeTime - 1) * GameUtils.scrollOffset, AttackResolver.lastResult, (byte)mengdie.effectTone);
								tango.setStat(6, 2, -ying, false);
								if(tango.getStat(6, 2)  <= 0){
									tango.readyToFight = true;
									int kun = pivot.getStat(12, 0) - tango.getStat(12, 0);
									int xun  = 0;
									if(kun < 0){
										xun = tango.getStat(13, 0);
									} else if(kun >= 0 && kun <= 5){
										xun = (tango.getStat(13, 0)) * (10 - kun) / 10;
									}
									tango.points *= GameUtils.levelIndex;
									int li = (int)xun * GameUtils.stepCount;
									pivot.addPoints(tango.points);
									pivot.setStat(13, 0, li, false);
									game.app.mazeScene.showMessage(tango.points + "金币", (byte)0, true);
									game.app.mazeScene.showMessage(li + "经验", (byte)0, true);
									if(pivot.getStat(12, 0) == 20 && GameUtils.jumpHeight == 20){
										game.app.mazeScene.showMessage("请开启等级上限功能！", (byte)0, false);
									}
									if(tango.forms[0].extraData != null && GameUtils.randomBelow(100) < MazeScene.stageLevel){
										byte dijon = (byte)GameUtils.randomBelow(tango.forms[0].extraData.length);
										if(pivot.changeItemCount(tango.forms[0].extraData[dijon], 1, true))
											game.app.mazeScene.showMessage((DataCache.getItem(tango.forms[0].extraData[dijon]).name), (byte)DataCache.getItem(tango.forms[0].extraData[dijon]).primaryValues[0], true);
										else
											game.app.mazeScene.showMessage("背包已满", (byte)0, false);
										if(tango.listener == DataCache.getScript("fight_2") && tango.forms[0].extraData.length > 1){
											byte ku = (byte)GameUtils.randomBelow(tango.forms[0].extraData.length);
											if(ku == dijon){
												// Picks a neighbouring item instead of dropping the same one twice
												if(dijon == tango.forms[0].extraData.length - 1) ku--;
												else        					 ku++;
											}
											if(pivot.changeItemCount(tango.forms[0].extraData[ku], 1, true))
												game.app.mazeScene.showMessage((DataCache.getItem(tango.forms[0].extraData[ku]).name), (byte)DataCache.getItem(tango.forms[0].extraData[ku]).primaryValues[0], true);
											else
												game.app.mazeScene.showMessage("背包已满", (byte)0, false);
										}
									}
									if(tango.listener != DataCache.getScript("fight_2")){
										MazeScene.scheduleSpawn(mengdie.effectTone, orb);
									} else {
										tango.startEffect((byte)20, tango.category, false, (byte)0);
										MazeScene.scheduleSpawn(tango.animation.getFrame((byte)22) - 1, orb);
									}
								} else {
									// Turns a fight_1 target to face the attacker
									if(mengdie.behavior == 6 && tango.listener == DataCache.getScript("fight_1")){
										tango.category = (pivot.facing > 1) ? (byte)(pivot.facing - 2) : (byte)(pivot.facing + 2);
										Combat.turnAround(tango);
									}
									tango.startEffect((byte)16, (byte)tango.category, false, (byte)mengdie.effectTone);
								}
								if(tango.listener == DataCache.getScript("fight_2")){
									game.queueCommands(tango.attributes, (boolean)false);
								}
							}
						}
					}
					game.app.mazeScene.addSprite((int)(pivot.jumpHeight) * GameUtils.scrollOffset, (pivot.chargeTime) * GameUtils.scrollOffset, pivot.category, mengdie);
				}
				pivot.startEffect((byte)12, (byte)(pivot.category), false, (byte)0);
				Combat.applySkill(pivot, (byte)mengdie.behavior, (byte)pivot.forms[pivot.currentForm].spawnInfo[shang]);
			}
			if(!pivot.timedOut){
				if(pivot.moveCounter > 0){
					pivot.setIntensity((byte)4);
					pivot.setFacing(pivot.category);
				} else{
					pivot.setIntensity((byte)0);
					pivot.setFacing(pivot.category);
				}
				pivot.hidden = false;
			}

			break;
		}
	}

	@Override
	public final boolean onHoldStep(final Character pivot, final int steps){
		pivot.hidden = true;
		if(steps >= 0){
			game.setSpriteFrame(steps, (pivot.category + 2) % 4);
			BitFlags.clearKeys();
		}
		return false;
	}

	@Override
	public final void onArrive(final Character pivot){
		if(!pivot.hidden){
			pivot.hidden = true;
			if(game.runEvent(pivot.jumpHeight, pivot.chargeTime)) BitFlags.clearKeys();
		}
	}
}

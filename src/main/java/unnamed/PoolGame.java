/*
 * Runs a nine-ball match against a ladder of ten opponents on a small fixed table. onStart loads
 * images and builds one Mover per ball, startNewGame or continueGame set up the ladder, and
 * beginTurn racks the balls and starts the repeating timers. onTimer dispatches on the timer id:
 * 20 to 29 step one ball each, 33 polls held keys for aiming or moving the cue ball in hand, 34
 * and 35 play the stroke animation for player and computer, 36 blinks the rack, 37 places the cue
 * ball for the computer, and 18 and 19 hand off to NineBallRules.settle and AimPlanner.aimAt.
 * drawGame paints each frame and also detects when every ball has stopped, which moves turnState
 * from 2 to 22 and schedules settlement. updateState4 handles key presses for the menu, result
 * screens, shooting, power and the spin marker, and the instance itself is passed to
 * NineBallRules, AimPlanner, Mover, ScrollText and GameMenu, which read its public fields.
 */
package unnamed;

import game.DXMIDlet;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * keyState, screenWidth, screenHeight, state, setState, titleScreen, scoreStore and the timer
 * calls activate, activateCounted, deactivate and setSpritePaused are not declared here and come
 * from GameScreen.
 */
public final class PoolGame extends GameScreen
{

	public PoolGame(DXMIDlet game)
	{
		super(game);
		Display.getDisplay(game);
	}

	// 游戏模式, 1游戏，2菜单
	public int mode = 1;
	// 游戏阶段, 0进行游戏，1本局结束，2升级，3全通，4重练
	public int phase = 0;
	// 击球状态:
	// 1瞄准
	// 2出杆后球在运动
	// 3电脑摆放母球
	// 11手持母球
	// 13击球动画
	// 22球停止
	// 33显示手形
	public int turnState = 1;

	/**
	 * Set true when timer 34 finishes the player's stroke and false when timer 35 finishes the
	 * computer's, so it records who took the shot now in play.
	 */
	public boolean playerShot = false;
	// 所有球是否停止运动, true停止
	public boolean ballsStopped = true;
	// true允许出杆时, 出现瞄线
	public boolean aimVisible = true;
	// true时允许力度小于500
	public boolean shortShotAllowed = false;
	// 本杆母球最先碰到的球
	public int firstContact = -1;
	/**
	 * The current target ball; beginTurn sets it to 1, timer 36 blinks it in the rack and timer 37
	 * places the cue ball relative to it.
	 */
	public int activeBall = 1;
	public int playerRun = 0;
	public int computerRun = 0;

	// 背景
	public Image background;

	// 球台边界
	public static int boardLeft = 1, boardTop = 0;
	public static int tableWidth = 118, tableHeight = 184;
	public static int margin = 10;
	/**
	 * Each derived static reads fields declared above it, so the declaration order matters; with
	 * these values innerLeft is 11, innerTop 10, innerWidth 98 and innerHeight 164.
	 */
	public static int innerLeft = boardLeft + margin;
	public static int innerTop = boardTop + margin;
	public static int innerWidth = tableWidth - 2 * margin;
	public static int innerHeight = tableHeight - 2 * margin;
	// 球洞X坐标
	public static int pocketX[] =
	{ 0, innerLeft, innerLeft - 2, innerLeft, innerLeft + innerWidth,
			innerLeft + innerWidth + 2, innerLeft + innerWidth };

	// 球洞Y坐标
	public static int pocketY[] =
	{ 0, innerTop, innerTop + innerHeight / 2, innerTop + innerHeight,
			innerTop, innerTop + innerHeight / 2, innerTop + innerHeight };

	// 球洞中心到袋角的距离
	public static int jawOffset = 6;
	/**
	 * With the values above, pocketX and pocketY give pockets 1 to 6 at (11,10), (9,92), (11,174),
	 * (109,10), (111,92) and (109,174); slot 0 is padding so a pocket number indexes the arrays
	 * directly, as nearPocket's loop from 1 to 6 expects.
	 */
	public static int pocketRadius = 4;

	// 全部球的数量
	public int ballCount = 10;
	public static int ballRadius = 4;
	// 桌边
	public static int topEdge = innerTop;
	/**
	 * These come to top 10, bottom 174, left 11 and right 109. Ball positions are top-left
	 * corners, so the code adds 4 for a ball's centre and 8 for its far side.
	 */
	public static int bottomEdge = innerTop + innerHeight;
	public static int leftEdge = innerLeft;
	public static int rightEdge = innerLeft + innerWidth;

	/**
	 * Reloaded from /res/girl_N.png whenever opponentIndex changes; drawGame skips it while null.
	 */
	public Image girlImage;
	public int girlX = 134;
	public int girlY = 10;

	// 各球的初始摆放: x, y, 其余参数交给Mover.init
	public int ballStarts[][] =
	{
	{ 56, 128, 0, 0, 0 },

	{ 56, 65, 0, 0, 1 }, { 49, 58, 0, 0, 2 }, { 63, 58, 0, 0, 3 },
			{ 42, 51, 0, 0, 4 }, { 70, 51, 0, 0, 5 }, { 49, 44, 0, 0, 6 },
			{ 63, 44, 0, 0, 7 }, { 56, 37, 0, 0, 8 }, { 56, 51, 0, 0, 9 },

	};
	/**
	 * Indexed by ball number 1 to 9; slot 0 is not drawn by drawRack.
	 */
	public boolean rackVisible[] = new boolean[10];
	// 力量
	public int powerLevel = 20;
	// 力量条左边位置
	public int meterX = 159;
	// 力量条上方位置
	public int meterY = 55;
	// 力量条最大刻度
	public int meterMax = 73;
	// 每步刻度数
	public int meterStep = 4;

	public Image cupImage;

	public Image meterImage;

	// 击球点选择器的中心位置
	public int cueRestX = 157;
	public int cueRestY = 162;
	// 击球点偏移量
	public int cueOffset = 6;
	// 击球点标记位置
	public int crosshairX;
	public int crosshairY;

	/**
	 * drawTile is passed a count directly as the tile index on this ten-tile digit strip.
	 */
	public TileSet scoreSprite;

	// 球排左上角的位置
	public int rackX = 123;
	/**
	 * drawRack draws ball i at rackY + i*10, so ball 1 sits at y 87 and ball 9 at y 167.
	 */
	public int rackY = 77;
	// 母球、九号球重新摆放的区域
	public int cueSpotTop = 134;
	public int cueSpotBottom = 164;

	public int cueSpotLeft = 20;
	public int cueSpotRight = 90;
	public int nineSpotTop = 40;
	public int nineSpotBottom = 120;
	public int nineSpotLeft = 50;
	public int nineSpotRight = 110;

	/**
	 * The rim point the player steers with left and right; the shot line runs from the cue-ball
	 * centre toward it.
	 */
	public int aimTargetX, aimTargetY;
	/**
	 * Where updateAimGuide's scan first meets a ball, rail, pocket or jaw; the shot heading is
	 * taken toward this point, not toward aimTarget.
	 */
	public int aimPointX, aimPointY;

	/**
	 * Rail the aim target is on: 1 top, 2 right, 3 bottom, 4 left. wallSide numbers the rails
	 * differently, with 2 for left and 4 for right.
	 */
	public int aimSide = 1;

	/**
	 * End of the object-ball line after a ball contact, or of the bounce line after a rail
	 * contact.
	 */
	public int reflectX, reflectY;
	/**
	 * End of the cue ball's deflection line after a ball contact; it equals the reflect point in
	 * the other cases.
	 */
	public int reflectEndX, reflectEndY;

	/**
	 * Pixels the aim target moves along the rim per tick of timer 33.
	 */
	public int aimStep = 2;

	public Image handImage;

	/**
	 * Indexed by ball number, with 0 for the cue ball; the ball-9 image is a six-frame strip.
	 */
	public Image ballImages[];

	public TileSet[] ballSprites;

	// 当前全部球, ballCount个数
	public Mover balls[];
	// 对手对白
	public ScrollText popups[] = new ScrollText[11];
	// 对白背景
	public Image opponentImage;
	/**
	 * Box position for the opponent's popup; drawGame draws the box background 11 left and 23
	 * above it.
	 */
	public int opponentX = 31;
	public int opponentY = 76;
	// 显示宽
	public int popupWidth = 104;
	// 显示高
	public int popupHeight = 44;

	public Image tipImage;
	// 未解锁对手头像上的问号
	public Image questionImage;

	/**
	 * True while the opponent's line is on screen; while set, aiming keys and timer 33 do nothing.
	 */
	public boolean lineShown[] = new boolean[11];

	// 各对手的四句对白
	public String[][] dialogues =
	{
	{ "", "", "", "" },
	{ "人家才刚刚会打球哦，不要欺负我啊！", "人家不来了啦，你都不会放水给我。", "哼…，欺负小妹妹有什么意思。",
			"嘿嘿…，再来一次吧。" },
	{ "让你看看美国九球的精髓。", "才进两个球而已，别骄傲过了头。", "哎！没办法，除了打球你还会干什么？",
			"你打球都这么差劲，干别的也不行吧！" },
	{ "我可是职业选手，但是你也要让我哦。", "你好厉害，让我一下你会死啊！", "一点都不让我，你这个人真小气。",
			"都跟你说了我是职业的，你太面了！" },
	{ "第一次和你玩，但是我不会让你哦！", "不错嘛，让我看看你的真实实力啊！", "你好棒，教我打球好吗？有时间再玩哦。",
			"哎，放水给人家有什么意思，无聊！" },
	{ "你的球打得不错嘛，要不要和我来两局？", "太刺激了，这样的比赛才有意思，继续。", "很少碰到强人了，怎么样？再来一次？",
			"真让我失望，我打球有那么厉害？" },
	{ "我一个人很无聊，有时间陪我玩会吗？", "真无聊，什么时候轮到我啊！", "和你一起太无聊了，一直都输！",
			"你这个人真无聊，这么打都赢不了我？" },
	{ "能不能陪陪我，只要一下下就好。", "我有那么讨厌么？你就不能多陪陪人家。", "我知道，你不想和我在一起，你走吧。",
			"再陪陪我吧，这次我会让着你哦。" },
	{ "你能来这里也不容易了，开始打球吧。", "不错，果然是有备而来的，继续吧。", "真厉害，居然能赢过我，继续前进吧。",
			"我和前面选手不是一个档次，嘿嘿…" },
	{ "你都能到这里了，人家都不好意思啦。", "哇，你好好厉害哦，不要那么认真嘛。", "哇，你距离最后的成功只有一步啦。",
			"嘻嘻，我说你不行吧，再练练再来吧！" },
	{ "如果能战胜我，你将获得无上荣耀！", "恩，果然不是池中物。", "你赢了，你是今天唯一的冠军！",
			"很可惜，我是不可逾越的最高峰！" }, };

	// 当前是对战第几个
	public int opponentIndex = 0;
	// 每个对手的比赛局数
	public int targetCounts[] =
	{ 0, 3, 3, 3, 5, 5, 5, 7, 7, 7, 9 };
	// 每个对手需要赢的局数
	public int requiredWins[] =
	{ 0, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5 };
	// 当前进行到第几局
	public int progress[] = new int[11];
	// 赢局
	public int wonCount[] = new int[11];
	// 输局
	public int lostCount[] = new int[11];
	// 说明提示页面
	public boolean dialogOpen = false;
	// 记录对手头像是否解锁
	public boolean opponentUnlocked[] = new boolean[11];
	/**
	 * Portrait positions on the tip page; drawGame covers portraits 5 to 10 with a question mark
	 * while they are locked.
	 */
	public int iconX[] =
	{ 0, 5, 39, 73, 107, 142, 3, 37, 73, 108, 143 };
	public int iconY[] =
	{ 0, 7, 7, 7, 7, 4, 61, 61, 61, 61, 61 };

	/**
	 * Distances from the cue-ball centre to the cue for each stroke frame, so the cue draws back
	 * from 5 to 10 and comes forward to 5 over nine frames; -1 ends the stroke.
	 */
	public int shotPlan[] =
	{ 5, 6, 7, 8, 9, 10, 8, 6, 5, -1, };
	/**
	 * Index into shotPlan; it returns to 0 once the stroke ends.
	 */
	public int shotStep = 0;
	public boolean showPath = false;

	/**
	 * Shared loop counter used by onStart, drawGame and beginTurn, so none of these should be
	 * called from inside another's loop.
	 */
	public int loopIndex;
	/**
	 * Sum of every ball's timer, rebuilt on each drawGame; 0 means nothing is moving.
	 */
	public int totalBallMotion;
	public int pathPoints[];
	/**
	 * The shot heading turned through 180 so the cue is drawn behind the ball, then snapped to
	 * nearby multiples of 45.
	 */
	public int aimAngle;
	/**
	 * 1 when the cue is nearer horizontal, so its outline lines are offset in y; -1 when nearer
	 * vertical, so they are offset in x.
	 */
	public int aimDirSign;
	/**
	 * How far the cue extends past its start point: 30 times the cosine or sine of aimAngle.
	 */
	public int aimSpan;
	/**
	 * pathX0/Y0 to pathX1/Y1 is the cue shaft; the edge fields hold two lines one pixel to either
	 * side of it.
	 */
	public int pathX0;
	public int pathY0;
	public int pathX1;
	public int pathY1;
	public int edgeX0;
	public int edgeY0;
	public int edgeX1;
	public int edgeY1;
	public int edgeX2;
	public int edgeY2;
	public int edgeX3;
	public int edgeY3;
	/**
	 * One pixel drawn at the cue's ball end, chosen by heading band in computeAimPath.
	 */
	public int tipX;
	public int tipY;
	public Random random;
	public GameMenu gameMenu;
	/**
	 * Assumed pixel width per character; centred text starts at (screenWidth - n*fontWidth)/2 for
	 * a string of n characters.
	 */
	public int fontWidth = 15;

	public Image loseImage;
	public Image winImage;

	/**
	 * In phase 1 drawGame shows winImage when true and loseImage otherwise; beginTurn clears it.
	 */
	public boolean showWinBanner = false;

	/**
	 * Must run before beginTurn or drawGame, which index balls and ballSprites. An IOException
	 * ends the whole load block, so every image after the failing one stays null.
	 */
	public final void onStart()
	{
		try
		{
			background = Image.createImage("/res/images/background.png");
			handImage = Image.createImage("/res/images/handimg.png");
			ballImages = new Image[ballCount];
			for (loopIndex = 0; loopIndex < ballCount; ++loopIndex)
			{
				// Loads im_ball0.png to im_ball9.png, one per ball number.
				ballImages[loopIndex] = Image.createImage("/res/images/im_ball"
						+ loopIndex + ".png");
			}
			tipImage = Image.createImage("/res/tishiimg.png");
			questionImage = Image.createImage("/res/wenhao.png");
			opponentImage = Image.createImage("/res/images/npcbk.png");
			cupImage = Image.createImage("/res/images/cup.png");
			meterImage = Image.createImage("/res/images/liliang.png");
			Image shuziImage = Image.createImage("/res/images/shuzi.png");
			scoreSprite = new TileSet(shuziImage, 10, 1);
			loseImage = Image.createImage("/res/images/los.png");
			winImage = Image.createImage("/res/images/win.png");
		}
		catch (IOException e)
		{
			System.out.println(e);
		}
		balls = new Mover[ballCount];
		ballSprites = new TileSet[ballCount];

		for (loopIndex = 0; loopIndex < ballCount; loopIndex++)
		{
			// Ball 9's strip is cut into six tiles, and timer 29 steps them while that ball moves;
			// the other balls use a single tile.
			if (loopIndex != 9)
			{
				// 无动画，直接显示
				ballSprites[loopIndex] = new TileSet(ballImages[loopIndex], 1,
						1);
				balls[loopIndex] = new Mover(ballSprites[loopIndex], this);
			}
			else
			{
				// 9号球有6帧动画
				ballSprites[loopIndex] = new TileSet(ballImages[loopIndex], 6,
						1);
				balls[loopIndex] = new Mover(ballSprites[loopIndex], this);
			}
		}

		// Placeholder; computeAimPath replaces it with the arrays that movePoint returns.
		pathPoints = new int[2];
		gameMenu = new GameMenu(this);
	}

	public final void onTimer(int timerId)
	{
		// Ids 10 to 14 and 16 and 17 are ignored here.
		if ((timerId == 10) || (timerId == 11) || (timerId == 12) || (timerId == 13)
				|| (timerId == 14))
		{
			return;
		}
		else if (timerId == 15)
		{
			// Timer 15 clears per-shot ball states, moves the aim target to (140,12), which is
			// right of the table's right rail at 109, hides the aim line and starts the computer's
			// stroke animation on timer 35.
			NineBallRules.clearBallStates();

			aimVisible = false;
			aimTargetX = 140;
			aimTargetY = 12;
			aimSide = 1;
			aimPointX = aimTargetX;
			aimPointY = aimTargetY;
			reflectX = aimTargetX;
			reflectY = aimTargetY;
			reflectEndX = aimTargetX;
			reflectEndY = aimTargetY;

			activateCounted(null, 35, 80);
		}
		else if ((timerId == 16) || (timerId == 17))
		{
			return;
		}
		else if (timerId == 18)
		{
			// Opponent index 11 means the ladder is finished, so timers that drive play do
			// nothing.
			if (opponentIndex >= 11)
			{
				return;
			}
			NineBallRules.settle(this);
		}
		else if (timerId == 19)
		{
			if (opponentIndex >= 11)
			{
				return;
			}
			AimPlanner.aimAt(this);
		}
		else if (timerId == 20)
		{
			// Ball i runs on timer 20 + i, which steps its motion and re-arms itself with the same
			// interval; beginTurn starts all ten.
			balls[0].update();
			activateCounted(null, 20, 39);
		}
		else if (timerId == 21)
		{
			balls[1].update();

			activateCounted(null, 21, 39);
		}
		else if (timerId == 22)
		{
			balls[2].update();

			activateCounted(null, 22, 39);
		}
		else if (timerId == 23)
		{
			balls[3].update();

			activateCounted(null, 23, 39);
		}
		else if (timerId == 24)
		{
			balls[4].update();

			activateCounted(null, 24, 39);
		}
		else if (timerId == 25)
		{
			balls[5].update();

			activateCounted(null, 25, 39);
		}
		else if (timerId == 26)
		{
			balls[6].update();

			activateCounted(null, 26, 39);
		}
		else if (timerId == 27)
		{
			balls[7].update();

			activateCounted(null, 27, 39);
		}
		else if (timerId == 28)
		{
			balls[8].update();

			activateCounted(null, 28, 39);
		}
		else if (timerId == 29)
		{
			// Ball 9 changes animation frame only while its timer is positive, that is while it is
			// still moving.
			if (balls[9].timer > 0)
			{
				balls[9].nextFrame();
			}
			balls[9].update();

			activateCounted(null, 29, 39);
		}
		else if (timerId == 33)
		{
			if (opponentIndex >= 11)
			{
				return;
			}
			if (dialogOpen)
			{
				return;
			}
			if (lineShown[opponentIndex])
			{
				return;
			}
			// Aiming responds only in the aim state, game mode and play phase.
			if ((turnState == 1) && (mode == 1) && (phase == 0))
			{
				if ((keyState & 0x2) != 0)
				{
					// Bit 0x2 moves the target up and 0x40 moves it down by 2 within y 8 to 242;
					// neither changes aimSide or calls updateAimGuide.
					if (aimTargetY >= 10)
					{
						aimTargetY = (aimTargetY - 2);
					}
				}
				else if ((keyState & 0x40) != 0)
				{
					if (aimTargetY <= 240)
					{
						aimTargetY = (aimTargetY + 2);
					}
				}
				else if ((keyState & 0x4) != 0)
				{
					// Bit 0x4 walks the target counter-clockwise around the rim: left along the
					// top, down the left rail, right along the bottom, up the right rail. For
					// example, from (16,12) on side 1 a step of 2 reaches 14, which is clamped and
					// switches to side 4, and the next tick moves y down to 14.
					switch (aimSide)
					{
						case 1:
							aimTargetX = (aimTargetX - aimStep);
							aimTargetY = 12;
							if (aimTargetX <= 14)
							{
								aimTargetX = 14;
								aimSide = 4;
							}
							break;
						case 2:
							aimTargetY = (aimTargetY - aimStep);
							aimTargetX = rightEdge;
							if (aimTargetY <= 12)
							{
								aimTargetY = 12;
								aimSide = 1;
							}
							break;
						case 3:
							aimTargetX = (aimTargetX + aimStep);
							aimTargetY = bottomEdge;
							if (aimTargetX >= rightEdge)
							{
								aimTargetX = rightEdge;
								aimSide = 2;
							}
							break;
						case 4:
							aimTargetY = (aimTargetY + aimStep);
							aimTargetX = 14;
							if (aimTargetY >= bottomEdge)
							{
								aimTargetY = bottomEdge;
								aimSide = 3;
							}
							break;
					}
					aimPointX = aimTargetX;
					aimPointY = aimTargetY;
					// Recomputes the aim point and reflection lines for the new target,
					// overwriting the aim point copied just above.
					updateAimGuide();
				}
				else if ((keyState & 0x20) != 0)
				{
					switch (aimSide)
					{
						case 1:
							aimTargetX = (aimTargetX + aimStep);
							aimTargetY = 12;
							if (aimTargetX >= rightEdge)
							{
								aimTargetX = rightEdge;
								aimSide = 2;
							}
							break;
						case 2:
							aimTargetY = (aimTargetY + aimStep);
							aimTargetX = rightEdge;
							if (aimTargetY >= bottomEdge)
							{
								aimTargetY = bottomEdge;
								aimSide = 3;
							}
							break;
						case 3:
							aimTargetX = (aimTargetX - aimStep);
							aimTargetY = bottomEdge;
							if (aimTargetX <= 14)
							{
								aimTargetX = 14;
								aimSide = 4;
							}
							break;
						case 4:
							aimTargetY = (aimTargetY - aimStep);
							aimTargetX = 14;
							if (aimTargetY <= 12)
							{
								aimTargetY = 12;
								aimSide = 1;
							}
							break;
					}
					aimPointX = aimTargetX;
					aimPointY = aimTargetY;
					updateAimGuide();
				}
			}
			else if (turnState == 11)
			{
				// Ball in hand moves 4 pixels per tick, and any move that overlaps a ball or
				// leaves the bounds is undone, so the cue ball stays in a legal spot.
				if ((keyState & 0x2) != 0)
				{
					balls[0].y = (balls[0].y - 4);
					if (overlapsBall() || outOfBounds())
					{
						balls[0].y = (balls[0].y + 4);
					}
				}
				else if ((keyState & 0x40) != 0)
				{
					balls[0].y = (balls[0].y + 4);
					if (overlapsBall() || outOfBounds())
					{
						balls[0].y = (balls[0].y - 4);
					}
				}
				else if ((keyState & 0x4) != 0)
				{
					balls[0].x = (balls[0].x - 4);
					if (overlapsBall() || outOfBounds())
					{
						balls[0].x = (balls[0].x + 4);
					}
				}
				else if ((keyState & 0x20) != 0)
				{
					balls[0].x = (balls[0].x + 4);
					if (overlapsBall() || outOfBounds())
					{
						balls[0].x = (balls[0].x - 4);
					}
				}
			}
		}
		else if (timerId == 34)
		{
			if (opponentIndex >= 11)
			{
				return;
			}
			// The terminating -1 in shotPlan ends the player's stroke and releases the cue ball.
			if (shotPlan[shotStep] == -1)
			{

				// Run time is 185 per power unit with a floor of 100. powerLevel 20 gives 3700,
				// the maximum 72 gives 13320, and 0 is raised to 100.
				balls[0].timer = (185 * powerLevel);
				if (balls[0].timer <= 100)
				{
					balls[0].timer = 100;
				}

				// turnState 2 lets drawGame detect the end of ball motion and schedule settlement.
				turnState = 2;
				playerShot = true;
				aimVisible = true;

				showPath = false;
				shotStep = 0;
				return;
			}
			// balls[0].heading holds the shot direction in degrees, set from atan2 when the shot is
			// confirmed.
			computeAimPath(balls[0].heading);
			// The cue is shown from the first frame onward and hidden when the stroke ends.
			if (shotStep == 0)
			{
				showPath = true;
			}
			shotStep = (shotStep + 1);

			activateCounted(null, 34, 80);
		}
		else if (timerId == 35)
		{
			if (opponentIndex >= 11)
			{
				return;
			}
			// End of the computer's stroke: the run time is scaled from the distances AimPlanner
			// planned.
			if (shotPlan[shotStep] == -1)
			{
				random = new Random();
				if (AimPlanner.targetPocket != -1)
				{
					// Pocket p's coordinates sit at pocketPoints[2p-1] and [2p]. The time is the
					// Manhattan distance from cue centre to aim target plus aim target to pocket,
					// times 40; legs of 50 and 60 give 4400.
					balls[0].timer = (Math.abs(balls[0].x + 4 - aimTargetX) + Math
							.abs(balls[0].y + 4 - aimTargetY)
							+ Math.abs(aimTargetX
									- AimPlanner.pocketPoints[AimPlanner.targetPocket * 2
											- 1]) + Math
							.abs(aimTargetY
									- AimPlanner.pocketPoints[AimPlanner.targetPocket * 2]))
							* 40;
				}
				else
				{
					// With no target pocket, only the cue-to-target Manhattan distance counts, at
					// 80 per pixel, so 50 pixels gives 4000.
					balls[0].timer = (Math.abs(balls[0].x + 4 - aimTargetX) + Math
							.abs(balls[0].y + 4
							- aimTargetY)) * 80;
				}

				// Adds up to 199 of random variation.
				int randomOffset = Math.abs(random.nextInt()) % 200;
				balls[0].timer = balls[0].timer + randomOffset;

				// Unless shortShotAllowed is set, the computer's shot is given at least 500.
				if (shortShotAllowed == false && balls[0].timer < 500)
				{
					balls[0].timer = 500;
				}

				if (balls[0].timer <= 100)
				{
					balls[0].timer = 100;
				}

				turnState = 2;
				playerShot = false;
				aimVisible = true;

				showPath = false;
				shotStep = 0;
				return;
			}
			computeAimPath(balls[0].heading);
			if (shotStep == 0)
			{
				showPath = true;
			}
			shotStep = (shotStep + 1);
			activateCounted(null, 35, 80);
		}
		else if (timerId == 36)
		{
			// 球排上的当前目标球闪烁显示
			if (opponentIndex >= 11)
			{
				return;
			}
			// The target's rack entry toggles on each tick, which makes it blink, while every
			// other entry is set visible.
			for (int i = 1; i <= 9; i++)
			{
				if (i == activeBall)
				{
					rackVisible[activeBall] = !rackVisible[activeBall];
					continue;
				}
				rackVisible[i] = true;
			}
		}
		else if (timerId == 37)
		{
			// 电脑摆放母球: 寻找能打到目标球的位置
			if (opponentIndex >= 11)
			{
				return;
			}
			// balls[0] is moved around as scratch during the search, so its start is saved and
			// restored if no spot is found.
			int cueBallX = balls[0].x;
			int cueBallY = balls[0].y;
			AimPlanner.game = this;
			// Each order array uses slots 1 to 6 and lists pockets in the order to try, starting
			// with the ones nearest the target's region.
			int[] topLeftOrder = new int[7];
			int iter = 0;
			int eIter = 1;
			topLeftOrder[eIter++] = 1;
			topLeftOrder[eIter++] = 2;
			topLeftOrder[eIter++] = 4;
			topLeftOrder[eIter++] = 5;
			topLeftOrder[eIter++] = 3;
			topLeftOrder[eIter++] = 6;
			int[] topRightOrder = new int[7];
			eIter = 1;
			topRightOrder[eIter++] = 4;
			topRightOrder[eIter++] = 5;
			topRightOrder[eIter++] = 1;
			topRightOrder[eIter++] = 2;
			topRightOrder[eIter++] = 3;
			topRightOrder[eIter++] = 6;
			int[] bottomLeftOrder = new int[7];
			eIter = 1;
			bottomLeftOrder[eIter++] = 3;
			bottomLeftOrder[eIter++] = 2;
			bottomLeftOrder[eIter++] = 6;
			bottomLeftOrder[eIter++] = 5;
			bottomLeftOrder[eIter++] = 1;
			bottomLeftOrder[eIter++] = 4;
			int[] bottomRightOrder = new int[7];
			eIter = 1;
			bottomRightOrder[eIter++] = 6;
			bottomRightOrder[eIter++] = 5;
			bottomRightOrder[eIter++] = 3;
			bottomRightOrder[eIter++] = 2;
			bottomRightOrder[eIter++] = 1;
			bottomRightOrder[eIter++] = 4;
			int[] leftOrder = new int[7];
			eIter = 1;
			leftOrder[eIter++] = 2;
			leftOrder[eIter++] = 5;
			leftOrder[eIter++] = 1;
			leftOrder[eIter++] = 3;
			leftOrder[eIter++] = 4;
			leftOrder[eIter++] = 6;
			int[] rightOrder = new int[7];
			eIter = 1;
			rightOrder[eIter++] = 5;
			rightOrder[eIter++] = 2;
			rightOrder[eIter++] = 4;
			rightOrder[eIter++] = 6;
			rightOrder[eIter++] = 1;
			rightOrder[eIter++] = 3;

			// 按目标球所在区域选择球洞的尝试顺序
			int[] pocketOrder = new int[7];
			// Regions use the target's corner: x+8 <= 60 is left, y+8 <= 60 the top band, y+8 >=
			// 134 the bottom band. A ball at (55,40) matches no corner test and falls through to
			// rightOrder {5,2,4,6,1,3}, and the last test catches every ball the left test misses.
			if (balls[activeBall].x + 8 <= 60 && balls[activeBall].y + 8 <= 60)
			{
				pocketOrder = topLeftOrder;
			}
			else if (balls[activeBall].x >= 60 && balls[activeBall].y + 8 <= 60)
			{
				pocketOrder = topRightOrder;
			}
			else if (balls[activeBall].x + 8 <= 60
					&& balls[activeBall].y + 8 >= 134)
			{
				pocketOrder = bottomLeftOrder;
			}
			else if (balls[activeBall].x >= 60
					&& balls[activeBall].y + 8 >= 134)
			{
				pocketOrder = bottomRightOrder;
			}
			else if (balls[activeBall].x + 8 <= 60)
			{
				pocketOrder = leftOrder;
			}
			else if (balls[activeBall].x + 8 >= 60)
			{
				pocketOrder = rightOrder;
			}

			for (eIter = 1; eIter <= 6; eIter++)
			{
				// Heading from the pocket toward the target centre, so stepping along it from the
				// target puts the cue ball directly behind the target on the pocket line.
				int testAngle = Physics
						.atan2(
								balls[activeBall].x
										+ 4
										- AimPlanner.pocketPoints[pocketOrder[eIter] * 2 - 1],
								balls[activeBall].y
										+ 4
										- AimPlanner.pocketPoints[pocketOrder[eIter] * 2]);
				int[] testVirtualBall;
				// Tries distances 20 to 100 pixels behind the target.
				for (iter = 20; iter <= 100; iter++)
				{
					int acX0 = balls[activeBall].x + 4;
					int acY0 = balls[activeBall].y + 4;
					int acX1 = acX0 * 1000;
					int acY1 = acY0 * 1000;
					// 沿球洞->目标球方向延长n格后的母球位置
					testVirtualBall = Physics.movePoint(acX0, acY0, acX1, acY1,
							testAngle, iter);
					balls[0].x = testVirtualBall[0] - 4;
					balls[0].y = testVirtualBall[1] - 4;

					// 与其他球重叠, 换下一个球洞
					if (overlapsBall())
					{
						// Overlap or a blocked path abandons this pocket for the next one; being
						// outside the rails only moves on to the next distance.
						break;
					}
					// 母球->目标球之间受阻, 换下一个球洞
					if (AimPlanner.isPathBlocked(balls[0].x + 4, balls[0].y + 4,
							balls[activeBall].x + 4, balls[activeBall].y + 4))
					{
						break;
					}
					// 超出边界
					if (balls[0].x <= leftEdge || balls[0].x + 8 >= rightEdge
							|| balls[0].y <= topEdge
							|| balls[0].y + 8 >= bottomEdge)
					{
						continue;
					}

					// Success sets the placement state, refreshes the aim and gives
					// AimPlanner.aimAt its turn on timer 19.
					turnState = 3;
					resetAim();
					activateCounted(null, 19, 1000);
					return;
				}
			}
			// 在固定网格上寻找母球位置
			for (iter = 3; iter <= 6; iter++)
			{
				for (eIter = 5; eIter <= 10; eIter++)
				{
					// Fallback grid: x from 30 to 60 and y from 50 to 100 in steps of 10, 24 spots
					// taken in order, accepting the first free one where some candidate pocket and
					// the cue ball both have a clear line to the target.
					balls[0].x = (iter * 10);
					balls[0].y = (eIter * 10);
					// 与其他球重叠, 继续
					if (overlapsBall())
					{
						continue;
					}
					for (int i = 1; i <= 6; i++)
					{
						if (AimPlanner.candidatePockets[i] == 0)
						{
							continue;
						}
						if (!AimPlanner.isPathBlocked(
								AimPlanner.pocketPoints[i * 2 - 1],
								AimPlanner.pocketPoints[i * 2],
								balls[activeBall].x + 4,
								balls[activeBall].y + 4)
								&& !AimPlanner.isPathBlocked(balls[0].x + 4,
										balls[0].y + 4,
										balls[activeBall].x + 4,
										balls[activeBall].y + 4))
						{
							turnState = 3;
							resetAim();
							activateCounted(null, 19, 1000);
							return;
						}
					}
				}
			}

			// Nothing fits, so the candidate pockets are reset, the cue ball goes back where it
			// was, and the computer still aims from there.
			AimPlanner.resetCandidatePockets();
			balls[0].x = cueBallX;
			balls[0].y = cueBallY;
			turnState = 3;
			resetAim();
			activateCounted(null, 19, 1000);
		}
	}

	public final void updateState4(int keyCode)
	{
		// Reads the held-key bits once so every branch below tests the same snapshot.
		int keyFlags = keyState;
		// Key code -22 opens the menu unless the tip page is up, the menu is already open, or a
		// final result screen is showing.
		if (!this.dialogOpen && keyCode == -22 && mode != 2)
		{
			if (phase != 3 && phase != 4)
			{
				// Skipped when opponentIndex is past 10 because popups has only 11 slots.
				if (opponentIndex <= 10 && lineShown[opponentIndex])
				{
					popups[opponentIndex].stop();
				}
				// Timer 33 is removed while timers 13 to 37 are paused, which stops key polling;
				// onDialogClosed reactivates 33 and unpauses the rest.
				for (int id = 13; id <= 37; id++)
				{
					if (id == 33)
					{
						deactivate(null, id);
					}
					else
					{
						setSpritePaused(null, id, true);
					}
				}
				mode = 2;
				gameMenu.open();
				return;
			}
		}
		else if (phase != 0 && mode != 2)
		{
			// On a result screen, bit 0x100 or 0x800000 moves on.
			if ((keyFlags & 0x100) != 0 || (keyFlags & 0x800000) != 0)
			{
				// After a rack, advanceLevel updates the tallies and beginTurn racks again with
				// phase set back to 0.
				if (phase == 1)
				{
					advanceLevel();
					beginTurn();
				}
				else if (phase == 2)
				{
					// The popup belongs to the current opponent, so it is hidden before
					// advanceLevel can change opponentIndex.
					hideMessage();
					advanceLevel();
					if (phase == 2)
					{
						beginTurn();
					}
				}
				else if (phase == 3 || phase == 4)
				{
					// Leaving the final screen stops every game timer before returning to the
					// title state.
					for (int id = 13; id <= 37; id++)
					{
						deactivate(null, id);
					}
					super.setState(3);
					super.titleScreen.loadImages();
				}
			}
		}
		else if (mode == 1 && phase == 0
				&& (turnState == 1 || turnState == 11))
		{
			// Confirm first closes the tip page and shows the opponent's opening line, or closes
			// that line; either one uses up the key press.
			if ((keyFlags & 0x100) != 0 || (keyFlags & 0x800000) != 0)
			{
				if (dialogOpen)
				{
					dialogOpen = false;
					showMessage(0);
					return;
				}
				if (lineShown[opponentIndex])
				{
					hideMessage();
					phase = 0;
					return;
				}
			}
			if (turnState == 1)
			{
				// 确认出杆
				if ((keyFlags & 0x100) != 0)
				{

					if (dialogOpen)
					{
						return;
					}
					if (lineShown[opponentIndex])
					{
						return;
					}
					// Shot setup. lastX/lastY hold the ball position scaled by 1000, the
					// fixed-point form movePoint works in. The aim target resets to the top rail
					// for the next turn.
					ballsStopped = false;
					// turnState 13 holds while timer 34 plays the stroke, and that timer moves it
					// to 2.
					turnState = 13;
					// The heading points from the cue-ball centre to aimPoint, the first contact
					// found by updateAimGuide.
					balls[0].heading = Physics.atan2(aimPointX - (balls[0].x + 4),
							aimPointY - (balls[0].y + 4));
					firstContact = -1;
					balls[0].lastX = 1000 * balls[0].x;
					balls[0].lastY = 1000 * balls[0].y;

					NineBallRules.clearBallStates();

					aimVisible = false;
					activateCounted(null, 34, 80);

					aimTargetX = 140;
					aimTargetY = 12;
					aimSide = 1;
					resetAim();
				}
				else if ((keyFlags & 0x40000) != 0)
				{
					if (dialogOpen)
					{
						return;
					}
					if (lineShown[opponentIndex])
					{
						return;
					}
					// Power rises by meterStep and wraps once past meterMax: 20, 24 and so on to
					// 72, then 76 wraps to 0.
					powerLevel += meterStep;
					if (powerLevel > meterMax)
					{
						powerLevel = 0;
						return;
					}
				}
				else if ((keyFlags & 0x80000) != 0)
				{
					if (dialogOpen)
					{
						return;
					}
					if (lineShown[opponentIndex])
					{
						return;
					}
					// The eight bits from 0x80000 to 0x8000000, plus 0x800000 for the centre, put
					// the spin marker on a 3×3 grid around (157,162) with 6-pixel spacing, row by
					// row from top-left to bottom-right.
					crosshairX = (cueRestX - cueOffset);
					crosshairY = (cueRestY - cueOffset);
					return;
				}
				else if ((keyFlags & 0x100000) != 0)
				{
					if (dialogOpen)
					{
						return;
					}
					if (lineShown[opponentIndex])
					{
						return;
					}
					crosshairX = cueRestX;
					crosshairY = (cueRestY - cueOffset);
					return;
				}
				else if ((keyFlags & 0x200000) != 0)
				{
					if (dialogOpen)
					{
						return;
					}
					if (lineShown[opponentIndex])
					{
						return;
					}
					crosshairX = (cueRestX + cueOffset);
					crosshairY = (cueRestY - cueOffset);
					return;
				}
				else if ((keyFlags & 0x400000) != 0)
				{
					if (dialogOpen)
					{
						return;
					}
					if (lineShown[opponentIndex])
					{
						return;
					}
					crosshairX = (cueRestX - cueOffset);
					crosshairY = cueRestY;
					return;
				}
				else if ((keyFlags & 0x800000) != 0)
				{
					crosshairX = cueRestX;
					crosshairY = cueRestY;
					return;
				}
				else if ((keyFlags & 0x1000000) != 0)
				{
					if (dialogOpen)
					{
						return;
					}
					if (lineShown[opponentIndex])
					{
						return;
					}
					crosshairX = (cueRestX + cueOffset);
					crosshairY = cueRestY;
					return;
				}
				else if ((keyFlags & 0x2000000) != 0)
				{
					if (dialogOpen)
					{
						return;
					}
					if (lineShown[opponentIndex])
					{
						return;
					}
					crosshairX = (cueRestX - cueOffset);
					crosshairY = (cueRestY + cueOffset);
					return;
				}
				else if ((keyFlags & 0x4000000) == 0)
				{
					if (!(((keyFlags & 0x8000000) != 0)))
					{
						return;
					}
					else
					{
						if (dialogOpen)
						{
							return;
						}
						if (lineShown[opponentIndex])
						{
							return;
						}
						crosshairX = (cueRestX + cueOffset);
						crosshairY = (cueRestY + cueOffset);
						return;
					}

				}
				else
				{
					if (dialogOpen)
					{
						return;
					}

					if (lineShown[opponentIndex])
					{
						return;
					}
					crosshairX = cueRestX;

					crosshairY = (cueRestY + cueOffset);
					return;
				}
			}
			else if (turnState == 11)
			{
				// Confirm ends ball in hand and re-aims from the new spot.
				if ((keyFlags & 0x100) != 0)
				{
					turnState = 1;
					resetAim();
				}
			}
			return;
		}
		else if (mode == 2)
		{
			// In menu mode the raw key code goes to the menu.
			gameMenu.handleKey(keyCode);
		}
		return;
	}

	/**
	 * Returns to state 3 and reloads the title screen images, the same as renderState5.
	 */
	public final void updateState5()
	{
		super.setState(3);
		super.titleScreen.loadImages();
	}

	public final void drawGame(Graphics g, int layer)
	{
		// Layers are drawn in order: table, portrait, scores, balls, hand, aim line, rack, meter,
		// spin marker, cue, tip page, popup, result overlay, then the menu on top.
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawImage(background, 0, 0, 0);
		if (girlImage != null)
		{
			g.drawImage(girlImage, girlX, girlY + 3, 0);
		}
		g.setColor(0x0064c8);
		// Opponent 11 stands for the finished game, which has no score strip.
		if (opponentIndex <= 10)
		{
			// Wins, losses and games-in-match for the current opponent are drawn as single digit
			// tiles along y 190.
			scoreSprite.drawTile(g, wonCount[opponentIndex], 31, 190);
			scoreSprite.drawTile(g, lostCount[opponentIndex], 70, 190);
			scoreSprite.drawTile(g, targetCounts[opponentIndex], 120, 190);
		}
		// 绘制当前球位置
		totalBallMotion = 0;
		// The stop check depends on totalBallMotion, which is only rebuilt here, so it runs once
		// per frame drawn.
		for (loopIndex = 0; loopIndex < ballCount; loopIndex++)
		{
			balls[loopIndex].draw(g);
			totalBallMotion += balls[loopIndex].timer;
		}
		// 手持母球时绘制手形
		if (turnState == 11 || turnState == 33)
		{
			g.drawImage(handImage, balls[0].x, balls[0].y, 0);
		}
		// 判断整个球台上所有球停止
		if (totalBallMotion <= 0
				&& balls[0].pocketed == 0)
		{
			// "Stopped" also needs the cue ball to be on the table.
			ballsStopped = true;
		}
		else
		{
			ballsStopped = false;
		}
		// 出杆后所有球停止时, 延时进行规则判定
		if ((turnState == 2) && (totalBallMotion <= 0) && (mode != 2)
				&& (super.state == 4))
		{
			// Moving to 22 before scheduling timer 18 makes settlement start only once per shot;
			// it waits 500 and only happens while not in the menu and in screen state 4.
			turnState = 22;
			activateCounted(null, 18, 500);
		}
		// 所有球停止且可瞄准时绘制瞄准线
		if (ballsStopped && (phase == 0) && aimVisible
				&& ((turnState == 1) || (turnState == 3)))
		{
			// The aim line shows only when everything has stopped and it is the player's aim or
			// the computer's placement state.
			drawAimLine(g);
		}
		drawRack(g);

		// 力量条
		drawPower(g);
		// 击球点标记
		g.drawChar('+', crosshairX - 4, crosshairY - 14, 0);
		// The cue is drawn as the shaft, two outline lines, a cap joining their ball-end points
		// and one tip pixel.
		if (showPath)
		{
			g.setColor(255, 128, 64);
			g.drawLine(pathX0, pathY0, pathX1, pathY1);
			g.setColor(255, 169, 128);
			g.drawLine(edgeX0, edgeY0, edgeX1, edgeY1);
			g.drawLine(edgeX2, edgeY2, edgeX3, edgeY3);
			g.setColor(0, 191, 191);
			g.drawLine(edgeX0, edgeY0, edgeX2, edgeY2);

			g.drawLine(tipX, tipY, tipX, tipY);

		}

		if (dialogOpen && opponentIndex <= 10)
		{
			g.drawImage(tipImage, 0, 0, 0);

			// Only portraits 5 to 10 can be locked; startNewGame unlocks 1 to 4.
			for (int i1 = 5; i1 <= 10; i1++)
			{
				if (!opponentUnlocked[i1])
				{
					g.drawImage(questionImage, iconX[i1], iconY[i1], 0);
				}
			}

			g.setColor(0x0064c8);
			// Each line is centred as if 9 characters wide.
			g.drawString("当前对手是" + opponentIndex + "号美女",
					(screenWidth - 9 * fontWidth) / 2, 119, 0);
			g.drawString("您需要在" + targetCounts[opponentIndex] + "场比赛中",
					(screenWidth - 9 * fontWidth) / 2, 137, 0);
			g.drawString("赢得" + requiredWins[opponentIndex] + "场才能过关！",
					(screenWidth - 9 * fontWidth) / 2, 155, 0);
		}
		if (opponentIndex <= 10 && lineShown[opponentIndex])
		{
			g.drawImage(opponentImage, opponentX - 11, opponentY - 23, 0);
			g.setColor(0xffffff);
		}
		// Phase 1 covers the table with the rack result and a prompt to continue.
		if (phase == 1)
		{
			g.setColor(0x95c20d);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (showWinBanner)
			{
				g.drawImage(winImage,
						(screenWidth - winImage.getWidth()) / 2, 20, 0);
			}
			else
			{
				g.drawImage(loseImage,
						(screenWidth - loseImage.getWidth()) / 2, 20, 0);
			}
			g.setColor(0xffffff);
			g.drawString("确定键或5键", (screenWidth - 6 * fontWidth) / 2, 108,
					0);
			g.drawString("进入下一回合", (screenWidth - 6 * fontWidth) / 2, 128,
					0);
		}
		else if (phase != 2)
		{
			if (phase == 3)
			{
				g.setColor(0x95c20d);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(0xffffff);
				g.drawImage(cupImage,
						(screenWidth - cupImage.getWidth()) / 2,
						(screenHeight - cupImage.getHeight()) / 2 - 30, 0);
				g.drawString("你胜利了！", (screenWidth - 5 * fontWidth) / 2, 155,
						0);
				g.drawString("确定键或5键回主菜单", (screenWidth - 10 * fontWidth) / 2,
						175, 0);
			}
			else if (phase == 4)
			{
				g.setColor(0x95c20d);
				g.fillRect(0, 0, 240, 250);
				g.drawImage(loseImage,
						(screenWidth - loseImage.getWidth()) / 2, 20, 0);
				g.setColor(0xffffff);
				g.drawString("回去练练再来吧！", (screenWidth - 8 * fontWidth) / 2, 110,
						0);
				g.drawString("确定键或5键退出", (screenWidth - 8 * fontWidth) / 2, 130,
						0);
			}
		}
		if (mode == 2)
		{
			gameMenu.render(g, layer);
		}
	}

	public final void renderState5()
	{
		super.setState(3);
		super.titleScreen.loadImages();
	}

	public final void startNewGame()
	{
		// Clears the tallies, lines and unlocks for opponents 1 to 10; slot 0 is unused.
		for (int index = 1; index <= 10; index++)
		{
			wonCount[index] = 0;
			lostCount[index] = 0;
			progress[index] = 0;
			lineShown[index] = false;
			opponentUnlocked[index] = false;
		}

		for (int index = 1; index <= 4; index++)
		{
			opponentUnlocked[index] = true;
		}
		opponentIndex = 1;
		try
		{
			// A missing portrait is ignored, leaving whatever image was already set.
			girlImage = Image.createImage("/res/girl_" + opponentIndex + ".png");
		}
		catch (IOException e)
		{
		}
		// progress 1 marks the first game against this opponent, which makes beginTurn open the
		// tip page.
		progress[1] = 1;
		beginTurn();
	}

	private void beginTurn()
	{
		// The tip page opens only before the first game with an opponent.
		if (this.progress[opponentIndex] == 1)
		{
			dialogOpen = true;
		}
		phase = 0;
		showWinBanner = false;

		turnState = 1;
		playerShot = false;
		ballsStopped = true;
		aimVisible = true;
		crosshairX = cueRestX;
		crosshairY = cueRestY;

		shortShotAllowed = false;
		firstContact = -1;
		// 力量条长度
		powerLevel = 20;
		// 目标球从1号开始
		activeBall = 1;
		playerRun = 0;
		computerRun = 0;

		shotStep = 0;
		showPath = false;
		// Each ball's motion timer is started and the ball is placed from its ballStarts row, with
		// pocketed and offTable cleared.
		for (loopIndex = 0; loopIndex < ballCount; loopIndex++)
		{
			activateCounted(null, loopIndex + 20, 39);
			balls[loopIndex].init(ballStarts[loopIndex][0],
					ballStarts[loopIndex][1], ballStarts[loopIndex][2],
					ballStarts[loopIndex][3], ballStarts[loopIndex][4]);
			balls[loopIndex].pocketed = 0;
			balls[loopIndex].offTable = 0;
		}
		// Key polling runs on 33 at 30 and the rack blink on 36 at 500.
		activate(null, 33, 30);
		activate(null, 36, 500);
		// The rack starts hidden and timer 36 fills it in.
		for (int index = 1; index <= 9; index++)
		{
			rackVisible[index] = false;
		}
		// Called only after every ball is placed, because it aims from the cue ball toward the
		// first ball on the table.
		resetAim();
		this.mode = 1;
	}

	/**
	 * Runs startNewGame first so every table is reset and racked, then overwrites the ladder
	 * position with the saved scores.
	 */
	public final void continueGame()
	{
		// 开始游戏
		startNewGame();
		// 读取保存的进度
		int[] results = super.scoreStore.loadScores();

		// results holds the opponent index, then wins, then losses.
		opponentIndex = results[0];

		try
		{
			// Cleared first so a failed load leaves no portrait rather than opponent 1's.
			girlImage = null;
			girlImage = Image.createImage("/res/girl_" + opponentIndex + ".png");
		}
		catch (IOException e)
		{
		}
		// A saved index of 11 or more means the ladder was finished, so it goes straight to the
		// trophy screen.
		if (opponentIndex >= 11)
		{
			phase = 3;
			return;
		}

		wonCount[opponentIndex] = results[1];
		lostCount[opponentIndex] = results[2];
		// The game number is wins plus losses plus one; 1 win and 1 loss gives game 3, which
		// closes the tip page that startNewGame opened.
		progress[opponentIndex] = (results[1] + results[2] + 1);
		if (progress[opponentIndex] == 1)
		{
			dialogOpen = true;
		}
		else
		{
			dialogOpen = false;
			return;
		}
	}

	public final void onDialogClosed(int dialogResult)
	{
		// Results 0 and 1 both resume play, undoing updateState4's menu pause; 2 restarts the
		// ladder, 4 returns to the title, and any other value does nothing.
		if (dialogResult == 0)
		{
			if (opponentIndex <= 10 && lineShown[opponentIndex])
			{
				popups[opponentIndex].open();
			}
			// Timers are resumed only during play; result screens stay frozen.
			if (phase == 0)
			{
				mode = 1;

				for (int uid = 13; uid <= 37; uid++)
				{
					if (uid == 33)
					{
						activate(null, 33, 30);
					}
					else
					{
						setSpritePaused(null, uid, false);
					}
				}
			}
			return;
		}
		else if (dialogResult == 1)
		{
			if (opponentIndex <= 10 && lineShown[opponentIndex])
			{
				popups[opponentIndex].open();
			}
			if (phase == 0)
			{
				mode = 1;
				for (int uid = 13; uid <= 37; uid++)
				{
					if (uid == 33)
					{
						activate(null, 33, 30);
					}
					else
					{
						setSpritePaused(null, uid, false);
					}
				}
			}
			return;
		}
		else if (dialogResult == 2)
		{
			// The popup is hidden and every timer stopped before startNewGame restarts from
			// opponent 1.
			if (opponentIndex <= 10 && lineShown[opponentIndex])
			{
				hideMessage();
			}
			for (int i = 13; i <= 37; i++)
			{
				deactivate(null, i);
			}
			startNewGame();
			return;
		}
		else if (dialogResult == 4)
		{
			if (opponentIndex <= 10 && lineShown[opponentIndex])
			{
				hideMessage();
			}
			phase = 0;
			showWinBanner = false;
			for (int i = 13; i <= 37; i++)
			{
				deactivate(null, i);
			}
			super.setState(3);
			super.titleScreen.loadImages();
			return;
		}
		return;

	}

	private void computeAimPath(int angle)
	{
		// Turned through 180 so the cue lies behind the cue ball. For example, heading 227 gives
		// 47, which snaps to 45.
		aimAngle = (angle + 180) % 360;
		// 把接近45度倍数的角度对齐
		if (aimAngle >= 0 && aimAngle <= 5)
		{
			aimAngle = 0;
		}
		else if (aimAngle >= 40 && aimAngle <= 50)
		{
			aimAngle = 45;
		}
		else if (aimAngle >= 85 && aimAngle <= 95)
		{
			aimAngle = 90;
		}
		else if (aimAngle >= 130 && aimAngle <= 140)
		{
			aimAngle = 135;
		}
		else if (aimAngle >= 175 && aimAngle <= 185)
		{
			aimAngle = 180;
		}
		else if (aimAngle >= 220 && aimAngle <= 230)
		{
			aimAngle = 225;
		}
		else if (aimAngle >= 265 && aimAngle <= 275)
		{
			aimAngle = 270;
		}
		else if (aimAngle >= 310 && aimAngle <= 320)
		{
			aimAngle = 315;
		}
		else if (aimAngle >= 355 && aimAngle <= 359)
		{
			aimAngle = 0;
		}

		// Within 45 of horizontal the span uses the cosine and the sign is 1; otherwise it uses
		// the sine and the sign is -1. At 45 the span is 30*707/1000 = 21 once the scale-1000
		// value is divided back.
		if ((aimAngle >= 0 && aimAngle <= 45)
				|| (aimAngle >= 135 && aimAngle <= 225)
				|| (aimAngle >= 315 && aimAngle < 360))
		{
			aimSpan = Math.abs(30 * Physics.cos(aimAngle, 1000) / 1000);
			aimDirSign = 1;
		}
		else
		{
			aimSpan = Math.abs(30 * Physics.sin(aimAngle, 1000) / 1000);
			aimDirSign = -1;
		}

		// The shaft starts shotPlan[shotStep] from the ball centre and ends aimSpan further along,
		// so changing the step slides the whole cue.
		pathPoints = Physics.movePoint(balls[0].x + 4, balls[0].y + 4,
				1000 * (balls[0].x + 4), 1000 * (balls[0].y + 4), aimAngle,
				shotPlan[shotStep]);
		pathX0 = pathPoints[0];
		pathY0 = pathPoints[1];
		pathPoints = Physics.movePoint(balls[0].x + 4, balls[0].y + 4,
				1000 * (balls[0].x + 4), 1000 * (balls[0].y + 4), aimAngle,
				aimSpan + shotPlan[shotStep]);
		pathX1 = pathPoints[0];
		pathY1 = pathPoints[1];

		// Outline lines sit one pixel above and below a mostly horizontal cue, or left and right
		// of a mostly vertical one.
		if (aimDirSign == 1)
		{
			edgeX0 = pathX0;
			edgeY0 = pathY0 + 1;
			edgeX1 = pathX1;
			edgeY1 = pathY1 + 1;
			edgeX2 = pathX0;
			edgeY2 = pathY0 - 1;
			edgeX3 = pathX1;
			edgeY3 = pathY1 - 1;
		}
		else if (aimDirSign == -1)
		{
			edgeX0 = pathX0 - 1;
			edgeY0 = pathY0;
			edgeX1 = pathX1 - 1;
			edgeY1 = pathY1;
			edgeX2 = pathX0 + 1;
			edgeY2 = pathY0;
			edgeX3 = pathX1 + 1;
			edgeY3 = pathY1;
		}

		// Turns back to the shot heading; the bands near the diagonals pick which neighbouring
		// pixel marks the tip, and other angles use the first outline start.
		int checkAngle = (aimAngle + 180) % 360;
		if (checkAngle >= 25 && checkAngle <= 45)
		{
			tipX = edgeX0 - 1;
			tipY = edgeY0;
		}
		else if (checkAngle > 45 && checkAngle <= 65)
		{
			tipX = edgeX2;
			tipY = edgeY2 - 1;
		}
		else if (checkAngle >= 115 && checkAngle < 135)
		{
			tipX = edgeX0;
			tipY = edgeY0 - 1;
		}
		else if (checkAngle >= 135 && checkAngle < 155)
		{
			tipX = edgeX0 + 1;
			tipY = edgeY0;
		}
		else if (checkAngle >= 205 && checkAngle <= 225)
		{
			tipX = edgeX2 + 1;
			tipY = edgeY2;
		}
		else if (checkAngle > 225 && checkAngle <= 245)
		{
			tipX = edgeX0;
			tipY = edgeY0 + 1;
		}
		else if (checkAngle >= 295 && checkAngle < 315)
		{
			tipX = edgeX2;
			tipY = edgeY2 + 1;
		}
		else if (checkAngle >= 315 && checkAngle < 335)
		{
			tipX = edgeX2 - 1;
			tipY = edgeY2;
		}
		else
		{
			tipX = edgeX0;
			tipY = edgeY0;
		}
	}

	private void advanceLevel()
	{
		// Reaching the required wins ends the match against this opponent, and the next opponent
		// is loaded.
		if (wonCount[opponentIndex] == requiredWins[opponentIndex])
		{
			phase = 2;

			// Wins over opponents 2, 4, 5, 6, 7 and 9 unlock portraits 5 to 10 in turn.
			if (opponentIndex == 2)
			{
				opponentUnlocked[5] = true;
			}
			else if (opponentIndex == 4)
			{
				opponentUnlocked[6] = true;
			}
			else if (opponentIndex == 5)
			{
				opponentUnlocked[7] = true;
			}
			else if (opponentIndex == 6)
			{
				opponentUnlocked[8] = true;
			}
			else if (opponentIndex == 7)
			{
				opponentUnlocked[9] = true;
			}
			else if (opponentIndex == 9)
			{
				opponentUnlocked[10] = true;
			}
			opponentIndex = (opponentIndex + 1);
			// Moving past opponent 10 ends the whole game (phase 3). The phase == 2 check in
			// updateState4 then stops another rack from starting.
			if (opponentIndex == 11)
			{
				phase = 3;
			}

			if (opponentIndex <= 10)
			{
				try
				{
					girlImage = Image.createImage("/res/girl_" + opponentIndex
							+ ".png");
				}
				catch (IOException e)
				{
				}
				progress[opponentIndex] = 1;
			}
		}
		else if (lostCount[opponentIndex] == requiredWins[opponentIndex])
		{
			// Losses are compared with the same requiredWins count, so against opponent 1 two
			// losses end the ladder with phase 4. Both checks use ==, so each tally must rise by
			// one per rack.
			phase = 4;
		}
		else
		{
			// Otherwise play moves on to the next game against the same opponent.
			progress[opponentIndex] = (progress[opponentIndex] + 1);
		}
	}

	/**
	 * opponentIndex must be between 1 and 10 and messageIndex between 0 and 3; row 0 of dialogues
	 * is empty padding.
	 */
	public final void showMessage(int messageIndex)
	{
		lineShown[opponentIndex] = true;

		// A new ScrollText replaces any earlier one for this opponent.
		popups[opponentIndex] = new ScrollText(this,
				dialogues[opponentIndex][messageIndex], opponentX, opponentY,
				popupWidth, popupHeight);
		popups[opponentIndex].open();
	}

	private void hideMessage()
	{
		lineShown[opponentIndex] = false;
		// There may be no popup yet, so null is checked before stopping it.
		if (popups[opponentIndex] != null)
		{
			popups[opponentIndex].stop();
			popups[opponentIndex] = null;
		}
	}

	private void drawAimLine(Graphics g)
	{
		g.setColor(0xff0000);
		// Red is the object ball's path and black the cue ball's path to contact and its
		// deflection, with a 9×9 white ring centred on the contact point.
		g.drawLine(aimPointX, aimPointY, reflectX, reflectY);
		g.setColor(0x000000);
		g.drawLine(balls[0].x + 4, balls[0].y + 4, aimPointX, aimPointY);
		g.drawLine(aimPointX, aimPointY, reflectEndX, reflectEndY);

		g.setColor(0xffffff);
		g.drawRoundRect(aimPointX - 4, aimPointY - 4, 9, 9, 10, 10);
	}

	private void drawRack(Graphics g)
	{
		for (int i = 1; i <= 8; i++)
		{
			if (rackVisible[i])
			{
				g.drawImage(ballImages[i], rackX, rackY + i * 10, 0);
			}
		}
		// Ball 9 is drawn as tile 1 of its strip because its image holds six frames.
		if (rackVisible[9])
		{
			ballSprites[9].drawTile(g, 1, rackX, rackY + 90);
		}
	}

	private void drawPower(Graphics g)
	{
		// Draws powerLevel/4 + 1 segments stacked upward 4 pixels apart from meterY + meterMax.
		// powerLevel 20 gives 6 segments at y 128, 124 and so on up to 108.
		for (int i = 0; i < (powerLevel / 4) + 1; i++)
		{
			g.drawImage(meterImage, meterX, meterY + (meterMax - i * 4), 0);
		}
	}

	private static boolean angleGreater(int angle1, int angle2)
	{
		// Compares angles across the 0/360 wrap: an angle below 90 facing one of 270 or more gets
		// 360 added. angleGreater(10, 350) compares 370 with 350 and returns true.
		if (angle1 >= 0 && angle1 < 90 && angle2 >= 270 && angle2 <= 360)
		{
			angle1 = angle1 + 360;
		}
		if (angle2 >= 0 && angle2 < 90 && angle1 >= 270 && angle1 <= 360)
		{
			angle2 = angle2 + 360;
		}
		if (angle1 > angle2)
		{
			return true;
		}
		return false;
	}

	public final void updateAimGuide()
	{
		int cueAngle;
		int hitX, hitY;
		int hitKind;
		int hitBallId = -1;
		int hitSide = -1;
		int midX = balls[0].x + 4;
		int midY = balls[0].y + 4;

		// Scans from the cue-ball centre toward aimTarget, starting 4 pixels out and stepping 2
		// pixels.
		cueAngle = Physics.atan2(aimTargetX - balls[0].x - 4, aimTargetY
				- balls[0].y - 4);
		int scanDist = 4;
		int[] aimPos1;
		while (true)
		{
			// 沿瞄准方向逐步前进, 直到碰到球、库边、球洞或袋角
			aimPos1 = Physics.movePoint(midX, midY, midX * 1000, midY * 1000,
					cueAngle, scanDist);

			hitX = aimPos1[0];
			hitY = aimPos1[1];
			// Checks run in order ball, rail, pocket, jaw, so a ball touching a rail counts as a
			// ball hit.
			if (ballAt(hitX, hitY) != 0)
			{
				hitBallId = ballAt(hitX, hitY);
				hitKind = 1;
				break;
			}
			else if (wallSide(hitX, hitY) != 0)
			{
				hitSide = wallSide(hitX, hitY);
				hitKind = 2;
				break;

			}
			else if (nearPocket(hitX, hitY) == true)
			{
				hitKind = 3;
				break;
			}
			else if (edgeSide(hitX, hitY) != 0)
			{
				hitKind = 4;
				break;
			}
			else
			{
				scanDist += 2;
				continue;
			}
		}

		// X fields are zeroed before the case analysis; every hitKind below sets them again.
		reflectX = 0;
		reflectEndX = 0;
		if (hitKind == 1)
		{
			// The object ball leaves along the line from the contact point through its centre,
			// drawn 20 pixels long.
			cueAngle = Physics.atan2(balls[hitBallId].x + 4 - hitX,
					balls[hitBallId].y + 4 - hitY);
			aimPos1 = Physics.movePoint(hitX, hitY, hitX * 1000, hitY * 1000,
					cueAngle, 20);

			reflectX = aimPos1[0];
			reflectY = aimPos1[1];
			// The cue ball deflects 90 degrees to the side away from the object ball's line: +270
			// when that line is greater than the approach angle, +90 otherwise. An approach of 0
			// with the object line at 10 sends the cue ball along 280.
			if (angleGreater(cueAngle, Physics.atan2(hitX - balls[0].x - 4,
					hitY - balls[0].y - 4)))
			{
				cueAngle = (270 + cueAngle) % 360;
			}
			else
			{
				cueAngle = (90 + cueAngle) % 360;
			}
			// 反射线终点位置
			aimPos1 = Physics.movePoint(hitX, hitY, hitX * 1000, hitY * 1000,
					cueAngle, 20);

			reflectEndX = aimPos1[0];
			reflectEndY = aimPos1[1];
		}
		else if (hitKind == 2)
		{
			// Rail bounce: wallSide 2 or 4 maps heading a to 180 - a, and other rails map it to
			// 360 - a, so 30 becomes 150 or 330.
			cueAngle = Physics.atan2(hitX - balls[0].x - 4, hitY - balls[0].y
					- 4);
			if ((hitSide == 2) || (hitSide == 4))
			{
				cueAngle = (360 - cueAngle + 180) % 360;
			}
			else
			{
				cueAngle = (360 - cueAngle) % 360;
			}
			// 反射线终点位置
			aimPos1 = Physics.movePoint(hitX, hitY, hitX * 1000, hitY * 1000,
					cueAngle, 20);

			reflectX = aimPos1[0];
			reflectY = aimPos1[1];
			reflectEndX = aimPos1[0];
			reflectEndY = aimPos1[1];
		}
		else if ((hitKind == 3) || (hitKind == 4))
		{
			// A pocket or jaw ends the line at the hit point with no continuation.
			reflectX = hitX;
			reflectY = hitY;
			reflectEndX = hitX;
			reflectEndY = hitY;
		}
		// The scan's stopping point becomes the contact point that the shot heading aims at.
		aimPointX = hitX;
		aimPointY = hitY;
	}

	private static int wallSide(int r1x, int r1y)
	{
		// Top rail spans x 26 to 97 for points with y at most 17; bottom needs y of 169 or more.
		// Left (2) needs x of 19 or less and right (4) x of 104 or more, each within y 24 to 90 or
		// 100 to 162.
		if (r1x >= 26 && r1x <= rightEdge - 12 && (r1y - 4) <= 13)
		{
			return 1;
		}
		if (r1x >= 26 && r1x <= rightEdge - 12 && (r1y + 4) >= bottomEdge - 1)
		{
			return 3;
		}
		// The gaps in these ranges at the corners and at y 91 to 99 are pocket mouths, handled by
		// nearPocket and edgeSide.
		if (((r1x - 4) <= 15 && r1y >= 24 && r1y <= 90))
		{
			return 2;
		}
		if (((r1x - 4) <= 15 && r1y >= 100 && r1y <= bottomEdge - 12))
		{
			return 2;
		}
		if (((r1x + 4) >= rightEdge - 1 && r1y >= 24 && r1y <= 90))
		{
			return 4;
		}
		if (((r1x + 4) >= rightEdge - 1 && r1y >= 100 && r1y <= bottomEdge - 12))
		{
			return 4;
		}
		return 0;
	}

	private static int edgeSide(int r1x, int r1y)
	{
		// Jaw zones next to the pocket mouths: x 21 to 25 or 98 to 102 along the top and bottom,
		// and y 19 to 23, 91 to 99 or 163 to 167 along the sides.
		if (((r1x >= 21 && r1x < 26) || ((r1x > rightEdge - 12) && (r1x <= rightEdge
				- 12 + 2 + 3))) && ((r1y - 4) <= 13))
		{
			return 1;
		}
		if (((r1x >= 21 && r1x < 26) || ((r1x > rightEdge - 12) && (r1x <= rightEdge
				- 12 + 2 + 3))) && ((r1y + 4) >= bottomEdge - 1))
		{
			return 3;
		}
		if ((r1x - 4) <= 15
				&& ((r1y >= 19 && r1y < 24) || (r1y > 90 && r1y <= 95) || (r1y >= 95 && r1y < 100) || (r1y > bottomEdge - 12 && r1y <= bottomEdge
						- 12 + 2 + 3)))
		{
			return 2;
		}
		if ((r1x + 4) >= rightEdge - 1
				&& ((r1y >= 19 && r1y < 24) || (r1y > 90 && r1y <= 95) || (r1y >= 95 && r1y < 100) || (r1y > bottomEdge - 12 && r1y <= bottomEdge
						- 12 + 2 + 3)))
		{
			return 4;
		}
		return 0;
	}

	private int ballAt(int r1x, int r1y)
	{
		// Returns the lowest-numbered ball on the table that the point touches, or 0 for none,
		// which is also the cue ball's number and never tested.
		for (int ball = 1; ball <= 9; ball++)
		{

			if (balls[ball].pocketed == 0)
			{
				if (ballContains(r1x, r1y, balls[ball]))
				{
					return ball;
				}
			}
		}
		return 0;
	}

	private static boolean nearPocket(int r1x, int r1y)
	{
		for (int pindex = 1; pindex <= 6; pindex++)
		{
			// A scan point within 7 pixels of any pocket centre counts as reaching it.
			if (((r1x - pocketX[pindex]) * (r1x - pocketX[pindex])
					+ (r1y - pocketY[pindex]) * (r1y - pocketY[pindex]) <= 7 * 7))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean ballContains(int r1x, int r1y, Mover b)
	{
		// Centre distance of 10 or less counts as contact, which is where the moving cue ball's
		// centre would touch the object ball.
		if (((r1x - b.x - 4) * (r1x - b.x - 4) + (r1y - b.y - 4)
				* (r1y - b.y - 4) <= 10 * 10))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks only against object balls still on the table (pocketed == 0). The distance between
	 * top-left corners of at most 10 counts as overlap.
	 */
	private boolean overlapsBall()
	{
		for (int id = 1; id <= 9; id++)
		{

			if (balls[id].pocketed == 0)
			{
				// Corners at (50,50) and (56,58) give 36 + 64 = 100, which counts as overlap.
				if ((balls[0].x - balls[id].x) * (balls[0].x - balls[id].x)
						+ (balls[0].y - balls[id].y) * (balls[0].y - balls[id].y) <= 10 * 10)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Points the aim at the first object ball not yet pocketed and pushes the aim target out to
	 * the table edge. aimSide must match the edge reached, because the left/right keys walk the
	 * target around the rim by side. When every ball has offTable == 1, this returns early and
	 * leaves the default aim points set above.
	 */
	public final void resetAim()
	{
		// Defaults kept if no object ball remains on the table.
		aimTargetX = 80;
		aimTargetY = 14;
		aimPointX = 80;
		aimPointY = 70;
		reflectX = 80;
		reflectY = 70;
		reflectEndX = 80;
		reflectEndY = 70;
		// 找到第一个未进袋的球
		int target = 1;
		while (true)
		{
			if (target > 9)
			{
				return;
			}
			if (balls[target].offTable != 1)
			{
				break;
			}
			target++;
		}
		// Corner differences give the same heading as centre differences, since both balls are
		// offset by 4.
		int angle = Physics.atan2(balls[target].x - balls[0].x,
				balls[target].y - balls[0].y);
		// 沿母球->目标球方向逐步逼近桌边, 步长依次为30, 15, 1
		int dist = 30;
		// Steps out 30 at a time until past a rail, backs off one step, repeats with 15, then
		// advances 1 at a time until the point lies exactly on a rail coordinate.
		while (true)
		{
			int[] pos = Physics.movePoint(balls[0].x + 4, balls[0].y + 4,
					(balls[0].x + 4) * 1000, (balls[0].y + 4) * 1000, angle,
					dist);
			aimTargetX = pos[0];
			aimTargetY = pos[1];
			if (aimTargetX < leftEdge || aimTargetX > rightEdge
					|| aimTargetY < topEdge || aimTargetY > bottomEdge)
			{
				break;
			}
			dist += 30;
		}
		dist -= 30;
		while (true)
		{
			int[] pos = Physics.movePoint(balls[0].x + 4, balls[0].y + 4,
					(balls[0].x + 4) * 1000, (balls[0].y + 4) * 1000, angle,
					dist);
			aimTargetX = pos[0];
			aimTargetY = pos[1];
			if (aimTargetX < leftEdge || aimTargetX > rightEdge
					|| aimTargetY < topEdge || aimTargetY > bottomEdge)
			{
				break;
			}
			dist += 15;
		}
		dist -= 15;
		while (true)
		{
			int[] pos = Physics.movePoint(balls[0].x + 4, balls[0].y + 4,
					(balls[0].x + 4) * 1000, (balls[0].y + 4) * 1000, angle,
					dist);
			aimTargetX = pos[0];
			aimTargetY = pos[1];
			if (aimTargetX == leftEdge || aimTargetX == rightEdge
					|| aimTargetY == topEdge || aimTargetY == bottomEdge)
			{
				break;
			}
			dist++;
		}
		// A corner point counts as top first, then right, bottom and left.
		if (aimTargetY == topEdge)
		{
			aimSide = 1;
		}
		else if (aimTargetX == rightEdge)
		{
			aimSide = 2;
		}
		else if (aimTargetY == bottomEdge)
		{
			aimSide = 3;
		}
		else if (aimTargetX == leftEdge)
		{
			aimSide = 4;
		}
		// Rebuilds the contact point and reflection lines for the new target.
		updateAimGuide();
	}

	private boolean outOfBounds()
	{
		// In-hand limits keep the cue ball 2 pixels inside the rails: x from 14 to 98 and y from 9
		// to 163.
		if (balls[0].x > leftEdge + 2
				&& balls[0].x + 8 < rightEdge - 2
				&& balls[0].y > topEdge + 2 - 4
				&& balls[0].y + 8 < bottomEdge - 2)
		{
			return false;
		}
		return true;
	}
}

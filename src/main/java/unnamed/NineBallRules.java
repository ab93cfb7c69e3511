/*
 * Settles one shot of nine-ball from per-ball pocket flags held in ballState, updating the shared
 * PoolGame. settle stores the game, resolves the turn for whoever shot, respots a pocketed cue
 * ball, clears the flags and resets the aim, in that order, because the rules read the flags
 * before they are wiped. A foul (cue ball pocketed or wrong first contact) respots a pocketed nine
 * ball. A legal nine-ball pot ends the rack and counts a win or a loss, and other pots continue a
 * run. Respotting searches a rectangle for a spot more than 11 units from every other ball.
 */
package unnamed;

/**
 * 玉女桌球规则引擎
 * 处理九球规则的回合结算
 */
public final class NineBallRules {
    /**
     * Shared by every static method here; settle() sets it before any rule runs, so no other method
     * may be called first.
     */
    public static PoolGame game;
    
    // 本回合各球的进袋标记
    public static int[] ballState = new int[13];

    /**
     * 结算本回合并清除进袋标记
     */
    public static void settle(PoolGame g) {
        game = g;
        resolveTurn();
        // The cue ball is respotted only after resolveTurn, so the foul test still sees
        // ballState[0] set.
        respotBall(0);
        clearBallStates();
        game.resetAim();
    }

    /**
     * 回合结算
     * 根据进球结果确定下一步
     */
    private static void resolveTurn() {
        // The playerShot branch counts wonCount and playerRun; the branch below counts lostCount and
        // computerRun instead.
        if (game.playerShot)
        {
            // A foul is either a pocketed cue ball or a first contact other than activeBall. It is
            // checked before the nine-ball test, so a nine potted on a foul is respotted instead
            // of winning.
            if (ballState[0] == 1 || game.firstContact != game.activeBall)
            {
                respotBall(9);
                if (ballState[game.activeBall] == 1)
                {
                    // Advances to the lowest-numbered ball above the pot whose pocketed is 0; if
                    // none is found up to 9, activeBall keeps its value.
                    for (int i = game.activeBall + 1; i <= 9; i++)
                    {
                        if (game.balls[i].pocketed == 0)
                        {
                            game.activeBall = i;
                            break;
                        }
                    }
                }
                game.playerRun = 0;
                game.turnState = 33;
                game.activateCounted(null, 37, 1000);
                return;
            }
            if (ballState[9] == 1)
            {
                game.phase = 1;
                game.rackVisible[game.activeBall] = true;
                game.deactivate(null, 36);
                game.wonCount[game.opponentIndex]++;
                game.showWinBanner = true;
                // The count must equal requiredWins exactly, so the match-end message shows once,
                // on the deciding win.
                if (game.wonCount[game.opponentIndex] == game.requiredWins[game.opponentIndex])
                {
                    game.phase = 2;
                    game.showMessage(2);
                    game.lineShown[game.opponentIndex] = true;
                }
            }
            else
            {
                if (!hasPottedBall())
                {
                    game.playerRun = 0;
                    game.turnState = 3;
                    game.activateCounted(null, 19, 500);
                }
                else
                {
                game.playerRun++;
                game.turnState = 1;
                // showMessage(1) fires only when the run reaches exactly 2, not on later pots in
                // the same run.
                if (game.playerRun == 2)
                {
                    game.showMessage(1);
                }
                // E.g. activeBall 3 is potted, ball 4 is pocketed and ball 5 is still on the
                // table: the scan skips 4 and sets activeBall to 5.
                if (ballState[game.activeBall] == 1)
                {
                    for (int i = game.activeBall + 1; i <= 9; i++)
                    {
                        if (game.balls[i].pocketed == 0)
                        {
                            game.activeBall = i;
                            break;
                        }
                    }
                }
                }
            }
            return;
        }
        // Same foul test as the playerShot branch.
        if (ballState[0] == 1 || game.firstContact != game.activeBall)
        {
            respotBall(9);
            if (ballState[game.activeBall] == 1) {
                for (int i = game.activeBall + 1; i <= 9; i++) {
                    if (game.balls[i].pocketed == 0) {
                        game.activeBall = i;
                        break;
                    }
                }
            }
            game.computerRun = 0;
            // Unlike the player's foul, this path starts no counted activation.
            game.turnState = 11;
            return;
        }
        if (ballState[9] == 1)
        {
            game.phase = 1;
            game.rackVisible[game.activeBall] = true;
            game.deactivate(null, 36);
            game.lostCount[game.opponentIndex]++;
            if (game.lostCount[game.opponentIndex] == game.requiredWins[game.opponentIndex]) 
            {
                game.phase = 2;
                game.showMessage(3);
                game.lineShown[game.opponentIndex] = true;
            }
            return;
        }
        // turnState values mirror the player's branch: a computer pot sets 3, the value a player
        // miss gives, and a computer miss sets 1, the value a player pot gives.
        if (hasPottedBall()) 
        {
            game.computerRun++;
            game.turnState = 3;
            if (ballState[game.activeBall] == 1) 
            {
                for (int i = game.activeBall + 1; i <= 9; i++) 
                {
                    if (game.balls[i].pocketed == 0)
                    {
                        game.activeBall = i;
                        break;
                    }
                }
            }
            game.activateCounted(null, 19, 500);
        }
        else
        {
            game.computerRun = 0;
            game.turnState = 1;
        }
    }

    /**
     * 进袋的母球（0）或九号球（9）重新摆回台面
     */
    private static void respotBall(int ballIndex) {
        // 母球重新摆放
        if (ballIndex == 0 && ballState[0] == 1) {
            placeBall(0);
            game.balls[0].pocketed = 0;
            game.balls[0].offTable = 0;
        }
        // 九号球重新摆放
        if (ballIndex == 9 && ballState[9] == 1) {
            placeBall(9);
            game.balls[9].pocketed = 0;
            game.balls[9].offTable = 0;
        }
    }

    /**
     * 在区域内寻找不与其他球重叠的位置放球
     */
    private static void placeBall(int ballIndex) 
    {
        int x;
        int y;
        if (ballIndex == 0) 
        {
            int xEnd = game.cueSpotRight;
            int yEnd = game.cueSpotBottom;
            // Scans column by column from the left, top to bottom within each column, and takes
            // the first clear cell; if none is clear the cue ball keeps its coordinates.
            for (x = game.cueSpotLeft; x <= xEnd; x++) 
            {
                for (y = game.cueSpotTop; y <= yEnd; y++) 
                {
                    if (isPositionClear(x, y, ballIndex)) 
                    {
                        game.balls[0].x = x;
                        game.balls[0].y = y;
                        return;
                    }
                }
            }
        }
        else if (ballIndex == 9)
        {
            // The nine ball tries this fixed spot before scanning its rectangle.
            x = 77;
            y = 66;
            if (isPositionClear(x, y, ballIndex))
            {
                game.balls[9].x = x;
                game.balls[9].y = y;
                return;
            }
            int xEnd = game.nineSpotRight;
            int yEnd = game.nineSpotBottom;
            // If no clear cell is found the ball keeps its old coordinates, even though pocketed
            // is then reset by the caller.
            for (x = game.nineSpotLeft; x <= xEnd; x++)
            {
                for (y = game.nineSpotTop; y <= yEnd; y++)
                {
                    if (isPositionClear(x, y, ballIndex))
                    {
                        game.balls[9].x = x;
                        game.balls[9].y = y;
                        return;
                    }
                }
            }
        }
    }

    /**
     * 检查位置是否有效
     */
    private static boolean isPositionClear(int x, int y, int excludeIndex) {
        // All ten balls except the one being placed are tested, whatever their pocketed flag. A
        // ball blocks when its squared distance is at most 121 (radius 11): dx 6, dy 9 gives 117
        // and blocks, while dx 8, dy 8 gives 128 and does not.
        for (int i = 0; i <= 9; i++) {
            if (i == excludeIndex) continue;
            int dx = game.balls[i].x - x;
            int dy = game.balls[i].y - y;
            if (dx * dx + dy * dy <= 121) return false;
        }
        return true;
    }

    /**
     * 清除所有球状态
     */
    public static void clearBallStates() {
        // Clears all 13 entries, including indices 10 to 12, which no rule here reads.
        for (int i = 0; i < 13; i++) {
            ballState[i] = 0;
        }
    }
    
    /**
     * 检查1至8号球是否有球进袋
     */
    private static boolean hasPottedBall() {
        // Balls 0 and 9 are left out because the foul test and the nine-ball test handle them.
        for (int i = 1; i <= 8; i++) {
            if (ballState[i] == 1) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Computes whole-degree trigonometry from lookup tables, caches images, and applies the per-ball
 * motion rules of a pool table: stepping along a heading, pocket detection, rail and edge bounces,
 * and ball-to-ball collisions. A ball's timer serves as its speed, so velocity components are
 * timer times cos or sin of the heading, divided by 100. sin, cos and atan2 feed movePoint and
 * resolveCollisions, which read and write the Mover objects in PoolGame's balls array.
 * checkPocketHit sets pocketed, which resolveCollisions reads to skip balls. The first collision
 * of a shot sets firstContact and resets the crosshair.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Physics
{
  // Tangent table for angles 0-179 degrees, scaled by 1000 (used for trajectory math)
    public static int[] tanTable =
    {
        0,
        17,
        34,
        52,
        69,
        87,
        105,
        122,
        140,
        158,
        176,
        194,
        212,
        230,
        249,
        267,
        286,
        305,
        324,
        344,
        363,
        383,
        404,
        424,
        445,
        466,
        487,
        509,
        531,
        554,
        577,
        600,
        624,
        649,
        674,
        700,
        726,
        753,
        781,
        809,
        839,
        869,
        900,
        932,
        965,
        999,
        1035,
        1072,
        1110,
        1150,
        1191,
        1234,
        1279,
        1327,
        1376,
        1428,
        1482,
        1539,
        1600,
        1664,
        1732,
        1804,
        1880,
        1962,
        2050,
        2144,
        2246,
        2355,
        2475,
        2605,
        2747,
        2904,
        3077,
        3270,
        3487,
        3732,
        4010,
        4331,
        4704,
        5144,
        5671,
        6313,
        7115,
        8144,
        9514,
        11430,
        14300,
        19081,
        28636,
        57289,
        0x7fffffff,
        -57289,
        -28636,
        -19081,
        -14300,
        -11430,
        -9514,
        -8144,
        -7115,
        -6313,
        -5671,
        -5144,
        -4704,
        -4331,
        -4010,
        -3732,
        -3487,
        -3270,
        -3077,
        -2904,
        -2747,
        -2605,
        -2475,
        -2355,
        -2246,
        -2144,
        -2050,
        -1962,
        -1880,
        -1804,
        -1732,
        -1664,
        -1600,
        -1539,
        -1482,
        -1428,
        -1376,
        -1327,
        -1279,
        -1234,
        -1191,
        -1150,
        -1110,
        -1072,
        -1035,
        -1000,
        -965,
        -932,
        -900,
        -869,
        -839,
        -809,
        -781,
        -753,
        -726,
        -700,
        -674,
        -649,
        -624,
        -600,
        -577,
        -554,
        -531,
        -509,
        -487,
        -466,
        -445,
        -424,
        -404,
        -383,
        -363,
        -344,
        -324,
        -305,
        -286,
        -267,
        -249,
        -230,
        -212,
        -194,
        -176,
        -158,
        -140,
        -122,
        -105,
        -87,
        -69,
        -52,
        -34,
        -17
    };
     // Sine lookup for angles 0-90 degrees (only first quadrant, Q15 fixed-point)
    private static final short[] sinTable =
    {
        0,
        572,
        1144,
        1715,
        2286,
        2856,
        3425,
        3993,
        4560,
        5126,
        5690,
        6252,
        6813,
        7371,
        7927,
        8481,
        9032,
        9580,
        10126,
        10668,
        11207,
        11743,
        12275,
        12803,
        13328,
        13848,
        14365,
        14876,
        15384,
        15886,
        16384,
        16877,
        17364,
        17847,
        18324,
        18795,
        19261,
        19720,
        20174,
        20622,
        21063,
        21498,
        21926,
        22348,
        22763,
        23170,
        23571,
        23965,
        24351,
        24730,
        25102,
        25466,
        25822,
        26170,
        26510,
        26842,
        27166,
        27482,
        27789,
        28088,
        28378,
        28660,
        28932,
        29197,
        29452,
        29698,
        29935,
        30163,
        30382,
        30592,
        30792,
        30983,
        31164,
        31336,
        31499,
        31651,
        31795,
        31928,
        32052,
        32166,
        32270,
        32365,
        32449,
        32524,
        32588,
        32643,
        32688,
        32723,
        32748,
        32763,
        32767
    };
     // Tangent lookup for angles 0-89 degrees (8-bit fixed-point), searched by atan2
    private static final short[] cotTable =
    {
        0,
        4,
        9,
        13,
        18,
        22,
        27,
        31,
        36,
        41,
        45,
        50,
        54,
        59,
        64,
        69,
        73,
        78,
        83,
        88,
        93,
        98,
        103,
        109,
        114,
        119,
        125,
        130,
        136,
        142,
        148,
        154,
        160,
        166,
        173,
        179,
        186,
        193,
        200,
        207,
        215,
        223,
        231,
        239,
        247,
        256,
        265,
        275,
        284,
        294,
        305,
        316,
        328,
        340,
        352,
        366,
        380,
        394,
        410,
        426,
        443,
        462,
        481,
        502,
        525,
        549,
        575,
        603,
        634,
        667,
        703,
        743,
        788,
        837,
        893,
        955,
        1027,
        1109,
        1204,
        1317,
        1452,
        1616,
        1822,
        2085,
        2436,
        2926,
        3661,
        4885,
        7331,
        14666
    };
     // Cache of loaded images keyed by resource name
    private static Hashtable imageCache = new Hashtable();
    
    
    /**
     * Returns the cached image for name, or loads the resource "/res" + name and caches it. The
     * name is appended as is, so "/ball.png" reads "/res/ball.png". If loading throws IOException,
     * the method returns null and caches nothing, so a later call tries the load again.
     */
    public static final Image loadImage(String name)
    {
            Image image;
        if((image = (Image)imageCache.get(name)) == null)
        {
            try
            {
                image = Image.createImage("/res" + name);
                imageCache.put(name, image);
            }
            catch(IOException e) {}
        }

        return image;
    }
     // Remove an image from the cache
    public static final void evictImage(String name)
    {
        // After eviction, the next loadImage call for this name reads the resource again and
        // caches a new Image.
        imageCache.remove(name);
    }

    // Fixed-point sine: radius * sin(angle), using the Q15 quadrant table
    public static final int sin(int angle, int radius)
    {
            // infront records whether the final result keeps its sign; it turns false for angles
            // 180..359.
            boolean infront = true;
        // Java's % keeps the dividend's sign, so -30 % 360 is -30 and the next step is needed to
        // reach 330; 725 % 360 gives 5.
        if (angle >= 360 || angle < 0)
        {
            angle %= 360;
        }

        if(angle < 0)
        {
            angle += 360;
        }

        // Uses sin(a) = -sin(a - 180), so only 0..179 remains. sin(210, 100) becomes angle 30 with
        // a negated result, giving -50.
        if(angle >= 180)
        {
            angle -= 180;
            infront = false;
        }

        // Uses sin(a) = sin(180 - a) to fold 91..179 onto 1..89, keeping the index inside the
        // 91-entry table.
        if(angle > 90)
        {
            angle = 180 - angle;
        }

        // Multiplies the Q15 entry by radius and shifts out 15 bits: for 30 degrees and radius
        // 100, 16384 * 100 >> 15 = 50. The top entry is 32767 rather than 32768, so sin(90, 100)
        // gives 99, not 100. The product fits an int only for radius magnitudes up to about 65535.
        int result = (sinTable[angle] * radius) >> 15;
        return infront ? result : -result;
    }

    public static final int cos(int angle, int radius)
    {
        // Relies on cos(a) = sin(90 - a); the argument may go negative, and sin normalises it. For
        // cos(180, 100), 90 - 180 = -90 becomes 270, which folds to 90 with a negated sign, giving
        // -99.
        return sin(90 - angle, radius);
    }
    // Fixed-point arctangent2 using binary search on the tangent table; returns angle in [0,360]
    public static final int atan2(int x, int y)
    {
            // A zero x returns 90 for y >= 0, including the origin, and 270 for negative y.
            // Returning here also keeps the later division by x from running with zero.
            if (x == 0)
            {
            if (y < 0)
            {
                return 270;
            }
            return 90;
        }
        // quadrant records the sign case: 0 for x >= 0 and y >= 0, 1 for x < 0 and y >= 0, 2 for
        // both negative, and 3 for x >= 0 and y < 0.
        int quadrant;
        if(x < 0)
        {
            if(y < 0)
            {
                quadrant = 2;
            } else
            {
                quadrant = 1;
            }

        } else
        {
            if(y < 0)
            {
                quadrant = 3;
            } else
            {
                quadrant = 0;
            }
        }

        // With both magnitudes made positive, the search only has to find the first-quadrant
        // angle, which the switch maps back.
        if(x < 0)
        {
            x = -x;
        }

        if(y < 0)
        {
            y = -y;
        }

        // Binary search over the table. When no entry equals ratio, the loop stops with mid ==
        // low, giving the lower bracketing angle. For x = 10 and y = 10, mid goes 89, 44, 66, 55,
        // 49, 46 and stops at 45 on the exact entry.
        int low = 0;
        int mid = 89;
        int high = 89;
        // Scales y/x by 256 to match the table: x = 300 and y = 400 give 341, which ends at 53. A
        // ratio above the last entry ends at 89, and a ratio of 0 ends at 0. |y| must stay below
        // 2^23 or the shift overflows.
        int ratio = (y << 8) / x;
        while(low < mid && mid <= high)
        {
            if(cotTable[mid] > ratio)
            {
                high = mid;
                mid = low + high;
                mid >>= 1;
            } else
            if(cotTable[mid] < ratio)
            {
                low = mid;
                mid = mid + high;
                mid >>= 1;
            } else
            {
                break;
            }
        }

        // Maps the first-quadrant angle back by quadrant. A small negative y with a much larger x,
        // such as (300, -1), gives ratio 0, so quadrant 3 returns 360 rather than 0. Results
        // therefore span 0..360 inclusive.
        switch(quadrant)
        {
        case 0:
            return mid;

        case 1:
            return 180 - mid;

        case 2:
            return 180 + mid;

        case 3:
            return 360 - mid;

        default:
            return 0;
        }
    }

    // Advances a point one step along the given angle; the last two values carry x/y scaled by 1000
    public static int[] movePoint(int startX, int startY, int startFineX, int startFineY, int angle, int step)
    {
        // tanTable holds tan scaled by 1000 for 0..179, so angle % 180 reuses it for 180..359.
        // angle must be non-negative, or the index is negative and the lookup throws. The entry at
        // 90 is Integer.MAX_VALUE, but multiples of 45 never use slope.
        int slope = tanTable[angle % 180];
        int[] result = new int[4];
        int x = startX;
        int y = startY;
        int cx = startFineX;
        int cy = startFineY;
        // Multiples of 45 move x and y by whole steps and return the fine values unchanged. Only
        // 0..360 have cases, so a multiple such as 405 leaves the point where it is.
        if (angle % 45 == 0)
        {
            switch (angle)
            {
            case 0:
                x += step;
                break;

            case 45:
                x += step;
                y += step;
                break;

            case 90:
                y += step;
                break;

            case 135:
                x -= step;
                y += step;
                break;

            case 180:
                x -= step;
                break;

            case 225:
                x -= step;
                y -= step;
                break;

            case 270:
                y -= step;
                break;

            case 315:
                x += step;
                y -= step;
                break;

            case 360:
                x += step;
                break;
            }
        } else
        if((angle > 0 && angle < 45) || (angle > 315 && angle < 360))
        {
            // For headings within 45 of 0, x advances by whole steps and y follows cy, which grows
            // by step * |tan| in thousandths and is rounded to the nearest unit. At angle 30 with
            // step 1 from cy = 0, cy becomes 577, 1154, 1731 and y becomes 1, 1, 2. y is rebuilt
            // from cy alone, so cy must start at 1000 times the current y; other methods here
            // re-seed lastX and lastY at that scale.
            x += step;
            if(angle < 45)
            {
                cy += step * Math.abs(slope);
                y = (cy + 500) / 1000;
            } else
            {
                // Headings 316..359 move y the other way. For positive cy, (cy - 500) / 1000 + 1
                // also rounds to the nearest unit: 5000 minus 577 is 4423, giving y = 4.
                cy -= step * Math.abs(slope);
                y = (cy - 500) / 1000 + 1;
            }
        } else
        if(angle > 45 && angle < 135)
        {
            // For headings within 45 of 90 the roles swap: y advances by whole steps and x moves
            // by step * 1000 / tan, written as step * 1000000 / |slope| to stay in thousandths. At
            // angle 60, 1000000 / 1732 = 577 thousandths per step. step * 1000000 overflows an int
            // once step exceeds 2147.
            y += step;
            // Headings 91..134 decrease cx and 46..89 increase it, since tanTable is negative past
            // 90 and only its magnitude is used.
            if(angle >= 90)
            {
                cx -= (step * 1000000) / Math.abs(slope);
                x = (cx - 500) / 1000 + 1;
            } else
            {
                cx += (step * 1000000) / Math.abs(slope);
                x = (cx + 500) / 1000;
            }
        } else
        if(angle > 135 && angle < 225)
        {
            // Mirror of the shallow case around 180: x decreases by whole steps, and cy rises for
            // 136..179 and falls for 181..224.
            x -= step;
            if(angle < 180)
            {
                cy += step * Math.abs(slope);
                y = (cy + 500) / 1000;
            } else
            {
                cy -= step * Math.abs(slope);
                y = (cy - 500) / 1000 + 1;
            }
        } else
        if(angle > 225 && angle < 315)
        {
            // Mirror of the steep case around 270: y decreases by whole steps, and cx falls for
            // 226..269 and rises for 271..314.
            y -= step;
            if(angle < 270)
            {
                cx -= (step * 1000000) / Math.abs(slope);
                x = (cx - 500) / 1000 + 1;
            } else
            {
                cx += (step * 1000000) / Math.abs(slope);
                x = (cx + 500) / 1000;
            }
        }
        // result holds the new whole x and y, then the fine cx and cy, for the caller to pass back
        // on the next step.
        result[0] = x;
        result[1] = y;
        result[2] = cx;
        result[3] = cy;
        return result;
    }

    /**
     * The six pockets are paired by index as 1/4, 2/5 and 3/6. A hit zeroes the ball's timer and
     * stores the pair number, 1..3, in pocketed. A ball that is not pocketed keeps pocketed at 0,
     * which resolveCollisions relies on.
     */
    public static boolean checkPocketHit(int idx, PoolGame playfield)
    {
        // Pairs are tested in order, so a ball within reach of pockets from two pairs takes the
        // lower pair number. Reach is a squared distance of at most 100: offsets of 6 and 8 give
        // 36 + 64 = 100, a hit, while 7 and 8 give 113, a miss.
        if(isNearPocket(PoolGame.pocketX[1], PoolGame.pocketY[1], playfield, idx) || isNearPocket(PoolGame.pocketX[4], PoolGame.pocketY[4], playfield, idx))
        {
            playfield.balls[idx].timer = 0;
            playfield.balls[idx].pocketed = 1;
            return true;
        }
        if(isNearPocket(PoolGame.pocketX[2], PoolGame.pocketY[2], playfield, idx) || isNearPocket(PoolGame.pocketX[5], PoolGame.pocketY[5], playfield, idx))
        {
            playfield.balls[idx].timer = 0;
            playfield.balls[idx].pocketed = 2;
            return true;
        }
        if(isNearPocket(PoolGame.pocketX[3], PoolGame.pocketY[3], playfield, idx) || isNearPocket(PoolGame.pocketX[6], PoolGame.pocketY[6], playfield, idx))
        {
            playfield.balls[idx].timer = 0;
            playfield.balls[idx].pocketed = 3;
            return true;
        } else
        {
            return false;
        }
    }
     // Check if ball is within 10px radius of a pocket center
    private static boolean isNearPocket(int px, int py, PoolGame playfield, int idx)
    {
        // The distance is compared squared to avoid a square root, so 100 means a radius of 10.
        // ballRadius is added to both coordinates as an offset to the ball's centre.
        return (playfield.balls[idx].x + PoolGame.ballRadius - px)
            * (playfield.balls[idx].x + PoolGame.ballRadius - px)
            + (playfield.balls[idx].y + PoolGame.ballRadius - py)
            * (playfield.balls[idx].y + PoolGame.ballRadius - py) <= 100;
    }
     // Reflect ball off table rails based on its current position relative to cushion zones
    public static boolean reflectOffWalls(int idx, int velocity, PoolGame playfield)
    {
            // cx and cy are the stored position, and every test adds ballRadius to reach the
            // offset centre, as isNearPocket does. Each matching zone sets a fixed or reversed
            // heading and returns true; false means no zone matched.
            int cx = playfield.balls[idx].x;
        int cy = playfield.balls[idx].y;
        // The rules are checked in order and the first match wins, so overlapping zones take the
        // earlier heading.
        if((cx + PoolGame.ballRadius <= PoolGame.innerLeft || cx + PoolGame.ballRadius >= PoolGame.innerLeft + PoolGame.innerWidth) && cy + PoolGame.ballRadius >= PoolGame.pocketY[1] + PoolGame.jawOffset && cy + PoolGame.ballRadius <= PoolGame.pocketY[1] + PoolGame.jawOffset + PoolGame.pocketRadius)
        {
            // Centre at or beyond the left or right inner edge, within pocketRadius past pocket
            // 1's row plus jawOffset: the heading becomes 270. Only the heading changes; x, y,
            // lastX and lastY stay as they are.
            playfield.balls[idx].heading = 270;
            return true;
        }
        if((cy + PoolGame.ballRadius <= PoolGame.innerTop || cy + PoolGame.ballRadius >= PoolGame.innerTop + PoolGame.innerHeight) && cx + PoolGame.ballRadius >= PoolGame.pocketX[1] + PoolGame.jawOffset && cx + PoolGame.ballRadius <= PoolGame.pocketX[1] + PoolGame.jawOffset + PoolGame.pocketRadius)
        {
            // Centre at or beyond the top or bottom inner edge, within pocketRadius past pocket
            // 1's column plus jawOffset: the heading becomes 180.
            playfield.balls[idx].heading = 180;
            return true;
        }
        if((cx + PoolGame.ballRadius <= PoolGame.innerLeft || cx + PoolGame.ballRadius >= PoolGame.innerLeft + PoolGame.innerWidth) && cy + PoolGame.ballRadius >= PoolGame.pocketY[2] - PoolGame.jawOffset - PoolGame.pocketRadius && cy + PoolGame.ballRadius <= PoolGame.pocketY[2] - PoolGame.jawOffset)
        {
            // Side-edge zone ending jawOffset before pocket 2's row: the heading becomes 90.
            playfield.balls[idx].heading = 90;
            return true;
        }
        if((cx + PoolGame.ballRadius <= PoolGame.innerLeft || cx + PoolGame.ballRadius >= PoolGame.innerLeft + PoolGame.innerWidth) && cy + PoolGame.ballRadius >= PoolGame.pocketY[2] + PoolGame.jawOffset && cy + PoolGame.ballRadius <= PoolGame.pocketY[2] + PoolGame.jawOffset + PoolGame.pocketRadius)
        {
            // Side-edge zone starting jawOffset after pocket 2's row: the heading becomes 270.
            playfield.balls[idx].heading = 270;
            return true;
        }
        // Matches only when the centre row equals one of two exact values just before pocket 2's
        // jaw band, with cx at or left of innerLeft. A ball whose y skips both values between
        // steps does not meet this rule.
        if((cy + PoolGame.ballRadius == PoolGame.pocketY[2] - PoolGame.jawOffset - PoolGame.pocketRadius - 2 || cy + PoolGame.ballRadius == PoolGame.pocketY[2] - PoolGame.jawOffset - PoolGame.pocketRadius + 1 - 2) && cx <= PoolGame.innerLeft)
        {
            // Pushes the ball by velocity along y. The heading then reverses if the previous
            // centre row is past the larger matching row; otherwise it becomes 80. Reversal adds
            // 180 modulo 360, so 250 becomes 70.
            playfield.balls[idx].y += velocity;
            if(playfield.balls[idx].prevY + PoolGame.ballRadius > PoolGame.pocketY[2] - PoolGame.jawOffset - PoolGame.pocketRadius + 1 - 2)
            {
                playfield.balls[idx].heading = (playfield.balls[idx].heading + 180) % 360;
            } else
            {
                playfield.balls[idx].heading = 80;
            }
            // Re-seeds the fine coordinates at 1000 times the whole position, so movePoint
            // continues from the pushed location.
            playfield.balls[idx].lastX = 1000 * playfield.balls[idx].x;
            playfield.balls[idx].lastY = 1000 * playfield.balls[idx].y;
            return true;
        }
        // Same pattern for the two rows just past pocket 2's jaw band on the left side.
        if((cy + PoolGame.ballRadius == PoolGame.pocketY[2] + PoolGame.jawOffset + PoolGame.pocketRadius - 1 + 2 || cy + PoolGame.ballRadius == PoolGame.pocketY[2] + PoolGame.jawOffset + PoolGame.pocketRadius + 2) && cx <= PoolGame.innerLeft)
        {
            playfield.balls[idx].y += velocity;
            // This choice compares the previous centre column, prevX plus ballRadius, with
            // pocketX[2] + jawOffset + pocketRadius + 1. Below it the heading reverses; otherwise
            // it becomes 280.
            if(playfield.balls[idx].prevX + PoolGame.ballRadius < PoolGame.pocketX[2] + PoolGame.jawOffset + PoolGame.pocketRadius - 1 + 2)
            {
                playfield.balls[idx].heading = (playfield.balls[idx].heading + 180) % 360;
            } else
            {
                playfield.balls[idx].heading = 280;
            }
            playfield.balls[idx].lastX = 1000 * playfield.balls[idx].x;
            playfield.balls[idx].lastY = 1000 * playfield.balls[idx].y;
            return true;
        }
        // Top or bottom zone ending jawOffset before pocket 3's column: the heading becomes 0.
        if((cy + PoolGame.ballRadius <= PoolGame.innerTop || cy + PoolGame.ballRadius >= PoolGame.innerTop + PoolGame.innerHeight) && cx + PoolGame.ballRadius >= PoolGame.pocketX[3] - PoolGame.jawOffset - PoolGame.pocketRadius && cx + PoolGame.ballRadius <= PoolGame.pocketX[3] - PoolGame.jawOffset)
        {
            playfield.balls[idx].heading = 0;
            return true;
        }
        // Side-edge zone ending jawOffset before pocket 4's row: the heading becomes 90.
        if((cx + PoolGame.ballRadius <= PoolGame.innerLeft || cx + PoolGame.ballRadius >= PoolGame.innerLeft + PoolGame.innerWidth) && cy + PoolGame.ballRadius >= PoolGame.pocketY[4] - PoolGame.jawOffset - PoolGame.pocketRadius && cy + PoolGame.ballRadius <= PoolGame.pocketY[4] - PoolGame.jawOffset)
        {
            playfield.balls[idx].heading = 90;
            return true;
        }
        // Right-side pair of exact rows before pocket 5's jaw band. Here the ball's far edge, cx +
        // 2 * ballRadius, must reach the right inner edge.
        if((cy + PoolGame.ballRadius == PoolGame.pocketY[5] - PoolGame.jawOffset - PoolGame.pocketRadius - 2 || cy + PoolGame.ballRadius == PoolGame.pocketY[5] - PoolGame.jawOffset - PoolGame.pocketRadius + 1 - 2) && cx + 2 * PoolGame.ballRadius >= PoolGame.innerLeft + PoolGame.innerWidth)
        {
            // y moves by -velocity. The heading reverses when the previous centre column is past
            // pocketX[5] - jawOffset - pocketRadius - 1; otherwise it becomes 100.
            playfield.balls[idx].y -= velocity;
            if(playfield.balls[idx].prevX + PoolGame.ballRadius > PoolGame.pocketX[5] - PoolGame.jawOffset - PoolGame.pocketRadius + 1 - 2)
            {
                playfield.balls[idx].heading = (playfield.balls[idx].heading + 180) % 360;
            } else
            {
                playfield.balls[idx].heading = 100;
            }
            playfield.balls[idx].lastX = 1000 * playfield.balls[idx].x;
            playfield.balls[idx].lastY = 1000 * playfield.balls[idx].y;
            return true;
        }
        // Right-side rows just past pocket 5's jaw band. y moves by -velocity, and the heading
        // reverses when the previous centre column is below the matching pocketX[5] bound;
        // otherwise it becomes 260.
        if((cy + PoolGame.ballRadius == PoolGame.pocketY[5] + PoolGame.jawOffset + PoolGame.pocketRadius - 1 + 2 || cy + PoolGame.ballRadius == PoolGame.pocketY[5] + PoolGame.jawOffset + PoolGame.pocketRadius + 2) && cx + 2 * PoolGame.ballRadius >= PoolGame.innerLeft + PoolGame.innerWidth)
        {
            playfield.balls[idx].y -= velocity;
            if(playfield.balls[idx].prevX + PoolGame.ballRadius < PoolGame.pocketX[5] + PoolGame.jawOffset + PoolGame.pocketRadius - 1 + 2)
            {
                playfield.balls[idx].heading = (playfield.balls[idx].heading + 180) % 360;
            } else
            {
                playfield.balls[idx].heading = 260;
            }
            playfield.balls[idx].lastX = 1000 * playfield.balls[idx].x;
            playfield.balls[idx].lastY = 1000 * playfield.balls[idx].y;
            return true;
        }
        // No zone matched, and nothing on the ball was changed.
        return false;
    }
    // Mirror the heading on bounce: top/bottom edges = 360-heading, left/right edges reflect horizontally
    public static boolean bounceOffEdge(int idx, int velocity, PoolGame playfield)
    {
        // The four band checks are tried in order, and only the first true one applies. Each
        // pushes the ball one velocity back from that side before changing the heading.
        if(playfield.balls[idx].isInsideUpperBand())
        {
            playfield.balls[idx].y += velocity;
            // 360 - heading negates the vertical component: 60 becomes 300 and 200 becomes 160. A
            // heading of 0 becomes 360, which is not wrapped.
            playfield.balls[idx].heading = 360 - playfield.balls[idx].heading;
        } else
        if(playfield.balls[idx].isInsideLowerBand())
        {
            playfield.balls[idx].y -= velocity;
            playfield.balls[idx].heading = 360 - playfield.balls[idx].heading;
        } else
        if(playfield.balls[idx].isInsideLeftWall())
        {
            playfield.balls[idx].x += velocity;
            // On the left wall only headings 90..270 change: 120 becomes 60, and 200 becomes 340
            // (540 - 200). Any other heading is kept, though x is still pushed.
            if(playfield.balls[idx].heading >= 90 && playfield.balls[idx].heading <= 180)
            {
                playfield.balls[idx].heading = 180 - playfield.balls[idx].heading;
            } else
            if(playfield.balls[idx].heading > 180 && playfield.balls[idx].heading <= 270)
            {
                playfield.balls[idx].heading = 360 - (playfield.balls[idx].heading - 180);
            }
        } else
        if(playfield.balls[idx].isInsideRightWall())
        {
            playfield.balls[idx].x -= velocity;
            // On the right wall, 0..90 becomes 180 - heading, so 30 becomes 150.
            if(playfield.balls[idx].heading >= 0 && playfield.balls[idx].heading <= 90)
            {
                playfield.balls[idx].heading = 180 - playfield.balls[idx].heading;
            } else
            if(playfield.balls[idx].heading >= 270 && playfield.balls[idx].heading < 360)
            {
                // For a right-edge heading of 300 this gives 240, which is 540 - heading. A heading
                // of exactly 360 is not handled by either branch.
                playfield.balls[idx].heading = 360 - playfield.balls[idx].heading + 180;
            }
        } else
        {
            return false;
        }
        // Every branch that reaches here has moved x or y, so the fine coordinates are rebuilt
        // from the new whole position.
        playfield.balls[idx].lastX = 1000 * playfield.balls[idx].x;
        playfield.balls[idx].lastY = 1000 * playfield.balls[idx].y;
        return true;
    }
     // Ball-to-ball collision resolution; on the first hit also applies the cue spin and aim correction
    public static void resolveCollisions(int idx, PoolGame playfield)
    {
        // ball1's speed before any contact in this call; it caps the combined speed after a hit on
        // a resting ball.
        int originalTimer = playfield.balls[idx].timer;
        int spinDelta = 0;
        Mover ball1 = playfield.balls[idx];
        Mover ball2 = null;
        // Captured before the loop. When idx is 0, ball1 is balls[0], and this keeps the value
        // from before any change in this call.
        int origCueHeading = playfield.balls[0].heading;
        // Every ball is tested, and changes to ball1 from one contact carry into the tests against
        // later balls.
        for(int j = 0; j < playfield.balls.length; j++)
        {
            ball2 = playfield.balls[j];
            // Only balls with pocketed == 0 take part, which leaves out pocketed balls.
            if(!ball1.equals(ball2) && ball1.isNear(ball2) && ball2.pocketed == 0)
            {
                // Moves ball1 back to its previous whole position, so the contact angles are
                // measured from before this step.
                ball1.x = ball1.prevX;
                ball1.y = ball1.prevY;
                // atan2_1 points from ball1 toward ball2 and atan2_2 the opposite way, so they
                // differ by about 180.
                int atan2_1 = atan2(ball2.x - ball1.x, ball2.y - ball1.y);
                int atan2_2 = atan2(ball1.x - ball2.x, ball1.y - ball2.y);
                // Each impact speed is that ball's speed component along the line of centres. With
                // timer 1000, heading 0 and contact angle 60, cos(60, 100) = 50, so impactSpeed1 =
                // 500.
                int impactSpeed1 = Math.abs((ball1.timer * Math.abs(cos(Math.abs(atan2_1 - ball1.heading), 100))) / 100);
                int impactSpeed2 = Math.abs((ball2.timer * Math.abs(cos(Math.abs(atan2_2 - ball2.heading), 100))) / 100);
                int heading1 = ball1.heading;
                // heading1 and heading2 are unwrapped across 0/360, so a heading of 10 against a
                // contact angle of 350 differs by 20 and not 340.
                if(ball1.heading <= 90 && atan2_1 >= 270)
                {
                    heading1 += 360;
                } else
                if(ball1.heading >= 270 && atan2_1 <= 90)
                {
                    heading1 -= 360;
                }
                int heading2 = ball2.heading;
                if(ball2.heading <= 90 && atan2_2 >= 270)
                {
                    heading2 += 360;
                } else
                if(ball2.heading >= 270 && atan2_2 <= 90)
                {
                    heading2 -= 360;
                }
                // Both balls' fine coordinates are re-seeded at 1000 times their whole positions,
                // so movePoint restarts from here once the headings change.
                ball1.lastX = 1000 * ball1.x;
                ball1.lastY = 1000 * ball1.y;
                ball2.lastX = 1000 * ball2.x;
                ball2.lastY = 1000 * ball2.y;
                // ball2 at rest: ball1 keeps the cross-line part of its speed and ball2 takes the
                // along-line part. Continuing the example, sin(60, 100) = 86, which gives ball1 a
                // timer of 860 and ball2 a timer of 500.
                if(ball2.timer <= 0)
                {
                    ball1.timer = Math.abs((ball1.timer * Math.abs(sin(Math.abs(atan2_1 - ball1.heading), 100))) / 100);
                    // stepSize is chosen from the new speed alone: above 1200 it is 2, otherwise
                    // 1.
                    if(ball1.timer > 1200)
                    {
                        ball1.stepSize = 2;
                    } else
                    {
                        ball1.stepSize = 1;
                    }
                    if(ball1.timer <= 0)
                    {
                        ball1.timer = 0;
                    }
                    // Unwraps ball1.heading itself across 0/360, so the comparison below picks the
                    // right side: heading 10 against contact 350 becomes 370.
                    if(atan2_1 >= 270 && atan2_1 <= 360 && ball1.heading <= 90)
                    {
                        ball1.heading += 360;
                    } else
                    if(atan2_1 >= 0 && atan2_1 <= 90 && ball1.heading >= 270)
                    {
                        ball1.heading -= 360;
                    }
                    // ball1 leaves at right angles to the line of centres, on the side of its old
                    // heading: heading 0 with contact 60 gives (60 - 90 + 360) % 360 = 330. A
                    // dead-centre hit, where the two are equal, leaves the heading unchanged, and
                    // the sin term has already made the timer 0.
                    if(atan2_1 > ball1.heading)
                    {
                        ball1.heading = (atan2_1 - 90 + 360) % 360;
                    } else
                    if(atan2_1 < ball1.heading)
                    {
                        ball1.heading = (atan2_1 + 90) % 360;
                    }
                    // ball2 moves along the line of centres, away from ball1, with ball1's
                    // along-line speed.
                    ball2.timer = Math.abs(impactSpeed1);
                    ball2.heading = atan2_1;
                    if(originalTimer > 0)
                    {
                        // Both speeds shrink by a fifth until their sum fits under ball1's
                        // starting speed. With 860 and 500 against 1000, the first pass gives 688
                        // and 400 (sum 1088), and the second gives 550 and 320 (sum 870), which
                        // stops. Integer division drives both toward 0, so the loop ends.
                        while((ball1.timer + ball2.timer) > originalTimer)
                        {
                            ball1.timer = 4 * ball1.timer / 5;
                            ball2.timer = 4 * ball2.timer / 5;
                        }

                    }
                    // A zero for ball2 is replaced by 61, so a touched resting ball never leaves
                    // this step with a timer of 0.
                    if(ball2.timer == 0)
                    {
                        ball2.timer = 61;
                    }
                    // Spin and aim correction apply only to the first contact of a shot.
                    // firstContact records that ball, and the later hits skip this block.
                    if(playfield.firstContact == -1)
                    {
                        playfield.firstContact = j;
                        // The crosshair's offset from the cue rest point selects the spin. At row
                        // cueRestY - cueOffset, a collision that turned ball1 60 degrees or more
                        // from the pre-contact cue heading is undone to that heading, or to 10
                        // either side of it for a side crosshair.
                        if(playfield.crosshairY == playfield.cueRestY - playfield.cueOffset)
                        {
                            int relativeHeading;
                            // relativeHeading unwraps ball1's new heading toward origCueHeading.
                            // With origCueHeading 10, heading 330 gives -30, a 40 degree turn that
                            // is kept, while heading 280 gives -80, a 90 degree turn that is
                            // replaced.
                            if(origCueHeading >= 0 && origCueHeading <= 90 && ball1.heading >= 270 && ball1.heading <= 360)
                            {
                                relativeHeading = ball1.heading - 360;
                            } else
                            if(origCueHeading >= 270 && origCueHeading <= 360 && ball1.heading >= 0 && ball1.heading <= 90)
                            {
                                relativeHeading = ball1.heading + 360;
                            } else
                            {
                                relativeHeading = ball1.heading;
                            }
                            if(Math.abs(origCueHeading - relativeHeading) >= 60)
                            {
                                if(playfield.crosshairX == playfield.cueRestX)
                                {
                                    ball1.heading = origCueHeading;
                                } else
                                if(playfield.crosshairX == playfield.cueRestX - playfield.cueOffset)
                                {
                                    ball1.heading = (origCueHeading - 10 + 360) % 360;
                                } else
                                if(playfield.crosshairX == playfield.cueRestX + playfield.cueOffset)
                                {
                                    ball1.heading = (origCueHeading + 10 + 360) % 360;
                                }
                            }
                        } else
                        if(playfield.crosshairY == playfield.cueRestY + playfield.cueOffset)
                        {
                            // At row cueRestY + cueOffset the deflection from the cue heading is
                            // applied a second time, 10 more or less for a side crosshair. With
                            // cue heading 100, new heading 30 and a centred crosshair, spinDelta
                            // is 70 and the heading becomes (30 - 70 + 360) % 360 = 320.
                            int relativeHeading;
                            if(origCueHeading >= 0 && origCueHeading <= 90 && ball1.heading >= 270 && ball1.heading <= 360)
                            {
                                relativeHeading = ball1.heading - 360;
                            } else
                            if(origCueHeading >= 270 && origCueHeading <= 360 && ball1.heading >= 0 && ball1.heading <= 90)
                            {
                                relativeHeading = ball1.heading + 360;
                            } else
                            {
                                relativeHeading = ball1.heading;
                            }
                            // Both sides move the heading further from origCueHeading. If
                            // crosshairX matches none of the three columns, spinDelta stays 0 and
                            // only the wrap applies.
                            if(origCueHeading > relativeHeading)
                            {
                                if(playfield.crosshairX == playfield.cueRestX)
                                {
                                    spinDelta = origCueHeading - relativeHeading;
                                } else
                                if(playfield.crosshairX == playfield.cueRestX - playfield.cueOffset)
                                {
                                    spinDelta = origCueHeading - relativeHeading - 10;
                                } else
                                if(playfield.crosshairX == playfield.cueRestX + playfield.cueOffset)
                                {
                                    spinDelta = origCueHeading - relativeHeading + 10;
                                }
                                ball1.heading = (relativeHeading - spinDelta + 360) % 360;
                            } else
                            {
                                if(playfield.crosshairX == playfield.cueRestX)
                                {
                                    spinDelta = relativeHeading - origCueHeading;
                                } else
                                if(playfield.crosshairX == playfield.cueRestX - playfield.cueOffset)
                                {
                                    spinDelta = relativeHeading - origCueHeading + 10;
                                } else
                                if(playfield.crosshairX == playfield.cueRestX + playfield.cueOffset)
                                {
                                    spinDelta = relativeHeading - origCueHeading - 10;
                                }
                                ball1.heading = (relativeHeading + spinDelta + 360) % 360;
                            }
                        } else
                        if(playfield.crosshairY == playfield.cueRestY)
                        {
                            // On the rest row only a side crosshair matters, turning ball1 by 10
                            // either way.
                            if(playfield.crosshairX == playfield.cueRestX - playfield.cueOffset)
                            {
                                ball1.heading = (ball1.heading - 10 + 360) % 360;
                            } else
                            if(playfield.crosshairX == playfield.cueRestX + playfield.cueOffset)
                            {
                                ball1.heading = (ball1.heading + 10 + 360) % 360;
                            }
                        }
                        playfield.crosshairX = playfield.cueRestX;
                        playfield.crosshairY = playfield.cueRestY;
                        // ball2's heading is replaced by AimPlanner.reverseAngle when all of these
                        // hold: opponentIndex is at least 1, reverseAngle and targetPocket are not
                        // -1, playerShot is false, and the first contact is AimPlanner.targetBall.
                        // aimTargetX must also lie within topEdge + 5 to rightEdge - 14, and
                        // aimTargetY within topEdge + 5 to bottomEdge - 14.
                        if(playfield.opponentIndex >= 1 && AimPlanner.reverseAngle != -1 && AimPlanner.targetPocket != -1 && !playfield.playerShot && playfield.firstContact == AimPlanner.targetBall && playfield.aimTargetX >= PoolGame.topEdge + 5 && playfield.aimTargetX <= PoolGame.rightEdge - 14 && playfield.aimTargetY >= PoolGame.topEdge + 5 && playfield.aimTargetY <= PoolGame.bottomEdge - 14)
                        {
                            ball2.heading = AimPlanner.reverseAngle;
                        }
                    }
                } else
                if(ball1.timer > 0 && ball2.timer > 0)
                {
                    // Both balls are moving. The old headings are kept to detect a contact that
                    // changes neither.
                    int oldHeading1 = ball1.heading;
                    int oldHeading2 = ball2.heading;
                    // The unwrapped heading1 and heading2 decide the case. If ball1 is within 90
                    // of the line toward ball2 and ball2 is not heading toward ball1, ball1 runs
                    // into ball2. ball1 then keeps its cross-line part and turns square to the
                    // line, while ball2 adds ball1's along-line push to its own velocity.
                    if(Math.abs(atan2_1 - heading1) < 90 && Math.abs(atan2_2 - heading2) >= 90)
                    {
                        // sin is called on a possibly negative difference, which it normalises,
                        // and only the magnitude of the result is used.
                        ball1.timer = (ball1.timer * Math.abs(sin(atan2_1 - ball1.heading, 100))) / 100;
                        if(ball1.timer <= 0)
                        {
                            ball1.timer = 0;
                        }
                        int newHeading = ball1.heading;
                        if(atan2_1 >= 270 && atan2_1 <= 360 && ball1.heading <= 90)
                        {
                            newHeading = ball1.heading + 360;
                        } else
                        if(atan2_1 >= 0 && atan2_1 <= 90 && ball1.heading >= 270)
                        {
                            newHeading = ball1.heading - 360;
                        }
                        if(atan2_1 > newHeading)
                        {
                            ball1.heading = (atan2_1 - 90 + 360) % 360;
                        } else
                        if(atan2_1 < newHeading)
                        {
                            ball1.heading = (atan2_1 + 90 + 360) % 360;
                        } else
                        {
                            ball1.heading = atan2_1;
                        }
                        // Velocities are summed as components scaled by 100. atan2 takes x first,
                        // then y.
                        int velX = (ball2.timer * cos(ball2.heading, 100)) / 100;
                        int velY = (ball2.timer * sin(ball2.heading, 100)) / 100;
                        int impulseX = (impactSpeed1 * cos(atan2_1, 100)) / 100;
                        int impulseY = (impactSpeed1 * sin(atan2_1, 100)) / 100;
                        int sumX = velX + impulseX;
                        int sumY = velY + impulseY;
                        ball2.heading = atan2(sumX, sumY);
                        // Near 90 and 270 the cosine is too small to divide by, and cos(90, 100)
                        // is exactly 0, so |sumY| stands in for the speed.
                        if(ball2.heading >= 85 && ball2.heading <= 95 || ball2.heading >= 265 && ball2.heading <= 275)
                        {
                            ball2.timer = Math.abs(sumY);
                        } else
                        {
                            // Otherwise the speed is |sumX| / cos. For sumX 300 and sumY 400,
                            // atan2 gives 53, cos(53, 100) = 60, and 100 * 300 / 60 = 500.
                            ball2.timer = Math.abs(100 * sumX / cos(ball2.heading, 100));
                        }
                    } else
                    if(Math.abs(atan2_1 - heading1) >= 90 && Math.abs(atan2_2 - heading2) < 90)
                    {
                        // The reverse case: ball2 runs into ball1. ball1 adds ball2's along-line
                        // push, which points from ball2 to ball1, and ball2 keeps its cross-line
                        // part.
                        int velX = (ball1.timer * cos(ball1.heading, 100)) / 100;
                        int velY = (ball1.timer * sin(ball1.heading, 100)) / 100;
                        int impulseX = (impactSpeed2 * cos(atan2_2, 100)) / 100;
                        int impulseY = (impactSpeed2 * sin(atan2_2, 100)) / 100;
                        int sumX = velX + impulseX;
                        int sumY = velY + impulseY;
                        ball1.heading = atan2(sumX, sumY);
                        if(ball1.heading >= 85 && ball1.heading <= 95 || ball1.heading >= 265 && ball1.heading <= 275)
                        {
                            ball1.timer = Math.abs(sumY);
                        } else
                        {
                            ball1.timer = Math.abs(100 * sumX / cos(ball1.heading, 100));
                        }
                        ball2.timer = (ball2.timer * Math.abs(sin(atan2_2 - ball2.heading, 100))) / 100;
                        if(ball2.timer <= 0)
                        {
                            // A non-positive result for ball2 here becomes 1000, whereas ball1's
                            // matching case clamps to 0.
                            ball2.timer = 1000;
                        }
                        int newHeading = ball2.heading;
                        if(atan2_2 >= 270 && atan2_2 <= 360 && ball2.heading <= 90)
                        {
                            newHeading = ball2.heading + 360;
                        } else
                        if(atan2_2 >= 0 && atan2_2 <= 90 && ball2.heading >= 270)
                        {
                            newHeading = ball2.heading - 360;
                        }
                        if(atan2_2 > newHeading)
                        {
                            ball2.heading = (atan2_2 - 90 + 360) % 360;
                        } else
                        if(atan2_2 < newHeading)
                        {
                            ball2.heading = (atan2_2 + 90 + 360) % 360;
                        } else
                        {
                            ball2.heading = atan2_2;
                        }
                    } else
                    {
                        // Either both headings are within 90 of the line toward the other ball, or
                        // neither is. Each ball then adds the combined impact speed, pushed away
                        // from the other ball, to its own velocity: ball1 along atan2_2 and ball2
                        // along atan2_1.
                        int velX = (ball1.timer * cos(ball1.heading, 100)) / 100;
                        int velY = (ball1.timer * sin(ball1.heading, 100)) / 100;
                        int impulseX = ((impactSpeed1 + impactSpeed2) * cos(atan2_2, 100)) / 100;
                        int impulseY = ((impactSpeed1 + impactSpeed2) * sin(atan2_2, 100)) / 100;
                        int sumX = velX + impulseX;
                        int sumY = velY + impulseY;
                        ball1.heading = atan2(sumX, sumY);
                        if(ball1.heading >= 85 && ball1.heading <= 95 || ball1.heading >= 265 && ball1.heading <= 275)
                        {
                            ball1.timer = Math.abs(sumY);
                        } else
                        {
                            ball1.timer = Math.abs(100 * sumX / cos(ball1.heading, 100));
                        }
                        velX = (ball2.timer * cos(ball2.heading, 100)) / 100;
                        velY = (ball2.timer * sin(ball2.heading, 100)) / 100;
                        impulseX = ((impactSpeed1 + impactSpeed2) * cos(atan2_1, 100)) / 100;
                        impulseY = ((impactSpeed1 + impactSpeed2) * sin(atan2_1, 100)) / 100;
                        sumX = velX + impulseX;
                        sumY = velY + impulseY;
                        ball2.heading = atan2(sumX, sumY);
                        if(ball2.heading >= 85 && ball2.heading <= 95 || ball2.heading >= 265 && ball2.heading <= 275)
                        {
                            ball2.timer = Math.abs(sumY);
                        } else
                        {
                            ball2.timer = Math.abs(100 * sumX / cos(ball2.heading, 100));
                        }
                    }
                    // If neither heading changed, they turn 10 in opposite directions without
                    // wrapping, so a heading of 5 becomes -5 and 355 becomes 365.
                    if(oldHeading1 == ball1.heading && oldHeading2 == ball2.heading)
                    {
                        ball1.heading -= 10;
                        ball2.heading += 10;
                    }
                }
            }
        }
    }
}

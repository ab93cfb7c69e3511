package unnamed;

/**
 * A ball moved in fixed point, where lastX and lastY hold 1000 times the position.
 */
public final class Mover extends AnimatedSprite {
  public PoolGame game;
  public int index;
  public int heading = 0;
  public int timer = 0;
  public int prevX;
  public int prevY;
  public int lastX;
  public int lastY;
  public int[] path;
  public int pocketed;
  public int offTable = 0;
  public int stepSize = 2;
  public Mover(TileSet sprset, PoolGame game) {
    super(sprset);
    this.game = game;
  }

  public final void init(int nbX, int nbY, int nheading, int ntimer, int nindex) {
    x = nbX;
    y = nbY;
    prevX = x;
    prevY = y;
    lastX = 1000 * x;
    lastY = 1000 * y;
    index = nindex;
    heading = nheading;
    timer = ntimer;
    path = new int[2];
  }

  private void moveStep()
  {
      // With no time left the ball stops and its fixed-point position snaps to the whole-number
      // position.
      if (timer <= 0)
      {
          timer = 0;
          lastX = 1000 * x;
          lastY = 1000 * y;

      }
      else
      {
          // Each step takes 30 off the timer; the step size falls as the timer drops, for example 4
          // above 5000 and 1 at 1200 or below.
          timer -= 30;
          prevX = x;
          prevY = y;
          if(timer > 5000)
          stepSize = 4;

            else
          {
              if(timer > 3000)
                  stepSize = 3;
              else
              {
                  if (timer > 1200) {
                      stepSize = 2;

                  } else
                  {
                      stepSize = 1;
                  }
                }
            }


          path = Physics.movePoint(x, y, lastX, lastY, heading, stepSize);
          x = path[0];
          y = path[1];
          lastX = path[2] ;
          lastY = path[3] ;
          // A pocket hit ends this step before the wall, edge and collision checks run.
          if(Physics.checkPocketHit(index, game))
              return;

          if(Physics.reflectOffWalls(index, stepSize, game))
          {
              // Each wall or edge bounce cuts the remaining time to 4/5; for example, 2000 becomes
              // 1600.
              timer = 4 * timer / 5;
          }
          if(Physics.bounceOffEdge(index,stepSize,game))
          {
              timer = 4 * timer / 5;
          }

          Physics.resolveCollisions(index,game);
       }
}

public final void update() {
    moveStep();
    // Runs once when pocketed is set: the ball is marked in NineBallRules and moved off screen at
    // the screen size.
    if (pocketed != 0 && offTable == 0) {
        offTable = 1;
        timer = 0;
        NineBallRules.ballState[index] = 1;
        x = GameScreen.screenWidth;
        y = GameScreen.screenHeight;
    }
}

public final boolean isNear(Mover otherm) // whether the two balls are within a distance of 10
{
    // Squared distance, so no square root is needed; 100 is a distance of 10.
    if  (((x - otherm.x) * (x - otherm.x)) + ((y - otherm.y) * (y - otherm.y)) <= 100)
        return true;
     else return false;
  }
}

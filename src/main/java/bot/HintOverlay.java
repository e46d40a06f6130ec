/*
 * A virtual on-screen joystick, plus a shared static banner for short messages. While the pointer
 * is held in the lower-left area, the first press fixes an anchor. Each later update measures the
 * drag from that anchor and keeps the knob target inside a square of side twice the radius. It
 * then turns the drag angle into one of five direction slots in Board.keyHeld and
 * Board.keyPressed, and zeroes Config.idleTimer. The show methods fill the banner text, timer and
 * sticky flag, render draws them, and reset or clears empties them.
 */
package bot;

public final class HintOverlay
{

	/**
	 * Drag origin, copied from the press position on the first anchored frame; on release it goes
	 * back to (50, screenHeight - 50).
	 */
	private int anchorX;
	private int anchorY;
	private int targetX;
	/**
	 * Knob position: the pointer itself inside the square, otherwise the drag direction scaled to
	 * the radius.
	 */
	private int targetY;
	private int curX;
	private int curY;
	/**
	 * Last projected target that inRect accepted, reused when a new one is rejected or the
	 * distance is zero.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Half the side of the square, so 28 gives a 56 by 56 box centred on the anchor.
	 */
	private int radius = 28;
	private int distance;
	private int deltaX;
	private int deltaY;
	private int distSquared;
	private int angle;

	static
	{
        Static.regClass(36);
        cinitclone();
    }

    public HintOverlay()
    {
        anchored = false;
    }

    // False only when the recent touch samples moved more than 2 on both axes.
    private static boolean isStationary()
    {
        // Mode 3 counts as stationary without reading any touch samples.
        if(Engine.getInstance().mode == 3)
            return true;
        try
        {
            // Compares sample 2 with 1, then 1 with 0, so three samples are read. Any exception is
            // logged and treated as stationary.
            for(int i = 2; i > 0; i--)
            {
                if(MathUtil.abs(Board.recentTouches[i].x - Board.recentTouches[i - 1].x) > 2 && MathUtil.abs(Board.recentTouches[i].y - Board.recentTouches[i - 1].y) > 2)
                    return false;
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    private static void clearDirections()
    {
        Board.keyHeld[1] = false;
        Board.keyHeld[2] = false;
        Board.keyHeld[3] = false;
        Board.keyHeld[4] = false;
        Board.keyHeld[6] = false;
    }

    public final void update()
    {
        // On release or lock the knob snaps home and the anchor is dropped. The keys are also
        // cleared, so no direction stays held.
        if(!Board.pointerDown || Board.pointerLocked)
        {
            anchorX = targetX = 50;
            anchorY = targetY = Board.screenHeight - 50;
            anchored = false;
            clearDirections();
            return;
        }
        curX = Board.pressX;
        curY = Board.pressY;
        // Presses right of half the width minus 100, or in the upper half, change nothing, so keys
        // from the last frame remain.
        if(curX > (Board.screenWidth >> 1) - 100 || curY < Board.screenHeight >> 1)
            return;
        // The anchor is latched only on the first frame of a press.
        if(!anchored)
        {
            anchorY = targetY = curY;
            anchorX = targetX = curX;
        }
        anchored = true;
        deltaX = Board.pointerX - anchorX;
        deltaY = Board.pointerY - anchorY;
        distSquared = deltaX * deltaX + deltaY * deltaY;
        distance = MathUtil.sqrt(distSquared);
        // Drags within 4 on both axes are a dead zone and leave the keys as they were.
        if(Math.abs(deltaX) <= 4 && Math.abs(deltaY) <= 4)
            return;
        angle = MathUtil.angle(deltaX, deltaY);
        if(!Board.isPointerIn(anchorX - radius, anchorY - radius, radius << 1, radius << 1))
        {
            if(distance != 0)
            {
                // Integer division truncates. With radius 28, delta (60,80) and distance 100, the
                // offsets are 16 and 22.
                targetY = (deltaY * radius) / distance;
                targetX = (deltaX * radius) / distance;
                targetX += anchorX;
                targetY += anchorY;
                if(!MathUtil.inRect(anchorX - radius, anchorY - radius, radius << 1, radius << 1, targetX, targetY))
                {
                    targetX = lastX;
                    targetY = lastY;
                } else
                {
                    lastX = targetX;
                    lastY = targetY;
                }
            } else
            {
                targetX = lastX;
                targetY = lastY;
            }
        } else
        {
            targetX = Board.pointerX;
            targetY = Board.pointerY;
        }
        // Keys are cleared before one is set, so at most one direction is held per frame.
        clearDirections();
        if(!isStationary())
        {
            clearDirections();
            return;
        }
        // Map the drag angle to a direction key.
        if(angle <= 360 && angle > 340 || angle > 0 && angle <= 90)
        {
            Config.idleTimer = 0;
            Board.keyHeld[6] = true;
            Board.keyPressed[6] = true;
        } else
        if(angle > 290 && angle <= 340)
        {
            Config.idleTimer = 0;
            Board.keyHeld[3] = true;
            Board.keyPressed[3] = true;
        } else
        if(angle > 250 && angle <= 290)
        {
            Config.idleTimer = 0;
            Board.keyHeld[2] = true;
            Board.keyPressed[2] = true;
        } else
        if(angle > 200 && angle <= 250)
        {
            Config.idleTimer = 0;
            Board.keyHeld[1] = true;
            Board.keyPressed[1] = true;
        } else
        if(angle > 90 && angle <= 200)
        {
            Config.idleTimer = 0;
            Board.keyHeld[4] = true;
            Board.keyPressed[4] = true;
        }
    }

    public static void showMessage(String message, String subMessage, int timeOut)
    {
        // A null message is ignored and the current banner stays.
        if(message == null)
            return;
        hasMessage = true;
        messageText = message;
        subText = subMessage;
        messageTimer = timeOut;
    }

    public static void showWarning()
    {
        showMessage(Texts.warning, null, 5000);
        // render skips a sticky banner while messageTimer is above 4990. Starting from 5000, it
        // shows only once the timer has dropped by more than 10.
        sticky = true;
    }

    public static void showNotice(String message)
    {
        showMessage(message, null, 5000);
        sticky = true;
    }

    public static void render(Graphics g)
    {
        String text = messageText;
        // The override replaces only the drawn text; the visibility checks still use the stored
        // state.
        if(Strings.overrideMessage != null)
            text = Strings.overrideMessage;
        if(!hasMessage || sticky && messageTimer > 4990 || Config.overlayHidden)
            return;
        Panel.draw(Board.centerX - 64, 10, 128, 40, g);
        if(sticky)
        {
            // The icon sits 10 left of the text's left edge, measured as if the text were centred.
            Board.drawIcon(Board.centerX - Fonts.title.stringWidth(text) / 2 - 10, 30, g);
            Fonts.title.drawString(g, text, Board.centerX + 5, 23, 2);
        } else
        if(subText != null)
        {
            Fonts.title.drawString(g, text, Board.centerX, 18, 2);
            Fonts.body.drawString(g, subText, Board.centerX, 32, 2);
        } else
        {
            Fonts.title.drawString(g, text, Board.centerX, 23, 2);
        }
    }

    public static void reset()
    {
        // reset leaves the text empty, while clears below sets it to null.
        messageText = "";
        subText = null;
        sticky = false;
        messageTimer = 0;
        hasMessage = false;
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        hasMessage = false;
        messageText = null;
        subText = null;
        messageTimer = 0;
        sticky = false;
    }

    static boolean hasMessage;
    private static String messageText;
    private static String subText;
    public static int messageTimer;
    public static boolean sticky;
    /**
     * True from the first in-region frame of a press until release or lock.
     */
    private boolean anchored;

}

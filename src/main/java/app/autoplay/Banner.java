/*
 * Holds one static banner (title, optional subtitle, timer and icon flag) that draw paints as a
 * framed box at the top centre, and, per instance, turns a pointer drag in the lower-left screen
 * area into held direction keys on Board. update is meant to run each frame: with no press it
 * parks the knob and releases the keys, and with a press it anchors at the first touch, clamps the
 * knob to a circle and maps the drag angle to one of keys 1, 2, 3, 4 or 6. show writes the banner
 * state, draw reads it, and reset or clears wipes it.
 */
package app.autoplay;

public final class Banner
{

	static boolean						visible;
	private static String				title;
	private static String 				subtitle;
	public static int					timer;
	public static boolean				withIcon;
	private int 				originX;
	private int 				originY;
	private int 				knobX;
	private int 				knobY;
	private int 				pressX;
	private int					pressY;
	/**
	 * Last knob position that fell inside the joystick square; it is reused whenever a newly
	 * clamped position lands outside it or the distance is zero.
	 */
	private int 				lastKnobX;
	private int					lastKnobY;
	private int 				radius;
	private int 				distance;
	private int					dx;
	private int					dy;
	private int					distSq;
	private int					angle;
	private boolean				anchored;

	static
	{
		Static.regClass(36);
		cinitclone();
	}

	public Banner()
	{
		radius = 28;
		anchored = false;
	}

	/**
	 * Returns true in control mode 3. Otherwise it checks the position pairs (2,1) and then (1,0),
	 * and returns false if a step moved more than 2 on both x and y. An exception, such as a
	 * too-short positions array, is printed and treated as allowed.
	 */
	private static boolean canSteer()
	{
		if (Engine.getInstance().controlMode == 3)
		{
			return true;
		}
		try
		{
			// the last positions must not have moved on both axes at once
			for (int i = 2; i > 0; i--)
			{
				if (MathUtil.abs(Board.positions[i].x - Board.positions[i - 1].x) <= 2)
				{
					continue;
				}
				if (MathUtil.abs(Board.positions[i].y - Board.positions[i - 1].y) > 2)
				{
					return false;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return true;
		}
		return true;
	}

	/**
	 * Clears only the held flags of the five direction keys; keyPressed flags are left as they
	 * are.
	 */
	private static void releaseKeys()
	{
		Board.keyHeld[1] = false;
		Board.keyHeld[2] = false;
		Board.keyHeld[3] = false;
		Board.keyHeld[4] = false;
		Board.keyHeld[6] = false;
	}

	public final void update()
	{
		// A press while input is locked is handled like a release, so the joystick resets.
		boolean pressed = (Board.pointerPressed && !Board.inputLocked);
		if (!pressed)
		{
			knobX = 50;
			originX = 50;
			originY = knobY = Board.height - 50;
			anchored = false;

			releaseKeys();

		} else
		{
			this.pressX = Board.pressX;
			this.pressY = Board.pressY;

			// only a press in the lower left part of the screen works as a joystick
			if (pressX <= (Board.width >> 1) - 100 && pressY >= Board.height >> 1)
			{
				// The origin is fixed on the first frame of a press and kept while anchored, so
				// later frames measure the drag from that touch point.
				if (!anchored)
				{
					originX = pressX;
					knobX = originX;
					originY = pressY;
					knobY = originY;

				}
				anchored = true;

				dx = Board.pointerX - originX;
				dy = Board.pointerY - originY;
				distSq = dx * dx + dy * dy;
				distance = MathUtil.sqrt(distSq);
				// Drags of 4 pixels or less on both axes are a dead zone that leaves the angle,
				// knob and keys unchanged.
				if (Math.abs(dx) > 4 || Math.abs(dy) > 4)
				{
					angle = MathUtil.angle(dx, dy);

					if (!Board.pointerInRect(originX - radius, originY - radius,
							radius << 1, radius << 1))
					{
						// Example: dx=30 and dy=40 give distance 50, so knobX=30*28/50=16 and
						// knobY=40*28/50=22 before the origin is added; the division is integer
						// division.
						if (distance != 0)
						{
							// clamp the knob to the joystick circle
							knobY = (dy * radius)
									/ distance;
							knobX = (dx * radius)
									/ distance;

							knobX = knobX + originX;
							knobY = knobY + originY;

							if (MathUtil.inRect(originX - radius, originY
									- radius, radius << 1,
									radius << 1, knobX, knobY))
							{
								lastKnobX = knobX;
								lastKnobY = knobY;
							} else
							{
								knobX = lastKnobX;
								knobY = lastKnobY;
							}

						} else
						{
							knobX = lastKnobX;
							knobY = lastKnobY;
						}
					} else
					{
						knobX = Board.pointerX;
						knobY = Board.pointerY;
					}
					releaseKeys();

					// Key 6 covers (340,360] and (0,90], key 3 covers (290,340], key 2 covers
					// (250,290], key 1 covers (200,250] and key 4 covers (90,200]. An angle of
					// exactly 0 sets no key.
					if (canSteer())
					{
						// map the drag angle to a direction key
						if ((angle <= 360 && angle > 340)
								|| (angle > 0 && angle <= 90))
						{
							Config.idleTicks = 0;
							Board.keyHeld[6] = true;
							Board.keyPressed[6] = true;
						}
						else if (angle > 290
								&& angle <= 340)
						{
							Config.idleTicks = 0;
							Board.keyHeld[3] = true;
							Board.keyPressed[3] = true;
						}
						else if (angle > 250
								&& angle <= 290)
						{
							Config.idleTicks = 0;
							Board.keyHeld[2] = true;
							Board.keyPressed[2] = true;
						}
						else if (angle > 200
								&& angle <= 250)
						{
							Config.idleTicks = 0;
							Board.keyHeld[1] = true;
							Board.keyPressed[1] = true;
						}
						else if (angle > 90 && angle <= 200)
						{
							Config.idleTicks = 0;
							Board.keyHeld[4] = true;
							Board.keyPressed[4] = true;
						}
					} else
					{

						releaseKeys();

					}
				}
			}
		}

	}

	/**
	 * A null title returns early and keeps whatever banner was shown before.
	 */
	public static void show(String title, String subtitle, int showTime)
	{
		if (title == null)
			return;
		visible = true;
		Banner.title = title;
		Banner.subtitle = subtitle;
		timer = showTime;
	}

	public static void showDefault()
	{
		// show never touches withIcon, so a plain show after an icon banner keeps the icon flag
		// until reset or clears.
		show(Texts.bannerText, null, 5000);
		withIcon = true;
	}

	public static void showTitle(String title)
	{
		show(title, null, 5000);
		withIcon = true;
	}

	public static void draw(GameGraphics g)
	{
		String title = Banner.title;
		if (Strings.bannerOverride != null)
			title = Strings.bannerOverride;

		// Icon banners stay hidden while timer is above 4990.
		if (visible && (!withIcon || timer <= 4990) && !Config.hideBanner)
		{
			Panel.drawFrame(Board.centerX - 64, 10, 128, 40, g);

			if (withIcon)
			{
				// The marker sits 10 pixels left of where the centred title would start, and the
				// title itself is moved 5 pixels right.
				Board.drawMarker(Board.centerX - Fonts.main.stringWidth(title) / 2
						- 10, 30, g);
				Fonts.main.drawString(g, title, Board.centerX + 5, 23,
						2);
				return;
			}

			if (subtitle != null)
			{
				Fonts.main.drawString(g, title, Board.centerX, 18, 2);
				Fonts.small.drawString(g, subtitle, Board.centerX, 32, 2);
			} else
			{
				Fonts.main.drawString(g, title, Board.centerX, 23, 2);
			}
		}
	}

	public static void reset()
	{
		// reset leaves title as an empty string, while clears sets it to null.
		title = "";
		subtitle = null;
		withIcon = false;
		timer = 0;
		visible = false;
	}

	public static void cinitclone() {
	}

	public static void clears() {
	
		visible = false;
	
		title = null;
	
		subtitle = null;
	
		timer = 0;
	
		withIcon = false;
	
	}

}

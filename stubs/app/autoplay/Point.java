// Stand-in for the game client's point; not part of the auto.
package app.autoplay;

public class Point {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

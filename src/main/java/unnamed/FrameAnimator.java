/*
 * Plays a sprite's frame sequence once at a fixed rate. start resets to frame 0, update adds
 * caller-supplied milliseconds and steps the frame, and running past the last frame wraps to frame
 * 0 and calls stop, which fires the overridable onStopped hook. A sprite must be attached with
 * setSprite for update to advance anything, and paint draws only while running. A static helper
 * computes the next wall-clock occurrence of an hour and minute.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public
class FrameAnimator {

	private
	int framesPerSecond;
	
	private
	long elapsedMillis;
	
	private
	long frameDurationMillis;
	
	private
	Sprite sprite;
	
	private
	int frameIndex;
	
	/**
	 * Set true by the sprite-taking constructor; the no-argument constructor leaves it false.
	 */
	private
	boolean stopped;

	///////////////////////////////////////////////////////////////////////////
	
	public
	FrameAnimator(int framesPerSecond) {
		this(framesPerSecond, null);
	}
	
	private
	FrameAnimator(int framesPerSecond, Sprite sprite) {
		
		this.framesPerSecond = framesPerSecond;
		this.sprite = null;
		
		this.stopped = true;
	}
	
	///////////////////////////////////////////////////////////////////////////

	public
	void onStopped() {}
	
	public final
	void start() {
		
		this.stopped = false;
		
		elapsedMillis = 0;
		frameIndex = 0;
		
		// Integer division: 12 fps gives 83 ms per frame. Zero fps throws ArithmeticException
		// here, and above 1000 fps the result is 0, so any positive delta then advances a frame.
		frameDurationMillis = 1000 / framesPerSecond;
		
		if (sprite != null)
			sprite.setFrame(frameIndex);
	}
	
	public final
	void stop() {

		stopped = true;
		// onStopped runs on every call, including when update reaches the end of the sequence and
		// when the animator was already stopped.
		onStopped();
	}
	
	public final
	void paint(Graphics g) {
		
		if (stopped) return;
		
		if (sprite != null)
			sprite.paint(g);
	}
	
	public final
	void update(long deltaMillis) {

		if (stopped || sprite == null) return;
		
		elapsedMillis += deltaMillis;
		// The test is strictly greater, and resetting to 0 drops the overshoot, so each update
		// steps at most one frame. With 83 ms frames and 50 ms deltas, the totals go 50 and then
		// 100, which advances to frame 1 and restarts from 0.
		if (elapsedMillis > frameDurationMillis) {
		
			elapsedMillis = 0;
			
			frameIndex++;
			// The end of the sequence wraps to frame 0 and stops, so the sprite rests on its first
			// frame.
			if (frameIndex >= sprite.getFrameSequenceLength()) {
				frameIndex = 0;
				stop();
			}
			
			// Checked again because stop above runs onStopped, which an override may use to clear
			// the sprite through clearSprite.
			if (sprite != null)
				sprite.setFrame(frameIndex);
		}
	}
	
	public final
	void clearSprite() {
		
		if (sprite != null)
			sprite = null;
	}
	
	public final
	boolean isRunning() {
		
		if (stopped) return false;
		
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}
	
	public final
	Sprite getSprite() { return sprite; }
	
	public final
	void setPosition(int x, int y) {
		if (sprite != null)
			sprite.setPosition(x, y);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public
	FrameAnimator() {}
	
	///////////////////////////////////////////////////////////////////////////
	
	public static
	Date nextTimeOfDay(int hour, int minute) {
		
		Calendar current = Calendar.getInstance();
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		// The comparison is strictly after, so a time equal to now rolls over to the next day.
		if (cal.after(current))
			return cal.getTime();
		
		else {
		
			// Adds a fixed 24 hours in milliseconds. At 14:00 a request for 07:30 returns today's
			// 07:30 plus 86,400,000 ms.
			Date date = new Date(cal.getTime().getTime() + (24 * 60 * 60 * 1000));
			
			// now re-initialise the cal object with the returned date
			cal = Calendar.getInstance();
			cal.setTime(date);
			return date;
		}
	}
}

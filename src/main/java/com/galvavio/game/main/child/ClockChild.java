/*
 * Shows a countdown clock sprite for the seat whose turn it is, drawing one or two digit bitmaps
 * over a clock background. play() starts a background thread that ticks every 125 ms and lowers
 * time once per eight ticks, while draw() on the render side reads time and calls jump() each
 * frame, so both threads share time, isJump, speedY and the color filter. changePosition(int)
 * reloads the timeout, glides the clock to the seat's point and then calls start(), which either
 * resets a running countdown or launches a new loop. Past zero the clock blinks, can ask the game
 * for a substitute and finally hides.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.os.Message;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.main.manager.ActionList;
import com.galvavio.game.main.manager.AnimalManager;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.objects.impl.AnimationChild;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;

public class ClockChild extends AnimationChild {
	
	/**
	 * Remaining seconds, lowered by the play() thread; it goes negative once the turn overruns,
	 * and those negative values drive blinking, the substitute request and hiding.
	 */
	int time = 10000;
	/**
	 * Seconds restored by start(), play() and resetTime(); setTime writes both fields together.
	 */
	int saveTime = time;
	/**
	 * Seat index that picks the clock's rest point in getClockPosition and gates both the
	 * substitute request and showSiteWait.
	 */
	int site = 0;
	int speedX;
	int speedY;
	boolean isJump=false;
	/**
	 * Bumped by each play() call; a loop thread keeps running only while its captured value still
	 * matches, so only the newest loop counts down. Volatile so the loop threads see the bump.
	 */
	private volatile int loopGeneration = 0;
	
	/**
	 * Evaluates to 0, so the bounce moves only vertically.
	 */
	public static final int SPEED_X=(int) (0*BaseGameActivity.getScaleXBase800());
	/**
	 * Initial upward speed of each bounce, scaled to screen height; negative y moves up.
	 */
	public static final int SPEED_Y=(int) (-20*BaseGameActivity.getScaleYBase480());
	
	Bitmap[] clockNums;
	
	public ClockChild(Context context) {
		super(context);
		setSupportScreenScaleType(SupportingScreenType.DEPPENDING_WIDTH);
		addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_clock));
		
		setNumBitmaps(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_number_clock_red));
	}

	@Override
	public void draw(Canvas canvas) {

		if(canvas == null){
			return;
		}
		canvas.setDrawFilter(ALIAS_DrawFilter);
		synchronized (Bitmaps) {
			// Draws only when bitmapIndex points at an existing frame; holding the lock on Bitmaps
			// keeps the list from changing mid-draw.
			if (Bitmaps.size() > bitmapIndex) {
				if (Bitmaps.get(bitmapIndex) != null) {
					canvas.setMatrix(matrix);

					// The filter set by the tick thread tints background and digits alike, and it
					// is removed again afterwards so the shared paint carries no tint.
					mPaint.setColorFilter(mColorFilter);

					canvas.drawBitmap(Bitmaps.get(bitmapIndex), mPoint.x*X_SCALE_D, mPoint.y*Y_SCALE_D, mPaint);
					
					if(time > 0){
						// Places the digit so its vertical centre sits at 53% of the clock's
						// height.
						float numberY = mPoint.y * Y_SCALE_D+getHeigth()*0.53f*Y_SCALE_D - clockNums[(time)%10].getHeight()/2;
						float numberWidth = clockNums[(time)/10].getWidth()*X_SCALE;
						// Two digits straddle the horizontal centre: the tens digit ends there and
						// the ones digit starts there, e.g. time 15 draws clockNums[1] left and
						// clockNums[5] right.
						if(time>=10){
							canvas.drawBitmap(clockNums[(time)/10], mPoint.x * X_SCALE_D+getWidth()/2*X_SCALE_D -X_SCALE_D*numberWidth, numberY, mPaint);
							canvas.drawBitmap(clockNums[(time)%10], mPoint.x * X_SCALE_D+getWidth()/2*X_SCALE_D, numberY, mPaint);
						} else if(time>=0) {
							canvas.drawBitmap(clockNums[time], mPoint.x * X_SCALE_D + getWidth()/2*X_SCALE_D - numberWidth/2*X_SCALE_D, numberY, mPaint);
						}
					}
					mPaint.setColorFilter(null);
					canvas.setMatrix(null);

				}
			}

		}
		// Advances the bounce once per frame, outside the lock, so bounce speed follows the frame
		// rate rather than the tick thread.
		jump();
		canvas.setDrawFilter(null);
	}
	
	/**
	 * Converts milliseconds to whole seconds by integer division, e.g. 15000 and 15999 both give
	 * 15, and makes that the value later resets restore.
	 */
	public void setTime(int timeMilliSeconds){
		time = timeMilliSeconds/1000;
		saveTime = timeMilliSeconds/1000;
	}
	
	@Override
	public void start(){
		time = saveTime;
		if(isStop){
			LogWawa.i("Play");
			play();
		}
	}
	
	public void resetTime(){
		time = saveTime;
	}
	
	/**
	 * Only sets isStop; the loop notices it at its next check, within one 125 ms tick.
	 */
	public void kill(){
		isStop = true;
	}
	
	@Override
	public void wakeUp() {
		LogWawa.i();
		super.wakeUp();
		play();
	}
	
	@Override
	public void play() {
		LogWawa.i();
		time = saveTime;
		final int generation = ++loopGeneration;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With 125 ms ticks, n is 8: m counts ticks within the current second and time
				// drops each time m reaches 8.
				final int T=125;
				int n = 1000/T;
				int m = 0;
				try {
					// The wait is a little longer than one tick. An older loop exits once a newer
					// play() has started, even if isStop is cleared here first.
					Thread.sleep(T+5);
					isStop = false;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				bitmapIndex = 0;
				while (!isStop && generation == loopGeneration) {
					try {
						Thread.sleep(T);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					m++;
					
					if(m>=n){
						m=0;
						time--;
					}
					
					// m is 0 only on the tick right after a decrement, so this and the later time
					// checks fire once per second value instead of on all eight ticks.
					if(time == 5&&m == 0){
						isJump=true;
						speedX=SPEED_X;
						speedY=SPEED_Y;
					}else if(time < 0){
						isJump = false;
						ColorMatrix cm = new ColorMatrix();
						if(m%2==0){
							cm.setScale(1, 1, 0, 1);
						}else{
							cm.setScale(1, 0, 0, 1);
						}
						ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
						setColorFilter(cf);
						
						try {
							 // Fires once, eight seconds into overtime, only for seat 0, only
							 // while the game status lies after SEND_POKER up to and including
							 // PLAYING_POKER, and only while the sprite is alive; the try keeps a
							 // failing lookup from ending the loop.
							 if(!isStop && time == -8&&m == 0&&GameManager.getInstance().getGameContext() != null&&GameManager.getInstance().getGameContext().getGameStatus().ordinal() > GameStatus.SEND_POKER.ordinal()&&GameManager.getInstance().getGameContext().getGameStatus().ordinal() <= GameStatus.PLAYING_POKER.ordinal()&&site == 0&&isLife()){
								 LogWawa.i("##The clock time is -8,it is time to request substitute! Clock id:"+ClockChild.this+"Thread ID:"+Thread.currentThread());
								 // message 3: request a substitute
								 GameManager.getInstance().getSysMessageHandler().sendMessage(Message.obtain(GameManager.getInstance().getSysMessageHandler(), 3));
							}
						} catch (Exception e) {
							LogWawa.i(e);
						}
						 
						// Thirty seconds into overtime the clock turns fully transparent;
						// changePosition(int) restores alpha 255.
						if(time == -30&&m == 0){
							setAlpha(0);
						}
					}else{
						ColorMatrix cm = new ColorMatrix();
						cm.setScale(1, 1, 1, 1);
						ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
						setColorFilter(cf);
					}
					try {
						// When the countdown reaches exactly zero, the seat's wait indicator is
						// shown unless the bad-network notice is up.
						if(isLife()&&GameManager.mainActivity != null&&!GameManager.mainActivity.mAnimalManager.showNetworkBad()&&time == 0
								&&m == 0){
							GameManager.mainActivity.mAnimalManager.showSiteWait(site);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	public void setNumBitmaps(Bitmap[] bms){
		clockNums = bms;
	}

	@Override
	protected void playing() {

	}

	/**
	 * Stops any bounce, dismisses the wait indicator unless the full wait screen is showing, moves
	 * to the seat's point and makes the clock visible again; does nothing before GameManager is
	 * initialised.
	 */
	public void changePosition(int site){
		isJump=false;
		if(GameManager.hasInitialize()){
			if(isLife()&&GameManager.mainActivity != null&&GameManager.mainActivity.mAnimalManager.getWaitType() != AnimalManager.TPYE_SHOW_WAIT_FULL){
				GameManager.mainActivity.mAnimalManager.egnoreWait();
			}
			changePosition(getClockPosition(site));
			setAlpha(255);
		}
	}

	/**
	 * Also stores site, so the seat used for the point becomes the clock's seat. Returns a
	 * top-left corner: some branches subtract half the width to centre on a screen fraction, the
	 * right-hand three-player seat subtracts the full width to align its right edge.
	 */
	private Point getClockPosition(int site){
		setSite(site);

		Point position;
		
			if(!GameManager.hasInitialize()){
				position = new Point((int)(BaseGameActivity.screenWidth*0.23-getWidth()*0.5), (int)(BaseGameActivity.screenHeight*0.43));
			}else if(GameManager.getInstance().isThreePlayerGame()){
				if(site == 2){
					position = new Point((int)(BaseGameActivity.screenWidth*0.23), (int)(BaseGameActivity.screenHeight*0.23));
				}else if(site == 0){
					try {
						if(GameManager.getInstance().getGameContext().getGameStatus() == GameStatus.PLAYING_POKER){
							// During play the clock is centred on ActionList.clockPosition; on any
							// exception a point slightly further left is used.
							position = new Point((int)(ActionList.clockPosition.x-getWidth()/2), (int)(ActionList.clockPosition.y-getHeigth()/2));
						}else{
							position = new Point((int)(BaseGameActivity.screenWidth*0.23-getWidth()*0.5), (int)(BaseGameActivity.screenHeight*0.43));
						}
					} catch (Exception e) {
						position = new Point((int)(BaseGameActivity.screenWidth*0.20-getWidth()*0.5), (int)(BaseGameActivity.screenHeight*0.43));
					}
				}else{
					position = new Point((int)(BaseGameActivity.screenWidth*0.77f-getWidth()), (int)(BaseGameActivity.screenHeight*0.23));
				}
			}else{
				if(site == 3){
					position = new Point((int)(BaseGameActivity.screenWidth*0.26), (int)(BaseGameActivity.screenHeight*0.2));
				}else if(site == 2){
					position = new Point((int)(BaseGameActivity.screenWidth*0.5-getWidth()*0.5), (int)(BaseGameActivity.screenHeight*0.2));
				}else if(site == 0){
					position = new Point((int)(BaseGameActivity.screenWidth*0.24-getWidth()*0.5), (int)(BaseGameActivity.screenHeight*0.41));
				}else{
					position = new Point((int)(BaseGameActivity.screenWidth*0.65), (int)(BaseGameActivity.screenHeight*0.2));
				}
			}

		return position;
	}
	
	@Override
	public void stop() {

	}

	/**
	 * Needs a game context, otherwise the clock neither moves nor restarts. Reloads the countdown
	 * from the play timeout in seconds and clears the move state until the move animation reports
	 * its start.
	 */
	private void changePosition(final Point to){
		stop();
		if(GameManager.getInstance().getGameContext() != null){
			setTime(GameManager.getInstance().getGameContext().getPlayTimeOut()*1000);
			setMoveState(false);
			setAnimationListener(new WAnimationListener() {
				
				@Override
				public void animationStart() {
					setMoveState(true);
				}
				
				@Override
				public void animationEnd() {

				}
			});
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Waits 200 ms on a separate thread, runs the move with duration argument
						// 400, then restarts the countdown through start().
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					moveTo(getPosition().x, getPosition().y, to.x, to.y, 400);
					start();
				}
			}).start();
		}
	}
	
	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	
	/**
	 * Runs while isJump is set, and also while the clock is still above its rest point with under
	 * five seconds left, so a bounce interrupted by changePosition or overtime still lands.
	 * Gravity adds 2 scaled units while |speedY| is under 12 and 7 otherwise: at scale 1 speedY
	 * goes -20, -13, -6, -4, -2, 0, 2 ... 12, 19.
	 */
	public void jump(){
		if(isJump||(getPosition().y<getClockPosition(site).y&&time<5)){
			setPosition(getPosition().x+speedX, getPosition().y+speedY);
			if(Math.abs(speedY)<12*BaseGameActivity.getScaleYBase480())
				speedY+=(int)(2*BaseGameActivity.getScaleYBase480());
			else 
				speedY+=(int)(7*BaseGameActivity.getScaleYBase480());
			
			// On passing the rest point it snaps back and resets the upward speed, so the clock
			// keeps bouncing.
			if(getPosition().y>getClockPosition(site).y){
				setPosition(getPosition().x, getClockPosition(site).y);
				speedY=SPEED_Y;
				speedX=-speedX;
			}
		}
	}

	@Override
	public void clearBackgroud() {
		super.clearBackgroud();
		LogWawa.i();
	}

	/**
	 * Plays one of the two hurry-up sounds with even odds.
	 */
	private void hurryUp(){
		if(Math.random()>0.5){
			SoundManager.play(SoundManager.play_hurry_up);
		}else{
			SoundManager.play(SoundManager.play_hurry_up_2);
		}
	}
}

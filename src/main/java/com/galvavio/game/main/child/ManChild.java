/*
 * Draws one seated player at a card table and manages the overlays attached to that seat: a
 * nickname plate and a tappable info card with speech-bubble pops. showNickname builds the plate
 * on a new thread, and showInfo runs its open and close work as tasks on a per-sprite JobQueue, so
 * info-card changes for one seat run one after another. The seat index in site picks every
 * screen-fraction position, with separate layouts for three-player and four-player tables. Player
 * data comes from GameManager's game context, read from the players array at this seat.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.objects.impl.ClipChild;
import com.galvavio.game.objects.impl.SimpleTextChild;
import com.galvavio.game.objects.touchcontrol.TouchBox;
import com.galvavio.game.sprite.Sprite;
import com.galvavio.game.test.BasePokerActivity;
import com.galvavio.game.util.JobQueue;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Player;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ManChild extends Sprite{

	
	/**
	 * Seat index used to pick layout: 0 to 2 at three-player tables, 0 to 3 otherwise; it also
	 * indexes the players array.
	 */
	int site;
	boolean isLord;
	boolean isCurrentSite=false;
	int userId;
	TouchBox infoBg;
	ManInfoChild infoChild;
	ChildObject nameBg;
	NicknameChild nameChild;
	Player mPlayer;
	boolean isInfoVisible=false;
	boolean isJump=false;
	/**
	 * Counts down once per finished frame animation; after five endings the listener resets it and
	 * calls setState(0).
	 */
	int playTimes=5;
	/**
	 * Sign of the next jump step: -1 moves the sprite up, +1 moves it back down, flipped after
	 * each step.
	 */
	int isUp=-1;
	/**
	 * Bubble sprites from the last info card; removed and cleared at the start of the next
	 * showInfo call.
	 */
	List<ChildObject> pops=new ArrayList<ChildObject>();
	
	
	public ManChild(Context context) {
		super(context);
		// Field initializers run before the constructor body, so mJobQueue already exists here
		// even though it is declared further down.
		mJobQueue.start();
		setFramePlayListener(new WFramePlayListener() {
			
			@Override
			public void startPlay() {
				
			}
			
			@Override
			public void endPlay() {
				// Example: starting from 5, the fifth endPlay brings this to 0, which restores 5
				// and switches to state 0 (receiverHurt).
				playTimes--;
				if(playTimes==0){
					playTimes=5;
					setState(0);
				}
				
			}
		});
	}

	
	JobQueue mJobQueue=new JobQueue();
	public void postRun(JobQueue.Task task){
		mJobQueue.postRun(task);
	}

	public long lastTime=0;
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The first draw only records the time, so the first turn prompt comes at least 3.5
		// seconds after drawing starts.
		if(lastTime==0)
			lastTime=System.currentTimeMillis();
		// While this is the current seat, turnMePlayPoker is called again each time more than 3500
		// ms have passed since the last call.
		if(isCurrentSite()&&System.currentTimeMillis()-lastTime>3500)
		{
			turnMePlayPoker();
			lastTime=System.currentTimeMillis();
		}
	}
	
	 public  void jump(){	
		 
		// Six steps are posted 100 ms apart (0 to 500 ms), each moving 10 pixels scaled to a
		// 480-high screen.
		for(int i=0;i<6;i++)
			mActivity.mHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					// While bouncing is on, steps alternate up and down; starting from isUp -1,
					// six steps give up, down three times, so the net move is zero and isUp is
					// back at -1.
					if(isJump||isInfoVisible){
						move(0, (int)(isUp*10*BaseGameActivity.getScaleYBase480()));
						isUp=-isUp;
					}
					else if(isUp>0){
						move(0,(int)(isUp*10*BaseGameActivity.getScaleYBase480()));
						isUp=-isUp;
					}
						
					
					
				}},i*100);
	 }
	 
	 public void setJump(boolean jump){
		 isJump=jump;
	 }
	
	public void setState(int state) {
		
			// Any state change restarts the five-play countdown used by the frame listener.
			playTimes=5;
		switch (state) {
		case 2:
			receiverFighting();
			break;
		case 0:
			receiverHurt();
			break;
		case 1:
			receiverNormal();
			break;
			case 3:
				turnMePlayPoker();
				break;
		}
	}
	
	public void turnMePlayPoker(){
		
	}
	
	public String getNickName(){
		// Falls back to a fixed name until showInfo has loaded a Player for this seat.
		return (mPlayer!=null)?mPlayer.getNickName():"Dear";
	}
	

	@Override
	public void receiverNormal() {
		
	}

	@Override
	public void receiverFighting() {
		
	}

	@Override
	public void receiverHurt() {
		
	}

	
	
	@Override
	public void sendNormal() {
		
	}

	@Override
	public void sendFighting() {
		
	}

	@Override
	public void sendHurt() {
		
	}
	
	public void setRole(boolean isLord) {
		this.isLord = isLord;
		
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public Rect getRect() {
		Rect rect=null;
		// A negative X_SCALE draws the sprite mirrored, so the position x is treated as the right
		// edge. Example: x 300 and width -120 give left 180 and right 300.
		if(X_SCALE<0){
			int top=getPosition().y;
			int right=getPosition().x;
			int left=right-Math.abs(getWidth());
			int bottom=top+getHeigth();
			rect=new Rect(left,top,right,bottom);
		}else{
			rect=super.getRect();
		}		
		return rect;
	}

	@Override
	public  void clickDown(int x, int y) {
		super.clickDown(x, y);
	}
	
	@Override
	public void wakeUp() {
		super.wakeUp();
		LogWawa.i();
	}
	
	public void setCurrentSite(boolean isCurrentSite){
		this.isCurrentSite=isCurrentSite;
		// Becoming the current seat at once triggers state 3, the turn prompt, rather than waiting
		// for the 3.5-second timer in draw.
		if(isCurrentSite){
			setState(3);			
		}
			
	}
	
	public boolean isCurrentSite(){
		return isCurrentSite;
	}
	
	public void showNickname(){
		// The plate is built off the calling thread; the ManChild monitor below guards creation of
		// the two children.
		new Thread(new Runnable(){

			@Override
			public void run() {
		
		
		int xIndent2,yIndent2;
		String content;
		// In lord games only the current seat shows its nickname; the other seats show one of two
		// fixed role labels chosen by isLord.
		if(GameManager.isLordGame()){
			if(isCurrentSite()){
				content=getNickName();
		}else if(isLord){
			content="地主";}else {
				content="农民";
			}			
		}
		else{
			content=getNickName();
				}
		xIndent2=0;
		yIndent2 = 0;
		// Positions are fractions of the screen. Example: on 800 by 480, three-player seat 1 gets
		// x 680 and y 57 (0.12 times 480 is 57.6, cut to 57).
		if(GameManager.getInstance().isThreePlayerGame()){
			switch(site){
					case 0:xIndent2=(int)(BaseGameActivity.screenWidth*0.15);
					       yIndent2=(int)(BaseGameActivity.screenHeight*0.63);break;
					case 1:xIndent2=(int)(BaseGameActivity.screenWidth*0.85);
				           yIndent2=(int)(BaseGameActivity.screenHeight*0.12);break; 
					case 2:
							xIndent2=(int)(BaseGameActivity.screenWidth*0.15);
							yIndent2=(int)(BaseGameActivity.screenHeight*0.12);break;
			}
		}else{
			switch(site){
					case 0:xIndent2=(int)(BaseGameActivity.screenWidth*0.15);
					       yIndent2=(int)(BaseGameActivity.screenHeight*0.63);break;
					case 1:xIndent2=(int)(BaseGameActivity.screenWidth*0.85);
				           yIndent2=(int)(BaseGameActivity.screenHeight*0.32);break;
					case 2:xIndent2=(int)(BaseGameActivity.screenWidth*0.55);
				           yIndent2=(int)(BaseGameActivity.screenHeight*0.26);break;
					case 3:xIndent2=(int)(BaseGameActivity.screenWidth*0.15);
				           yIndent2=(int)(BaseGameActivity.screenHeight*0.32);break;
			}
		}

		// Creation is locked on this sprite so two overlapping calls cannot each add a background
		// or name child to the activity.
		synchronized(ManChild.this){
		if(nameBg==null){
			nameBg=new ChildObject(mContext);
			// When lordType is 98 the background gets no drawable and the name child is a
			// GuanDanNickName.
			if(MainActivity.lordType!=98){
				nameBg.addBackgroundRes(R.drawable.game_bg_nickname);
			}
			nameBg.setPosition(xIndent2, yIndent2);
			mActivity.addOneChild(nameBg);
		}
		if(nameChild==null){
			if(MainActivity.lordType==98){
				nameChild=new GuanDanNickName(mContext);
			}else{
				nameChild=new NicknameChild(mContext);
			}
			nameChild.bindActivity(mActivity);
			nameChild.setInitRole(isLord);
			nameChild.setInitText(content);
			// The name text sits 5 pixels above its background plate.
			nameChild.setPosition(xIndent2, yIndent2-5);
			mActivity.addOneChild(nameChild);
			
		}
		}
		// Runs on every call, so later calls refresh the text, role and visibility of the children
		// created the first time.
		if(nameChild!=null&&nameBg!=null){
			nameChild.setText(content);
			nameChild.setRole(isLord);
			nameBg.setAlpha(255);
			nameChild.setAlpha(255);
			// The nine-patch plate is stretched to the text width plus 20 pixels scaled to an
			// 800-wide screen, and to the text height plus 10.
			nameBg.setBondaryOfNinePatch((int)(nameChild.getWidth()+BaseGameActivity.getScaleXBase800()*20f), nameChild.getHeigth()+10);		
			// Seat 1 sits near the right edge, so plate and text are shifted left by the text
			// width so they end at xIndent2.
			if(site==1){
				nameBg.setPosition(xIndent2-nameChild.getWidth(), yIndent2);
				nameChild.setPosition(xIndent2-nameChild.getWidth(), yIndent2-5);		
			}
				// With lordType 98 only the current seat's name stays visible; the others are made
				// fully transparent.
				if(MainActivity.lordType==98){
					if(isCurrentSite()){
						nameChild.setAlpha(255);
					}else{
						nameChild.setAlpha(0);
					}
				}
		}
			}}).start();
	}

	/**
	 * Hides by setting alpha to 0 instead of removing, so a later showNickname can reuse the same
	 * children.
	 */
	public void hideNickName(){
				if(nameBg!=null)
					nameBg.setAlpha(0);				
				if(nameChild!=null)
					nameChild.setAlpha(0);
			
	}
	
	
	/**
	 * The site parameter is the seat the user asked about; the card opens only when it matches
	 * this sprite's seat, and any other call closes an open card.
	 */
	public void showInfo(final int site,int userId){
		postRun(new JobQueue.Task() {
			
			@Override
			public void run() {

				// Bubbles left by an earlier card are removed first, so there is never more than
				// one set on screen.
				for(ChildObject infoBg:pops){
					mActivity.removeOneDialogChild(infoBg);	
				}
				pops.clear();
				if(GameManager.getInstance().getGameContext()!=null)
					mPlayer=GameManager.getInstance().getGameContext().getPlayers()[ManChild.this.site];
				if(!isInfoVisible&&site==ManChild.this.site){
					ChildObject pop=new ChildObject(mContext);
					pops.add(pop);
					pop.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_text_bg));
					// Two bubbles of rising size (17 and 30 percent of the skin bitmap) form a
					// trail from the seat toward the card.
					pop.scale(0.17f,0.17f);
					ChildObject pop2=new ChildObject(mContext);
					pops.add(pop2);
					pop2.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_text_bg));
					pop2.scale(0.3f,0.3f);
					infoBg=new TouchBox(mContext);
					infoBg.setVisible(true);
					// Layer 200 keeps the touch catcher just below the card, which uses layer 201.
					infoBg.setLayerIndex(200);
					mActivity.addOneDialogChild(infoBg);
					infoBg.setChildChickDownListener(new WClickDownListener() {
						
						@Override
						public void childClickDown(ChildObject childObject) {
							// Closing is posted as a task so it runs in order with any pending
							// open or close from showInfo.
							postRun(new JobQueue.Task() {
								
								@Override
								public void run() {
									isInfoVisible=false;
									mActivity.removeOneDialogChild(infoChild);
									mActivity.removeOneDialogChild(infoBg);
									for(ChildObject infoBg:pops){
										mActivity.removeOneDialogChild(infoBg);	
									}
								}
							});
							}
					});
					infoChild=new ManInfoChild(mContext);
					
					// Each bubble is placed 80 percent of the previous one's size away, and the
					// card continues from the second bubble. The right-hand seat 1 uses 20 percent
					// offsets minus the width, so the trail grows to the left.
					if(GameManager.getInstance().isThreePlayerGame()){
						switch(site){
						case 0:
							pop.setPosition((int)(BaseGameActivity.screenWidth*0.11f),(int)(BaseGameActivity.screenHeight*0.558f));
							pop2.setPosition((int)(pop.getPosition().x+pop.getWidth()*0.8f), (int)(pop.getPosition().y-pop2.getHeigth()*0.8f));
							infoChild.setPosition((int)(pop2.getPosition().x+pop2.getWidth()*0.8f), (int)(pop2.getPosition().y-infoChild.getHeigth()*0.6f));
							break;
						case 1:

							pop.setPosition((int)(BaseGameActivity.screenWidth*0.89f-pop.getWidth()),(int)(BaseGameActivity.screenHeight*0.25f));
							pop2.setPosition((int)(pop.getPosition().x+pop.getWidth()*0.2f-pop2.getWidth()), (int)(pop.getPosition().y-pop2.getHeigth()*0.8f));
							infoChild.setPosition((int)(pop2.getPosition().x+pop2.getWidth()*0.2f-infoChild.getWidth()), (int)(pop2.getPosition().y-infoChild.getHeigth()*0.3f));
							break;
						case 2:

							pop.setPosition((int)(BaseGameActivity.screenWidth*0.11f),(int)(BaseGameActivity.screenHeight*0.25f));
							pop2.setPosition((int)(pop.getPosition().x+pop.getWidth()*0.8f), (int)(pop.getPosition().y-pop2.getHeigth()*0.8f));
							infoChild.setPosition((int)(pop2.getPosition().x+pop2.getWidth()*0.8f), (int)(pop2.getPosition().y-infoChild.getHeigth()*0.3f));
							break;
						}
					}else{
					// This switch reads the field while the one above reads the parameter; the
					// guard has already made them equal.
					switch(ManChild.this.site){
					case 0:infoChild.setPosition((int)(BaseGameActivity.screenWidth*0.22), (int)(BaseGameActivity.screenHeight*0.05));break;
					case 1:infoChild.setPosition((int)(BaseGameActivity.screenWidth*0.30f),(int)(BaseGameActivity.screenHeight*0.12f));break;
					case 2:infoChild.setPosition((int)(BaseGameActivity.screenWidth*0.24), (int)(BaseGameActivity.screenHeight*0.33));break;
					case 3:infoChild.setPosition((int)(BaseGameActivity.screenWidth*0.22), (int)(BaseGameActivity.screenHeight*0.28));break;
				}
					}
					
					
					// The bubbles are added 100 ms apart so the trail appears in steps before the
					// card.
					try {
						mActivity.addOneDialogChild(pop);
						Thread.sleep(100);
						mActivity.addOneDialogChild(pop2);
						Thread.sleep(100);
					} catch (InterruptedException e) {
						
						e.printStackTrace();
					}
					
					mActivity.addOneDialogChild(infoChild);
					// Setting this while the jump steps run makes them bounce instead of only
					// settling.
					isInfoVisible=true;
					jump();
				}else{
					isInfoVisible=false;
					mActivity.removeOneDialogChild(infoChild);
					mActivity.removeOneDialogChild(infoBg);	
				}
			}
		});
		
	}
	@Override
	public void crash(Sprite opposite) {
	}
	
	/**
	 * Info card for the enclosing seat: frame and corner are its outline, and addChilds lays out
	 * head, VIP badge and labelled stats inside the frame.
	 */
	class ManInfoChild extends ChildBox{

		public ManInfoChild(Context context) {
			super(context);
			// Layer 201 puts the card above the layer-200 touch box that closes it.
			this.setLayerIndex(201);
			frame=new ChildObject(mContext);
			frame.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_person_info));
		}

		@Override
		public void addChilds() {
			try
			{
			corner=new ChildObject(mContext);
			if(GameManager.getInstance().isThreePlayerGame()){
				switch(ManChild.this.site){
				// Each seat gets its own corner bitmap and offset so the pointer faces that seat.
				// Here seat 0's corner sits near the frame's left edge at 80 percent of its
				// height.
				case 0:corner.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_person_info_corner_0));
					   corner.setPosition((int)((frame.getWidth()*0.02f)-30f*BaseGameActivity.getScaleXBase800()),(int)(frame.getHeigth()*0.8));
							break;
				case 1:corner.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_person_info_corner_1));
					   corner.setPosition((int)((frame.getWidth()*0.86f)+30f*BaseGameActivity.getScaleXBase800()),(int)(frame.getHeigth()*0.2));
							break;
				case 2:corner.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_person_info_corner_2));
						corner.setPosition((int)((corner.getWidth()*0.05f)-30f*BaseGameActivity.getScaleXBase800()),(int)(corner.getHeigth()*0.48f));
							break;
				}
			
			}else{
			switch(ManChild.this.site){
			case 0:corner.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_person_info_corner_0));
				   corner.setPosition((int)(-(corner.getWidth()*0.8f)),(int)(frame.getHeigth()*0.8));
						break;
			case 1:corner.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_person_info_corner_1));
				   corner.setPosition((int)(frame.getWidth()*0.96f),(int)(frame.getHeigth()*0.2));
						break;
			case 2:corner.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_person_info_corner_2));
					corner.setPosition((int)(frame.getWidth()*0.5f),(int)(-(0.8f*corner.getHeigth())));
						break;
			case 3:corner.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_person_info_corner_3));
			       corner.setPosition((int)(-(corner.getWidth()*0.8f)),(int)(corner.getHeigth()*0.48f));
						break;
			}
			}
			if(MainActivity.lordType==98){
				addOneChild(frame);
			}else{
				addOneChild(frame);
			}
			addOneChild(corner);
			// Reads the player straight from the game context; if it is missing, the exception is
			// caught at the end and the card keeps only what was added so far.
			int headId=GameManager.getInstance().getGameContext().getPlayers()[ManChild.this.site].getHeadImgId();
			Bitmap head=RemoteImage.getRemoteImage(""+headId,RemoteImageUtil.getImageSize(2));
			// Uses the default head bitmap when no remote image is available for this head id.
			if(head==null){
				head=GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_head_boy);
			}
			ChildObject headBg=new ChildObject(mContext);
			headBg.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_head));
			headBg.setSupportScreenScaleType(SupportingScreenType.DEPPENDING_WIDTH);
			headBg.setPosition((int)(BaseGameActivity.screenWidth*0.05f),  (int)(BaseGameActivity.screenHeight*0.15f));			
			addOneChild(headBg);
			ChildObject headChild=new ChildObject(mContext);
			headChild.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
			headChild.addBackground(head);
			// Fits the head to 95 percent of its frame. Example: a 100 by 100 frame and a 120 by
			// 120 head give scale 0.7917, and the half-size offsets below center it.
			float scaleHeadX=((float)headBg.getWidth()/(float)headChild.getWidth())*0.95f;
			float scaleHeadY=((float)headBg.getHeigth()/(float)headChild.getHeigth())*0.95f;
			headChild.scale(scaleHeadX, scaleHeadY);
			headChild.setPosition(  (int)(BaseGameActivity.screenWidth*0.05f)+headBg.getWidth()/2-headChild.getWidth()/2,  (int)(BaseGameActivity.screenHeight*0.15f)
					+headBg.getHeigth()/2-headChild.getHeigth()/2);
			addOneChild(headChild);
			if(mPlayer!=null){
				ClipChild vipIcon=new ClipChild(mContext);
				// The VIP bitmap is a one-row, three-column strip; VIP 1 to 3 select columns 0 to
				// 2, and any other level adds no badge.
				vipIcon.setRowAndCol(1, 3);
				vipIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_list_vip_icons));
				vipIcon.setPosition((int)(BaseGameActivity.screenWidth*0.05f+headBg.getWidth()-vipIcon.getWidth()*1.0f),
						(int)(BaseGameActivity.screenHeight*0.15f+headBg.getHeigth()-vipIcon.getHeigth()*1.0f));
				switch(mPlayer.getVip()){
				case 1:vipIcon.setCurrentBitmapPos(0,0);addOneChild(vipIcon);break;
				case 2:vipIcon.setCurrentBitmapPos(1,0);addOneChild(vipIcon);break;
				case 3:vipIcon.setCurrentBitmapPos(2,0);addOneChild(vipIcon);break;
				}
			}
			ChildObject chatHistory=new ChildObject(mContext);
			chatHistory.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_icon_chat_history));
			chatHistory.setPosition((int)(BaseGameActivity.screenWidth*0.033f), (int)(BaseGameActivity.screenHeight*0.16f+headBg.getHeigth()));
			addOneChild(chatHistory);
			
			// Label column starts right of the head frame; moveX_midd is a second column used for
			// win rate and escape rate.
			int moveX=(int)(BaseGameActivity.screenWidth*0.07f) +headBg.getWidth() ;					
			int space=(int)(3f*BaseGameActivity.getScaleXBase800());					
			int moveX_midd=(int)(BaseGameActivity.screenWidth*0.26f)+headBg.getWidth();
			int moveY=(int)(frame.getHeigth()*0.05f);
			// Rows are spaceY apart. Example: on a 480-high screen spaceY is 24, so with a
			// 200-high frame (moveY 10) row 1 sits at y 34.
			int spaceY=(int)(BaseGameActivity.screenHeight*0.05f);
			Paint paint_Vip=new Paint();
			paint_Vip.setFakeBoldText(true);
			int textSize_V=(int)(frame.getHeigth()*0.09f);

			if(mPlayer!=null){
				// VIP 5 keeps Paint's default color, and a null player skips this switch entirely.
				switch (mPlayer.getVip()) {
				case 1:
					paint_Vip.setColor( 0xFFEC00AC);							
					break;
				case 2:
					paint_Vip.setColor(0xFF336C00);							
					break;
				case 3:
					paint_Vip.setColor(0xFF7F3000);														
					break;
				case 5:
					break;
				default:
					paint_Vip.setColor( 0xFF5D3057);							
					break;
				}
			}
			
			paint_Vip.setTextSize(textSize_V);
			
			Paint paint_t=new Paint();
			paint_t.setFakeBoldText(true);
			int textSize_t=(int)(frame.getHeigth()*0.09f);
			int textColor_t=0xFF970B07;
			paint_t.setColor(textColor_t);
			paint_t.setTextSize(textSize_t);
			Paint paint_v=new Paint();
			paint_v.setFakeBoldText(true);
			int textSize_v=(int)(frame.getHeigth()*0.09f);
			int textColor_v=0xFF5D3057;
			paint_v.setColor(textColor_v);
			paint_v.setTextSize(textSize_v);
			if(mPlayer==null){
				LogWawa.e(" mplayer == null");
			}else{
			int indexY=1;	
			SimpleTextChild t_wahao=new SimpleTextChild(mContext);
			t_wahao.setText(mContext.getString(R.string.ID_PlayerCard_3));
			t_wahao.setPaint(paint_t);
			t_wahao.setPosition(moveX, spaceY*indexY+moveY);
			addOneChild(t_wahao);
			SimpleTextChild v_wahao=new SimpleTextChild(mContext);
			v_wahao.setText(""+mPlayer.getId());
			v_wahao.setPaint(paint_v);
			// Each value is drawn just right of its label: label x plus label width plus a 3-pixel
			// gap scaled to an 800-wide screen.
			v_wahao.setPosition(moveX+t_wahao.getWidth()+space, spaceY*indexY+moveY);
			addOneChild(v_wahao);
			indexY++;
			
			SimpleTextChild t_nickname=new SimpleTextChild(mContext);
			t_nickname.setText(mContext.getString(R.string.ID_PlayerCard_4));
			t_nickname.setPaint(paint_t);
			t_nickname.setPosition(moveX, spaceY*2+moveY);
			addOneChild(t_nickname);
			SimpleTextChild v_nickname=new SimpleTextChild(mContext);
			v_nickname.setText(mPlayer.getNickName());
			v_nickname.setPaint(paint_Vip);
			v_nickname.setPosition(moveX+t_nickname.getWidth()+space, spaceY*2+moveY);
			addOneChild(v_nickname);
			indexY++;	
			
			// The currency row is skipped when zoneWinType is 1; its label text is set only for
			// types 2 and 5.
			if(MainActivity.zoneWinType!=1){
				SimpleTextChild t_wabi=new SimpleTextChild(mContext);
				if(MainActivity.zoneWinType==2){
					t_wabi.setText(mContext.getString(R.string.ID_PlayerCard_30_wabi));
				}else if(MainActivity.zoneWinType==5){
					t_wabi.setText(mContext.getString(R.string.ID_PlayerCard_31_wadou));
				}				
				t_wabi.setPaint(paint_t);
				t_wabi.setPosition(moveX, spaceY*3+moveY);
				addOneChild(t_wabi);
				SimpleTextChild v_wabi=new SimpleTextChild(mContext);
				v_wabi.setPaint(paint_v);
				v_wabi.setPosition(moveX+t_wabi.getWidth()+space, spaceY*3+moveY);
				LogWawa.i("site:"+ManChild.this.site);
				// Seat 0 shows a value from the local system user, keyed by zoneWinType; other
				// seats show the player's cash.
				if(ManChild.this.site==0){
					LogWawa.i();
					if(MainActivity.zoneWinType==2){
						v_wabi.setText(""+WaWaSystem.sysUser.getIntValue(49));
					}else{
						v_wabi.setText(""+WaWaSystem.sysUser.getIntValue(58));
					}
				}else{
					v_wabi.setText("" + mPlayer.getCash());
				}
				addOneChild(v_wabi);
				indexY++;					
			}
			
			
			
			SimpleTextChild t_chenghao=new SimpleTextChild(mContext);
			t_chenghao.setText(mContext.getString(R.string.ID_PlayerCard_17));
			t_chenghao.setPaint(paint_t);
			t_chenghao.setPosition(moveX, spaceY*indexY+moveY);
			addOneChild(t_chenghao);
			ChildObject v_chenghao=new ChildObject(mContext);
			LogWawa.i("RemoteImage jiFenLevel"+RemoteImage.getRemoteImage(""+MainActivity.gameId+"|"+MainActivity.playTypeID+"|"+mPlayer.getJiFenLevel(), RemoteImageUtil.getImageSize(1)));
			// Title image keyed by game id, play type and level; when it is missing, an empty
			// child is still added and the row keeps its height.
			if(RemoteImage.getRemoteImage(""+MainActivity.gameId+"|"+MainActivity.playTypeID+"|"+mPlayer.getJiFenLevel(), RemoteImageUtil.getImageSize(1))!=null){
				v_chenghao.addBackground(RemoteImage.getRemoteImage(""+MainActivity.gameId+"|"+MainActivity.playTypeID+"|"+mPlayer.getJiFenLevel(), RemoteImageUtil.getImageSize(1)));
				v_chenghao.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
				v_chenghao.setAntialias(true);
				// Scales the title image to 95 percent of the label height and places it so its
				// bottom sits at the row's y.
				float scaleX_H=(0.95f*t_chenghao.getHeigth())/(float)v_chenghao.getHeigth();
				v_chenghao.scale(scaleX_H, scaleX_H);
				v_chenghao.setPosition(t_chenghao.getWidth()+moveX+space, spaceY*indexY+moveY-v_chenghao.getHeigth());
			}
			addOneChild(v_chenghao);
			
			indexY++;	
			SimpleTextChild t_jifen=new SimpleTextChild(mContext);
			t_jifen.setText(mContext.getString(R.string.ID_PlayerCard_16));
			t_jifen.setPaint(paint_t);
			t_jifen.setPosition(moveX, spaceY*indexY+moveY);
			addOneChild(t_jifen);
			SimpleTextChild v_jifen=new SimpleTextChild(mContext);
			v_jifen.setText(""+mPlayer.getgamePoints());
			v_jifen.setPaint(paint_v);
			v_jifen.setPosition(moveX+t_jifen.getWidth()+space, spaceY*indexY+moveY);
			addOneChild (v_jifen);
			indexY++;
			
			
			// The network row is added only when the online-type string has at least two
			// characters, so the rows below move up when it is skipped.
			if(mPlayer.getOnlineType()!=null&&mPlayer.getOnlineType().length()>=2){
				SimpleTextChild t_network=new SimpleTextChild(mContext);
				t_network.setText(mContext.getString(R.string.ID_PlayerCard_34_network));
				t_network.setPaint(paint_t);
				t_network.setPosition(moveX, spaceY*indexY+moveY);
				addOneChild(t_network);
				SimpleTextChild v_network=new SimpleTextChild(mContext);
				v_network.setText(""+mPlayer.getOnlineType());
				v_network.setPaint(paint_v);
				v_network.setPosition(moveX+t_network.getWidth()+space, spaceY*indexY+moveY);
				addOneChild(v_network);
				indexY++;	
			}
			
			
			SimpleTextChild t_total=new SimpleTextChild(mContext);
			t_total.setText(mContext.getString(R.string.ID_PlayerCard_18));
			t_total.setPaint(paint_t);
			t_total.setPosition(moveX, spaceY*indexY+moveY);
			addOneChild(t_total);
			SimpleTextChild v_total=new SimpleTextChild(mContext);
			v_total.setText(""+mPlayer.getplayCount());
			v_total.setPaint(paint_v);
			v_total.setPosition(moveX+t_total.getWidth()+space, spaceY*indexY+moveY);
			addOneChild(v_total);

			
	
			// Win rate shares the games-played row, in the middle column.
			SimpleTextChild t_winPerc=new SimpleTextChild(mContext);
			t_winPerc.setText(mContext.getString(R.string.ID_PlayerCard_20));
			t_winPerc.setPaint(paint_t);
			t_winPerc.setPosition(moveX_midd, spaceY*indexY+moveY);
			addOneChild(t_winPerc);
			SimpleTextChild v_perc=new SimpleTextChild(mContext);
			v_perc.setText(mPlayer.getWinPercent()+"%");
			v_perc.setPaint(paint_v);
			v_perc.setPosition(moveX_midd+t_winPerc.getWidth()+space, spaceY*indexY+moveY);
			addOneChild(v_perc);
			
			
				indexY++;
				
				SimpleTextChild t_unconnect=new SimpleTextChild(mContext);
				t_unconnect.setText(mContext.getString(R.string.ID_PlayerCard_22));
				t_unconnect.setPaint(paint_t);
				t_unconnect.setPosition(moveX, spaceY*indexY+moveY);
				addOneChild(t_unconnect);
				SimpleTextChild v_unconnect=new SimpleTextChild(mContext);
				v_unconnect.setText(mPlayer.getoffRate()+"%");
				v_unconnect.setPaint(paint_v);
				v_unconnect.setPosition(moveX+t_unconnect.getWidth()+space, spaceY*indexY+moveY);
				addOneChild(v_unconnect);
				
				// Escape rate shares the disconnect-rate row, in the middle column.
				SimpleTextChild t_away=new SimpleTextChild(mContext);
				t_away.setText(mContext.getString(R.string.ID_PlayerCard_21));
				t_away.setPaint(paint_t);
				t_away.setPosition(moveX_midd, spaceY*indexY+moveY);
				addOneChild(t_away);
				SimpleTextChild v_away=new SimpleTextChild(mContext);
				v_away.setText(mPlayer.getEscape()+"%");
				v_away.setPaint(paint_v);
				v_away.setPosition(moveX_midd+t_away.getWidth()+space, spaceY*indexY+moveY);
				addOneChild(v_away);
				
				setChildChickDownListener(new WClickDownListener() {
					
					@Override
					public void childClickDown(ChildObject childObject) {
                        LogWawa.i((int)mActivity.getMotionEvent().getX()+","+(int)mActivity.getMotionEvent().getY());
						// Tests the raw touch point against the chat-history icon's rect, so only
						// taps on that icon open the chat window.
						if(chatHistory.getRect().contains((int)mActivity.getMotionEvent().getX(), (int)mActivity.getMotionEvent().getY())){
						  ((BasePokerActivity)mActivity).showChatWindow(false);
						}
					}
				});
			
			
			}
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		ChildObject frame;
		ChildObject corner;
		String content="个人信息！";
		
		/**
		 * Size and hit rect come from the frame once it exists, so layout around the card uses the
		 * frame, not the children.
		 */
		public int getWidth(){
			return frame==null?super.getWidth():frame.getWidth();
		}
		
		public int getHeigth(){
			return frame==null?super.getHeigth():frame.getHeigth();
		}
		
		public Rect getRect(){
			return frame==null?super.getRect():frame.getRect();
		}
		
		/**
		 * Expects addChilds to have run, since corner is assigned only there.
		 */
		public void setAlpha(int al){
			super.setAlpha(al);
			frame.setAlpha(al);
			corner.setAlpha(al);
		}
		
		
	}
	
	@Override
	public String toString() {
		return "site:"+site+" userId:"+userId+"  isCurrentSite"+isCurrentSite+" "+super.toString();
	}

	
	/**
	 * Encodes the bitmap as JPEG at quality 100. Closing a ByteArrayOutputStream has no effect, so
	 * toByteArray still returns the written bytes.
	 */
	public byte[] getBitmapByte(Bitmap bitmap){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	
}

/*
 * Runs the in-game drop-down menu, which slides between a hidden strip at the top of the screen
 * and a fully open list. addMenu builds the list, its background, an arrow icon and a full-screen
 * touch box, then hides the menu at once. Every open and close goes through handleMenuList, which
 * decides the direction by comparing the list's position with menuListPos. Item taps go to the
 * poker activity unless their index has been disabled through closeItemPosition, which also greys
 * those items out. An open menu closes itself after five seconds without a toggle.
 */
package com.galvavio.game.main.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Rect;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.listener.WChickMoveListener;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WClickUpListener;
import com.galvavio.game.listener.WItemClickListener;
import com.galvavio.game.main.adapter.MenuAdapter;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.ClipChild;
import com.galvavio.game.objects.impl.LSListChildBox;
import com.galvavio.game.objects.touchcontrol.TouchBox;
import com.galvavio.game.test.BasePokerActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.logic.GameManager;

public class MenuListManager implements WItemClickListener, WClickDownListener, WChickMoveListener, WClickUpListener {
    BaseGameActivity mActivity;
    Context mContext;
    /**
     * Item indices that ignore taps; null means every item is enabled.
     */
    int[] closePositions;

    //Menu list
    TouchBox dialogTouchBox;
    LSListChildBox menuList;
    ClipChild menuIcon;
    /**
     * The list's open position; handleMenuList treats the menu as open only when the list sits
     * exactly here.
     */
    Point menuListPos;
    ChildObject menuListBackgroundChild;

     /**
      * Time of the last accepted toggle, used to drop toggles that arrive less than 400 ms apart.
      */
     long lastHandleTime=0;

    public MenuListManager(BaseGameActivity activity) {
         mActivity = activity;
         mContext = activity.getBaseContext();
    }

    public void addMenu() {
        //add dialog touchbox
        dialogTouchBox = new TouchBox(mContext);
        // Layer 200 puts this touch box above the game but below the list (210), so a tap outside
        // the open menu lands here.
        dialogTouchBox.setLayerIndex(200);
        dialogTouchBox.setChildChickUpListener(new WClickUpListener() {
            @Override
            public void childClickUp(ChildObject childObject) {
                    // A tap outside the open menu closes it; the box is added only while the menu
                    // is open.
                    handleMenuList();
            }
        });
        //end

        menuList = new LSListChildBox(mContext);
        Bitmap[] list_menu = GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_list_menu);
        menuList.setLineSpace(0);
        MenuAdapter menuAdapter = new MenuAdapter(mContext);
        menuAdapter.setBitmaps(list_menu);

        menuList.setPosition(BaseGameActivity.screenWidth / 2 - menuList.getWidth() / 2, 0);

        menuList.setAdapter(menuAdapter);
        menuList.setPosition(BaseGameActivity.screenWidth / 2 - menuList.getWidth() / 2, 0);
        menuList.setTag("menu_List");
        menuList.setLayerIndex(210);
        menuList.setScroll(false);

        menuList.setItemClickListener( MenuListManager.this);
        // Recorded while the list is at y = 0, so the open position is the top of the screen.
        menuListPos = menuList.getPosition();


        menuListBackgroundChild = new ChildObject(mContext);

        menuListBackgroundChild.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_menu_bg));
        // Stretches the background horizontally to 1.1 times the list width; for example, a 400 px
        // list and a 200 px background give a scale of 2.2 and a 440 px wide background.
        float scale = 1.1f * menuList.getWidth() / menuListBackgroundChild.getWidth();
        menuListBackgroundChild.scale(scale, (float) 1);

        menuListBackgroundChild.setPosition(BaseGameActivity.screenWidth / 2 - menuListBackgroundChild.getWidth() / 2, 0);
        // Layer 9 keeps the background below the list and the touch box.
        menuListBackgroundChild.setLayerIndex(9);
        menuListBackgroundChild.setChildChickDownListener( MenuListManager.this);
        menuListBackgroundChild.setClickMoveListener( MenuListManager.this);

        mActivity.addOneDialogChild(menuListBackgroundChild);


        //menu button icon
        menuIcon=new ClipChild(mContext);
        menuIcon.setRowAndCol(1,2);
        menuIcon.setAntialias(true);
        menuIcon.setCurrentBitmapPos(1,0);
        menuIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_list_menu_arrows));

        // Centres the arrow horizontally on the background and rests it on the background's bottom
        // edge.
        menuIcon.setPosition(menuListBackgroundChild.getPosition().x+menuListBackgroundChild.getWidth()/2-menuIcon.getWidth()/2,
                menuListBackgroundChild.getHeigth() -menuIcon.getHeigth());
        //menu button icon end
        mActivity.addOneDialogChild(menuIcon);

        mActivity.addOneDialogChild(menuList);

        // The list starts at menuListPos, so this first call slides the menu up into its hidden
        // state. lastHandleTime is still 0, so the call always passes the debounce.
        handleMenuList();
    }

    @Override
    public void itemClick(final ChildObject child, int position, long id) {

        // Assumes the hosting activity is a BasePokerActivity; with any other activity the cast
        // throws.
        final BasePokerActivity activity=(BasePokerActivity)mActivity;
        // Taps on disabled indices do nothing, and the menu stays open.
        if( isClose(position)==false){
            switch (position) {
                case 0://显示道具商城
                {
                    activity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showPropWindow();
                        }
                    });
                }
                    break;
                case 1://托管
                {
                    // Asks for substitution only when seat 0 is not already substituted, so
                    // repeated taps send no duplicate request.
                    if(GameManager.getInstance().getGameContext().isSubstituted(0)==false){
                        GameManager.getInstance().requestSubtitute(true);
                    }
                }
                    break;
                case 2://显示魔法道具商城
                {
                    activity.mMagicManager.showMagicStore2();
                }
                    break;
                case 3://显示聊天窗口
                {
                    activity.showChatWindow(true);
                }
                    break;
                case 4://显示设置窗口
                {
                    activity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GameHelp.gameSetting(activity, -1);
                        }
                    });
                }
                    break;
                case 5://显示退出窗口
                {
                    activity.showExitWindow();
                }
                    break;
                default:
                    break;
            }
            // The menu is open whenever an item can be tapped, so this toggle closes it.
            handleMenuList();
        }
    }



    @Override
    public void childClickUp(ChildObject childObject) {

    }

    @Override
    public void clickMove(ChildObject childObj) {

    }

    @Override
    public void childClickDown(ChildObject childObject) {
        Rect rect=childObject.getRect();
        // The hit area is the middle 20% of the width and the bottom 40% of the height. For a
        // hidden 500×200 background at top -130, that is x 200–300 and y -10 to 70, which covers
        // the arrow in the visible strip.
        Rect menuIconRect=new Rect((int)(rect.left+childObject.getWidth()*0.4F),
                (int)(rect.top+ childObject.getHeigth()*0.6F),
                (int)(rect.right-childObject.getWidth()*0.4F),
                rect.bottom);

        if(menuIconRect.contains((int)mActivity.getMotionEvent().getX(),(int)mActivity.getMotionEvent().getY())){
            handleMenuList();
        }

    }

    //menu list handl
    public void handleMenuList(){
        //防止无效触画
        if(System.currentTimeMillis()-lastHandleTime>=400){
           // The 400 ms window matches the slide duration, so a toggle cannot start while the
           // previous slide is still running.
           lastHandleTime=System.currentTimeMillis();
        }else{
           return;
        }


        // The list is open, so this branch slides it up and puts the arrow, showing frame 0, at
        // the top edge.
        if(menuList.getPosition().equals(menuListPos)){
            menuIcon.setAlpha(255);
            menuIcon.setCurrentBitmapPos(0,0);
            menuIcon.setPosition(menuListBackgroundChild.getPosition().x+menuListBackgroundChild.getWidth()/2-menuIcon.getWidth()/2,
                    0);

            menuList.setAnimationListener(new WAnimationListener() {
                WAnimationListener  thisListener;

                @Override
                public void animationStart() {
                    mActivity.removeOneDialogChild(dialogTouchBox);
                    thisListener=this;
                   menuIcon.setAlpha(0);
                }

                @Override
                public void animationEnd() {
                    menuIcon.setAlpha(255);
                    mActivity.removeOneDialogChild(dialogTouchBox);

                }
            });
            // The hidden y is -0.65 × the background height; a 200 px background moves to y = -130
            // and leaves a 70 px strip on screen.
            menuList.moveTo(menuListPos.x, menuListPos.y, menuListPos.x, (int) (menuListBackgroundChild.getHeigth() * -0.65F), 400);
            menuListBackgroundChild.moveTo(menuListBackgroundChild.getPosition().x, menuListPos.y, menuListBackgroundChild.getPosition().x, (int) (menuListBackgroundChild.getHeigth() * -0.65F), 400);
        }else{
            menuList.setAnimationListener(new WAnimationListener() {
                @Override
                public void animationStart() {
                    mActivity.addOneDialogChild(dialogTouchBox);
                    menuIcon.setAlpha(0);
                }

                @Override
                public void animationEnd() {
                    menuIcon.setAlpha(255);
                    menuIcon.setCurrentBitmapPos(1,0);
                    menuIcon.setPosition(menuListBackgroundChild.getPosition().x+menuListBackgroundChild.getWidth()/2-menuIcon.getWidth()/2,
                            (int) (menuListBackgroundChild.getHeigth()*0.65f));

                    // This listener instance identifies the current open cycle. Any later toggle
                    // installs a new listener, and the delayed check then fails.
                    final  WAnimationListener listener=this;
                    //5后关闭window
                    mActivity. mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Closes the menu only if it is still open and nothing has toggled it
                            // since this open finished.
                            if(menuList.getPosition().equals(menuListPos)&&menuList.getAnimationListener()==listener){
                                handleMenuList();
                            }
                        }
                    }, 5000);
                }
            });
            // Both the background and the list slide from the hidden offset back to the open y
            // over 400 ms.
            menuListBackgroundChild.moveTo(menuListBackgroundChild.getPosition().x, (int) (menuListBackgroundChild.getHeigth() * -0.65F), menuListBackgroundChild.getPosition().x, menuListPos.y, 400);
            menuList.moveTo(menuListPos.x, (int) (menuListBackgroundChild.getHeigth() * -0.65F), menuListPos.x, menuListPos.y, 400);

        }
    }

    public void closeSomePositon() {
        // Disables the first four items, so only indices 4 and 5 still respond.
        closeItemPosition(new int[] { 0, 1, 2, 3 });
    }

    public void closeItemPosition(int[] position) {
        // The indices are stored even before addMenu has run, so isClose works, but the grey
        // filter is applied only once the list exists.
        closePositions = position;

        if (menuList != null) {
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 0 renders the disabled items in greyscale.
            cm.setSaturation((float) 0);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
            for (int p : position) {
                ChildObject obj = menuList.getItemChild(p);
                obj.setColorFilter(cf);
            }
        }
    }

    /**
     * open all position
     */
    public void openAllPosition() {

        closePositions = null;
        if (menuList != null) {
            ColorMatrix cm = new ColorMatrix();
            // An identity scale matrix gives a filter that leaves colours unchanged, which undoes
            // the greyscale.
            cm.setScale((float) 1, (float) 1, (float) 1, (float) 1);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
            for (int i = 0; i < menuList.getCount(); i++) {
                ChildObject obj = menuList.getItemChild(i);
                obj.setColorFilter(cf);
            }
            // Toggles the menu, so a hidden menu opens (and an open one closes), subject to the
            // 400 ms debounce.
            handleMenuList();
        }
    }


    public boolean isClose(int postion) {
        if (closePositions != null) {
            boolean result=false;
            // Linear scan of the disabled indices; duplicate entries make no difference to the
            // result.
            for (int p : closePositions) {
                if (p == postion) {
                    result=true;
                }
            }
            return result;
        } else {
            return false;
        }
    }

}

/*
 * Builds the per-game statistics panel of the person info screen and lets the user switch between
 * two game variants. init inflates the layout, slices the title and label images into drawables,
 * and wires two icon clicks. Each click marks its frame, swaps the title image, stores gameID and
 * playType in the static fields and sends a request through AllMessage. Any message that reaches
 * mHandler then copies values from WaWaSystem.sysUser into the text views. statePosion remembers
 * the selected variant, so a second click on the same icon sends nothing.
 */
package com.obreno.wawapak.personinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.PersonInfoActivity;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.scene.WaWaSystem;

public class GameInfo
{
    private static final String Tag = "PersonInfoActivity";

    /**
     * Game id of the most recent request from either icon. It is static, so every instance shares
     * it.
     */
    public static int gameID;

    /**
     * Play type of the most recent request: 2 after the first icon, 4 after the second.
     */
    public static int playType;

    private View view;

    private GameActivity mActivity;

    private TextView gameName;

    /**
     * Index 0 is the title image for the first icon's variant and index 1 is for the second; the
     * click handlers and setView swap between them.
     */
    private Drawable gameDrawable[] = new Drawable[2];

    private TextView integral; // 积分

    private TextView designation; // 称号

    private TextView playCount; // 游戏场数

    private TextView winCount; // 胜利场数

    private TextView offRate; // 逃跑率

    private TextView winRate; // 胜率

    private ImageView happyLordFrame; // 欢乐斗地主头像框

    private ImageView laiziLordFrame; // 癞子斗地主头像框

    /**
     * Selected variant: 0 before any click, 1 after the first icon, and 2 after the second icon or
     * setView. A click on the icon that is already selected returns early.
     */
    private int statePosion = 0;

    public GameInfo(GameActivity mActivity)
    {
        this.mActivity = mActivity;
        init();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.game_info, null);
        Bitmap bmpGameName[] = BitmapUtil.getBitmaps(mActivity,
                R.drawable.game_name, 1, 2, 1, true);

        for (int i = 0; i < bmpGameName.length; i++)
        {
            gameDrawable[i] = new BitmapDrawable(mActivity.getResources(),
                    bmpGameName[i]);
        }

        Bitmap[] bmptext = BitmapUtil.getBitmaps(mActivity,
                R.drawable.game_info_text, 6, 1, 1, true);

        // The six label images go, in this order, behind the hints for integral, designation, play
        // count, win count, off rate and win rate.
        Drawable bandDrawable[] = new Drawable[6];

        for (int i = 0; i < bmptext.length; i++)
        {
            bandDrawable[i] = new BitmapDrawable(mActivity.getResources(),
                    bmptext[i]);
        }

        gameName = (TextView) view.findViewById(R.id.person_textView_gameName);
        gameName.setBackgroundDrawable(gameDrawable[0]);

        view.findViewById(R.id.person_textView_integralHint)
                .setBackgroundDrawable(bandDrawable[0]);
        view.findViewById(R.id.person_textView_designationHint)
                .setBackgroundDrawable(bandDrawable[1]);
        view.findViewById(R.id.person_textView_playCountHint)
                .setBackgroundDrawable(bandDrawable[2]);
        view.findViewById(R.id.person_textView_winCountHint)
                .setBackgroundDrawable(bandDrawable[3]);
        view.findViewById(R.id.person_textView_offRateHint)
                .setBackgroundDrawable(bandDrawable[4]);
        view.findViewById(R.id.person_textView_winRateHint)
                .setBackgroundDrawable(bandDrawable[5]);

        integral = (TextView) view.findViewById(R.id.person_textView_integral);
        designation = (TextView) view
                .findViewById(R.id.person_textView_designation);
        playCount = (TextView) view.findViewById(R.id.person_textView_playCount);
        winCount = (TextView) view.findViewById(R.id.person_textView_winCount);
        offRate = (TextView) view.findViewById(R.id.person_textView_offRate);
        winRate = (TextView) view.findViewById(R.id.person_textView_winRate);

        happyLordFrame = (ImageView) view
                .findViewById(R.id.person_iamgeView_iconFrame1);
        laiziLordFrame = (ImageView) view
                .findViewById(R.id.person_iamgeView_iconFrame2);
        // The first icon's frame is shown at start while statePosion is still 0, so the first
        // click on that icon still sends a request.
        laiziLordFrame.setVisibility(View.INVISIBLE);
        happyLordFrame.setVisibility(View.VISIBLE);

        ImageView happyLordIcon = (ImageView) view
                .findViewById(R.id.person_imageView_happyGameIcon);
        happyLordIcon.setBackgroundDrawable(BitmapUtil.getDrawable(mActivity,
                R.drawable.info_game_icon, null));

        ImageView laiziLordIcon = (ImageView) view
                .findViewById(R.id.person_imageView_laiziGameIcon);
        laiziLordIcon.setBackgroundDrawable(BitmapUtil
                .getDrawable(mActivity, R.drawable.info_game_icon_laizi, null));

        // Read once here and captured by both listeners. Each click takes the last id from
        // GameHelp.getGameID at index gameCount - 1; with a count of 3 that is index 2.
        final int gameCount = GameHelp.getGameCount(mActivity);
        happyLordIcon.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                if (statePosion == 1)
                {
                    return;
                }
                statePosion = 1;

                happyLordFrame.setVisibility(View.VISIBLE);
                laiziLordFrame.setVisibility(View.INVISIBLE);

                gameName.setBackgroundDrawable(gameDrawable[0]);

                Log.i(Tag, "enter happylord onclick");

                String gameStrId[] = GameHelp.getGameID(mActivity);
                gameID = Integer.parseInt(gameStrId[gameCount - 1]);
                // Both icons send the same gameID; only playType tells the two requests apart.
                playType = 2;

                // The reply is not read here; it is shown when a message reaches mHandler.
                AllMessage.sendRequestInfo(
                        Integer.parseInt(PersonInfoActivity.userID), 11,
                        gameID, playType);

            }
        });

        laiziLordIcon.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                if (statePosion == 2)
                {
                    return;
                }
                statePosion = 2;

                happyLordFrame.setVisibility(View.INVISIBLE);
                laiziLordFrame.setVisibility(View.VISIBLE);

                gameName.setBackgroundDrawable(gameDrawable[1]);

                Log.i(Tag, "enter laizilord onclick");

                String gameStrId[] = GameHelp.getGameID(mActivity);
                gameID = Integer.parseInt(gameStrId[gameCount - 1]);
                playType = 4;

                AllMessage.sendRequestInfo(
                        Integer.parseInt(PersonInfoActivity.userID), 11,
                        gameID, playType);

            }
        });

    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs GameInfo. The message
     * content is ignored, and every message refreshes all fields and then calls
     * WaWaSystem.ignoreWait.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            showInfo();
            WaWaSystem.ignoreWait();
        }
    };

    /**
     * Reads sysUser keys 60 to 64 and 66. Integers become text by appending an empty string, and
     * both rates get a percent sign.
     */
    private void showInfo()
    {
        integral.setText(WaWaSystem.sysUser.getIntValue(60) + "");

        if (WaWaSystem.sysUser.getObjectValue(61) != null)
        {
            designation.setText(WaWaSystem.sysUser
                    .getObjectValue(61).toString());
        }
        else
        {
            // Used when no designation object is stored under key 61.
            designation.setText("暂无");
        }

        playCount.setText(WaWaSystem.sysUser.getIntValue(62)
                + "");

        winCount.setText(WaWaSystem.sysUser.getIntValue(63)
                + "");

        offRate.setText(WaWaSystem.sysUser.getIntValue(66) + "%");

        winRate.setText(WaWaSystem.sysUser.getIntValue(64) + "%");

    }

    /**
     * Selects the second variant on screen without sending a request. Later clicks on the second
     * icon then return early until the first icon is clicked.
     */
    public void setView()
    {
        statePosion = 2;
        gameName.setBackgroundDrawable(gameDrawable[1]);
        happyLordFrame.setVisibility(View.INVISIBLE);
        laiziLordFrame.setVisibility(View.VISIBLE);
    }

    public View getView()
    {
        return view;
    }

}

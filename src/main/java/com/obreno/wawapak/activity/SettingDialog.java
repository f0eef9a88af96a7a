/*
 * Shows a full-screen settings dialog with up to three sliders and a grid of on/off buttons, all
 * backed by ChoiceItem objects loaded from GameHelp's stored settings. onCreate builds the window
 * and the scaling adapter first, then loads the items, then wires the sliders, icons, grid and
 * close button, so each later step can read adapter and choiceItems. Slider drags and button taps
 * change the items in memory and apply music volume or brightness at once. The close button, back
 * press and onStop each call saveSetting, which writes every item to GameHelp.setting and reloads
 * GameHelp. A slider moved to or from zero flips its matching switch, and a switch tap moves its
 * slider.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingDialog extends AlertDialog {

    public static final String SETTING = "setting";
    Context mContext;
    /**
     * Built by initSettings from R.array.array_setting; initSeekBar, the grid and saveSetting all
     * look items up here, so it must exist before any of them run.
     */
    ChoiceItems choiceItems, tempItems;
    SeekBar gameSoundSeekBar, displayLightSeekBar, backgoundSoundSeekBar;
    GridView gridView;
    DisplayAdapter adapter;

    int backgroundSoundVolume;
    int displayLightVolume;
    int gameSoundVolume;

    /**
     * The big thumb is shown on the slider being dragged; the other three hold the normal-size
     * thumb each slider returns to when another slider is touched.
     */
    Drawable bmp_big_seekbar_Thumb, bmp_gameseekbar_Thumb, bmp_backseekbar_Thumb, bmp_displayseekbar_Thmub;
    /**
     * Layout height of the first slider found, used as the normal height; a touched slider is
     * drawn at twice this value.
     */
    int seekBarHeight;
    Drawable backgroundSound_thumb, displayLight_thumb, gameSound_thumb;

    protected SettingDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWindow();
        initBackground();
        initSettings();
        initSeekBar();
        initImageView();
        initGridView();
        initCloseButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveSetting();
    }

    /**
     * Inflates the layout, hides the title and goes full screen, then scales the views against a
     * 854x480 screen at 240 dpi.
     */
    protected void initWindow() {
        View mContentView = getLayoutInflater().inflate(R.layout.setting_dialog, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mContentView);
        /** 适配*/
        adapter = new DisplayAdapter(mContentView, (Activity) mContext);
        adapter.setStandardDPI(240)
                .setStandardSize(854, 480)
                .addViewType(R.id.setting_button_close, 15)
                .adapt();
        // The window width factor is 0.8 / textXScalePX capped at 1: with textXScalePX 0.5 the
        // ratio is 1.6, so 1 is used; with 1.0 it is 0.8; the height factor stays 0.9.
        if (0.8f / adapter.textXScalePX > 1) {
        	adapter.windowAdapt(getWindow(), 1f, 0.9f);
        } else {
        	adapter.windowAdapt(getWindow(), 0.8f / adapter.textXScalePX, 0.9f);
        }
    }

    /** 重築背景大小**/
    public void initBackground() {
        // Uses a nine-patch frame scaled by the adapter, so the border stretches with the dialog
        // instead of the whole image.
        LinearLayout layout = (LinearLayout) findViewById(R.id.linearlayout_settingdialog);
        layout.setBackgroundDrawable(
                adapter.getNinePatchDrawable(mContext, R.drawable.frame_prompt, 156)
        );
    }


    /** 創建seekbar滑块 */

    protected void initSeekBarThumb() {
        // The knob is decoded once and every thumb is scaled from it.
        Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_setting_knob);
        Log.i("*******", "temp width=" + temp.getWidth() + " height=" + temp.getHeight());
        // On a screen below the standard density, a knob wider than 43 px is first shrunk by the
        // DPI factors before the pixel scaling below.
        if (adapter.widthScaleDPI < 1 && temp.getWidth() > 43) {
            temp = BitmapAdaptDPI(temp); /** 先颋整DPI*/
        }
        Log.i("*******", "temp width=" + temp.getWidth() + " height=" + temp.getHeight());
        // Each thumb is the knob times the adapter's pixel scale times a size factor: with
        // widthScalePX 1.5 the big thumb is 1.5 × 1.65 = 2.475 times the knob and the normal ones
        // 1.5 × 0.92 = 1.38 times.
        bmp_big_seekbar_Thumb = new BitmapDrawable(BitmapAdapt(temp, 1.65f));
        bmp_gameseekbar_Thumb = new BitmapDrawable(BitmapAdapt(temp, (float) 0.92));
        bmp_backseekbar_Thumb = new BitmapDrawable(BitmapAdapt(temp, (float) 0.92));
        bmp_displayseekbar_Thmub = new BitmapDrawable(BitmapAdapt(temp, (float) 0.92));

    }

    /**
     * Sets up only the sliders whose names appear in R.array.array_seekbar; each one gets its
     * thumb, its saved value from choiceItems, the shared listener and scaled padding, has its
     * effect applied, and has its row made visible.
     */
    protected void initSeekBar() {

        initSeekBarThumb();
        String tempArray[] = mContext.getResources().getStringArray(R.array.array_seekbar);

        for (int i = 0; i < tempArray.length; i++) {
        	// The hk region looks for the other spelling of the game-sound name, both in the array
        	// and in choiceItems.
        	if (tempArray[i].equals(WaWaSystem.getRegion().equals("hk")?"遊戲音效":"游戏音效")) {
        		System.out.println("bitch1 " + tempArray[i]);
                gameSoundSeekBar = (SeekBar) findViewById(R.id.setting_progress_sound);
                gameSoundSeekBar.setThumb(bmp_gameseekbar_Thumb);
                // The cast holds because ChoiceItems creates a ChoiceItemHasSeekBar for every
                // slider name.
                gameSoundSeekBar.setProgress(WaWaSystem.getRegion().equals("hk")? ((ChoiceItemHasSeekBar) choiceItems.get("遊戲音效")).getVolume(): ((ChoiceItemHasSeekBar) choiceItems.get("游戏音效")).getVolume());

                gameSoundSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
                
                initSeekBarPadding(gameSoundSeekBar);

                setGameSound();

                findViewById(R.id.linLayout_sound).setVisibility(LinearLayout.VISIBLE);
                ((SeekBar) findViewById(R.id.setting_progress_sound)).setVisibility(LinearLayout.VISIBLE);
            } else if (tempArray[i].equals("背景音效")) {
                backgoundSoundSeekBar = (SeekBar) findViewById(R.id.setting_progress_music);
                backgoundSoundSeekBar.setProgress(backgroundSoundVolume);
                backgoundSoundSeekBar.setThumb(bmp_backseekbar_Thumb);
                backgoundSoundSeekBar.setProgress(((ChoiceItemHasSeekBar) choiceItems.get("背景音效")).getVolume());
                backgoundSoundSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

                initSeekBarPadding(backgoundSoundSeekBar);

                setBackGroundSound();

                findViewById(R.id.linLayout_music).setVisibility(LinearLayout.VISIBLE);
                ((SeekBar) findViewById(R.id.setting_progress_music)).setVisibility(LinearLayout.VISIBLE);
            } else if (tempArray[i].equals("屏幕亮度") && Boolean.parseBoolean(WaWaSystem.getActivity().getResources().getString(R.string.setting_light))) {
                displayLightSeekBar = (SeekBar) findViewById(R.id.setting_progress_lighting);
                displayLightSeekBar.setProgress(displayLightVolume);
                displayLightSeekBar.setThumb(bmp_displayseekbar_Thmub);
                displayLightSeekBar.setProgress(((ChoiceItemHasSeekBar) choiceItems.get("屏幕亮度")).getVolume());
                displayLightSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

                initSeekBarPadding(displayLightSeekBar);

                setDisplayLight();

                findViewById(R.id.linLayout_light).setVisibility(LinearLayout.VISIBLE);
                ((SeekBar) findViewById(R.id.setting_progress_lighting)).setVisibility(LinearLayout.VISIBLE);
            }
        }


        // The normal height comes from the first slider that was set up; if none was,
        // seekBarHeight stays 0.
        if (gameSoundSeekBar != null) {
            seekBarHeight = gameSoundSeekBar.getLayoutParams().height;
        } else if (backgoundSoundSeekBar != null) {
            seekBarHeight = backgoundSoundSeekBar.getLayoutParams().height;
        } else if (displayLightSeekBar != null) {
            seekBarHeight = displayLightSeekBar.getLayoutParams().height;
        }


    }

    /**
     * Scales only the left and right padding by the width factor and zeroes top and bottom: a left
     * padding of 20 at widthScalePX 1.5 becomes 30.
     */
    protected void initSeekBarPadding(SeekBar seekBar) {
        /** seek没有提供paddding设。要修改*/
        seekBar.setPadding((int) (seekBar.getPaddingLeft() * adapter.widthScalePX),
                0,
                (int) (seekBar.getPaddingRight() * adapter.widthScalePX),
                0
        );
    }

    /**
     * Each row gets an icon and a text image; ImageUtil.getImage is called with indexes 1, 2 and 3
     * out of 3 on the sheets icons_setting and setting_texts.
     */
    protected void initImageView() {
        findViewById(R.id.setting_imageView_musicLogo)
                .setBackgroundDrawable
                        (ImageUtil.getImage
                                (mContext.getResources(), R.drawable.icons_setting, 1, 3));

        findViewById(R.id.setting_imageView_soundLogo)
                .setBackgroundDrawable
                        (ImageUtil.getImage
                                (mContext.getResources(), R.drawable.icons_setting, 2, 3));

        findViewById(R.id.setting_imageView_lightingLogo)
                .setBackgroundDrawable
                        (ImageUtil.getImage
                                (mContext.getResources(), R.drawable.icons_setting, 3, 3));

        findViewById(R.id.setting_imageView_musicString)
                .setBackgroundDrawable
                        (ImageUtil.getImage
                                (mContext.getResources(), R.drawable.setting_texts, 1, 3));
        findViewById(R.id.setting_imageView_soundString)
                .setBackgroundDrawable
                        (ImageUtil.getImage
                                (mContext.getResources(), R.drawable.setting_texts, 2, 3));
        findViewById(R.id.setting_imageView_lightingString)
                .setBackgroundDrawable
                        (ImageUtil.getImage
                                (mContext.getResources(), R.drawable.setting_texts, 3, 3));
    }

    protected void initGridView() {

        gridView = (GridView) findViewById(R.id.setting_gridView);

        // Other regions keep the column count from the layout.
        if (WaWaSystem.getRegion().equals("hk")) {
            // 香港每行显示3个
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(new GridViewAdapter());
        // Grid cells do nothing on their own; taps are handled by the listener set on each cell's
        // button in GridViewAdapter.getView.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    protected void initSettings() {
        // GameHelp's fields are reloaded first because every ChoiceItem copies its starting state
        // from them.
        GameHelp.loadSetting(WaWaSystem.getActivity());
        String[] temp = mContext.getResources().getStringArray(R.array.array_setting);
        choiceItems = new ChoiceItems(temp);
    }
    
    /**
     * Draws the switch image for the ChoiceItem stored in the view's tag: ImageUtil.getImage with
     * (2, 2) on btns_choise when chosen and (1, 2) when not.
     */
    public void setBackground(View v) {
    	System.out.println("fuck :" + ((ChoiceItem) v.getTag()).getName());
        if (v != null) {
        	ChoiceItem choiceItem = (ChoiceItem) v.getTag();
        	System.out.println("fuck:" + choiceItem.getChosen());
            if (choiceItem.getChosen()) {
            	v.setBackgroundDrawable(
            		      ImageUtil.getImage(mContext.getResources(), R.drawable.btns_choise, 2, 2)
            		);
            } else {
            	v.setBackgroundDrawable(
      		      ImageUtil.getImage(mContext.getResources(), R.drawable.btns_choise, 1, 2)
      		    );
            }
        }
    }

    /** 保存所有设置项*/
    protected void saveSetting() {
        // Each item writes its own keys; afterwards GameHelp is reloaded so its fields match what
        // was just stored.
        for (int i = 0; i < choiceItems.size(); i++) {
            choiceItems.get(i).save();
        }
        GameHelp.loadSetting(WaWaSystem.getActivity());
    }

    /** 关闭按钮**/
    protected void initCloseButton() {

        ImageButton btnClose = (ImageButton) findViewById(R.id.setting_button_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the leave sound before saving and closing.
                SoundManager.play(SoundManager.Sound_move_leave);
                saveSetting();
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base handling closes the dialog, and the settings are then saved the same way as for
        // the close button.
        super.onBackPressed();
        saveSetting();
    }


    protected void setGameSound() {
    }

    protected void setBackGroundSound() {

        // The slider's progress is passed straight to SoundManager as the music volume.
        SoundManager.getInstance(mContext).setBgMusicVolume(backgoundSoundSeekBar.getProgress());
    }

    protected void setDisplayLight() {
        // Skipped when the brightness slider was never set up or is hidden.
        if (displayLightSeekBar != null && displayLightSeekBar.getVisibility() != LinearLayout.GONE) {
            int brightness = displayLightSeekBar.getProgress();
            // Brightness has a floor of 30 in the hk region and 20 elsewhere: progress 10 gives 30
            // or 20, progress 25 gives 30 or 25.
            if (WaWaSystem.getRegion().equals("hk")) {
                if(brightness < 30) {
                    brightness = 30;
                }
            } else if (brightness < 20) {
                brightness = 20;
            }
            GameHelp.setBrightness(brightness);
        }
    }

    /**
     * Scales by the adapter's pixel factors times scale, with filtering off so pixels are not
     * smoothed.
     */
    public Bitmap BitmapAdapt(Bitmap bitmap, float scale) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(adapter.widthScalePX * scale, adapter.heightScalePX * scale);

        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
        return resizeBmp;
    }

    /**
     * Scales only by the adapter's DPI factors; initSeekBarThumb uses it before BitmapAdapt.
     */
    public Bitmap BitmapAdaptDPI(Bitmap bitmap) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(adapter.widthScaleDPI, adapter.heightScaleDPI);

        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
        return resizeBmp;
    }

    /**
     * A named on/off setting; its name picks which GameHelp field it reads and which preference
     * key it writes.
     */
    class ChoiceItem {
        protected boolean chosen = false;
        protected String name = "";

        /**
         * Loading in the constructor means a new item already holds the stored state; an empty
         * name matches nothing and keeps chosen false.
         */
        public ChoiceItem(String name) {
            this.name = name;
            load();
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

        public boolean getChosen() {
            return chosen;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The name is compared in both spellings, so either locale's array maps to the same
         * GameHelp field; an unknown name leaves chosen unchanged.
         */
        public void load() {
            if (name.equals("游戏音效") || name.equals("遊戲音效")) {
                chosen = GameHelp.gameSound;
            } else if (name.equals("背景音效") || name.equals("背景音效")) {
                chosen = GameHelp.backgroundSound;
            } else if (name.equals("屏幕亮度") || name.equals("屏幕亮度")) {
                chosen = GameHelp.displayLight;
            } else if (name.equals("背景更换") || name.equals("背景更換")) {
                chosen = GameHelp.backgroundChange;
            } else if (name.equals("震动开关") || name.equals("振動開關")) {
                chosen = GameHelp.shock;
            } else if (name.equals("动画开关") || name.equals("動畫開關")) {
                chosen = GameHelp.animation;
            } else if (name.equals("自动登录") || name.equals("自動登錄")) {
                chosen = GameHelp.autoLogon;
            } else if (name.equals("新手提示") || name.equals("新手提示")) {
                chosen = GameHelp.newplayerTip;
            }
        }

        /**
         * Each known name writes one boolean key and commits it at once; an unknown name writes
         * nothing and only reloads GameHelp.
         */
        public void save() {
            if (name.equals("游戏音效") || name.equals("遊戲音效")) {
                GameHelp.setting.edit().putBoolean("gameSound", chosen).commit();
            } else if (name.equals("背景音效") || name.equals("背景音效")) {
                GameHelp.setting.edit().putBoolean("backgroundSound", chosen).commit();
            } else if (name.equals("屏幕亮度") || name.equals("屏幕亮度")) {
                GameHelp.setting.edit().putBoolean("displayLight", chosen).commit();
            } else if (name.equals("背景更换") || name.equals("背景更換")) {
                GameHelp.setting.edit().putBoolean("backgroundChange", chosen).commit();
            } else if (name.equals("震动开关") || name.equals("振動開關")) {
                GameHelp.setting.edit().putBoolean("shock", chosen).commit();
            } else if (name.equals("动画开关") || name.equals("動畫開關")) {
                GameHelp.setting.edit().putBoolean("animation", chosen).commit();
            } else if (name.equals("自动登录") || name.equals("自動登錄")) {
                GameHelp.setting.edit().putBoolean("autoLogon", chosen).commit();
            } else if (name.equals("新手提示") || name.equals("新手提示")) {
                GameHelp.setting.edit().putBoolean("newplayerTip", chosen).commit();
            } else {
                GameHelp.loadSetting(WaWaSystem.getActivity());
            }
        }
    }

    /**
     * A setting that also holds a slider value; the dialog creates it only for the game-sound,
     * background-music and brightness names.
     */
    class ChoiceItemHasSeekBar extends ChoiceItem {

        protected int volume;

        public ChoiceItemHasSeekBar(String name) {
            super(name);
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getVolume() {
            return volume;
        }

        /**
         * Reads the boolean through the parent first, then the stored slider value for the same
         * name.
         */
        @Override
        public void load() {
            super.load();


            if (name.equals("游戏音效") || name.equals("遊戲音效")) {
                volume = GameHelp.soundVolume;
            }
            if (name.equals("背景音效") || name.equals("背景音效")) {
                volume = GameHelp.musicVolume;
            }
            if (name.equals("屏幕亮度") || name.equals("屏幕亮度")) {
                volume = GameHelp.diplayVolume;
            }
        }

        /**
         * Writes the boolean through the parent, then the slider's current progress rather than
         * the volume field, so the slider sets the saved value.
         */
        @Override
        public void save() {
            super.save();

            if (name.equals("游戏音效") || name.equals("遊戲音效")) {
                GameHelp.setting.edit().putInt("soundVolume", gameSoundSeekBar.getProgress()).commit();
            }
            if (name.equals("背景音效") || name.equals("背景音效")) {
                GameHelp.setting.edit().putInt("musicVolume", backgoundSoundSeekBar.getProgress()).commit();
            }
            if (name.equals("屏幕亮度") || name.equals("屏幕亮度")) {

                // Brightness is stored with a floor of 30: progress 10 saves 30 and 45 saves 45.
                if (displayLightSeekBar != null) {
                    if (displayLightSeekBar.getProgress() < 30) {
                        GameHelp.setting.edit().putInt("displayVolume", 30).commit();
                    } else {
                        GameHelp.setting.edit().putInt("displayVolume", displayLightSeekBar.getProgress()).commit();
                    }
                }

            }


        }
    }

    /**
     * Holds every setting named in R.array.array_setting, in array order.
     */
    class ChoiceItems {
        ArrayList<ChoiceItem> choiceItemsList = new ArrayList<ChoiceItem>();

        public ChoiceItems(String[] choiceItemArray) {
            for (int i = 0; i < choiceItemArray.length; i++) {
                ChoiceItem tempChoiceItem;
                // The three slider names get the subclass so initSeekBar and the button listener
                // can cast them to reach the volume.
                if (choiceItemArray[i].equals("游戏音效") || choiceItemArray[i].equals("遊戲音效")
                        || choiceItemArray[i].equals("背景音效") || choiceItemArray[i].equals("背景音效")
                        || choiceItemArray[i].equals("屏幕亮度") || choiceItemArray[i].equals("屏幕亮度")) {
                    tempChoiceItem = new ChoiceItemHasSeekBar(choiceItemArray[i]);
                } else {
                    tempChoiceItem = new ChoiceItem(choiceItemArray[i]);
                }

                tempChoiceItem.load();
                choiceItemsList.add(tempChoiceItem);
            }
        }

        /**
         * Linear search returning the first item with exactly this name, or null when no item has
         * it.
         */
        public ChoiceItem get(String key) {
            Iterator<ChoiceItem> iterator = choiceItemsList.iterator();
            ChoiceItem temp;
            while (iterator.hasNext()) {
                temp = iterator.next();
                if (temp.getName().equals(key)) {
                    return temp;
                }
            }
            return null;
        }

        /**
         * Index lookup used by saveSetting; an index outside 0 to size() - 1 throws.
         */
        public ChoiceItem get(int index) {
            return choiceItemsList.get(index);
        }

        public int size() {
            return choiceItemsList.size();
        }
    }

    /**
     * Builds one cell per name in R.array.array_checkButton; each name must also be in
     * array_setting, or the lookup in getView returns null.
     */
    class GridViewAdapter extends BaseAdapter {

        String[] itemsArray;

        public GridViewAdapter() {
            itemsArray = mContext.getResources().getStringArray(R.array.array_checkButton);
        }

        @Override
        public int getCount() {
            return itemsArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and scaled once; a recycled cell reuses the holder in its
            // tag, so scaling is not applied twice.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.setting_item, null);
                new DisplayAdapter(convertView, WaWaSystem.getActivity()).adapt();
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.setting_textview_des);
                holder.icon = (Button) convertView.findViewById(R.id.setting_button_chose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            System.out.println("oh yeah " + itemsArray[position]);
            // The ChoiceItem is stored on the button, so the click listener and setBackground read
            // it from the tag.
            final ChoiceItem choiceItem = choiceItems.get(itemsArray[position]);
            holder.text.setText(choiceItem.getName());
            holder.text.setTypeface(Typeface.DEFAULT_BOLD);
            holder.icon.setTag(choiceItem);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	System.out.println("wujl onClick" + v);
                	ChoiceItem choiceItem = (ChoiceItem) v.getTag();
                	System.out.println("bitch " + choiceItem.getName() + ", " + choiceItem.getChosen());
                    // The slider values are picked from the state before it is flipped at the end:
                    // a game-sound switch that is on sets volume 0 and turns off; one that is off
                    // sets 50 and turns on.
                    if(choiceItem.getName().equals("游戏音效") || choiceItem.getName().equals("遊戲音效")) {
                    	if(choiceItem.getChosen()) {
                    		((ChoiceItemHasSeekBar) choiceItem).setVolume(0);
                    	} else {
                    		((ChoiceItemHasSeekBar) choiceItem).setVolume(50);
                    	}
                    	gameSoundSeekBar.setProgress(((ChoiceItemHasSeekBar) choiceItem).getVolume());
                    	setGameSound();
                    }
                    if(choiceItem.getName().equals("背景音效") || choiceItem.getName().equals("背景音效")) {
                    	if(choiceItem.getChosen()) {
                    		((ChoiceItemHasSeekBar) choiceItem).setVolume(0);
                    	} else {
                    		((ChoiceItemHasSeekBar) choiceItem).setVolume(50);
                    	}
                    	backgoundSoundSeekBar.setProgress(((ChoiceItemHasSeekBar) choiceItem).getVolume());
                    	setBackGroundSound();
                    }
                    // Outside hk, brightness goes to 20 when switched off and 80 when switched on;
                    // in hk tapping brightness only flips the switch.
                    if((choiceItem.getName().equals("屏幕亮度") || choiceItem.getName().equals("屏幕亮度")) && !WaWaSystem.getRegion().equals("hk")) {
                    	if(choiceItem.getChosen()) {
                    		((ChoiceItemHasSeekBar) choiceItem).setVolume(20);
                    	} else {
                    		((ChoiceItemHasSeekBar) choiceItem).setVolume(80);
                    	}
                    	displayLightSeekBar.setProgress(((ChoiceItemHasSeekBar) choiceItem).getVolume());
                    	setDisplayLight();
                    }
                    // Flipped after the slider branches, which read the old state.
                    choiceItem.setChosen(!choiceItem.getChosen());
                	setBackground(v);
                }
            });
            setBackground(holder.icon);
            // The three equal rows give red, green and blue the same weighted sum, so the image
            // turns grey, and the last row keeps alpha; the button is also made unclickable and
            // its text dimmed.
            if(choiceItem.getName().equals("背景更换")) {
            	// 灰度显示，不可点击
            	ColorMatrix cm = new ColorMatrix();
                cm.set(
                    new float[]{.213f, .715f, .072f, 0, 0,
                            .213f, .715f, .072f, 0, 0,
                            .213f, .715f, .072f, 0, 0,
                            0, 0, 0, 1, 0});
                holder.icon.getBackground().setColorFilter(
                    new ColorMatrixColorFilter(cm));
                holder.icon.setClickable(false);
                holder.text.setTextColor(Color.rgb(100, 100, 100));
            } else {
            	holder.text.setTextColor(Color.WHITE);
            }
            return convertView;
        }
    }

    /**
     * Caches the text and button of a recycled cell so getView skips findViewById.
     */
    static class ViewHolder {
        TextView text;
        Button icon;
    }

    /**
     * One listener instance per slider; each callback works out which slider it is by comparing
     * against the three fields.
     */
    class SeekBarChangeListener
            implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.i("TAG", "onStartTrackingTouch called");
        	if (seekBar == gameSoundSeekBar) {
                Log.i("TAG", "gameseekbar touched ");
                touchedSeekBarChanged(gameSoundSeekBar);
                noTouchedSeekBarChanged(backgoundSoundSeekBar, bmp_backseekbar_Thumb);
                noTouchedSeekBarChanged(displayLightSeekBar, bmp_displayseekbar_Thmub);
            }

            if (seekBar == backgoundSoundSeekBar) {
                Log.i("TAG", "backgroundseekbar touched");
                touchedSeekBarChanged(backgoundSoundSeekBar);
                noTouchedSeekBarChanged(gameSoundSeekBar, bmp_gameseekbar_Thumb);
                noTouchedSeekBarChanged(displayLightSeekBar, bmp_displayseekbar_Thmub);
            }
            if (seekBar == displayLightSeekBar) {
                Log.i("TAG", "displaylisghtseekbar touched");
                touchedSeekBarChanged(displayLightSeekBar);
                noTouchedSeekBarChanged(gameSoundSeekBar, bmp_gameseekbar_Thumb);
                noTouchedSeekBarChanged(backgoundSoundSeekBar, bmp_backseekbar_Thumb);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("TAG", "onStopTrackingTouch called");
            // A placeholder with an empty name, so when the slider matches none of the three
            // fields the sync below is skipped.
            ChoiceItem choiceItem = new ChoiceItem("");
            if(seekBar == gameSoundSeekBar) {
            	// The adjust sound is played at the slider's progress unless the current activity
            	// is MainActivity.
            	if (!(WaWaSystem.getActivity() instanceof MainActivity)) {
        			SoundManager.play(SoundManager.Sound_adjust_music, seekBar.getProgress());
        		}
                setGameSound();
                if(WaWaSystem.getRegion().equals("hk")) {
                	// The hk region stores the game-sound item under its other spelling.
                	choiceItem = choiceItems.get("遊戲音效");
                } else {
                	choiceItem = choiceItems.get("游戏音效");
                }
            }
            if(seekBar == backgoundSoundSeekBar) {
            	if (!(WaWaSystem.getActivity() instanceof MainActivity)) {
        			SoundManager.play(SoundManager.Sound_adjust_music, seekBar.getProgress());
        		}
            	setBackGroundSound();
            	choiceItem = choiceItems.get("背景音效");
            }
            if(seekBar == displayLightSeekBar) {
            	setDisplayLight();
            	choiceItem = choiceItems.get("屏幕亮度");
            }
            // 进度与开关状态不一致时同步开关并刷新列表
            if (!choiceItem.getName().equals("") && ((seekBar.getProgress() > 0 && !choiceItem.getChosen()) || (seekBar.getProgress() == 0 && choiceItem.getChosen()))) {
            	choiceItem.setChosen(!choiceItem.getChosen());
            	gridView.setAdapter(new GridViewAdapter());
            }
        }

        /**
         * Hidden or missing sliders are left alone; with seekBarHeight 40 the touched slider
         * becomes 80 high.
         */
        public void touchedSeekBarChanged(SeekBar touchedSeekBar) {
            if (touchedSeekBar != null && touchedSeekBar.getVisibility() != LinearLayout.GONE) {
                touchedSeekBar.setThumb(bmp_big_seekbar_Thumb);
                ViewGroup.LayoutParams params = touchedSeekBar.getLayoutParams();
                params.height = (int)(seekBarHeight * 2.0f);
                touchedSeekBar.setLayoutParams(params);
            }
        }

        /**
         * Puts back the given normal-size thumb and the shared normal height.
         */
        public void noTouchedSeekBarChanged(SeekBar noTouchedSeekBar, Drawable d) {
            if (noTouchedSeekBar != null && noTouchedSeekBar.getVisibility() != LinearLayout.GONE) {
                noTouchedSeekBar.setThumb(d);

                ViewGroup.LayoutParams params = noTouchedSeekBar.getLayoutParams();
                params.height = seekBarHeight;
                noTouchedSeekBar.setLayoutParams(params);
            }
        }
    }
}

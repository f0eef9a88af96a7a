/*
 * Runs a charge screen with two tabs, beans (clickType 13) and cash (clickType 12), each showing a
 * server-supplied charge menu in a grid. onCreate builds the window, the tab buttons and the
 * balance text, then requests the current tab's menu. Replies arrive in execute, which parses the
 * byte stream into a ChargeMenu, stores it in the static menu field and rebuilds the grid. Tapping
 * a cell does one of two things: if the menu's parent ID is a tab type, it requests a sub-menu;
 * otherwise it dispatches on the item's chargeType to a handler that fills the static charge
 * fields and opens a dialog. level records whether a first-level menu or a sub-menu is shown, and
 * the back button and back key use it with the cached first-level menus to step back.
 */
package com.obreno.wawapak.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.item.billing.ChargeHandler;
import com.obreno.wawapak.item.billing.ChargeObserver;
import com.obreno.wawapak.item.billing.ChargeService;
import com.obreno.wawapak.party3.TWBillingInterface;
import com.obreno.wawapak.scene.CMCCInterface;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

/**
 * 充值中心：分蛙豆/蛙币两个标签页，利用GridView展示充值菜单项。
 */
public class ChargeCenterActivity extends GameActivity {

    /**
     * One of the two SP codes that belongSP accepts; an item with either code lets the chargeType
     * 12 handler continue even when support is false.
     */
    public static final int TCLBANK_SP = 8239;

   /**
    * Second SP code accepted by belongSP.
    */
   public static final int MMIAP_SP = 8241;

   /**
    * Created in initHeJiCharge only when a received menu contains a flag 12 item and the region is
    * "hk". It is static, so each new creation replaces the one held before.
    */
   public static  ChargeService mBillingService;

    /**
     * Simple class name, used as the log tag when the chargeType 12 handler records spServiceId.
     */
    private final String Tag = getClass().getSimpleName();

    /**
     * Set from the chosen item's name by the chargeType 15 handler.
     */
    public static String chargeName;

    /**
     * Item price divided by 100 with integer division, e.g. a menu money value of 650 is stored as
     * 6.
     */
    public static int money;

    /**
     * SP code of the last item handled by the chargeType 12, 13/14 or 15 handlers.
     */
    public static int sp;

    /**
     * The item's integer spServiceId, stored as its decimal string.
     */
    public static String spServiceId;

    /**
     * Set to the current user's ID, read as int value 0 of sysUser, by the chargeType 4
     * double-confirm handler.
     */
    public static String toUserID;

    public static String toUserNick = "";

    /**
     * The chosen item's cash value, copied unchanged from the menu.
     */
    public static int cash;

    /**
     * Static, so it survives earlier visits; onCreate resets it to TYPE_BEAN, and the intent
     * extras or changeTab may switch it. Every menu request, the balance text and the record text
     * key off it.
     */
    public static int clickType = 13;//12：蛙币，13：蛙豆

    /**
     * Screen height, "X" and width, e.g. "800X480"; it is sent with every menu request.
     */
    String iconString = "";

    /**
     * Set from the chosen item's tips text by the chargeType 15 handler before it sends its
     * request.
     */
    public static String notice;

    public static String getPhoneUrl;

    /**
     * When true, the chargeType 12 handler goes on to its confirmation dialog whatever the
     * platform or SP code.
     */
    public static boolean support = false;

    /**
     * Wraps this activity's mHandler and is registered with ChargeHandler in initHeJiCharge.
     */
    private ChargeObserver mWaWaPurchaseObserver;

    /**
     * Static copy of the last handled item's flag. The grid click listener declares a local flag
     * of its own, so its switch never reads or writes this field.
     */
    public static int flag = -1;

    public static final int NO_CHARGE_ITEM_ID = 1550;

    /**
     * Tab type for cash. Together with TYPE_BEAN it is also the itemIDParent of a first-level
     * menu, so a menu with any other parent is treated as a sub-menu.
     */
    public static final int TYPE_CASH = 12;

    public static final int TYPE_BEAN = 13;//WADOU

    public static ChargeMenu directMenu;

    private String titleString;

    public static  ChargeMenu nd91Menu;

    /**
     * Cleared whenever a charge result message is handled in execute.
     */
    public static boolean isChargeing = false;

    /**
     * 用于分级的，目前只用于第一第二级
     */
    static final int FIRSTLEVEL = 111;

    /**
     * Level value for a sub-menu reached by tapping a first-level item.
     */
    static final int SECONDLEVEL = 222;

    /**
     * execute sets this from each received menu's parent ID. The back button and onBackPressed
     * read it to choose between finishing the activity and restoring the first-level menu.
     */
    int level = FIRSTLEVEL;
    /**
     * 记录一级菜单的firstLevelID
     */
    int firstLevelID = 0;
    /**
     * Each tab's first-level menu is cached only the first time it arrives and never replaced
     * later. Going back from a sub-menu therefore shows that first copy, even if a later reply for
     * the same tab carried other items.
     */
    public ChargeMenu firstLevelChargeMenu_WaBi;
    public ChargeMenu firstLevelChargeMenu_WaDou;
    /**
     * The menu shown in the grid. It is static and is read directly by GridViewAdapter and the
     * click listener, so replacing it and calling initGridView is how the grid is refreshed.
     */
    public static ChargeMenu menu;

    static final int test = 28;

    /**
     * Filled by initTWBillingManager through reflection. It is used only when the platform string
     * equals "TWBilling".
     */
    public TWBillingInterface myTWBillingInterface;

    /**
     * Holds the item passed to the common charge dialog last opened by handleOtherChargeMessage.
     */
    public ChargeMenu chargeToOtherMenu;

    ImageButton imageButton_WaDou;

    ImageButton imageButton_WaBi;

    /**
     * The currently selected tab. changeTab compares the clicked view against it and updates it
     * last.
     */
    ImageButton imageButton_Checked;

    GridView gView;

    public String nextTitle;

    /**
     * Captured by initButtonScale from the selected tab before any enlargement; enlargeImageButton
     * and resumeImageButton compute from it.
     */
    int standardMarginTop;

    int standardHeight;

    /**
     * Scales the inflated layout from an 854x480 design at 240 dpi; its heightScalePX also scales
     * the tab label font size.
     */
    DisplayAdapter adapter;

    @Override
    public void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        // Without a logged-in user it stops right after super.onCreate and sets no layout. The
        // later steps read sysUser values, so they all need it.
        if (WaWaSystem.sysUser == null)
        	return;
        // The reset is needed because clickType is static and may still hold the cash tab from an
        // earlier visit; initButtons can change it again from the intent extras.
        clickType = TYPE_BEAN;
        // The order matters: initWindow sets the content view that the findViewById calls need,
        // initButtons picks imageButton_Checked before initButtonScale reads its layout params,
        // and initTextView needs both adapter and clickType.
        initWindow();
        initButtons();
        initButtonScale();
        initTextView();
        WaWaSystem.ignoreWait();

        // Height comes first, e.g. a 480 by 800 portrait display gives "800X480".
        iconString = getWindow().getWindowManager().getDefaultDisplay().getHeight() + "X" + getWindow().getWindowManager().getDefaultDisplay().getWidth();
        System.out.println(iconString);
        // Asks for the first-level menu of the current tab. execute's menu case parses the reply
        // and fills the grid.
        AllMessage.sendRequestMoneyInfo(0, 0, clickType, (byte) 1, iconString);
    }

    /**
     * Loads the helper class by name and instantiates it. Any failure only prints the stack trace
     * and leaves myTWBillingInterface as it was.
     */
    private void initTWBillingManager() {
       try {
           myTWBillingInterface = (TWBillingInterface) (Class.forName("com.obreno.wawapak.party3.TWBillingHelp")).newInstance();
       } catch (Exception e) {
           e.printStackTrace();
       }

   }
    /**
     * 初始化计费服务和监听
     */
    private void initHeJiCharge() {
        // The observer is registered with ChargeHandler before checkBillingSupported is called, so
        // it is in place for the billing callbacks. This runs on every menu reply that triggers
        // it, so each call builds a new service and registers a new observer.
        mWaWaPurchaseObserver = new ChargeObserver(mHandler);
        mBillingService = new ChargeService();
        mBillingService.setContext(this);
        ChargeHandler.register(mWaWaPurchaseObserver);
        mBillingService.checkBillingSupported();
    }

    public void initWindow() {
        // requestWindowFeature must come before setContentView, or Android throws; that is why the
        // window is set up before the layout is inflated.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View mainView = getLayoutInflater().inflate(R.layout.charge_center, null);
        this.setContentView(mainView);
        adapter = new DisplayAdapter(mainView, this);
        // Scales every view in mainView from the 854x480, 240 dpi design to the device.
        adapter.setStandardDPI(240).setStandardSize(854, 480).adapt();
        adapter.windowAdapt(this.getWindow(), 1, 1);
    }

    public void initButtons() {
        ImageButton btn_close = (ImageButton) findViewById(R.id.btn_back);
        // Mirrors onBackPressed, except that it does not check hasWaitDialog. At FIRSTLEVEL it
        // finishes the activity; at SECONDLEVEL the first if is false and the second restores the
        // tab's cached menu.
        btn_close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SoundManager.play(SoundManager.Sound_move_leave);
                if (level == FIRSTLEVEL) {
                    System.out.println("FirstLevel");
                    finish();
                }
                if (level == SECONDLEVEL) {
                    System.out.println("SecondLevel");
                    if (clickType == TYPE_BEAN) {
                        // Restores the cached first-level menu of the active tab; initGridView
                        // then redraws from it.
                        menu = firstLevelChargeMenu_WaDou;
                    } else {
                        menu = firstLevelChargeMenu_WaBi;
                    }
                    initGridView();
                    level = FIRSTLEVEL;
                }
            }
        });
        ImageButton btn_charge_list = (ImageButton) findViewById(R.id.btn_charge_list);
        btn_charge_list.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Same request as the menu request but with 2 as the second argument; a wait
                // dialog is shown until execute receives a reply.
                AllMessage.sendRequestMoneyInfo(0, 2, clickType, (byte) 1, iconString);
                WaWaSystem.showWait(ChargeCenterActivity.this, null, null);
            }
        });
        float fontSize;
        // Devices wider than 480 px get size 38, others 34, in each case multiplied by the
        // layout's height scale.
        if (getWindowManager().getDefaultDisplay().getWidth() > 480) {
            fontSize = 38;
        } else {
            fontSize = 34;
        }

        int borderColor = getResources().getColor(R.color.brown);

        imageButton_WaDou = (ImageButton) findViewById(R.id.imageButton_WaDou);
        imageButton_WaDou.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                changeTab(v);
            }
        });
        // The labels are drawn as bitmaps. Region "hk" selects the POSTER_HK typeface; otherwise
        // both tabs use POSTER, with the same white text and brown border.
        if(WaWaSystem.getRegion().equals("hk"))
            imageButton_WaDou.setImageBitmap(new BitmapFont(Locale.get(this, R.string.charge_wadou_btn), fontSize * adapter.heightScalePX).setBorder(borderColor).setColor(0xFFFFFFFF).disableBold().setFont(WawaTypeface.POSTER_HK, this).getBitmap());
        else
            imageButton_WaDou.setImageBitmap(new BitmapFont(Locale.get(this, R.string.charge_wadou_btn), fontSize * adapter.heightScalePX).setBorder(borderColor).setColor(0xFFFFFFFF).disableBold().setFont(WawaTypeface.POSTER, this).getBitmap());

        imageButton_WaBi = (ImageButton) findViewById(R.id.imageButton_WaBi);
        imageButton_WaBi.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                changeTab(v);
            }
        });
        if(WaWaSystem.getRegion().equals("hk"))
            imageButton_WaBi.setImageBitmap(new BitmapFont(Locale.get(this, R.string.charge_wabi_btn), fontSize * adapter.heightScalePX).setBorder(borderColor).setColor(0xFFFFFFFF).disableBold().setFont(WawaTypeface.POSTER_HK, this).getBitmap());
        else
            imageButton_WaBi.setImageBitmap(new BitmapFont(Locale.get(this, R.string.charge_wabi_btn), fontSize * adapter.heightScalePX).setBorder(borderColor).setColor(0xFFFFFFFF).disableBold().setFont(WawaTypeface.POSTER, this).getBitmap());

        // The bean tab is the default selection; the extras below may switch it to the cash tab.
        imageButton_Checked = imageButton_WaDou;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 for a missing key, which is not TYPE_CASH, so a bundle without
            // chargeType opens the bean tab.
            int type = extras.getInt("chargeType");
            if (type == TYPE_CASH) {
                imageButton_WaBi.setBackgroundResource(R.drawable.frame_tab_checked);
                imageButton_WaDou.setBackgroundResource(R.drawable.frame_tab_unchecked);
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
                relativeLayout.bringChildToFront(imageButton_WaBi);
                // 12 is TYPE_CASH.
                clickType = 12;
                imageButton_Checked = imageButton_WaBi;
            } else {
                imageButton_WaDou.setBackgroundResource(R.drawable.frame_tab_checked);
                imageButton_WaBi.setBackgroundResource(R.drawable.frame_tab_unchecked);
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
                relativeLayout.bringChildToFront(imageButton_WaDou);
                clickType = TYPE_BEAN;
                imageButton_Checked = imageButton_WaDou;
            }
        }
    }

    /**
     * Runs only once. Calling it after a tab has been enlarged would capture the enlarged height
     * and margin as the standard size.
     */
    public void initButtonScale() {
        RelativeLayout.LayoutParams parameter = (RelativeLayout.LayoutParams) imageButton_Checked.getLayoutParams();
        standardHeight = parameter.height;
        standardMarginTop = parameter.topMargin;
    }

    public void changeTab(View v) {
        // A click on the tab that is already selected does nothing, so no duplicate request is
        // sent.
        if (imageButton_Checked != v && imageButton_Checked != null) {
            SoundManager.play(SoundManager.Sound_paper_expended);
            // The two ifs stay mutually exclusive only because imageButton_Checked still holds the
            // old tab until the end. Switching from beans enlarges the cash tab and sets clickType
            // to 12; the second block then sees the old tab again and is skipped.
            if (imageButton_Checked == imageButton_WaDou) {
                imageButton_WaBi.setBackgroundResource(R.drawable.frame_tab_checked);
                enlargeImageButton(imageButton_WaBi);
                imageButton_WaDou.setBackgroundResource(R.drawable.frame_tab_unchecked);
                resumeImageButton(imageButton_WaDou);
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
                // Bringing the clicked tab to the front lets its enlarged frame overlap the other
                // tab.
                relativeLayout.bringChildToFront(v);
                clickType = 12;
            }
            if (imageButton_Checked == imageButton_WaBi) {
                imageButton_WaDou.setBackgroundResource(R.drawable.frame_tab_checked);
                enlargeImageButton(imageButton_WaDou);
                imageButton_WaBi.setBackgroundResource(R.drawable.frame_tab_unchecked);
                resumeImageButton(imageButton_WaBi);
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
                relativeLayout.bringChildToFront(v);
                clickType = TYPE_BEAN;
            }
            // Redraws the balance text for the new clickType, then requests that tab's menu.
            // execute replaces the grid when the reply arrives.
            initTextView();
            AllMessage.sendRequestMoneyInfo(0, 0, clickType, (byte) 1, iconString);
            WaWaSystem.showWait(this, null, null);
            v.postInvalidate();
            // Updated last, because both ifs above must test the previously selected tab.
            imageButton_Checked = (ImageButton)v;
        }
    }

    /**
     * The height grows by 10% and the top margin shrinks by 9% of the standard height. For
     * example, height 100 and margin 20 become 110 and 11, so the tab grows 9 px upward and 1 px
     * downward.
     */
    public void enlargeImageButton(ImageButton v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        ((RelativeLayout.LayoutParams) lp).topMargin = (int) (standardMarginTop - (standardHeight * 0.09f));
        lp.height = (int) (standardHeight * 1.1f);
        v.setLayoutParams(lp);
    }

    /**
     * Restores the size captured in initButtonScale.
     */
    public void resumeImageButton(ImageButton v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        ((RelativeLayout.LayoutParams) lp).topMargin = standardMarginTop;
        lp.height = standardHeight;
        v.setLayoutParams(lp);
    }

    public void initTextView() {
        TextView tv_charge_center_no_charge_item = (TextView) findViewById(R.id.tv_charge_center_no_charge_item);
        // Sets the tip shown when the menu has no items; execute's menu case decides whether it is
        // visible.
        tv_charge_center_no_charge_item.setText(GameHelp.getRichString(this.getResources().getString(R.string.no_charge_item_tips)));

        System.out.println("initTextView called");
        System.out.println("bean=" + WaWaSystem.sysUser.getIntValue(58));
        System.out.println("cash=" + WaWaSystem.sysUser.getIntValue(49));
        TextView tv_charge_introduce = (TextView) findViewById(R.id.tv_charge_introduce);
        // Builds the tips text, a space, the balance in bold red, and the unit. The bean tab shows
        // sysUser int value 58; the cash tab shows value 49.
        if (clickType == TYPE_BEAN) {
            SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
            tempBuilder.append(this.getResources().getString(R.string.charge_wadou_tips) + " ");
            SpannableString tempBean = new SpannableString(String.valueOf(WaWaSystem.sysUser.getIntValue(58)));
            tempBean.setSpan(new ForegroundColorSpan(Color.RED), 0, String.valueOf(WaWaSystem.sysUser.getIntValue(58)).length(), 0);
            tempBean.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(WaWaSystem.sysUser.getIntValue(58)).length(), 0);
            tempBuilder.append(tempBean);
            tempBean = new SpannableString(Locale.get(this, R.string.charge_wadou_tips1));
            System.out.println("textSizeScale="+adapter.textSizeScalePX);
            // The unit text, with a leading space, is rendered as a bitmap at 1.2 times the
            // TextView's text size, in the poster typeface and dark red.
            Bitmap bmp = new BitmapFont(" "+Locale.get(this, R.string.charge_wadou_tips1),tv_charge_introduce.getTextSize()*1.2f).setFont(WawaTypeface.getPosterTypeface(this)).disableBold().setColor(Color.rgb(194, 12, 11)).getBitmap();
            Drawable drawable = new BitmapDrawable(bmp);
            drawable.setBounds(0,0,bmp.getWidth(), bmp.getHeight());
            // The image replaces characters 0 to 1 of the unit string, so that string must have at
            // least two characters or setSpan throws. Any characters after the second stay as
            // plain text after the image.
            tempBean.setSpan(new ImageSpan(drawable), 0, 2, 0);
            tempBuilder.append(tempBean);
            tv_charge_introduce.setText(tempBuilder);
        } else {
            SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
            tempBuilder.append(this.getResources().getString(R.string.charge_wabi_tips) + " ");
            SpannableString tempBean = new SpannableString(String.valueOf(WaWaSystem.sysUser.getIntValue(49)));
            tempBean.setSpan(new ForegroundColorSpan(Color.RED), 0, String.valueOf(WaWaSystem.sysUser.getIntValue(49)).length(), 0);
            tempBean.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(WaWaSystem.sysUser.getIntValue(49)).length(), 0);
            tempBuilder.append(tempBean);
            tempBean = new SpannableString(Locale.get(this, R.string.charge_wabi_tips1));
            Bitmap bmp = new BitmapFont(" "+Locale.get(this, R.string.charge_wabi_tips1),tv_charge_introduce.getTextSize()*1.2f).setFont(WawaTypeface.getPosterTypeface(this)).disableBold().setColor(Color.rgb(194, 12, 11)).getBitmap();
            Drawable drawable = new BitmapDrawable(bmp);
            drawable.setBounds(0,0,bmp.getWidth(), bmp.getHeight());
            System.out.println("bmpHeight="+bmp.getHeight());
            tempBean.setSpan(new ImageSpan(drawable), 0, 2, 0);
            tempBuilder.append(tempBean);
            tv_charge_introduce.setText(tempBuilder);
        }

    }

    /**
     * A new adapter is built on every call; it reads the static menu, so callers replace menu
     * first.
     */
    public void initGridView() {
        gView = (GridView) findViewById(R.id.gv_charge_center);
        gView.setAdapter(new GridViewAdapter());
        gView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SoundManager.play(SoundManager.Sound_move_near);
                // The selection is stored in the shown menu; the chargeType 15 handler later reads
                // the same index.
                menu.currSelect = position;
                // Builds a one-item copy of the tapped entry; the handlers below read index 0 of
                // it.
                ChargeMenu tempMenu = chargeMenuBuilder(menu, menu.currSelect);
                // On a first-level menu a tap asks for the sub-menu, using the item ID as the type
                // argument. The reply arrives as a new menu with a non-tab parent, which execute
                // treats as SECONDLEVEL.
                if (tempMenu.itemIDParent == TYPE_CASH || tempMenu.itemIDParent == TYPE_BEAN) {
                    AllMessage.sendRequestMoneyInfo(0, 0, tempMenu.itemID[0], (byte) 1, iconString);
                    WaWaSystem.showWait(ChargeCenterActivity.this, null, null);
                    // The tapped item's icon is decoded into the shared bitmap field. The adapter
                    // then uses that one bitmap for every cell of the sub-menu.
                    if (menu.icon[position] != null)
                        bitmap = BitmapFactory.decodeByteArray(menu.icon[position], 0, menu.icon[position].length);
                } else {
                    // 找到对应的这项充值菜单
                    int flag = menu.chargeType[menu.currSelect];
                    // The cell's chargeType selects the handler. Types 11, 21 and 4 first need a
                    // usable SIM card; types not listed here are ignored.
                    switch (flag) {
                        case 9:
                            handleCMCC2Message(tempMenu);

                            break;
                        case 11:
                            if(!GameHelp.getSimCardState()){
                                GameHelp.basicDialog(WaWaSystem.getActivity(),Locale.get(ChargeCenterActivity.this, R.string.sim_card_state_erro));
                            }else{
                                handleSMSMessage(tempMenu);
                            }

                            break;
                        case 15:
                            handleCTSMSMessage(tempMenu);
                            break;

                        case 5:
                            handleOpenWapExplorerMessage(tempMenu);

                            break;
                        case 21:
                            if(!GameHelp.getSimCardState()){
                                GameHelp.basicDialog(ChargeCenterActivity.this,Locale.get(ChargeCenterActivity.this, R.string.sim_card_state_erro));
                            }else{
                                // Type 21 only disables the tapped cell.
                                handleSMSIIMessage(view, flag);
                            }

                            break;
                        case 3:
                            handleChargeCardMessage(tempMenu);
                            break;
                        case 12:
                            handleGoogleMessage(tempMenu);
                            break;
                        // Types 13 and 14 share one handler; inside it, type 14 also replaces
                        // command with the full chargeCmd.
                        case 13:
                            handleAliPayMessage(tempMenu);
                            break;
                        case 14:
                            handleAliPayMessage(tempMenu);
                            break;
                        case 4:
                            if(!GameHelp.getSimCardState()){
                                GameHelp.basicDialog(ChargeCenterActivity.this,Locale.get(ChargeCenterActivity.this, R.string.sim_card_state_erro));
                            }else if (tempMenu.toUser[0] == 2) {
                                    handleOtherChargeMessage(tempMenu);
                            }else{
                                    handleHK_THREEMessage(tempMenu);
                            }

                            break;
                        case 8:
                            handleOtherChargeMessage(tempMenu);
                            break;
                        default:
                            break;
                    }
                }
            }
        });


    }

    protected void handleSMSMessage(ChargeMenu tempMenu) {
        // When handleChargeItem returns true, the title prefers description3 and otherwise appends
        // the charge tip text to the item's tips, then opens dialog code 34. Otherwise dialog code
        // 20 shows description1.
        if (WaWaSystem.handleChargeItem(tempMenu)) {
            String title = tempMenu.tips[0];
            if (tempMenu.description3[0] != null) {
                title = tempMenu.description3[0];
            } else {
                title += Locale.get(this, R.string.charge_tips);
            }
            GameHelp.matchDialog(this, 34, title, tempMenu);
        } else {
            tempMenu.title = "短信充值";
            GameHelp.matchDialog(this, 20, tempMenu.description1[0], tempMenu);
        }

    }

    /**
     * Only the tapped cell is disabled; flag is not used.
     */
    protected void handleSMSIIMessage(View view, int flag) {
        // 禁用该项
        view.setEnabled(false);
    }

    protected void handleOpenWapExplorerMessage(ChargeMenu tempMenu) {
        WaWaSystem.openWapExplorer(tempMenu.sendTo[tempMenu.currSelect], tempMenu.name[tempMenu.currSelect]);
    }

    /**
     * Builds the title the same way as the SMS handler, but both branches use dialog code 20.
     */
    protected void handleCMCC2Message(ChargeMenu tempMenu) {
        if (WaWaSystem.handleChargeItem(tempMenu)) {
            String title = tempMenu.tips[0];
            if (tempMenu.description3[0] != null) {
                title = tempMenu.description3[0];
            } else {
                title += Locale.get(this, R.string.charge_tips);
            }
            GameHelp.matchDialog(this, 20, title, tempMenu);
        } else {
            GameHelp.matchDialog(this, 20, tempMenu.tips[0], tempMenu);
        }
    }

    protected void handleChargeCardMessage(ChargeMenu tempMenu) {
        // The menu is put into the intent as an extra, which compiles only if ChargeMenu is
        // Serializable or Parcelable. The charge card screen slides in with push_down_in and no
        // exit animation.
        Intent myIntent = new Intent();
        myIntent.putExtra("chargeMenu", tempMenu);
        myIntent.setClass(this, ChargeCardActivity.class);
        tempMenu.title = "";
        startActivity(myIntent);
        overridePendingTransition(R.anim.push_down_in, 0);

    }


    protected void handleHK_THREEMessage(ChargeMenu tempMenu) {
        // Fills the double-confirm template by replacing the placeholder words "type" and
        // "balance" with the tab's unit text and the matching sysUser balance. It then opens
        // dialog code 333 with 24 as the extra argument.
        toUserID = "" + WaWaSystem.sysUser.getIntValue(0);
        String tips = Locale.get(WaWaSystem.getActivity(), R.string.charge_double_confirm);
        if (clickType == TYPE_BEAN) {
            tips = tips.replace("type", Locale.get(WaWaSystem.getActivity(), R.string.charge_wadou_tips1));
            tips = tips.replace("balance", String.valueOf(WaWaSystem.sysUser.getIntValue(58)));
        } else {
            tips = tips.replace("type", Locale.get(WaWaSystem.getActivity(), R.string.charge_wabi_tips1));
            tips = tips.replace("balance", String.valueOf(WaWaSystem.sysUser.getIntValue(49)));
        }
        GameHelp.matchDialog(WaWaSystem.getActivity(), 333, tips, tempMenu, 24);
    }

    protected void handleAliPayMessage(ChargeMenu tempMenu) {
        // Copies the price, in units of 100, plus the SP code, service ID, cash and flag into the
        // static fields before the dialog opens.
        money = tempMenu.money[0] / 100;
        sp = tempMenu.sp[0];
        spServiceId = String.valueOf(tempMenu.spServiceId[0]);
        cash = tempMenu.cash[0];
        flag = tempMenu.flag[0];
        // For flag 14 the command becomes the whole chargeCmd, not the part after the comma that
        // inflateChargeMenu stored.
        if(flag==14){
            tempMenu.command[0] = tempMenu.chargeCmd[0];
        }
        String tips = Locale.get(WaWaSystem.getActivity(), R.string.charge_double_confirm);
        if (clickType == TYPE_BEAN) {
            tips = tips.replace("type", Locale.get(WaWaSystem.getActivity(), R.string.charge_wadou_tips1));
            tips.replace("balance", String.valueOf(WaWaSystem.sysUser.getIntValue(58)));
        } else {
            tips = tips.replace("type", Locale.get(WaWaSystem.getActivity(), R.string.charge_wabi_tips1));
            tips.replace("balance", String.valueOf(WaWaSystem.sysUser.getIntValue(49)));
        }
        // The dialog shows the item's own tips text with dialog code 20.
        GameHelp.matchDialog(WaWaSystem.getActivity(), 20, tempMenu.tips[0], tempMenu);

    }

    protected void handleCTSMSMessage(ChargeMenu tempMenu) {
        // Fills the static charge fields, including notice, and shows a wait dialog until execute
        // handles the reply.
        chargeName = tempMenu.name[0];
        money = tempMenu.money[0] / 100;
        sp = tempMenu.sp[0];
        spServiceId = String.valueOf(tempMenu.spServiceId[0]);
        cash = tempMenu.cash[0];
        flag = tempMenu.flag[0];
        WaWaSystem.showWait(this, null, null);
        notice = tempMenu.tips[0];
        // The request uses 0 on the cash tab and 1 on the bean tab.
        int type = clickType == TYPE_CASH ? 0 : 1;
        // Reads the shown menu at currSelect. These are the same values tempMenu was copied from;
        // for chargeType 15 the command is the full chargeCmd.
        AllMessage.sendRequestRequestLXMoney(0, menu.money[menu.currSelect] / 100, menu.sp[menu.currSelect], String.valueOf(menu.spServiceId[menu.currSelect]), type, 8, menu.command[menu.currSelect],null);
    }

    protected void handleGoogleMessage(ChargeMenu tempMenu) {
        flag = tempMenu.flag[0];
        // On the "TWBilling" platform the whole flow goes to myTWBillingInterface.
        if(WaWaSystem.getPlatform().equals("TWBilling")){
            myTWBillingInterface.handleTWCharge(this,tempMenu);
        }else if(support || WaWaSystem.getPlatform().equals("91sdk") || belongSP(tempMenu.sp[0])){
            money = tempMenu.money[0] / 100;
            sp = tempMenu.sp[0];
            spServiceId = String.valueOf(tempMenu.spServiceId[0]);
            Log.i(Tag, "set spServiceId=" + spServiceId);
            cash = tempMenu.cash[0];
            String tips = Locale.get(WaWaSystem.getActivity(), R.string.charge_double_confirm);
            if (clickType == TYPE_BEAN) {
                tips = tips.replace("type", Locale.get(WaWaSystem.getActivity(), R.string.charge_wadou_tips1));
                tips = tips.replace("balance", String.valueOf(WaWaSystem.sysUser.getIntValue(58)));
            } else {
                tips = tips.replace("type", Locale.get(WaWaSystem.getActivity(), R.string.charge_wabi_tips1));
                tips = tips.replace("balance", String.valueOf(WaWaSystem.sysUser.getIntValue(49)));
            }
          // Dialog code 333 with 20 as the extra argument, showing the filled-in double-confirm
          // text.
          GameHelp.matchDialog(WaWaSystem.getActivity(), 333, tips, tempMenu, 20);

        }else{
            // Any other case shows the billing-not-supported message and sets no charge fields.
            GameHelp.basicDialog(WaWaSystem.getActivity(),getString(R.string.billing_not_supported_message));
        }

    }

    /**
     * True only for TCLBANK_SP and MMIAP_SP.
     */
    private boolean belongSP(int sp){
        boolean belong = false;
        switch (sp){
            case TCLBANK_SP:
            case MMIAP_SP:
                belong = true;
                break;
        }
        return belong;
    }



    protected void handleOtherChargeMessage(ChargeMenu tempChargeMenu) {
        // Stored before the dialog opens, so the field refers to the item that dialog was opened
        // for.
        chargeToOtherMenu = tempChargeMenu;
        new HKChargeCommonDialog(this, tempChargeMenu).show();
    }

    public ChargeMenu chargeMenuBuilder(ChargeMenu menu, int position) {
        // Builds a one-item menu with the same parent ID, then copies index position of each
        // parallel array into index 0. The handlers read only index 0, so any field they read must
        // be copied here.
        ChargeMenu tempChargeMenu = new ChargeMenu(menu.itemIDParent, 1);
        tempChargeMenu.sendTo[0] = menu.sendTo[position];
        tempChargeMenu.desc[0] = menu.desc[position];
        tempChargeMenu.flag[0] = menu.flag[position];
        tempChargeMenu.loopTimes[0] = menu.loopTimes[position];
        tempChargeMenu.wapURL[0] = menu.wapURL[position];

        tempChargeMenu.itemIDParent = menu.itemIDParent;
        tempChargeMenu.itemID[0] = menu.itemID[position];
        tempChargeMenu.command[0] = menu.command[position];
        tempChargeMenu.desc[0] = menu.desc[position];
        tempChargeMenu.tips[0] = menu.tips[position];
        tempChargeMenu.itemID[0] = menu.itemID[position];
        tempChargeMenu.name[0] = menu.name[position];
        tempChargeMenu.icon[0] = menu.icon[position];
        tempChargeMenu.hot[0] = menu.hot[position];
        tempChargeMenu.cashType[0] = menu.cashType[position];
        tempChargeMenu.chargeType[0] = menu.chargeType[position];
        tempChargeMenu.toUser[0] = menu.toUser[position];
        tempChargeMenu.chargeCmd[0] = menu.chargeCmd[position];
        tempChargeMenu.menuData[0] = menu.menuData[position];
        tempChargeMenu.menuFlag[0] = menu.menuFlag[position];
        tempChargeMenu.money[0] = menu.money[position];
        tempChargeMenu.sp[0] = menu.sp[position];
        tempChargeMenu.spServiceId[0] = menu.spServiceId[position];
        tempChargeMenu.cash[0] = menu.cash[position];
        tempChargeMenu.donateCash[0] = menu.donateCash[position];
        tempChargeMenu.menuKey[0] = menu.menuKey[position];
        tempChargeMenu.description1[0] = menu.description1[position];
        tempChargeMenu.description2[0] = menu.description2[position];
        tempChargeMenu.type[0] = menu.type[position];
        tempChargeMenu.flag[0] = menu.flag[position];
        tempChargeMenu.sendTo[0] = menu.sendTo[position];
        tempChargeMenu.command[0] = menu.command[position];
        tempChargeMenu.spServiceID[0] = menu.spServiceID[position];
        return tempChargeMenu;
    }

    /**
     * Caches a grid cell's views. enLarged records that the icon has already been widened, so a
     * recycled cell is not widened a second time.
     */
    static class ViewHolder {
        TextView text;
        ImageView icon;
        boolean enLarged = false;
    }

    class GridViewAdapter extends BaseAdapter {

        public int getCount() {
            // An empty grid is shown until the first menu reply sets menu.
            return menu != null ? menu.count : 0;
        }

        public Object getItem(int position) {
            // Items are read straight from menu by position, so getItem is not used to carry data.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Each new cell is inflated and scaled once, and its holder is stored as the tag.
            // Recycled cells reuse both.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.charge_item, null);
                new DisplayAdapter(view, ChargeCenterActivity.this).adapt();
                holder = new ViewHolder();
                holder.text = (TextView) view.findViewById(R.id.tv_charge_text);
                System.out.println("GrdiViewAdapter findTextViewById:" + holder.text);
                holder.icon = (ImageView) view.findViewById(R.id.img_charge_icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(menu.name[position]);
            holder.text.setTypeface(Typeface.DEFAULT_BOLD);
            // In a sub-menu every cell shows the shared bitmap left by the last first-level tap,
            // or the default charge button when that is null.
            if (menu.itemIDParent != TYPE_CASH && menu.itemIDParent != TYPE_BEAN) {

                if (bitmap != null) {
                    holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } else {
                    holder.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_charge));
                }
            } else {

                // In a first-level menu each item's icon bytes are decoded and also stored in the
                // shared bitmap field, which therefore ends up holding the last decoded icon.
                if (menu.icon[position] != null) {
                    bitmap = BitmapFactory.decodeByteArray(menu.icon[position], 0, menu.icon[position].length);
                    holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } else {

                    holder.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_charge));
                }
            }

            // The ratio comes from the shared bitmap field. For a cell without its own icon, that
            // field still holds the last decoded bitmap. A 120x80 image gives 1.5 and widens the
            // icon 1.4 times; a 100x90 image gives about 1.11 and leaves it unchanged.
            if (!holder.enLarged && bitmap != null) {
                float a = bitmap.getWidth() / (float) bitmap.getHeight();
                if (a > 1.2f) {
                    ViewGroup.LayoutParams para = holder.icon.getLayoutParams();
                    para.width = (int) (para.width * 1.4f);
                    holder.icon.setLayoutParams(para);
                    holder.enLarged = true;
                }
            }
            return view;
        }

    }

    /**
     * Shared by the click listener and the adapter; it holds the most recently decoded icon.
     */
    Bitmap bitmap;

    @Override
    public boolean execute(Message msg) {
        int opcode = msg.what;
        // msg.obj must be a BytesReader positioned at the start of the message body.
        BytesReader reader = (BytesReader) msg.obj;
        System.out.println(">>execute name = " + Integer.toHexString(opcode));
        // Any reply ends the wait and clears hasWaitDialog, so the back key works again.
        WaWaSystem.ignoreWait();
        hasWaitDialog = false;

        switch (opcode) {
            // While a match game room is active, the result goes to WaWaSystem instead of this
            // screen.
            case 6553859: // MSG_VCResultInfo
                if (WaWaSystem.matchGameRoom) {
                    return WaWaSystem.execute(opcode, reader);
                }
                System.out.println("MSG_VCResultInfo");
                // The fields must be read in exactly this wire order. The leading int and the
                // trailing string and byte are read only to consume them.
                reader.readInt();
                byte result = reader.readByte();
                int addMoney = reader.readInt();
                int money = reader.readInt();
                String desc = reader.readUTF();
                byte moneyType = reader.readByte();
                reader.readUTF();
                reader.readByte();

                System.out.println("money=" + money);
                System.out.println("moneyType=" + moneyType);
                if (result == 0) {
                    System.out.println("MSG_VCResultInfo:充值失败");
                } else {
                    System.out.println("MSG_VCResultInfo:充值成功");
                }
                // The balance changes only when addMoney is positive. moneyType 0 writes sysUser
                // int value 49 (cash), 1 writes value 58 (beans), and any other type writes
                // nothing. The text is then redrawn.
                if (addMoney > 0) {
                    if (moneyType == 0) {
                        WaWaSystem.sysUser.setIntValue(49, money);
                        System.out.println("cash=" + WaWaSystem.sysUser.getIntValue(49));
                    } else if (moneyType == 1) {
                        WaWaSystem.sysUser.setIntValue(58, money);
                        System.out.println("bean=" + WaWaSystem.sysUser.getIntValue(58));
                    }
                    initTextView();
                }

                isChargeing = false;

                // The server's description is shown whether the charge succeeded or failed.
                if (desc != null) {
                    GameHelp.basicDialog(WaWaSystem.getActivity(), desc);
                }
                return true;

            case 6553860: // 充值记录
                System.out.println("addMoneyList");
                // The record reply is formatted by inflateChargeQueryString and shown in a basic
                // dialog.
                String string = inflateChargeQueryString(reader);
                GameHelp.basicDialog(this, string);
                return true;

            case 6553858: // 旧的充值菜单
                System.out.println("旧的充值菜单项消息");

                // Parses the old-format menu; the grid keeps showing the current menu.
                inflateOldChargeMenu(reader);
                return true;

            case 6553877: // 充值菜单
                System.out.println("ChargeMenuInfo");
                // Replaces the shown menu. In region "hk", on an HK operator and not on
                // "TWBilling", the no-item tip is shown when the count is 0 or less.
                menu = inflateChargeMenu(reader);
                if (WaWaSystem.getRegion().equals("hk") && APNMatchTools.isHKOperator() && !WaWaSystem.getPlatform().equals("TWBilling")){
                    if(menu.count <= 0){
                        ((TextView) findViewById(R.id.tv_charge_center_no_charge_item)).setVisibility(View.VISIBLE);
                    }else{
                        ((TextView) findViewById(R.id.tv_charge_center_no_charge_item)).setVisibility(View.GONE);
                    }
                }
                // One item with flag 12 in region "hk" is enough to set up billing, and the break
                // stops after the first.
                for(int i=0; i<menu.flag.length;i++){
                    if(menu.flag[i]==12 && WaWaSystem.getRegion().equals("hk")){
                        initHeJiCharge();
                        break;
                    }
                }

                // A menu whose parent is not a tab type is a sub-menu. If the CMWAP network is not
                // available, items of type 9 are removed through clearNonSupport(9).
                if (menu.itemIDParent != TYPE_CASH && menu.itemIDParent != TYPE_BEAN) {
                    level = SECONDLEVEL;
                    System.out.println(CMCCInterface.checkKey(0));
                    if (APNMatchTools.isNetworkCMWAPAvailable(APNMatchTools.CMWAP)) {
                        System.out.println("CMWAP方式下，不清除点数充值");
                    } else {
                        System.out.println("非CMWAP方式下，清除点数充值");
                        menu.clearNonSupport(9);
                    }
                } else {
                    // A first-level menu records its parent ID and is cached for its tab only if
                    // nothing is cached yet.
                    level = FIRSTLEVEL;
                    firstLevelID = menu.itemIDParent;
                    if (menu.itemIDParent == TYPE_CASH && firstLevelChargeMenu_WaBi == null) {
                        firstLevelChargeMenu_WaBi = menu;
                    }
                    if (menu.itemIDParent == TYPE_BEAN && firstLevelChargeMenu_WaDou == null) {
                        firstLevelChargeMenu_WaDou = menu;
                    }
                }
                // Redraws the grid from the new menu and level.
                initGridView();
                return true;
            case 6553862: // ShenZhouXingResultInfo
                System.out.println("ShenZhouXingResultInfo");
                GameHelp.basicDialog(WaWaSystem.getActivity(), inflateShenZhouXingString(reader));
                return true;
            default:
                // Unhandled opcodes go to WaWaSystem, and false is returned to the caller.
                WaWaSystem.execute(opcode, reader);
                return false;
        }
    }

    /**
     * Wire order: user ID int, a ushort count of (amount, date) string pairs, then a second ushort
     * count of (int value, order ID) pairs. With two records on the bean tab, the result is a
     * header line followed by two lines, each of the form date, amount and beans.
     */
    protected String inflateChargeQueryString(BytesReader reader) {
        int userId = reader.readInt();
        System.out.println("userId=" + userId);
        int length = reader.readUnsignedShort();
        String result = "";
        // With zero records only the no-records text is returned, in traditional characters for
        // "hk"; the second list is not read.
        if (length == 0) {
            if (WaWaSystem.getRegion().equals("hk")){
                    result = "沒有任何充值記錄";
            }else{
                result = "没有任何充值记录";
            }

        } else {
            result = "";
            if (clickType == TYPE_BEAN){
                if (WaWaSystem.getRegion().equals("hk")){
                    result += "蛙豆充值記錄\n";

                }else{
                    result += "蛙豆 充值记录\n";

                }
            }
            else{
                if (WaWaSystem.getRegion().equals("hk")){
                    result += "蛙幣充值記錄\n";

                }else {
                    result += "蛙币充值记录\n";
                }
            }
            String[] money = new String[length];
            String[] date = new String[length];
            for (int i = 0; i < length; i++) {
                money[i] = reader.readUTF();
                System.out.println("money=" + money);
                date[i] = reader.readUTF();
                System.out.println("date=" + date);
            }

            length = reader.readUnsignedShort();
            int[] bearOrCash = new int[length];
            String[] orderID = new String[length];
            for (int i = 0; i < length; i++) {
                bearOrCash[i] = (int) reader.readInt();
                System.out.println("bearOrCash=" + bearOrCash);
                orderID[i] = reader.readUTF();
                System.out.println("orderID=" + orderID[i]);
            }
            // When the two counts differ, the whole text becomes empty, header included, and an
            // empty dialog is shown.
            if (money.length != bearOrCash.length) {
                result = "";
            } else {
                for (int i = 0; i < money.length; i++) {
                    if (WaWaSystem.getRegion().equals("hk")){
                        result += date[i] + " 充值金額：" + money[i];
                        if (clickType == TYPE_BEAN)
                            result += " 充值蛙豆：" + bearOrCash[i] + "\n";
                        else result += " 充值蛙幣：" + bearOrCash[i] + "\n";
                    }else{
                        result += date[i] + " 充值金额：" + money[i];
                        if (clickType == TYPE_BEAN)
                            result += " 充值蛙豆：" + bearOrCash[i] + "\n";
                        else result += " 充值蛙币：" + bearOrCash[i] + "\n";
                    }

                }
            }
        }
        return result;
    }

    /**
     * Skips 4 bytes, reads a status byte and a code string. On success the string is split on "_"
     * and must have at least six parts, e.g. "a_b_c_d_e_f", or indexing codes[5] throws.
     */
    protected String inflateShenZhouXingString(BytesReader reader) {
        reader.skip(4);
        int status = reader.readByte();
        String codeString = reader.readUTF();
        String result;
        if (status == 0) {
            result = getResources().getString(R.string.charge_fail);
        } else {
            System.out.println(codeString);
            String[] codes = codeString.split("_");
            result = getResources().getString(R.string.charge_success);
            if (WaWaSystem.getRegion().equals("hk")){
                result += " \n商品編號：" + codes[0] + " \n訂單號：" + codes[1] + "\n充值卡號：" + codes[2] + "\n充值卡密碼：" + codes[3]
                        + "\n商品金額：" + codes[4] + "\n充值卡面額：" + codes[5];
            }else{
                result += " \n商品编号：" + codes[0] + " \n订单号：" + codes[1] + "\n充值卡号：" + codes[2] + "\n充值卡密码：" + codes[3]
                        + "\n商品金额：" + codes[4] + "\n充值卡面额：" + codes[5];
            }
        }
        return result;
    }

    /**
     * Reads the parent ID and a ushort count, then each item's fields in this fixed order. A
     * change to the wire format must be matched here field by field.
     */
    protected ChargeMenu inflateChargeMenu(BytesReader reader) {
        int itemIDParent = reader.readInt();
        System.out.println("parentItemID=" + itemIDParent);
        int count = reader.readUnsignedShort();
        System.out.println("count=" + count);
        ChargeMenu tempMenu = new ChargeMenu(itemIDParent, count);
        for (int i = 0; i < tempMenu.count; i++) {
            System.out.println("*******充值菜单项" + i + "*******");
            tempMenu.itemID[i] = reader.readInt();
            System.out.println("itemID=" + tempMenu.itemID[i]);
            tempMenu.name[i] = reader.readUTF();
            System.out.println("name=" + tempMenu.name[i]);
            tempMenu.icon[i] = reader.readBytes();
            System.out.println("icon=" + tempMenu.icon[i]);
            tempMenu.hot[i] = reader.readByte();
            System.out.println("hot=" + tempMenu.hot[i]);
            tempMenu.cashType[i] = reader.readByte();
            System.out.println("cashType=" + tempMenu.cashType[i]);
            tempMenu.chargeType[i] = reader.readByte();
            System.out.println("chargeType=" + tempMenu.chargeType[i]);
            tempMenu.toUser[i] = reader.readByte();
            System.out.println("toUser=" + tempMenu.toUser[i]);
            tempMenu.chargeCmd[i] = reader.readUTF();
            System.out.println("chargeCmd=" + tempMenu.chargeCmd[i]);
            tempMenu.menuData[i] = reader.readUTF();
            System.out.println("menuData=" + tempMenu.menuData[i]);
            tempMenu.menuFlag[i] = reader.readInt();
            System.out.println("menuFlag=" + tempMenu.menuFlag[i]);
            tempMenu.money[i] = reader.readInt();
            System.out.println("money=" + tempMenu.money[i]);
            tempMenu.sp[i] = reader.readInt();
            System.out.println("sp=" + tempMenu.sp[i]);
            tempMenu.spServiceId[i] = reader.readInt();
            System.out.println("spServiceId="+tempMenu.spServiceId[i]);
            tempMenu.cash[i] = reader.readInt();
            System.out.println("cash="+tempMenu.cash[i]);
            tempMenu.donateCash[i] = reader.readInt();
            System.out.println("donateCash="+tempMenu.donateCash[i]);
            tempMenu.menuKey[i] = reader.readUTF();
            System.out.println("menuKey="+tempMenu.menuKey[i]);
            tempMenu.description1[i] = reader.readUTF();
            System.out.println("description1=" + tempMenu.description1[i]);
            tempMenu.description2[i] = reader.readUTF();
            System.out.println("description2=" + tempMenu.description2[i]);
            tempMenu.description3[i] = reader.readUTF();
            System.out.println("description3=" + tempMenu.description3[i]);
            // type mirrors cashType and flag mirrors chargeType, which is why execute's flag 12
            // scan finds chargeType 12 items.
            tempMenu.type[i] = tempMenu.cashType[i];
            System.out.println("type="+tempMenu.type[i]);
            tempMenu.flag[i] = tempMenu.chargeType[i];
            System.out.println("flag="+tempMenu.flag[i]);
            // Type 3 keeps no command. Type 4 uses the whole chargeCmd as sendTo, type 15 uses it
            // as command, and any other type splits on a comma, e.g. "a,b" gives sendTo "a" and
            // command "b". A string without a comma throws at index 1.
            if (tempMenu.chargeType[i] != 3 && tempMenu.chargeCmd[i] != null) {
                if (tempMenu.chargeType[i] == 4) {
                    tempMenu.sendTo[i] = tempMenu.chargeCmd[i];
                } else if (tempMenu.chargeType[i] == 15) {
                    tempMenu.command[i] = tempMenu.chargeCmd[i];
                } else {
                    tempMenu.sendTo[i] = tempMenu.chargeCmd[i].split(",")[0];
                    tempMenu.command[i] = tempMenu.chargeCmd[i].split(",")[1];
                }
            }
            System.out.println("sendTo="+tempMenu.sendTo[i]);
            System.out.println("command="+tempMenu.command[i]);

            // Combines the SP code and service ID, e.g. sp 8241 and id 7 give "8241,7".
            tempMenu.spServiceID[i] = tempMenu.sp[i] + "," + tempMenu.spServiceId[i];
            System.out.println("spServiceID="+tempMenu.spServiceID[i]);

            // tips and desc repeat description1 and description2, so the handlers can read either
            // pair.
            tempMenu.tips[i] = tempMenu.description1[i];
            System.out.println("tips="+tempMenu.tips[i]);
            tempMenu.desc[i] = tempMenu.description2[i];
            System.out.println("desc="+tempMenu.desc[i]);

        }
        return tempMenu;
    }

    protected ChargeMenu inflateOldChargeMenu(BytesReader reader) {
        int itemIDParent = reader.readInt();
        // Skips one byte, then three blocks, each given as a ushort length followed by that many
        // bytes.
        reader.skip(1);

        reader.skip(reader.readUnsignedShort());
        reader.skip(reader.readUnsignedShort());
        reader.skip(reader.readUnsignedShort());

        int count = reader.readUnsignedShort();
        System.out.println("smsInfoMsg count=" + count + ",itemIDParent=" + itemIDParent);
        // When the parent equals the current tab type, the arrays get one extra slot. The loops
        // still use the received count, so the last slot stays empty: for example, count 4 on the
        // bean tab with parent 13 gives arrays of 5, with slots 0 to 3 filled.
        if (itemIDParent == clickType){
            count += 1;
        }
        ChargeMenu rootMenu = new ChargeMenu(itemIDParent, count);

        rootMenu.itemIDParent = itemIDParent;
        rootMenu.count = count;
        rootMenu.itemID = new int[count];
        rootMenu.name = new String[count];
        rootMenu.isParent = new boolean[count];
        rootMenu.flag = new int[count];
        rootMenu.sendTo = new String[count];
        rootMenu.wapURL = new String[count];
        rootMenu.command = new String[count];
        rootMenu.spServiceID = new String[count];
        rootMenu.loopTimes = new int[count];
        rootMenu.desc = new String[count];

        if (itemIDParent == clickType){
            count -= 1;
        }
        for (int i = 0; i < count; i++) {
            rootMenu.sendTo[i] = reader.readUTF();
            rootMenu.command[i] = reader.readUTF();
            rootMenu.desc[i] = reader.readUTF();
            rootMenu.itemID[i] = reader.readInt();
            rootMenu.name[i] = reader.readUTF();
            rootMenu.isParent[i] = reader.readBoolean();
            rootMenu.flag[i] = reader.read();
            rootMenu.wapURL[i] = reader.readUTF();
            rootMenu.spServiceID[i] = reader.readUTF();
            rootMenu.loopTimes[i] = (int) reader.readUnsignedShort();
            System.out.println("itemID[" + i + "]=" + rootMenu.itemID[i] + ",name[" + i + "]=" + rootMenu.name[i]);

            System.out.println("isParent[" + i + "]=" + rootMenu.isParent[i] + ",flag[" + i + "]=" + rootMenu.flag[i]);
            System.out.println("sendTo[" + i + "]=" + rootMenu.sendTo[i] + ",wapURL[" + i + "]=" + rootMenu.wapURL[i]);
            System.out.println("cmd[" + i + "]=" + rootMenu.command[i] + ",spServiceID[" + i + "]=" + rootMenu.spServiceID[i]);
            System.out.println("loopTimes[" + i + "]=" + rootMenu.loopTimes[i] + ",desc[" + i + "]=" + rootMenu.desc[i]);
        }
        // Tips come in a second pass after all items, one string per item, in the same order.
        for (int i = 0; i < count; i++) {
            rootMenu.tips[i] = reader.readUTF();
            System.out.println("tips[" + i + "]=" + rootMenu.tips[i]);
        }

        return rootMenu;
    }

    /**
     * Cleared by execute on every reply; while true, the back key is ignored.
     */
    boolean hasWaitDialog = false;

    @Override
    public void onBackPressed() {
        System.out.println("********");
        System.out.println("level=" + level);
        // super.onBackPressed is never called, so the activity closes only through finish() at
        // FIRSTLEVEL. At SECONDLEVEL the key restores the tab's cached first-level menu.
        if (!hasWaitDialog) {
            if (level == FIRSTLEVEL) {
                System.out.println("FirstLevel");
                finish();
            }
            if (level == SECONDLEVEL) {
                System.out.println("SecondLevel");
                if (clickType == TYPE_BEAN) {
                    menu = firstLevelChargeMenu_WaDou;
                } else {
                    menu = firstLevelChargeMenu_WaBi;
                }
                initGridView();
                level = FIRSTLEVEL;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // On the "TWBilling" platform the result is forwarded together with the currently shown
        // menu; otherwise only the superclass handles it.
        if(WaWaSystem.getPlatform().equals("TWBilling")){
            myTWBillingInterface.handleTWChargeReturn(requestCode,resultCode,data,menu);
        }
    }


}

/*
 * Alert dialog that asks for a friend's account number and sends a charge request for that friend.
 * onCreate builds the layout and scaling adapter first, then the title bitmap and the two buttons,
 * which depend on it. The confirm button checks the input, stores the ID in
 * ChargeCenterActivity.toUserID, sends the request for the first item of the given ChargeMenu and
 * shows a wait dialog. The dialog itself stays open.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

public class HKChargeCommonDialog extends AlertDialog {

	/**
	 * Created in initWindow; the later init methods read its textSizeScalePX, so initWindow must
	 * run first.
	 */
	DisplayAdapter adapter;
	ChargeMenu tempChargeMenu;
	Activity mContext;

	/**
	 * Protected, so only this package or subclasses can construct it; tempChargeMenu must have at
	 * least one itemID.
	 */
	protected HKChargeCommonDialog(Activity context, ChargeMenu tempChargeMenu) {
		super(context);
		this.tempChargeMenu = tempChargeMenu;
		this.mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initWindow sets the content view and adapter, which the findViewById
		// calls and text scaling below need.
		initWindow();
		initTextView();
		initImageView();
		initButton();
	}

	protected void initWindow() {
		View mContentView = getLayoutInflater().inflate(
				R.layout.hk_charge_dialog, null);
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.setContentView(mContentView);
		adapter = new DisplayAdapter(mContentView, mContext);
		// Scales the layout from an 854x480, 240 dpi design and sizes the window to the given
		// width and height fractions of the screen.
		adapter.setStandardDPI(240).setStandardSize(854, 480)
				.windowAdapt(this.getWindow(), 0.75f, 0.85f)
				.addViewType(R.id.btnClose, 15);
		adapter.adapt();
		System.out.println("textScale=" + adapter.textSizeScalePX);
	}

	protected void initTextView() {
		TextView view = ((TextView) findViewById(R.id.textView));
	}

	protected void initImageView() {

		int borderColor = mContext.getResources().getColor(R.color.brown);
		int textColor = mContext.getResources().getColor(R.color.copper);

		String titleString = "請輸入要充值的好友蛙號：";
		ImageView mImvTitle = (ImageView) findViewById(R.id.imv_title);
		// The title is drawn as a bitmap at 30 design pixels scaled by the adapter, bordered and
		// in hand-writer font.
		mImvTitle.setImageBitmap(new BitmapFont(titleString, 30
				* adapter.textSizeScalePX).setBorder(borderColor)
				.disableBold().setColor(textColor)
				.setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap());
	}

	protected void initButton() {
		// 關閉按鈕
		ImageButton mBtnClose = (ImageButton) findViewById(R.id.btnClose);
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageButton) v).setEnabled(false);
				dismiss();
			}
		});

		// 確定按鈕
		ImageButton mBtnOKCancel = (ImageButton) findViewById(R.id.ibtnYes);

		int btnColor = mContext.getResources().getColor(R.color.deep_brown);
		int borderColor = mContext.getResources().getColor(R.color.brown);
		// The confirm label is rendered at 40 design pixels scaled the same way as the title.
		mBtnOKCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,
				R.string.common_dialog_btn_sure), 40 * adapter.textSizeScalePX)
				.setBorder(borderColor).disableBold().setColor(btnColor)
				.setFont(WawaTypeface.getPosterTypeface(mContext)).getBitmap());

		ChangeImageButtonStyle.setButtonStateChangeListener(mBtnOKCancel);
		mBtnOKCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText userID = (EditText) findViewById(R.id.et_wahao);
				String strUID = userID.getText().toString().trim();

				// Inputs of three characters or fewer are rejected: "123" shows the error dialog,
				// "1234" goes on to parsing.
				if (strUID == null || strUID.length() <= 3) {
					GameHelp.basicDialog(mContext, "蛙號錯誤，請輸入正確的蛙號！");
					return;
				}

				int uid;
				try {
					// Non-digit text or values beyond int range, such as "99999999999", throw and
					// show the same error.
					uid = Integer.parseInt(strUID);
				} catch (NumberFormatException e) {
					GameHelp.basicDialog(mContext, "蛙號錯誤，請輸入正確的蛙號！");
					return;
				}

				// Kept as the trimmed string in a static field, so the value outlives this dialog.
				ChargeCenterActivity.toUserID = strUID;

				// The menu's first item ID is sent as the VIP type.
				int viptype = tempChargeMenu.itemID[0];
				AllMessage.sendChargeToOtherRequest(uid, viptype);

				WaWaSystem.showWait(mContext, null, null);
			}
		});
	}

}

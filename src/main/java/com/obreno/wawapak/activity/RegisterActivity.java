/*
 * Runs the account registration screen. It cuts label and gender images out of sprite strips,
 * draws them on the form and registers them with ResourceControl so they can be freed together.
 * The two gender buttons switch `maleFlag`. On a valid submit the gender and password are stored
 * on `WaWaSystem.sysUser`, a wait indicator is shown and the registration request is sent. Replies
 * come through `execute`: message 0 is parsed as a result record, and anything not consumed goes
 * to `WaWaSystem.execute`.
 */
package com.obreno.wawapak.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.ResourceControl;
import com.obreno.wawapak.util.ResourceUserInterface;

public class RegisterActivity extends GameActivity implements
		ResourceUserInterface {
	/**
	 * Starts false, so female is selected at first, which matches the selected frame given to the
	 * female button in `initButtonsAndFrame`. The register handler reads it to pick gender code 1
	 * (male) or 2 (female).
	 */
	private boolean maleFlag = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_new);
		// ADJUST_PAN keeps the layout size and pans the window, so the focused EditText stays
		// above the soft keyboard.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setBackground();
		initButtonsAndFrame();
		SoundManager.playDelay(SoundManager.Sound_paper_expended, 300);
	}

	private void setBackground() {
		findViewById(R.id.register_LinearLayout_input).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.frame_prompt));
		findViewById(R.id.register_imageView_title).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.txt_free_rigister,
						null));
		findViewById(R.id.register_linear_tips).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.bg_register_tip));
		Drawable textImgs[] = null;
		Drawable maleAndfemale[] = null;
		// The text strip is read as four bitmaps. Indexes 0 to 3 go, in order, to the password,
		// confirm-password, gender and mail hint views below.
		Bitmap bitmapTexts[] = BitmapUtil.getBitmaps(this,
				R.drawable.register_texts, 4, 1, 1, true);
		// Registering the bitmaps lets a later `clear()` on ResourceControl release them, either
		// after a successful submit or in `onDestroy`.
		ResourceControl.getThis(this).register(bitmapTexts);
		textImgs = new Drawable[4];
		for (int i = 0; i < 4; i++) {
			textImgs[i] = new BitmapDrawable(getResources(), bitmapTexts[i]);
		}

		// The gender strip gives two bitmaps: index 0 goes to the female hint and index 1 to the
		// male hint.
		Bitmap bitmapSex[] = BitmapUtil.getBitmaps(this,
				R.drawable.txt_gender, 1, 2, 1, true);
		ResourceControl.getThis(this).register(bitmapSex);
		maleAndfemale = new Drawable[2];
		for (int i = 0; i < 2; i++) {
			maleAndfemale[i] = new BitmapDrawable(getResources(),
					bitmapSex[i]);
		}

		findViewById(R.id.register_imageView_passwdHint).setBackgroundDrawable(
				textImgs[0]);
		findViewById(R.id.register_imageView_confirmPasswdHint)
				.setBackgroundDrawable(textImgs[1]);
		findViewById(R.id.register_imageView_genderHint).setBackgroundDrawable(
				textImgs[2]);
		findViewById(R.id.register_imageView_mailAddressHint)
				.setBackgroundDrawable(textImgs[3]);
		findViewById(R.id.register_imageView_femaleHint).setBackgroundDrawable(
				maleAndfemale[0]);
		findViewById(R.id.register_imageView_maleHint).setBackgroundDrawable(
				maleAndfemale[1]);
	}

	private void initButtonsAndFrame() {
		final EditText passwd = (EditText) findViewById(R.id.register_editText_passwd);
		final EditText confirmPasswd = (EditText) findViewById(R.id.register_editText_confirmPasswd);
		final EditText mailAddress = (EditText) findViewById(R.id.register_editText_mailAddress);

		Drawable imgTrue;
		Drawable imgFalse;
		// Frame index 0 is used as the selected look (`imgTrue`) and index 1 as the unselected
		// look (`imgFalse`) for both gender buttons.
		Bitmap sexBmp[] = BitmapUtil.getBitmaps(this, R.drawable.frame_gender,
				1, 2, 1, true);

		ResourceControl.getThis(this).register(sexBmp);

		imgTrue = new BitmapDrawable(getResources(), sexBmp[0]);
		imgFalse = new BitmapDrawable(getResources(), sexBmp[1]);
		final ImageButton male = (ImageButton) findViewById(R.id.register_imageButton_male);
		final ImageButton female = (ImageButton) findViewById(R.id.register_imageButton_female);
		male.setBackgroundDrawable(imgFalse);
		// Each gender handler sets `maleFlag` and both backgrounds together, so the flag and the
		// visible selection never disagree. Clicking the button that is already selected just
		// applies the same state again.
		male.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				maleFlag = true;
				
				male.setBackgroundDrawable(imgTrue);
				female.setBackgroundDrawable(imgFalse);
			}
		});
		female.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				maleFlag = false;
				
				male.setBackgroundDrawable(imgFalse);
				female.setBackgroundDrawable(imgTrue);
			}
		});
		female.setBackgroundDrawable(imgTrue);

		final ImageButton register = (ImageButton) findViewById(R.id.register_imageButton_register);
		register.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.frame_btn, null));
		int textColor = this.getResources().getColor(
				R.color.brown_dialog_buttons_text);
		// The label height is one eighth of the screen height; for example, a height of 480 gives
		// 60.
		float textSize = WaWaSystem.screenHeight / 8;
		int strokeColor = this.getResources().getColor(
				R.color.darkbrown_dialog_text);
		BitmapFont temp = new BitmapFont(
				getString(R.string.register_register_hint), textSize, false);
		// The button text is drawn into a bitmap with its own colour, a 3-wide dark border and the
		// poster typeface, then shown as the button image.
		Bitmap okImg = temp.setColor(textColor).setBorder(3, strokeColor)
				.setFont(WawaTypeface.POSTER, this).getBitmap();
		register.setImageBitmap(okImg);
		ChangeImageButtonStyle.setButtonStateChangeListener(register);
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks run in order and the first one that fails shows a dialog and stops. A
				// 5-character password fails here even if the confirmation also differs. A blank
				// mail field skips the format check, so mail is optional.
				if (passwd.getText().length() < 6) {

					GameHelp.basicDialog(
							GameActivity.mContext,
							Locale.get(GameActivity.mContext,
									R.string.label_passwd_info1));
				} else if (!passwd
						.getText()
						.toString()
						.equals(confirmPasswd.getText().toString())) {

					GameHelp.basicDialog(
							GameActivity.mContext,
							Locale.get(GameActivity.mContext,
									R.string.label_passwd_erro_info1));
				} else if (mailAddress.getText() != null
						&& mailAddress.getText().toString().trim().length() >= 1
						&& !GameHelp.isNameAdressFormat(mailAddress.getText().toString())) {

					GameHelp.basicDialog(
							GameActivity.mContext,
							Locale.get(GameActivity.mContext,
									R.string.lable_mail_address));
				} else {
					// The screen finishes before the request is sent, so the wait indicator is
					// attached to `getLastActivity()` and not to this activity.
					finish();
					int gender;
					if (maleFlag) //male
						gender = 1;
					else // female
						gender = 2;
					// Int slot 30 receives the gender code and object slot 7 receives the password
					// text.
					WaWaSystem.sysUser.setIntValue(30, gender);
					WaWaSystem.sysUser.setObjectValue(7,
							passwd.getText().toString());
					WaWaSystem.showWait(WaWaSystem.getLastActivity(), null,
							null);
					AllMessage.sendRegister(passwd.getText().toString(), gender, mailAddress.getText().toString());
					ResourceControl.getThis(RegisterActivity.this).clear();
				}

				// This sound plays on every click, whether validation passed or failed.
				SoundManager.play(SoundManager.Sound_paper_expended);
			}
		});

		final ImageButton close = (ImageButton) findViewById(R.id.register_imageButton_close);
		close.setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.btn_close, null));
		ChangeImageButtonStyle.setButtonStateChangeListener(close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Handles an incoming message whose body is a BytesReader. It returns true only when message 0
	 * is fully handled by `WaWaSystem.generic`. In every other case it returns false after passing
	 * the message to `WaWaSystem.execute`.
	 */
	public boolean execute(Message msg) {
		int msgId = msg.what;
		BytesReader reader = (BytesReader) msg.obj;
		Log.i(Tag, "name=" + msgId + "　reader lenght＝" + reader.length());
		switch (msgId) {
		case 0:
			// Message 0 layout as read here: a value from `readInt3`, 4 skipped bytes, a result
			// byte, a UTF string and a short reason code.
			long nick_id = reader.readInt3();
			reader.skip(4);
			int result = reader.readByte();
			String data = reader.readUTF();
			int reason = reader.readShort();
			LogWawa.i("==result=" + result + ";data=" + data + ";reasonType="
					+ reason);
			boolean needCloseLastActivity = WaWaSystem.generic(
					(int) nick_id, (int) result, data, (int) reason);
			if (needCloseLastActivity) {
				return true;
			} else {
				// Rewinding the reader lets the generic handler in the default branch read the
				// whole message again from its start.
				reader.reset();
			}
			// not handled here: fall through to the generic handler
		default:
			WaWaSystem.execute(msgId, reader);
			break;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees every bitmap registered by this screen. A successful submit may already have
		// cleared them.
		ResourceControl.getThis(this).clear();
	}

}

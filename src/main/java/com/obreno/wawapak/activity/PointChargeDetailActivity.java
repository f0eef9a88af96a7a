/*
 * Shows a full-screen dialog-style page for querying point transaction records and displays the
 * server's answer as a text dialog. The user picks a record type and a date range from two
 * drop-down lists, and a custom year/month picker opens when the second date option is chosen. The
 * selections are stored as view tags and in the year/month fields, and are turned into request
 * codes when Search is pressed. The reply arrives later through execute, which dismisses the wait
 * indicator, parses the records and shows them; any other message is passed on to WaWaSystem.
 */
package com.obreno.wawapak.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

/**
 * 点数交易记录外部页面.
 */
public class PointChargeDetailActivity extends GameActivity {

	/**
	 * Scaler for the main layout; its textSizeScalePX and heightScalePX also size fonts, list rows
	 * and the background bitmap.
	 */
	DisplayAdapter adapter;
	/**
	 * Committed query year and month, used by getQueryMonth; they change only when the picker's
	 * Set button is pressed.
	 */
	int year = 2012;
	int month = 1;
	/**
	 * Working values edited by the picker's plus/minus buttons before Set copies them into year
	 * and month.
	 */
	int tempMonth;
	int tempYear;

	/**
	 * The init steps run in this order because initWindow creates the adapter the later steps
	 * read, and each later step looks up views that exist only after setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initWindow();
		this.initBackground();
		this.initButton();
		this.initListView();
		this.initDatePicker();
	}

	protected void initWindow() {
		View mainmenuView = this.getLayoutInflater().inflate(
				R.layout.point_charge_detail, null);
		// The no-title feature must be requested before setContentView, or Android throws;
		// inflating first does not count as setting content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(mainmenuView);

		// Scales the inflated layout against a reference of 800x480 at 240 dpi, then sizes the
		// window to fractions of the screen.
		adapter = new DisplayAdapter(mainmenuView, this);
		adapter.setStandardSize(800, 480).setStandardDPI(240).adapt();

		this.adapter.windowAdapt(this.getWindow(), 0.68f, 0.9f);
		// A colour value of 0 is fully transparent, so only the nine-patch frame set in
		// initBackground is visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	@SuppressWarnings("deprecation")
	public void initBackground() {
		float dpi = getResources().getDisplayMetrics().densityDpi;
		System.out.println("my inDensity=" + dpi / adapter.heightScalePX);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// The declared source density is the screen density divided by the height scale; for
		// example, 240 dpi with a scale of 1.5 gives 160.
		opt.inDensity = (int) (dpi / adapter.heightScalePX);
		System.out.println("inDensity=" + opt.inDensity);

		Bitmap bmp = BitmapUtil.decodeRawResource(getResources(), R.drawable.frame_prompt, opt);

		// Builds a stretchable frame from the nine-patch chunk embedded in the decoded bitmap,
		// with a fixed padding rectangle.
		Drawable d = new NinePatchDrawable(getResources(), bmp,
				bmp.getNinePatchChunk(), new Rect(41, 59, 42, 27),
				String.valueOf(R.drawable.frame_prompt));
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayout_commondialog);
		layout.setBackgroundDrawable(d);
	}

	protected void initButton() {
		final int btnColor = getResources().getColor(R.color.deep_brown);
		final int borderColor = getResources().getColor(R.color.brown);

		ImageButton ibtn_search = (ImageButton) this
				.findViewById(R.id.ibtn_pointchargedetail_search);
		ibtn_search
				.setImageBitmap(new BitmapFont("查询",
						adapter.textSizeScalePX * 35f)
						.setBorder(borderColor).disableBold()
						.setColor(btnColor).setFont(WawaTypeface.POSTER, this)
						.getBitmap());
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtn_search);
		// Search shows a wait indicator and sends a request built from the current selections; the
		// reply is handled in execute, which dismisses the indicator. The fee-type argument is
		// always 1 here.
		ibtn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WaWaSystem.showWait(PointChargeDetailActivity.this, Locale.get(
						PointChargeDetailActivity.this, R.string.point_query_guage), null);
				Log.i("TAG", "queryType=" + getQueryType() + " queryMonth="
						+ getQueryMonth() + " queryRange=" + getQueryRange()); 
				ChargeManager.sendPointDetailReq(getQueryType(), 1,
						getQueryMonth(), getQueryRange());
			}
		});

		ImageButton ibtn_cancel = (ImageButton) this
				.findViewById(R.id.ibtn_pointchargedetail_cancel);
		ibtn_cancel.setImageBitmap(new BitmapFont(Locale.get(this,
				R.string.common_dialog_btn_cancel), adapter.textSizeScalePX * 35f)
				.setBorder(borderColor).disableBold().setColor(btnColor)
				.setFont(WawaTypeface.POSTER, this).getBitmap());
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtn_cancel);
		ibtn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PointChargeDetailActivity.this.finish();
			}

		});

		ImageButton ibtn_close = (ImageButton) this
				.findViewById(R.id.btnClose);
		ibtn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PointChargeDetailActivity.this.finish();
			}

		});

		/****** 点数交易记录外部页面 时间选择 ******/
		ImageButton ibtn_input_date = (ImageButton) this
				.findViewById(R.id.ibtn_pointchargedetail_date);
		// The date and type buttons toggle their own list and hide the other list, so at most one
		// drop-down is open at a time.
		ibtn_input_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView lv_date = (ListView) findViewById(R.id.lv_pointchargedetail_date);
				ListView lv_type = (ListView) findViewById(R.id.lv_pointchargedetail_type);
				if (lv_date.getVisibility() == View.GONE) {
					lv_date.setVisibility(View.VISIBLE);
					lv_type.setVisibility(View.GONE);
				} else {
					lv_date.setVisibility(View.GONE);
				}

			}
		});
		/****** 点数交易记录外部页面 类型选择 ******/
		ImageButton ibtn_input_type = (ImageButton) this
				.findViewById(R.id.ibtn_pointchargedetail_type);
		// Mirror of the date toggle for the type list.
		ibtn_input_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView lv_date = (ListView) findViewById(R.id.lv_pointchargedetail_date);
				ListView lv_type = (ListView) findViewById(R.id.lv_pointchargedetail_type);
				if (lv_type.getVisibility() == View.GONE) {
					lv_type.setVisibility(View.VISIBLE);
					lv_date.setVisibility(View.GONE);
				} else {
					lv_type.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Both lists share ListViewAdapter and differ only in their string arrays and click listeners.
	 */
	protected void initListView() {
		String[] dateItems = getResources().getStringArray(
				R.array.point_charge_detail_date);
		String[] typeItems = getResources().getStringArray(
				R.array.point_charge_detail_type);

		ListView lv_date = (ListView) findViewById(R.id.lv_pointchargedetail_date);
		ListView lv_type = (ListView) findViewById(R.id.lv_pointchargedetail_type);

		lv_date.setOnItemClickListener(new DateClickListener());
		lv_type.setOnItemClickListener(new TypeClickListener());

		lv_date.setAdapter(new ListViewAdapter(dateItems));
		lv_type.setAdapter(new ListViewAdapter(typeItems));

		// Shows the first entry of each array and resets both tags to 0. Both arrays must be
		// non-empty, and the tags must be set before getQueryType or getQueryRange cast them to
		// Integer.
		initTextView(dateItems[0], typeItems[0]);
	}

	/**
	 * 初始化TextView
	 * 
	 * @param date
	 *            日期
	 * @param type
	 *            类型
	 */
	protected void initTextView(String date, String type) {
		TextView tv_date = (TextView) findViewById(R.id.tv_pointchargedetail_date_choice);
		TextView tv_type = (TextView) findViewById(R.id.tv_pointchargedetail_type_choice);
		tv_date.setText(date);
		// The tag holds the selected list position that getQueryRange reads; the label text is
		// only for display.
		tv_date.setTag(0);
		tv_type.setText(type);
		tv_type.setTag(0);
	}

	/**
	 * 获取用户的查询类型
	 */
	protected int getQueryType() {
		TextView tv_type = (TextView) findViewById(R.id.tv_pointchargedetail_type_choice);
		int queryType = (Integer) tv_type.getTag();
		// Maps the type list position to a request code: position 0 gives 1, 1 gives 5, 2 gives 3,
		// and any other position falls back to 1.
		return queryType == 0 ? 1 : queryType == 1 ? 5 : queryType == 2 ? 3
				: 1;
	}

	/**
	 * 获取用户的查询月份
	 */
	protected String getQueryMonth() {
		int queryRange = this.getQueryRange(); // 查询范围
		// Returns a month only for range 2 (the second date option), as the year followed by a
		// two-digit month, so month 3 gives the year plus "03" and month 11 gives the year plus
		// "11". Other ranges return an empty string.
		return queryRange == 2 ? (month == 10 || month == 11 || month == 12 ? String
				.valueOf(year) + String.valueOf(month) : String.valueOf(year)
				+ "0" + String.valueOf(month))
				: "";
	}

	/**
	 * 获取用户的查询范围
	 */
	protected int getQueryRange() {
		TextView tv_date = (TextView) findViewById(R.id.tv_pointchargedetail_date_choice);
		int queryRange = (Integer) tv_date.getTag();
		// List positions are 0-based while ranges are 1-based, so the first date option gives
		// range 1 and the second gives 2.
		return queryRange + 1;
	}

	/**
	 * 执行接收的消息
	 * 
	 * @param msg
	 *            消息
	 */
	@Override
	public boolean execute(Message msg) {
		// Returns false only for message types this page does not handle, after forwarding them to
		// WaWaSystem.
		boolean canHandler = true;
		int msgType = msg.what;
		BytesReader reader = (BytesReader) msg.obj;

		Log.i("TAG", "msgType=" + msgType);
		switch (msgType) {
		// The reply is read strictly in order: type byte, result code, description, record count,
		// then count records. A misread field shifts every read after it.
		case 0x640208:
			System.out.println("**************MSG_QueryChargeResp**************");
			int queryType = reader.read(); // 查询类型
			int result = reader.readUnsignedShort(); // 结果码
			System.out.println("result=" + result);
			String resultDesc = reader.readUTF(); // 结果描述
			System.out.println("resultDesc=" + resultDesc);
			int count = reader.readUnsignedShort(); // 记录条数
			System.out.println("count=" + count);

			String[] cpServiceName = new String[count]; // 提供应用的SP名称
			String[] toolsName = new String[count]; // 虚拟点数的真实名称
			String[] date = new String[count]; // 记录的日期
			final int[] payType = new int[count]; // 记录的类型
			final int[] payValue = new int[count]; // 记录的金额

			// Every record must be consumed even when only some fields are kept, because the
			// records are laid out back to back.
			for (int i = 0; i < count; i++) {
				// Each skipped field is a length-prefixed value: an unsigned short length followed
				// by that many bytes.
				reader.skip(reader.readUnsignedShort()); // 批次号
				reader.skip(reader.readUnsignedShort()); // 计费ID
				reader.skip(reader.readUnsignedShort()); // SP所属的区域Id

				reader.skip(reader.readUnsignedShort()); // SPID
				reader.skip(reader.readUnsignedShort()); // 应用ID
				reader.skip(reader.readUnsignedShort()); // 计费Code
				cpServiceName[i] = reader.readUTF(); // 提供应用的SP名称

				reader.skip(reader.readUnsignedShort()); // 虚拟点数ID

				reader.skip(reader.readUnsignedShort()); // 虚拟点数数量
				reader.skip(reader.readUnsignedShort()); // 虚拟点数所属范围
				toolsName[i] = reader.readUTF(); // 虚拟点数的真实名称

				date[i] = reader.readUTF(); // 记录的日期
				payType[i] = reader.read(); // 记录的类型
				payValue[i] = reader.readInt(); // 记录的金额
			}

			// The indicator is dismissed before any branch so that it closes for errors and empty
			// results as well.
			WaWaSystem.ignoreWait();

			// A nonzero result shows the server's description, or if that is null, a localized
			// message built around the numeric code.
			if (result != 0) {
				if (resultDesc != null) {
					GameHelp.basicDialog(PointChargeDetailActivity.this,
							resultDesc);
				} else {
					GameHelp.basicDialog(PointChargeDetailActivity.this,
							Locale.get(this, R.string.ID_PointCenterScene_01)
									+ result + Locale.get(this, R.string.ID_PointCenterScene_06));
				}
			} else if (result == 0 && count == 0) {
				// A successful reply with zero records gets its own message instead of a list with
				// only a header.
				GameHelp.basicDialog(PointChargeDetailActivity.this,
						Locale.get(this, R.string.ID_PointCenterScene_02)+ result + Locale.get(this, R.string.ID_PointCenterScene_06));
			} else {
				// Builds one numbered line per record under a header. Type 7 lists the date,
				// provider name and amount; other types list the date, item name and amount, with
				// a suffix chosen by payType 1 or any other value.
				StringBuffer buf = new StringBuffer(1024);

				if (queryType == 7) { // 充值记录
					buf.append(getString(R.string.point_query_charge));
					buf.append("\n");
				} else {
					buf.append(getString(R.string.point_query_consume));
					buf.append("\n");
				}

				for (int i = 0; i < count; i++) {
					if (queryType == 7) { // 充值记录
						buf.append(i + 1).append(". ").append(date[i])
								.append(",").append(cpServiceName[i])
								.append(",").append(payValue[i])
								.append(Locale.get(this, R.string.ID_PointCenterScene_03));
						buf.append("\n");
					} else {
						buf.append(i + 1).append(". ").append(date[i])
								.append(",").append(toolsName[i]).append(",")
								.append(payValue[i])
								.append(payType[i] == 1 ? Locale.get(this, R.string.ID_PointCenterScene_03)
										: Locale.get(this, R.string.ID_PointCenterScene_08));
						buf.append("\n");
					}
				}

				System.out.println(buf);
				// The dialog is attached to WaWaSystem's current activity rather than to this page
				// directly.
				GameHelp.basicDialog(WaWaSystem.getActivity(), buf.toString());
			}

			break;

		default:
			// Unhandled types go to the shared system handler with the same reader.
			WaWaSystem.execute(msgType, reader);
			canHandler = false;
			break;
		}

		return canHandler;
	}

	/**
	 * Sends a detail request built from component values 2 to 5 instead of from this page's own
	 * selections. Note the argument order: the month comes before the range.
	 */
	@Override
	public void stateChanged(Component c) {
		int queryType = c.getIntValue(2); // 查询请求的业务
		int feeType = c.getIntValue(3); // 用户想获取计费的记录
		int queryRange = c.getIntValue(4); // 产生的数据内容
		String queryMonth = (String) c.getObjectValue(5); // 限定查询月份
		ChargeManager.sendPointDetailReq(queryType, feeType, queryMonth,
				queryRange);
	}

	/**
	 * Feeds a string array into a drop-down list. Each row inflates charge_detail_item and shows
	 * one entry scaled by the page's text scale.
	 */
	class ListViewAdapter extends BaseAdapter {
		String[] items;

		public ListViewAdapter(String[] items) {
			this.items = items;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return this.items.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and scaled once; recycled rows skip this and only get new
			// text, so scaling is never applied twice.
			if (convertView == null) {
				convertView = PointChargeDetailActivity.this.getLayoutInflater()
						.inflate(R.layout.charge_detail_item, null);
				new DisplayAdapter(convertView, PointChargeDetailActivity.this)
						.setStandardDPI(240).setStandardSize(800, 480).adapt();
			}
			TextView item = (TextView) convertView
					.findViewById(R.id.tv_charge_detail_item);
			item.setText(items[position]);
			// The text size is set on every bind, so a recycled row always has the scaled size.
			item.setTextSize(14 * adapter.textSizeScalePX);

			return convertView;
		}
	}

	/**
	 * Copies the tapped row's text to the date label, stores its position as the range tag, and
	 * closes the list.
	 */
	class DateClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv_date = (TextView) findViewById(R.id.tv_pointchargedetail_date_choice);
			tv_date.setText(((TextView) view
					.findViewById(R.id.tv_charge_detail_item)).getText());
			tv_date.setTag(position);

			((ListView) findViewById(R.id.lv_pointchargedetail_date))
					.setVisibility(View.GONE);

			// Position 1 is the option that getQueryMonth turns into range 2, so the month picker
			// is opened for it.
			if (position == 1) {
				((LinearLayout) findViewById(R.id.my_date_picker)).setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Same as DateClickListener for the type label, without any extra panel.
	 */
	class TypeClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv_type = (TextView) findViewById(R.id.tv_pointchargedetail_type_choice);
			tv_type.setText(((TextView) view
					.findViewById(R.id.tv_charge_detail_item)).getText());
			tv_type.setTag(position);

			((ListView) findViewById(R.id.lv_pointchargedetail_type)).setVisibility(
					View.GONE);
		}

	}

	/**
	 * The picker edits only tempYear and tempMonth; Set commits them to year and month, and Cancel
	 * just hides the panel.
	 */
	protected void initDatePicker() {
		// Starts the working values from the committed ones so the picker first shows the current
		// selection.
		tempYear = year;
		tempMonth = month;

		final TextView tv_year = (TextView) findViewById(R.id.tv_year);
		tv_year.setText(String.valueOf(tempYear));

		final TextView tv_month = (TextView) findViewById(R.id.tv_month);
		tv_month.setText(String.valueOf(tempMonth));

		Button btn_year_plus = (Button) findViewById(R.id.ibtn_year_plus);
		ChangeImageButtonStyle.setButtonStateChangeListener(btn_year_plus);
		btn_year_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempYear++;
				tv_year.setText(String.valueOf(tempYear));
			}
		});

		Button btn_year_minus = (Button) findViewById(R.id.ibtn_year_minus);
		ChangeImageButtonStyle.setButtonStateChangeListener(btn_year_minus);
		btn_year_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempYear--;
				tv_year.setText(String.valueOf(tempYear));
			}
		});

		Button btn_month_plus = (Button) findViewById(R.id.ibtn_month_plus);
		ChangeImageButtonStyle.setButtonStateChangeListener(btn_month_plus);
		btn_month_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempMonth++;
				// Months wrap from 12 back to 1; the year has no bounds.
				if (tempMonth > 12) {
					tempMonth = 1;
				}
				tv_month.setText(String.valueOf(tempMonth));

			}
		});

		Button btn_month_minus = (Button) findViewById(R.id.ibtn_month_minus);
		ChangeImageButtonStyle.setButtonStateChangeListener(btn_month_minus);
		btn_month_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempMonth--;
				// Decrementing past 1 wraps to 12 without changing the year.
				if (tempMonth < 1) {
					tempMonth = 12;
				}
				tv_month.setText(String.valueOf(tempMonth));
			}
		});

		Button btn_set = (Button) findViewById(R.id.ibtn_set);
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this commit affects the month that later requests send.
				PointChargeDetailActivity.this.year = tempYear;
				PointChargeDetailActivity.this.month = tempMonth;

				LinearLayout layout = (LinearLayout) findViewById(R.id.my_date_picker);
				layout.setVisibility(View.GONE);
			}
		});

		Button btn_cancel = (Button) findViewById(R.id.ibtn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the panel without touching year and month, so the last committed values
				// still apply.
				LinearLayout layout = (LinearLayout) findViewById(R.id.my_date_picker);
				layout.setVisibility(View.GONE);
			}
		});

	}
}

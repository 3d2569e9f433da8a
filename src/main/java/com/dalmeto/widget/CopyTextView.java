/*
 * A TextView that, on long press, shows a popup holding a copy button at the last touch point, and
 * copies its own trimmed text to the clipboard when that button is tapped. onTouchEvent records
 * the raw screen coordinates of each touch in xy before the long click fires, so the popup opens
 * where the finger is. The popup's content view is inflated once in initView and reused by every
 * new PopupWindow built on a long press.
 */
package com.dalmeto.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovia.client.ui.R;

/**
 * <br>Description: 用于复制文字的TextView <br>
 */
public class CopyTextView extends TextView implements View.OnClickListener {

	private Context mContext;
	private View contentView;
	private PopupWindow popupWindow;// 弹出显示复制的选择框
	private ClipboardManager cmb; // 剪贴板服务
	private Button copy_btn, delete_btn, forward_btn, Stick_btn; // 复制,删除,转发，置顶
	/**
	 * Raw screen coordinates that showAtLocation with NO_GRAVITY uses as the popup's offset.
	 */
	private int[] xy = new int[2]; // 记录移动到的位置

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	public CopyTextView(Context context) {
		super(context);
		mContext = context;
		initView();
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// Returning false leaves the long click unconsumed, so other handling of the press
				// can still run.
				popupWindow = makePopupWindow(mContext);
				return false;
			}
		});
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	public CopyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				popupWindow = makePopupWindow(mContext);
				return false;
			}
		});
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	@SuppressLint("NewApi")
	public CopyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(); // 初始化视图
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				popupWindow = makePopupWindow(mContext);
				return false;
			}
		});
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		// Inflated once with no parent and reused as the content of every popup window.
		contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_copy_window, null);
		copy_btn = (Button) contentView.findViewById(R.id.copy_btn);
		copy_btn.setOnClickListener(this);
		// The text-only ClipboardManager, which takes the copied text through setText.
		cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * 触摸事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Recorded for every event, before the superclass handles it, so a following long click
		// sees the latest position.
		xy[0] = (int) event.getRawX();
		xy[1] = (int) event.getRawY();
		return super.onTouchEvent(event);
	}

	/**
	 * 创建弹出窗口
	 * 
	 * @param cx
	 * @return PopupWindow
	 */
	private PopupWindow makePopupWindow(Context cx) {
		PopupWindow w;
		w = new PopupWindow(cx);
		w.setContentView(contentView);
		w.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		w.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background drawable is set so that touches outside the popup can dismiss
		// it.
		w.setBackgroundDrawable(new ColorDrawable(0));
		w.setFocusable(true);
		w.setTouchable(true);
		w.setOutsideTouchable(true); // touch outside dismiss it.
		w.showAtLocation(CopyTextView.this, Gravity.NO_GRAVITY, xy[0], xy[1]);
		return w;
	}

	/**
	 * 复制按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copy_btn:
			Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
			// Text is trimmed of surrounding whitespace before it reaches the clipboard.
			cmb.setText(CopyTextView.this.getText().toString().trim());
			break;
		}
		// Dismisses the popup from the most recent long press; this runs only after one, since
		// copy_btn lives inside that popup.
		popupWindow.dismiss();
	}
}

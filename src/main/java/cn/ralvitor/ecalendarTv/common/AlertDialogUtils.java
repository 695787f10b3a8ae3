/*
 * Builds and shows custom dialogs from the alertdialog layout: each method creates an AlertDialog,
 * shows it, swaps in the layout, fills the icon, title, message and button texts, wires the click
 * listeners and returns the dialog already visible. The two-button variants fall back to a
 * dismiss-only handler for the cancel button. The one-button variants hide the cancel button and
 * fall back to dismiss on OK. Overloads taking ints resolve them as string resources through the
 * Context.
 */
package cn.ralvitor.ecalendarTv.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendarTv.R;

/**
 * 错误弹出框
 * 
 *
 */
public class AlertDialogUtils {

	/**
	 * @param context
	 *            当前界面
	 * @param iconid
	 *            图标
	 * @param title
	 *            title标题
	 * @param info
	 *            具体消息
	 * @param text_btn_ok
	 *            右边按钮文本
	 * @param text_btn_no
	 *            左边按钮文本
	 * @param onOkBtnClicked
	 *            点击确定事件处理
	 * @param onNoBtnClicked
	 *            点击取消事件处理
	 * @return 返回一个AlertDialog
	 */
	public static AlertDialog createAlertDialog(Context context, int iconid,
			String title, String info,  String text_btn_ok,
			String text_btn_no, 
			android.view.View.OnClickListener onOkBtnClicked,
			android.view.View.OnClickListener onNoBtnClicked) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because an AlertDialog installs its own content when
		// it is first shown, which would replace a layout set earlier; the views looked up below
		// therefore belong to R.layout.alertdialog.
		dlg.show();
		dlg.setContentView(R.layout.alertdialog);

		// All five ids must exist in that layout; otherwise findViewById returns null and the
		// calls below fail with NullPointerException.
		ImageView icon = (ImageView) dlg.findViewById(R.id.imgicon);
		TextView msgalert = (TextView) dlg.findViewById(R.id.alertmeg);
		TextView alert = (TextView)dlg.findViewById(R.id.text);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);

		// An iconid of 0 keeps whatever image the layout defines for imgicon.
		if (iconid != 0)
			icon.setImageResource(iconid);
		
		msgalert.setText(title);
		alert.setText(info);
		btnYes.setText(text_btn_ok);
		btnCancel.setText(text_btn_no);
		
		// The OK listener is used as given, with no dismiss fallback; a button closes the dialog
		// only if its handler calls dismiss on the returned dialog.
		btnYes.setOnClickListener(onOkBtnClicked);
		
		// With no cancel handler the button just dismisses; the captured final dlg is the same
		// object this method returns.
		if (onNoBtnClicked == null) {
			btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			btnCancel.setOnClickListener(onNoBtnClicked);
		}
		return dlg;
	}
	
	public static AlertDialog createAlertDialog(Context context, int iconid,
			int title, int info, int text_btn_ok,
			int text_btn_no, 
			android.view.View.OnClickListener onOkBtnClicked,
			android.view.View.OnClickListener onNoBtnClicked) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setContentView(R.layout.alertdialog);

		ImageView icon = (ImageView) dlg.findViewById(R.id.imgicon);
		TextView msgalert = (TextView) dlg.findViewById(R.id.alertmeg);
		TextView alert = (TextView)dlg.findViewById(R.id.text);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);

		if (iconid != 0)
			icon.setImageResource(iconid);
		// Each int must be a string resource id; Context.getString throws
		// Resources.NotFoundException for an unknown id, and by then the dialog is already
		// showing.
		msgalert.setText(context.getString(title));
		alert.setText(context.getString(info));
		btnYes.setText(context.getString(text_btn_ok));
		btnCancel.setText(context.getString(text_btn_no));
		
		btnYes.setOnClickListener(onOkBtnClicked);
		
		if (onNoBtnClicked == null) {
			btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			btnCancel.setOnClickListener(onNoBtnClicked);
		}
		return dlg;
	}
	
	/**
	 * 弹框
	 * 
	 * @param context
	 *            当前界面
	 * @param iconid
	 *            图标
	 * @param title
	 *            标题
	 * @param info
	 *            具体消息
	 * @param text_btn_ok
	 *            按钮文本
	 * @param onOkBtnClicked
	 *            点击确定事件处理
	 * @return 返回一个AlertDialog
	 */
	public static AlertDialog createOneAlertDialog(Context context, int iconid,
			String title, String info, String text_btn_ok,
			android.view.View.OnClickListener onOkBtnClicked) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setContentView(R.layout.alertdialog);

		ImageView icon = (ImageView) dlg.findViewById(R.id.imgicon);
		TextView msgalert = (TextView) dlg.findViewById(R.id.alertmeg);
		TextView alert = (TextView)dlg.findViewById(R.id.text);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);

		if (iconid != 0)
			icon.setImageResource(iconid);
		msgalert.setText(title);
		alert.setText(info);
		btnYes.setText(text_btn_ok);
		// GONE, unlike INVISIBLE, also frees the cancel button's space, so only the OK button
		// takes room in the layout.
		btnCancel.setVisibility(View.GONE);
		
		// Here the OK button, the only one visible, falls back to dismissing the dialog when no
		// handler is given.
		if (onOkBtnClicked == null) {
			btnYes.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			btnYes.setOnClickListener(onOkBtnClicked);
		}
		return dlg;
	}
	
	public static AlertDialog createOneAlertDialog(Context context, int iconid,
			int title, int info, int text_btn_ok,
			android.view.View.OnClickListener onOkBtnClicked) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setContentView(R.layout.alertdialog);

		ImageView icon = (ImageView) dlg.findViewById(R.id.imgicon);
		TextView msgalert = (TextView) dlg.findViewById(R.id.alertmeg);
		TextView alert = (TextView)dlg.findViewById(R.id.text);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);

		if (iconid != 0)
			icon.setImageResource(iconid);
		msgalert.setText(context.getString(title));
		alert.setText(context.getString(info));
		btnYes.setText(context.getString(text_btn_ok));
		btnCancel.setVisibility(View.GONE);
		
		if (onOkBtnClicked == null) {
			btnYes.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} else {
			btnYes.setOnClickListener(onOkBtnClicked);
		}
		return dlg;
	}
	
}

package com.jalnotro.convenientmobile.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalnotro.convenientmobile.R;

import java.lang.reflect.Field;

/**
 * Dialogs of the app. The input dialogs are android.app.AlertDialog and are shown here; they
 * return their content view at once so the caller can find the edit box in it.
 *
 * The confirm button of an input dialog does not close it: mShowing of Dialog is set to false
 * before the caller's listener runs, so the AlertDialog's own dismiss does nothing. To close it,
 * the listener sets mShowing back to true and calls dismiss(). The cancel button always closes it;
 * the back key and touches outside do not.
 */
public class DialogUtils {

	/**
	 * 加载中对话框(dialog_progress，iv_loading 转圈)，未显示，可反复 show/dismiss。
	 * Dialog.dismiss() 在其他线程调用时会转到主线程执行。
	 */
	public static Dialog createLoadingDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_progress, null);
		final ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
		final Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_progress);

		Dialog dialog = new Dialog(context, R.style.DialogCommon);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// 每次显示时重新开始转圈，关闭时停止
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				ivLoading.startAnimation(anim);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ivLoading.clearAnimation();
			}
		});
		return dialog;
	}

	/**
	 * 确认对话框：确定时调用 listener 并关闭，取消只关闭。
	 */
	public static void showConfirmDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}

	/**
	 * 输入支付密码对话框(dialog_psw)，返回的 View 中有 et_pay_psw。
	 */
	public static View showPayDialog(Context context,
			DialogInterface.OnClickListener listener) {
		View view = View.inflate(context, R.layout.dialog_psw, null);
		showInputDialog(context, "请输入支付密码", view, listener);
		return view;
	}

	/**
	 * 开启/关闭支付密码时输入支付密码的对话框(dialog_open_pay_psw)，返回的 View 中有 et_pay_psw。
	 */
	public static View showPayOpenDialog(Context context,
			DialogInterface.OnClickListener listener) {
		View view = View.inflate(context, R.layout.dialog_open_pay_psw, null);
		showInputDialog(context, "请输入支付密码", view, listener);
		return view;
	}

	/**
	 * 修改备注名对话框(dialog_edit_name)，返回的 View 中有 et_edit_backup。
	 */
	public static View showEditBackup(Context context,
			DialogInterface.OnClickListener listener) {
		View view = View.inflate(context, R.layout.dialog_edit_name, null);
		showInputDialog(context, "修改备注", view, listener);
		return view;
	}

	/**
	 * 设置支付密码对话框(dialog_psw_setting：et_pay_psw、et_pay_psw_confirm)。两次输入的6位数字
	 * 密码一致时关闭对话框，并把密码交给 payOnclick；否则提示并保持打开。
	 */
	public static void showPaySettingDialog(final Context context,
			final PayOnclick payOnclick) {
		View view = View.inflate(context, R.layout.dialog_psw_setting, null);
		final EditText etPsw = (EditText) view.findViewById(R.id.et_pay_psw);
		final EditText etPswConfirm = (EditText) view
				.findViewById(R.id.et_pay_psw_confirm);
		showInputDialog(context, "设置支付密码", view,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String psw = etPsw.getText().toString();
						String pswConfirm = etPswConfirm.getText().toString();
						if (TextUtils.isEmpty(psw)) {
							ToastUtils.showToast(context, "请输入支付密码");
						} else if (!StringUtils.isPayPsw(psw)) {
							ToastUtils.showToast(context, "支付密码必须为6位数字");
						} else if (TextUtils.isEmpty(pswConfirm)) {
							ToastUtils.showToast(context, "请输入确认密码");
						} else if (!pswConfirm.equals(psw)) {
							ToastUtils.showToast(context, "两次支付密码必须一致");
						} else {
							close(dialog);
							payOnclick.onClick(psw);
						}
					}
				});
	}

	/**
	 * 显示带输入框的 AlertDialog。确定不会自动关闭对话框，只有取消按钮会关闭。
	 */
	private static void showInputDialog(Context context, String title,
			View view, final DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mShowing 设为 false，使 AlertDialog 随后自动调用的 dismiss() 不关闭对话框
						setShowing(dialog, false);
						listener.onClick(dialog, which);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						close(dialog);
					}
				}).create();
		// 确定后 mShowing 可能为 false，此时返回键无法关闭对话框，所以只允许用取消按钮关闭
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 恢复 mShowing 后关闭，确定按钮把它设为 false 之后也能关闭。
	 */
	private static void close(DialogInterface dialog) {
		setShowing(dialog, true);
		dialog.dismiss();
	}

	private static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

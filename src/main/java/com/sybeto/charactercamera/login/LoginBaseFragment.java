/*
 * Provides reusable profile-editing dialogs for fragments that extend it. All edits go through
 * `updateUserInfoUtils.updateUserInfo` with a field key, and most also update a `TextView` and
 * `StateData` statics. The avatar flow has three steps: `showSetIconDialog` launches the gallery
 * (code 0) or camera (code 1), `onActivityResult` sends both results to `startPhotoZoom`, and the
 * crop activity returns with code 2 to `getImageToView`, which saves, displays and reports the
 * bitmap. The three dialogs, the inflater, the helper and the context are all created in
 * `onCreate`, so every show method needs `onCreate` to have run first.
 */
package com.sybeto.charactercamera.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.threadutil.UpdateUserInfoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class LoginBaseFragment extends Fragment {

	/**
	 * Set to the hosting activity in `onCreate`. It is null before that, so `Tos`, `find` and the
	 * toasts depend on `onCreate` having run.
	 */
	private Context context;
	public LayoutInflater dia_inflater;

	public TextView LBF_userGenderValue;// 性别
	UpdateUserInfoUtils updateUserInfoUtils;

	/**
	 * Never assigned in this class. `getImageToView` writes the cropped bitmap into it, so a
	 * subclass must set it before a crop result arrives.
	 */
	public ImageView iv_photo;// 用户头像
	public LinearLayout line_setIconByAlbum, line_setIconByCamera,
			line_setIconCancel;// 设置用户头像 // ，取消
	public Dialog userIconDialog;// 用户头像对话框
	/**
	 * These three codes chain the avatar flow: gallery or camera first, then crop with
	 * `RESULT_REQUEST_CODE`.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The camera output is written to and re-read from this same name in the public DCIM folder.
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";// 用户图片名称

	/**
	 * 用户性别
	 */
	LinearLayout line_men, line_women;
	
	/**
	 * 设置手机用户的性别
	 */
	public Dialog chooseSexDialog;
	public String sex;
	

	/**
	 * 更新用户信息
	 */
	public Dialog updateNameDialog;// 更新用户信息的对话框
	/**
	 * The four view fields below are rebound from a newly inflated layout on each
	 * `updateNameDialogShow` call.
	 */
	TextView updateInfo_dialog_title;// 对话框的标题，每次都根据选择的修改内容不同而改变
	EditText edit_userName;// 用户输入框
	Button update_ok;// 确定
	Button update_cancel;// 取消

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Each dialog is created once per fragment, and each show call replaces its content view
		// with a freshly inflated layout.
		userIconDialog = new Dialog(getActivity(), R.style.updateInfo_dialog);
		chooseSexDialog = new Dialog(getActivity(), R.style.updateInfo_dialog);
		updateNameDialog = new Dialog(getActivity(), R.style.updateInfo_dialog);
		updateUserInfoUtils = new UpdateUserInfoUtils(context);

		dia_inflater = LayoutInflater.from(getActivity());
	}

	/**
	 * 显示设置用户头像对话框 ,更新用户头像
	 */
	public void showSetIconDialog() {
		// Inflating anew on every call rebinds the three option fields to the new views before the
		// listeners are attached.
		View view = dia_inflater.inflate(R.layout.choose_usericon, null);
		userIconDialog.setContentView(view);
		line_setIconByAlbum = (LinearLayout) view
				.findViewById(R.id.line_chooseByAlbum);// 从相册选取
		line_setIconByCamera = (LinearLayout) view
				.findViewById(R.id.line_chooseByCamera);// 从照相机选取
		line_setIconCancel = (LinearLayout) view
				.findViewById(R.id.line_chooseIcon_cancel);//取消
		userIconDialog.show();

		// 从相册选取
		line_setIconByAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery
						.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery,
						IMAGE_REQUEST_CODE);
				userIconDialog.dismiss();
			}
		});

		//从照相机选取
		line_setIconByCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					
					// `EXTRA_OUTPUT` is only attached when storage is mounted. `onActivityResult`
					// checks the mount state again before re-reading this same file.
					File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM); 
					File file = new File(path, IMAGE_FILE_NAME);
					System.out.println("用户图像："+file.getAbsolutePath());
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
				}
				startActivityForResult(intentFromCapture,
						CAMERA_REQUEST_CODE);
				userIconDialog.dismiss();
			}
		});

		//取消
		line_setIconCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userIconDialog.dismiss();
			}
		});
	}

	/**
	 * 对话框选择之后进行的监听
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except `RESULT_CANCELED` is processed. `super.onActivityResult` runs in every
		// case.
		if (resultCode != Activity.RESULT_CANCELED) {		 
            switch (requestCode) {		 
            case IMAGE_REQUEST_CODE://页面跳转的。
                startPhotoZoom(data.getData());		 
                break;		 
            case CAMERA_REQUEST_CODE:
                // The camera result ignores `data` and rebuilds the DCIM/image.jpg path used when
                // launching the camera.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {		 
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM); 
    				File tempFile = new File(path, IMAGE_FILE_NAME);		 
                    System.out.println("tempFile"+tempFile.getPath());		 
                    startPhotoZoom(Uri.fromFile(tempFile));		 
                } else {		 
                	Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();		 
                }		 
                break;		 
            case RESULT_REQUEST_CODE:
                // A crop result with null `data` is skipped, so nothing is saved or uploaded.
                if (data != null) {		 
                    getImageToView(data);		 
                }		 
                break;		 
            }		 
        } 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @action裁剪
	 */
	public void startPhotoZoom(Uri uri) {

		// The extras ask for a 1:1 crop scaled to 340×340. `return-data` true makes the crop
		// result carry the bitmap in the "data" extra, which `getImageToView` reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * @action保存裁剪之后的图片数据
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap is saved to DCIM/userIcon.jpg before it is shown. The "ICON" update
			// passes an empty value, and the saved path is left in `StateData.userIconPath` by
			// `saveMyBitmap`.
			Bitmap photo = extras.getParcelable("data");
			saveMyBitmap(photo, "userIcon.jpg");
			Drawable drawable = new BitmapDrawable(this.getResources(), photo);
			iv_photo.setImageDrawable(drawable);
			updateUserInfoUtils.updateUserInfo("ICON", "");
		}
	}

	/**
	 * 根据当前的性别文字选择相应选项 性别：choose_sex_men;choose_sex_women;
	 * @param LBF_userGenderValue
	 */
	public void showSexDialog(final TextView LBF_userGenderValue) {

		View sex_view = dia_inflater.inflate(R.layout.choose_sex, null);
		chooseSexDialog.setContentView(sex_view);
		line_men = (LinearLayout) sex_view.findViewById(R.id.line_men_mobile);
		line_women = (LinearLayout) sex_view
				.findViewById(R.id.line_women_mobile);

		chooseSexDialog.show();

		// Only the text "男" presets `userSex_mobile` to "1". Any other text leaves the previous
		// value unchanged until an option is clicked.
		if (LBF_userGenderValue.getText().toString().trim().equals("男")) {// 1代表男,2代表女
			StateData.userSex_mobile="1";
			
		}

		line_men.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LBF_userGenderValue.setText(context
						.getResources().getString(R.string.choose_sex_men));
				// Each option writes its label to the `TextView`, stores its code in `StateData`
				// ("1" male, "2" female), sends "SEX", then dismisses.
				StateData.userSex_mobile="1";
				updateUserInfoUtils.updateUserInfo("SEX",StateData.userSex_mobile);
				
				chooseSexDialog.dismiss();

			}
		});
		line_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LBF_userGenderValue.setText(context
						.getResources().getString(R.string.choose_sex_women));
				StateData.userSex_mobile="2";
				updateUserInfoUtils.updateUserInfo("SEX",StateData.userSex_mobile);
				chooseSexDialog.dismiss();
			}
		});

	}

	/**
	 * 显示更新的对话框
	 * */
	public void updateNameDialogShow(final String oldName,
			final TextView showResult, final String flag) {
		// 更多对话框中修改名字的对话布局
		View info_view = dia_inflater.inflate(R.layout.update_info_dialog, null);
		updateNameDialog.setContentView(info_view);
		updateNameDialog.setCanceledOnTouchOutside(false);
		updateNameDialog.show();

		edit_userName = (EditText) info_view
				.findViewById(R.id.custom_edit_text);// 用户输入框
		// `oldName` must be non-null, since its length positions the cursor at the end of the
		// text.
		edit_userName.setText(oldName);// 旧的昵称设置到用户输入框里
		edit_userName.setSelection(oldName.length());// 光标移到末尾
		edit_userName.setFocusable(true);// 设置页面竞争焦点
		// Set to `oldName` for every flag, not only for nickname edits.
		StateData.userName_mobile=oldName;


		update_ok = (Button) info_view.findViewById(R.id.update_ok);// 确定
		update_cancel = (Button) info_view.findViewById(R.id.update_cancel);// 取消
		updateInfo_dialog_title = (TextView) info_view
				.findViewById(R.id.updateInfo_dialog_title);// 对话框标题

		// The flag chooses the title. Nickname and address also get a resource hint, the three
		// real-info flags get literal titles with no hint, and an unknown flag keeps the layout's
		// defaults.
		if (flag.equals("UPDATE_NAME")) {
			updateInfo_dialog_title.setText(getActivity().getResources()
					.getString(R.string.perinfo_changeName_title));
			edit_userName.setHint(getActivity().getResources().getString(
					R.string.perinfo_name));
			
		} else if (flag.equals("UPDATE_ADDR")) {
			updateInfo_dialog_title.setText(getActivity().getResources()
					.getString(R.string.perinfo_changeAddr_title));
			edit_userName.setHint(getActivity().getResources().getString(
					R.string.perinfo_addr));
			
		}else if(flag.equals("UPDATE_REAL_NAME")){
			updateInfo_dialog_title.setText("真实姓名");
		}else if(flag.equals("UPDATE_PHONE")){
			updateInfo_dialog_title.setText("手机");
		}else if(flag.equals("UPDATE_REAL_ADDR")){
			updateInfo_dialog_title.setText("收货地址");
		}

		/**
		 * 确认事件
		 */
		update_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (flag.equals("UPDATE_NAME")) {
					// Only the nickname rejects trimmed-empty input. It shows the hint text as a
					// toast and returns, keeping the dialog open. The other flags send empty text
					// as is.
					if (TextUtils.isEmpty(edit_userName.getText().toString().trim())) {
						Tos(getActivity().getResources().getString(
								R.string.perinfo_name));
						return;
					} else {
						showResult.setText(edit_userName.getText().toString().trim());
						// Both "NIKE" and "ADDR" store the trimmed text in
						// `StateData.userName_mobile`. The real-info flags update only the
						// `TextView` and the server field.
						StateData.userName_mobile=edit_userName.getText().toString().trim();
						updateUserInfoUtils.updateUserInfo("NIKE",edit_userName.getText().toString()
								.trim());
						updateNameDialog.dismiss();
					}

				} else if (flag.equals("UPDATE_ADDR")) {
					showResult.setText(edit_userName.getText().toString().trim());
					StateData.userName_mobile=edit_userName.getText().toString().trim();
					updateUserInfoUtils.updateUserInfo("ADDR",edit_userName.getText().toString()
							.trim());
					updateNameDialog.dismiss();
				}
				else if(flag.equals("UPDATE_REAL_NAME")){//更新真实姓名
					showResult.setText(edit_userName.getText().toString().trim());
					updateUserInfoUtils.updateUserInfo("REALNAME",edit_userName.getText().toString()
							.trim());
				}else if(flag.equals("UPDATE_PHONE")){//更新手机
					showResult.setText(edit_userName.getText().toString().trim());
					updateUserInfoUtils.updateUserInfo("PHONE",edit_userName.getText().toString()
							.trim());
				}else if(flag.equals("UPDATE_REAL_ADDR")){//更新收货地址
					showResult.setText(edit_userName.getText().toString().trim());
					updateUserInfoUtils.updateUserInfo("REALADDR",edit_userName.getText().toString()
							.trim());
				}
				
				// This dismiss runs for every flag, including unknown ones, except an empty nickname.
				updateNameDialog.dismiss();
			}
		});

		/**
		 * 取消事件
		 */
		update_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the nickname edit restores `oldName` on cancel. The other flags just
				// dismiss, and their `TextView` was not changed before OK anyway.
				if (flag.equals("UPDATE_NAME")) {
					showResult.setText(oldName);
					updateNameDialog.dismiss();
				}else{
					updateNameDialog.dismiss();
				}
			}
		});
	}

	public void Tos(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 各种生日的时间对话框
	 */
	public void showBirth(final TextView userBirthValue) {

		// The picker opens on today's date from the device calendar.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			String birth;

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// `monthOfYear` is zero-based, so it gets +1. For example, `monthOfYear` 0 with
				// `dayOfMonth` 5 gives month part 1 and day part 5. Neither part is zero-padded.
				birth = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

				userBirthValue.setText(birth);
				updateUserInfoUtils.updateUserInfo("BIRTH", birth);
			}
		};
		Dialog dialog = new DatePickerDialog(context, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();

	}

	/**
	 * 保存bitmap图片为SD卡
	 * 方法名：saveMyBitmap
	 * @param mBitmap
	 * @param bitName
	 * @return void
	 */
	public void saveMyBitmap(Bitmap mBitmap,String bitName){
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM); 
		File file = new File(path, bitName);
		FileOutputStream fOut = null;
		try {			
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 没有保存, 不上传旧的头像
			StateData.userIconPath = "";
			return;
		}
		// JPEG at quality 100. `userIconPath` is set after `compress` whatever `compress` returns.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		System.out.println("userIconPath:"+path+"/"+bitName);
		StateData.userIconPath=path+"/"+bitName;
		try {			 		
			fOut.flush();  		
			} catch (IOException e) 		
			{			 			
				e.printStackTrace();  		
				}  		
		// `close` has its own try, so it still runs when `flush` throws.
		try {			 		
			fOut.close();  		
			} catch (IOException e) 		
			{			 			
				e.printStackTrace();  		
				}  		
		}
	
	//返回字符串 
	public String find(int id) {
		// Resolves a string resource through `context`, so it needs `onCreate` to have run first.
		return context.getResources().getString(id);
	}
	
}

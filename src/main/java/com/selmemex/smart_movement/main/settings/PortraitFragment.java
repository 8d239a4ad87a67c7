/*
 * Lets the user edit the profile name and portrait picture, then saves both. Tapping the portrait
 * opens a dialog offering gallery or camera. Each choice first checks its runtime permission, then
 * launches an intent whose result returns through onActivityResult. Both sources pass through
 * cropPhoto, which asks for a 300x300 square crop returned inline as a bitmap; that bitmap is kept
 * in head until save. Saving stores the name, writes head as a JPEG to the profile head path,
 * renames the stored profile record and returns to settings.
 */
package com.selmemex.smart_movement.main.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.FileHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.KeyBoardHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.view.MyCircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 完善个人信息
 */
public class PortraitFragment extends KeyDownBaseFragment {
	/**
	 * Request codes that tell apart the three activity results handled in onActivityResult.
	 */
	private final int REQUEST_CODE_CHOOSE_PHOTO = 11;
	private final int REQUEST_CODE_TAKE_PHOTO = 12;
	private final int REQUEST_CODE_CROP_PHOTO = 13;
	/**
	 * Permission request codes matched in onRequestPermissionsResult, separate from the activity
	 * request codes above.
	 */
	private static final int REQUECT_CODE_SDCARD = 0;
	private static final int REQUECT_CODE_CAMERA = 1;

	private TextView text_save,button_back;
	private MyCircleImageView image_portrait;
	private EditText edit_name;
	private AlertDialog dialog_portrait;
	/**
	 * Holds the latest cropped image until save writes and recycles it; null when nothing new was
	 * cropped.
	 */
	private Bitmap head;// 头像Bitmap
	private TextView text_settings_default;
	private TextView text_portrait_default;
	private TextView text_name_default;
	/**
	 * Set by openCamera and read again in onActivityResult to rebuild the same external-storage
	 * path; null until the camera is first opened.
	 */
	private String cameraPicName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_settings_portrait,
				container, false);
		// initUI must run first, because initPortrait and initTextFont use the views it looks up.
		initUI(view);
		initPortrait();
		initTextFont();
		return view;
	}

	@Override
	public void onStop() {
		KeyBoardHelper.hideKeyboard(getActivity(), edit_name);
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// The picked image's URI from the result intent goes straight to cropping; a cancelled
		// pick only closes the dialog.
		case REQUEST_CODE_CHOOSE_PHOTO:
			if (dialog_portrait != null)
				dialog_portrait.dismiss();
			if (resultCode == getActivity().RESULT_OK) {
				cropPhoto(data.getData());
			}
			break;
		case REQUEST_CODE_TAKE_PHOTO:
			if (dialog_portrait != null)
				dialog_portrait.dismiss();
			if (resultCode == getActivity().RESULT_OK) {
				// The camera wrote to the file named in openCamera, so the path is rebuilt from
				// cameraPicName rather than read from data.
				File temp = new File(Environment.getExternalStorageDirectory(),
						cameraPicName);
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			} else {
				// On a cancelled capture, any file the camera left behind is removed.
				File temp = new File(Environment.getExternalStorageDirectory(),
						cameraPicName);
				if (temp.exists()) {
					temp.delete();
				}
			}
			break;
		case REQUEST_CODE_CROP_PHOTO:
			// 删除temp ---考虑用户拍摄后裁剪时突然不想继续---
			if (cameraPicName != null) {
				// The capture file is deleted whatever the crop result, since only the returned
				// bitmap is kept.
				File temp = new File(Environment.getExternalStorageDirectory(),
						cameraPicName);
				if (temp.exists()) {
					temp.delete();
				}
			}
			// Because cropPhoto sets return-data, the cropped image arrives as the "data"
			// parcelable extra; a cancelled crop yields no data or extras, so head keeps its
			// previous value.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					head = extras.getParcelable("data");
					System.out.println("head = " + head);
					if (head != null) {
						image_portrait.setImageBitmap(head); // 用ImageView显示出来
					}
				}
			}
			break;
		}
	}

	/**
	 * 从相册中去获取
	 */
	private void openGallrey() {
		// Picks from the external images provider, limited to image MIME types.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
	}

	/**
	 * 拍照获取图片
	 */
	private void openCamera() {
		// Each capture gets a fresh name from the current millisecond time, so earlier temporary
		// files are never reused.
		cameraPicName = "head" + System.currentTimeMillis() + ".jpg";
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 照片存储到存储卡上的临时文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(),cameraPicName)));
		startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == REQUECT_CODE_SDCARD) {
			// Each request asks for a single permission, so only the first result is checked; a
			// denial does nothing.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openGallrey();
			}
		} else if (requestCode == REQUECT_CODE_CAMERA) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * 点击“选择相册”，“拍照”，“取消”按钮调用
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shared by the dialog's buttons and the fragment's own views.
			switch (v.getId()) {
			case R.id.text_gallrey:
				// Without read-storage permission, a request is made and openGallrey runs later
				// from onRequestPermissionsResult instead.
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// 先向用户申请权限
					requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUECT_CODE_SDCARD);
				} else {
					openGallrey();
				}
				break;
			case R.id.text_camera:
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// 先向用户申请权限
					requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUECT_CODE_CAMERA);
				}else {
					openCamera();
				}
				break;
			// Hides the cancel view itself; a fresh one is inflated on the next
			// actionClickPortrait.
			case R.id.text_cancle:
				if (dialog_portrait != null) {
					dialog_portrait.dismiss();
					v.setVisibility(View.GONE);
				}
				break;
			case R.id.image_portrait_:
				System.out.println("click portait");
				actionClickPortrait();
				break;
			case R.id.edit_name:
				System.out.println("click name");
				break;
			case R.id.text_save:
				actionClickSave();
				break;
			case R.id.button_back:
				FragmentHelper.actionBackSettings(PortraitFragment.this,
						"FRAGMENT_SETTINGS_PORTRAIT");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更换人物头像
	 */
	private void actionClickPortrait() {
		// A new dialog layout is inflated on every tap; the throwaway LinearLayout only supplies
		// layout params, since attach is false.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view_portrait = inflater.inflate(R.layout.view_set_portrait,
				new LinearLayout(getActivity()), false);

		TextView text_gallery = (TextView) view_portrait
				.findViewById(R.id.text_gallrey);
		text_gallery.setOnClickListener(myOnClickListener);
		TextView text_camera = (TextView) view_portrait
				.findViewById(R.id.text_camera);
		text_camera.setOnClickListener(myOnClickListener);
		TextView text_cancle = (TextView) view_portrait
				.findViewById(R.id.text_cancle);
		text_cancle.setOnClickListener(myOnClickListener);

		text_camera.setTypeface(MyApp.getIntance().face);
		text_cancle.setTypeface(MyApp.getIntance().face);
		text_gallery.setTypeface(MyApp.getIntance().face);
		// Kept in a field so onActivityResult and the cancel button can dismiss it.
		dialog_portrait = new AlertDialog.Builder(getActivity()).setView(view_portrait).show();
		dialog_portrait.setCanceledOnTouchOutside(true);
	}

	/**
	 * 点击保存后调用
	 */
	private void actionClickSave() {
		// 名字为空或者默认，设置为新的名字或默认
		String nameLast = ProfileHelper.getProfileName();
		String nameTemp = edit_name.getText().toString();
		// Example: an empty field, "name" in any case, or the localized default string all become
		// "NAME", the same marker initPortrait treats as unset.
		String name = (nameTemp.equalsIgnoreCase(getString(R.string.Protrait_NAME))
				|| nameTemp.equalsIgnoreCase("NAME")
				|| nameTemp.equalsIgnoreCase("")) ? "NAME" : nameTemp;
		// nameLast was read before this call, so the database lookup below still finds the record
		// under the old name.
		ProfileHelper.setProfileName(name);
		// The image is recycled in finally even if writing throws; the view is cleared first so it
		// never draws a recycled bitmap, and a later save without a new crop skips the write.
		if (head != null) {
			try {
				setPicToView(head);
			} finally {
				if (!head.isRecycled()) {
					image_portrait.setImageDrawable(null);
					head.recycle();
					head = null;
				}
			}
		}
		// 更新数据库
		Profile temp = DatabaseProvider.queryProfile(getActivity(),nameLast);
		if(temp != null){
			Log.i("profile", "update:"+nameLast+" > "+name);
			Profile profile = new Profile();
			profile.setName(name);
			profile.setLanguage(temp.getLanguage());
			profile.setDatetimeBegin(temp.getDatetimeBegin());
			profile.setDatetimeEnd(temp.getDatetimeEnd());
			profile.setGender(temp.getGender());
			profile.setAge(temp.getAge());
			profile.setHeight(temp.getHeight());
			profile.setWeight(temp.getWeight());
			DatabaseProvider.updateProfile(getActivity(), nameLast, profile);
		}
		
		ToastHelper.getInstance(getActivity().getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));
		FragmentHelper.actionBackSettings(PortraitFragment.this,
				"FRAGMENT_SETTINGS_PORTRAIT");

	}

	/**
	 * 图片裁切
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// Extras ask for a 1:1 aspect, a 300x300 output and the bitmap returned in the result
		// intent rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", 300);  //输出图片宽度
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);// 启动动作
	}

	/**
	 * 保存图片到头像路径下
	 * 
	 * @param mBitmap
	 *            ---头像图片---
	 */
	private void setPicToView(Bitmap mBitmap) {
		// Writes only when external storage is mounted, otherwise does nothing; the portrait
		// directory is created first.
		FileOutputStream b = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileHelper.newDir(FileHelper.PATH_PORTRAIT_NEW);
			String fileName = ProfileHelper.getProfileHeadPath();
			try {
				b = new FileOutputStream(fileName);
				// Writes at quality 100 to the profile head path, replacing any earlier portrait;
				// a FileNotFoundException is only printed and the stream is closed in finally.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 保存图片
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * 设置typeFace
	 */
	private void initTextFont() {
		text_save.setTypeface(MyApp.getIntance().face);
		text_settings_default.setTypeface(MyApp.getIntance().face);
		text_portrait_default.setTypeface(MyApp.getIntance().face);
		text_name_default.setTypeface(MyApp.getIntance().face);
		edit_name.setTypeface(MyApp.getIntance().face);
	}

	/**
	 * 设置默认头像和名字
	 */
	private void initPortrait() {
		String name = ProfileHelper.getProfileName();
		// A stored "NAME" or the localized default is shown as an empty field, matching how
		// actionClickSave stores unset names.
		if (name.equalsIgnoreCase("NAME")
				|| name.equalsIgnoreCase(getString(R.string.Protrait_NAME))) {
			edit_name.setText(null);
		} else {
			edit_name.setText(name);
		}

		String headPath = ProfileHelper.getProfileHeadPath();
		// decodeFile gives null for a missing or unreadable file, in which case the layout's own
		// image stays.
		Bitmap bt = BitmapFactory.decodeFile(headPath);
		if (bt != null) {
			image_portrait.setImageBitmap(bt);
		}
	}

	private void initUI(View view) {
		image_portrait = (MyCircleImageView) view
				.findViewById(R.id.image_portrait_);
		image_portrait.setOnClickListener(myOnClickListener);
		edit_name = (EditText) view.findViewById(R.id.edit_name);
		edit_name.setOnClickListener(myOnClickListener);
		text_save = (TextView) view.findViewById(R.id.text_save);
		text_save.setOnClickListener(myOnClickListener);
		text_settings_default = (TextView) view
				.findViewById(R.id.text_title_default);
		text_portrait_default = (TextView) view
				.findViewById(R.id.text_portrait_default);
		text_name_default = (TextView) view.findViewById(R.id.text_name_default);
		
		button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
	}

	/**
	 * 返回键
	 */
	@Override
	public void onKeyDown() {
		// The hardware back key does the same as the on-screen back button.
		FragmentHelper.actionBackSettings(PortraitFragment.this,
				"FRAGMENT_SETTINGS_PORTRAIT");
	}
}

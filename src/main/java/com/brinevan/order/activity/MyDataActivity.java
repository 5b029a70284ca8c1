/*
 * Lets the user change a profile picture and a personal signature, then send them to the server.
 * Tapping the picture area opens a chooser dialog for the camera or the gallery. Either result
 * goes to the system crop screen, and the cropped bitmap comes back to sentPicToNext, which shows
 * it, writes it to PIC_PATH and sets statuts. The submit button uses statuts to choose between
 * sending the picture file with the signature (UpLoadThread) and sending the signature alone
 * (GetDataThread). Both threads report to mHandler on the main thread, which stops the thread,
 * shows the outcome and saves the returned values in PrefsUtils, where initViewPager reads them on
 * the next launch.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.order.data.UploadAvatarData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.net.UpLoadThread;
import com.brinevan.order.ui.MyImageView;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDataActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	private final static int PHOTO_REQUEST_TAKEPHOTO = 11;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 12;// 从相册中选择
	private final static int PHOTO_REQUEST_CUT = 13;// 结果
	/**
	 * Static, so it is computed once when the class loads. Every crop in the process writes to
	 * this same path, and upLoadPhoto reads from it.
	 */
	public static final String PIC_PATH = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES) +String.valueOf(System.currentTimeMillis())+".jpg";
	/**
	 * The camera writes its full-size image here through EXTRA_OUTPUT. sentPicToNext gives it a
	 * fresh timestamped name after each crop, so the next capture goes to a new file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	private String selectedImagePath = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES)+getPhotoFileName();
	/**
	 * True only after a crop returned a non-null bitmap. onClick uses it to choose the
	 * photo-plus-signature upload over the signature-only request.
	 */
	private boolean statuts = false;
	private PrefsUtils prefsUtils;
	private ProgressDialog mProgressBar;
	private MyImageView img;
	private Button bt_loginregister;
	private TextView titlename;
	private LinearLayout titleReturn;
	private RelativeLayout img1;
	/**
	 * Handed to each request thread as the result object. On success it is replaced by the object
	 * that arrives in msg.obj.
	 */
	private UploadAvatarData hsdata = new UploadAvatarData();
	private EditText etSign;
	/**
	 * Ends a picture upload. It hides the progress dialog, then interrupts and drops mThread, so
	 * the next submit starts a new thread.
	 */
	private void CommonMethod() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// After a broadcast on the "com.brinevan.order.img" action, both the returned picture
			// path and the signature are saved. initViewPager later prefills the screen from these
			// keys.
			case Constants.UPLOAD_IMG_SUCCESS:
				CommonMethod();
				sendBroadcast( new Intent("com.brinevan.order.img")  );
				Tools.commonDialogOneBtn(MyDataActivity.this, "提示", "修改成功！", "我知道了");
			  hsdata = (UploadAvatarData) msg.obj;
			  	prefsUtils.setValue("com.brinevan.orde.userImgUrl",
			  			hsdata.getHeadImgUrl());
			  	prefsUtils.setValue("com.brinevan.orde.userSign",hsdata.getSignature());
				break;
			case Constants.UPLOAD_IMG_FAIL:
				CommonMethod();
				Tools.commonDialogOneBtn(MyDataActivity.this, "提示", "上传失败！", "我知道了");
				break;
			// Posted by both the upload threads and by upLoadPhoto/upLoadPhoto2 themselves when no
			// network is found, so both cases end in the same toast.
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(MyDataActivity.this, getResources().getString(
						R.string.net_not_connected));
				break;
			//修改个性签名
			case Constants.HAND_GET_DATA_SUCCESS:
				sendBroadcast( new Intent("com.brinevan.order.img")  );
				  hsdata = (UploadAvatarData) msg.obj;
				  Tools.commonDialogOneBtn(MyDataActivity.this, "提示", "修改成功！", "我知道了");
				  CommonMethod1();
				  prefsUtils.setValue("com.brinevan.orde.userSign",hsdata.getSignature());
				  break ;
			default:
				break;
			}

		};
	};
	/**
	 * Same cleanup as CommonMethod, but for the signature-only thread mThread1.
	 */
	private void CommonMethod1() {
		dismissProgressDialog();
		if (mThread1 != null) {
			mThread1.interrupt();
			mThread1 = null;
		}
	}
	private UpLoadThread mThread;
	private GetDataThread mThread1; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data);
		initViewPager();
		setonClice();
	};
	/**
	 * Looks up the views and fills the signature field and the picture from values saved in
	 * preferences.
	 */
	private void initViewPager() {
		prefsUtils = PrefsUtils.getInstance();
		// 提示框
		mProgressBar = Tools.createProgressDialog(this);
		// 标题
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("个人资料");	
		// 返回键
		titleReturn = (LinearLayout) findViewById(R.id.fanhui);	
		img1 = (RelativeLayout) findViewById(R.id.img1);	
		titleReturn.setVisibility(View.VISIBLE);
		bt_loginregister = (Button) findViewById(R.id.bt_loginregister);
		img = (MyImageView) findViewById(R.id.img);
		etSign = (EditText) findViewById(R.id.et_sign);
		String us = prefsUtils.getValueFromKey("com.brinevan.orde.userSign");
		// "".endsWith(x) is true only when x is empty, so this passes for any signature that is
		// not blank. A stored "  " trims to "" and is skipped.
		if( us != null && !"".endsWith(us.trim()) ){
			etSign.setText(us);
		}
		String url=prefsUtils.getValueFromKey("com.brinevan.orde.userImgUrl");
		if( url != null && !"".endsWith(url.trim()) ){
			// The stored value is a relative path appended to a fixed base address, and
			// MyImageView loads the image from the result.
			img.setImageUrl("http://static.example/www/uploadfile"+prefsUtils.getValueFromKey("com.brinevan.orde.userImgUrl"));
		}
		dismissProgressDialog();
	}

	private void setonClice() {
		titleReturn.setOnClickListener(this);
		bt_loginregister.setOnClickListener(this);
		img1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.bt_loginregister:
			if( statuts==true ){
				upLoadPhoto();
			}else{
				upLoadPhoto2();		
			}
			break;
		case R.id.img1:
			showDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * 上传用户图片
	 */
	private void upLoadPhoto() {
		if (Tools.isNetworkConnected(MyDataActivity.this)) {
			// A running thread is interrupted before its reference is replaced, so mThread always
			// points at the newest upload.
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			// The trimmed signature goes into the URL, while the picture travels as the file at
			// PIC_PATH.
			String url = Config.getInstance().getURL_uploadAvatar(
					etSign.getText().toString().trim());
			mThread = new UpLoadThread(PIC_PATH, url, mHandler,
					hsdata);
			mThread.start();
			showProgressDialog();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	private void upLoadPhoto2() {
		if (Tools.isNetworkConnected(MyDataActivity.this)) {
			if (mThread1 != null && mThread1.isAlive()) {
				mThread1.interrupt();
				mThread1 = null;
			}
			String url = Config.getInstance().getURL_uploadAvatar2(
					etSign.getText().toString().trim());
            // Reports HAND_GET_DATA_SUCCESS through the same handler, which sends it to the
            // signature-only branch.
            mThread1 = new GetDataThread(MyDataActivity.this, mHandler, url, hsdata);
			mThread1.start();
			showProgressDialog();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.dismiss();
		}
	}
	Dialog dialog;
	/**
	 * Builds the camera/gallery chooser. It is full width, and its y is set to the display height
	 * to push it to the bottom edge.
	 */
	private void showDialog() {
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.photo_choose_dialog, null);
		Button photograph = (Button) view.findViewById(R.id.photograph);
		Button photo = (Button) view.findViewById(R.id.photo);
		Button call_off = (Button) view.findViewById(R.id.call_off);

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// 取消-
		call_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// 拍照-
		photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// 调用系统的拍照功能
				Intent cameraintent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Creates the external-storage directory before the camera tries to write the
				// image there.
				tempFile.getParentFile().mkdirs();
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				// The photo comes back in tempFile, not inside the result intent, so
				// onActivityResult crops Uri.fromFile(tempFile).
				startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
			}
		});

		// 从相册中选择-
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The gallery returns a content Uri in data.getData(), which is passed straight to
				// the crop screen.
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
			}
		});
	}
	 /** 裁剪图片 */
	 private void startPhotoZoom(Uri uri) {
	 // Asks for a square 1:1 crop scaled to 300×300. Because of return-data, the bitmap comes back
	 // in the "data" extra, where sentPicToNext reads it.
	 Intent intent = new Intent("com.android.camera.action.CROP");
	 intent.setDataAndType(uri, "image/*");
	 intent.putExtra("crop", "true");

	 // aspectX aspectY 是宽高的比例
	 intent.putExtra("aspectX", 1);
	 intent.putExtra("aspectY", 1);

	 // outputX outputY 是裁剪图片宽高
	 intent.putExtra("outputX", 300);
	 intent.putExtra("outputY", 300);
	 intent.putExtra("return-data", true);


	 intent.putExtra("noFaceDetection", false);
	 startActivityForResult(intent, PHOTO_REQUEST_CUT);
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
			// The camera result is used only on RESULT_OK. The gallery and crop branches check for
			// a non-null intent instead, which a cancel leaves null.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
			// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case PHOTO_REQUEST_CUT:// 返回的结果
			if (data != null)
				sentPicToNext(data);
			break;
		}
	}
	/**
	 * Resolves a content Uri to a file path by reading the DATA column of the first row the query
	 * returns.
	 */
	public String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
		}
	/** 将图片显示 */
	private void sentPicToNext(Intent picdata) {
		Bitmap photo = null;
		Bundle bundle = picdata.getExtras();
			// Renames the capture target for the next camera shot. Names are built per second, so
			// two shots in the same second share a name.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					 getPhotoFileName());
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			// With no bitmap, a placeholder drawable is shown and statuts is cleared, so submit
			// sends only the signature.
			if( photo == null ){
				 img.setImageResource(R.drawable.welcome);
				 statuts = false ;
			}else{
				 statuts = true ;
				 // The cropped bitmap is saved as PNG at this path for UpLoadThread to read. The
				 // quality value of 100 has no effect on lossless PNG.
				 File myCaptureFile = new File(PIC_PATH);
				 try {
					myCaptureFile.createNewFile();
				
				} catch (IOException e) {
				}
          	     FileOutputStream fout = null;
					try {
						fout = new FileOutputStream(myCaptureFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				 // If the file could not be opened, the bitmap is not saved to disk but is still
				 // shown in the view.
				 if (fout != null) {
				 photo.compress(Bitmap.CompressFormat.PNG, 100, fout); 
				 try{
				fout.flush(); 
				fout.close();
				 }catch(IOException e){
					 e.printStackTrace();
				 }
				 }
				 img.setImageBitmap(photo);
			}
			     
		 // Encodes the same bitmap to JPEG in memory; the bytes are only printed to standard
		 // output.
		 ByteArrayOutputStream byos = null;
		try {
		 byos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, byos); 
		byte[] photodata = byos.toByteArray();
		System.out.println(photodata.toString());
		 } catch (Exception e) {
		 e.getStackTrace();
		 }finally { // 加入finally 块 ，不论是发生异常还是没有发生异常 ，都会关闭输出流
		 if ( null != byos ) { 
		 try { 
			 byos.close(); 
		 } catch (Exception e2) { 
		 e2.printStackTrace();
		 } 
		 }
		 }
		}
	}
	/**
	 * Builds names like "IMG_" + yyyyMMdd_HHmmss + ".jpg"; the quotes make IMG literal text rather
	 * than a date pattern.
	 */
	private String getPhotoFileName() {
		date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_"
				+ "yyyyMMdd_HHmmss");
		return new StringBuilder(dateFormat.format(date)).append(".jpg")
				.toString();
	}
	/**
	 * Field initializers run in source order. The tempFile and selectedImagePath initializers
	 * already set date through getPhotoFileName, and this line then overwrites it.
	 */
	Date date = new Date(System.currentTimeMillis());
	String aa;
	}

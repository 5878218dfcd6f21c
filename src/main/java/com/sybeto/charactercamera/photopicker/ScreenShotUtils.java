/*
 * Crops a region from an activity window, shrinks it and writes it as a PNG to a fixed file on
 * external storage, then either uploads that file or closes the activity. shotBitmap shows the
 * loading dialog and queues saveimg on the shared thread pool. saveimg captures and saves through
 * SaveImage, then posts message 0 or 1 to handler depending on StateData.isUpload. The handler
 * runs the upload or closes the dialog and finishes the activity, and the upload callbacks close
 * the dialog on every reply. The saved path travels through the page preferences,
 * ImageInfo.imagePath and a Unity message.
 */
package com.sybeto.charactercamera.photopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.LoadDialog;
import com.sybeto.charactercamera.bottommenu.MainPageActivity;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.threadutil.CompressUtils;
import com.sybeto.charactercamera.threadutil.ThreadPoolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class ScreenShotUtils {

	private Context context;
	SharedPreferences preferences;
	SharedPreferences pagePreference;
	SharedPreferences.Editor editor;
	private ProgressDialog pd;
	private String result;
	LoadDialog loadDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, which
	 * is the main thread when it is built in a fragment's onCreateView. So the upload start and
	 * the activity finish run there rather than on the pool thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
			{
				UploadPictureByAsyncHttpClientPost();
			}else if (msg.what == 1) {
				// Message 1 means no upload is wanted: the dialog closes and the context, which
				// must be an Activity, is finished.
				loadDialog.initDialog(false);
				((Activity) context).finish();
			}
		};
	};

	public ScreenShotUtils(Context context){
		this.context = context;
		preferences = context.getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
		pagePreference = context.getSharedPreferences("page",Context.MODE_PRIVATE);
		editor = pagePreference.edit();
		loadDialog = new LoadDialog(context);
	}
	/**
	 * 获取指定Activity的截屏
	 * @param activity
	 * @return
	 */
	public  Bitmap takeScreenShot(Activity activity,int left , int top , int width , int height){ 
		//View是你需要截图的View 
		View view = activity.getWindow().getDecorView(); 
		// The drawing cache of the decor view covers the whole window, status bar included, so
		// left and top are window coordinates.
		view.setDrawingCacheEnabled(true); 
		view.refreshDrawableState();  
		view.buildDrawingCache();  

		Bitmap bitmap = view.getDrawingCache(); 
		Rect frame = new Rect(); 

		view.getWindowVisibleDisplayFrame(frame); 

		// Bitmap.createBitmap throws IllegalArgumentException when the rectangle leaves the cached
		// bitmap, e.g. top 150 plus height 1080 on a window under 1230 px tall.
		bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
		System.out.println("bitmap:"+bitmap.getByteCount()+"  left:"+left+"  top:"+top+"  width:"+width+"  height:"+height);  
		view.setDrawingCacheEnabled(false); // destroy 
		return bitmap;  
	}

	private String imagePath;//截图保存地址
	public void SaveImage(byte[] data,String shareDir)
	{
		BufferedOutputStream bos = null;
		if (CheckSdcard()) 
		{

			File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), shareDir);
			if (! mediaStorageDir.exists()){
				mediaStorageDir.mkdir();
				Log.i("----imagepath", mediaStorageDir.getPath());
			}
			// Every capture writes the same screen_shot.png, so each save replaces the previous
			// file.
			imagePath = Environment.getExternalStorageDirectory()+"/"+ mediaStorageDir.getName() +"/screen_shot.png";
			editor.putString("sharedImagePath", imagePath);
			editor.commit();
			// The path is published to preferences, to ImageInfo and, outside upload mode, to the
			// Unity object UICtr before the bytes below are written. A write error is only logged,
			// so the published path can name a missing or partial file.
			ImageInfo.imagePath = imagePath;
			if (imagePath != null && !StateData.isUpload)
			{
				UnityPlayer.UnitySendMessage("UICtr", "ImagePathMessage", imagePath);
			}
			Log.i("----imagepathinfo----", ImageInfo.imagePath);
			try 
			{
				File file = new File(imagePath);
				FileOutputStream fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				bos.write(data);
			} 
			catch (Exception e) 
			{
				Log.i("catch", e.toString());
			}
			finally
			{
				if (bos != null)
				{
					try 
					{
						bos.close();
					} 
					catch (Exception e2) 
					{
						e2.printStackTrace();
					}
				}
			}
		} 
		else 
		{
			// With storage not mounted, nothing is stored and ImageInfo.imagePath keeps its
			// earlier value.
			toastMsg("SDcard is not fount!");
		}
	}

	/**
	 * Toast
	 * @param str
	 */
	public void toastMsg(final String str){
		// Posting through UnityPlayer.currentActivity lets this be called from the pool thread
		// that runs SaveImage.
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				Toast.makeText(UnityPlayer.currentActivity, str,
						Toast.LENGTH_LONG).show();
			}
		} );
	}

	/**
	 * 设置图片名称
	 * @return
	 */
	private String setImageName(){
		Random rand = new Random();
		StringBuffer sb = new StringBuffer();
		// One digit is added per pass, so the length check stops at six digits, the same point the
		// loop bound does. The name is eight date digits, an underscore and six random digits.
		for(int i = 0 ; i < 6 ; i++){
			int randNum = rand.nextInt(10);
			sb.append(randNum);
			if (sb.length() > 5)
			{
				break;
			}

		}
		String currentTime = DateFormat.format("yyyyMMdd", new Date()).toString();
		String randomStr = sb.toString();
		String nameStr = currentTime+"_"+randomStr;

		return nameStr;
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	public boolean CheckSdcard() 
	{
		String state = Environment.getExternalStorageState();
		// Only fully mounted storage counts; read-only media return false.
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			return true;
		}
		return false;
	}

	public void shotBitmap(Activity activity , int left , int top , int width , int height){
		loadDialog.initDialog(true);
		// Returns at once, and the dialog stays until the handler or the upload callbacks close
		// it.
		ThreadPoolUtil.getInstance().execute(new saveimg(activity, left, top, width, height));
			
		}

	public void showPro(){
		pd = new ProgressDialog(context);
		pd.setMessage("\u52a0\u8f7d\u4e2d...");
		pd.setCancelable(false);
		pd.show();
	}
	
	//用于截图，将保存图片操作放入线程中
	public class saveimg implements Runnable{
		private Activity activity;
		private int left;
		private int top;
		private int width;
		private int height;
		
		public saveimg(Activity activity , int left , int top , int width , int height){
			this.activity = activity;
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}
		@Override
		public void run() {
			try {
				// The pipeline crops the window, passes it through CompressUtils with 30 and a 600
				// by 600 bound, then encodes the result as PNG bytes.
				byte[] datas = BitmapToBytes(CompressUtils.compressBySize(
						CompressUtils.Bitmap2InputStream(takeScreenShot(activity, left, top, width, height), 30), 600, 600));
				SaveImage(datas,".CharacterCamera");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The message is sent even when an IOException skipped the save, so the upload step
			// may find an older file or none. Other runtime exceptions leave run before any
			// message is sent.
			if (StateData.isUpload)
			{
				System.out.println("StateData.isUpload:"+StateData.isUpload);
				handler.sendEmptyMessage(0);
			}else if (!StateData.isUpload) {
				handler.sendEmptyMessage(1);
			}
		}
	}


	/**
	 * 使用AsyncHttpClient后台POST请求上传图片
	 */
	public void UploadPictureByAsyncHttpClientPost()
	{ 
		String UploadImagePath = ImageInfo.imagePath;

		//判断图片文件是否存在，不存在提示用户
		File file= new File(UploadImagePath == null ? "" : UploadImagePath);
		// An absent or empty file (or no saved path) closes the dialog with a toast, and sends no
		// request.
		if(file.exists() && file.length()>0){
			//创建异步请求对象
			AsyncHttpClient client = new AsyncHttpClient();
			//上传文件或携带参数的都可以使用RequestParams封装处理
			RequestParams params = new RequestParams();
			// The token comes from the tokenInfo preferences, empty when none is stored, and the
			// contest id comes from StateData.sid.
			params.put("token", preferences.getString("token", ""));
			params.put("contestid", StateData.sid);
			params.put("description", "");
			params.put("characterid",  "" );
			try {
				params.put("photo", new File(UploadImagePath), "image/png");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			System.out.println("file.length::"+file.length());
			System.out.println("contestid::"+StateData.sid+"");

			//设置POST请求，把以及封装好的进行参数拼接，添加参数
			client.post("https://api.example/index.php/Api/Uploadphoto/upload.html", params,new AsyncHttpResponseHandler() {
				//请求成功时会执行如下方法   
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Expects a JSON array whose first element is a status string. "1" is success,
					// and "-9" is a refusal shown as a toast. Any reply closes the loading dialog;
					// other values change nothing else.
					loadDialog.initDialog(false);
					if (statusCode == 200 && responseBody != null) {
						System.out.println("---server服务器返回的值："+new String(responseBody));
						String str = new String(responseBody);
						if (str.startsWith("[")) {
							JSONArray array=null;
							// result is cleared for each reply, so a JSON parse error leaves it
							// null and neither branch below runs.
							result=null;
							try {
								array = new JSONArray(str);
								result=array.getString(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							System.out.println("UploadPictureByAsyncHttpClientPost:"+str);
							if ("1".equals(result)) {
								MainPageActivity.change_title_mark=0;
								Toast.makeText(context, context.getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
								editor.putString("pageid", "1");
								editor.putString("showShare", "1");
								editor.commit();
								// On success, pageid and showShare are committed first. Then the
								// existing MainPageActivity instance is finished, a fresh one is
								// started, and this activity is finished too.
								MainPageActivity.instance.finish();
								context.startActivity(new Intent(context, MainPageActivity.class));
								((Activity) context).finish();
							}else if("-9".equals(result)){
								Toast.makeText(context, "已经有三张照片了", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				//请求失败时会执行如下方法   
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					loadDialog.initDialog(false);
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();   
				}
				//当上传进度有改变时执行的方法
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// Divides in double and then multiplies, e.g. 3000 of 12000 bytes gives 25. A
					// zero total gives Infinity or NaN, which the int cast turns into
					// Integer.MAX_VALUE or 0.
					int percent = (int)(bytesWritten*1.0 / totalSize*100);
					System.out.println("上传进度："+percent+"%");
				}
			});
		}else{    
			loadDialog.initDialog(false);
			Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
		}

	}

	//将bitmap转化为byte
	public byte[] BitmapToBytes( Bitmap bm ) 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output, and the whole
		// encoded image is held in memory.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}



}

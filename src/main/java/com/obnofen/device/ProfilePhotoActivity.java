/*
 * Profile photo screen. getPicture offers camera or gallery, and onActivityResult turns either
 * result into a Bitmap. The bitmap is written as JPEG to photo.jpg in the cache directory, shown
 * in the ImageView chosen earlier, and uploaded. The upload runs as a MyAsyncTask for UploadFile,
 * whose result arrives through onPostExecute.
 */
package com.obnofen.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.obnofen.api.UploadFile;
import com.obnofen.domain.C;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

// 头像:拍照或从相册取图,显示后上传
public class ProfilePhotoActivity extends BaseActivity {
	private static final int TAKE_PHOTO = 2001, PICK_PHOTO = 2002;
	private ImageView photoView;

	// options 依次为 拍照、从相册选择
	public void getPicture(View v, String[] options, ImageView iv) {
		photoView = iv;
		new AlertDialog.Builder(this).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which 0 starts the camera; any other index picks from the gallery.
				if (which == 0)
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
				else
					startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, missing data and other request codes get only the base handling.
		if (resultCode != RESULT_OK || data == null || (requestCode != TAKE_PHOTO && requestCode != PICK_PHOTO))
			return;
		try {
			InputStream in = requestCode == TAKE_PHOTO ? null : getContentResolver().openInputStream(data.getData());
			// With no output URI, the camera returns just a small thumbnail in the data extra.
			Bitmap bmp = requestCode == TAKE_PHOTO ? (Bitmap) data.getExtras().get("data")
					: BitmapFactory.decodeStream(in);
			if (in != null)
				in.close();
			// The file name is fixed, so each new photo overwrites the previous one.
			File f = new File(getCacheDir(), "photo.jpg");
			FileOutputStream out = new FileOutputStream(f);
			// JPEG quality 90 out of 100.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			photoView.setImageBitmap(bmp);
			// Any failure is only logged; if it happens before setImageBitmap, the shown photo
			// stays unchanged and nothing is uploaded.
			UploadFile(f.getPath());
		} catch (Exception e) {
			LogHelper.e(e.toString());
		}
	}

	// 上传图片文件,服务器返回的地址在 UploadFile 结果的 obj 中
	protected void UploadFile(String path) {
		new MyAsyncTask(this, UploadFile.class).execute(path, C.baseUrl + C.uploadMethod);
	}
}

/*
 * Shows one image on its own screen: the image name comes from the launching intent's "ImgName"
 * extra, the bitmap from the application's GetImg with argument 2, and when that returns null the
 * ImageView keeps whatever its layout gives it.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

public class ImgActivity extends Activity {

	private static final int DIALOG_PROGRESS = 2;
	private static final int DIALOG_SETTING_LOGIN = 1;
	
	ProgressDialog m_dlgProgress;
	String m_szErrProgress;
	AsyncTask<String, Integer, Long> m_Download;

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	clsApp gApp = (clsApp) getApplication();
    	// Window features must be requested before setContentView, so the title check comes first.
    	if (!gApp.m_bShowTitle)
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mnitemprop_img);
		Bundle extras = getIntent().getExtras();
    	String szImgName = extras.getString("ImgName");
        ImageView ivImg =(ImageView)findViewById(R.id.ivImg);
		Bitmap bMap = gApp.GetImg(szImgName, 2);
    	if (bMap!=null) ivImg.setImageBitmap(bMap);
	}
	    
}

/*
 * Shows the JPEG files from Config.UserImageDir as a thumbnail Gallery above a larger
 * ImageSwitcher preview and a text panel with name, modification time and subdirectory. The start
 * position comes from the "index" intent extra. Tapping a thumbnail or deleting a file moves the
 * shared index field and refreshes the preview and info through SetImage and SetInfo. CheckEmpty
 * hides the views once no files remain. Back, from the button or the key, starts AcMediaList and
 * finishes this activity.
 */
package com.norviRel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AcImageDetail extends Activity {

	private ImageSwitcher imgDetail;
	private Gallery gaThumb;
	private ImageAdapter adapter;
	private int index;// 显示大图片的索引值
	private List<String> files;
    private TextView tvInfo;
    private RelativeLayout rlInfo;
    /**
     * The preview bitmap is requested at 200 by 200 from Utility.GetThumbImage, so the large view
     * shows a scaled image rather than the full file.
     */
    private final int IMAGE_SIZE=200;
    private Button btnDelete;
    private Button btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_detail);
		InitView();
	}
	private void InitView()
	{
		// The caller must pass an "index" inside the file list; 0 is used when the extra is
		// absent.
		index=getIntent().getIntExtra("index",0);	
        files = LocalFile.GetMatchExtFiles(Config.UserImageDir, "jpeg");
        // When LocalFile.GetMatchExtFiles returns null, only a toast is shown and none of the
        // views below get adapters or listeners.
        if(files==null)
            Toast.makeText(this,R.string.sdcard_unavaible,Toast.LENGTH_SHORT).show();
        else
        {
            adapter = new ImageAdapter(this, files);
            gaThumb = (Gallery) findViewById(R.id.gaThumb);
            gaThumb.setOnItemClickListener(new OnItemClick());
            gaThumb.setAdapter(adapter);
            
            imgDetail = (ImageSwitcher) findViewById(R.id.imgDetail);
            imgDetail.setInAnimation(AnimationUtils.loadAnimation(this, // 载入进入动画。
                android.R.anim.fade_in));
            imgDetail.setOutAnimation(AnimationUtils.loadAnimation(this, // 载入退出动画。
                android.R.anim.fade_out));
            imgDetail.setFactory(new MyFactory());
            
            tvInfo=(TextView) findViewById(R.id.tvInfo);
            rlInfo=(RelativeLayout) findViewById(R.id.rlInfo);
            
            btnBack=(Button) findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new OnClick());
            
            btnDelete=(Button) findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(new OnClick());
            
            // 视图初始化之后再检查是否为空，空列表时不显示图片
            if(!CheckEmpty())
            {
                SetImage(index);
                SetInfo(index);
                
                // Selecting the same position in the Gallery keeps the thumbnail strip in step
                // with the preview.
                gaThumb.setSelection(index);
            }
        }
        
	}
    //选择事件
	class OnItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
        {
            index=position;
            SetImage(index);
            SetInfo(index);
        }
    }
	//设置预览的缩略图
	public void SetImage(int position)
	{
	    Bitmap bmp=Utility.GetThumbImage(files.get(position), IMAGE_SIZE, IMAGE_SIZE);
        Drawable drawable = new BitmapDrawable(bmp);
        imgDetail.setImageDrawable(drawable);
	}
    //设置文件的详细信息
	public void SetInfo(int position)
	{
	    File file=new File(files.get(position));
        Date date=new Date(file.lastModified());
        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        // Fields are not zero-padded and Calendar months start at 0, hence the +1; the fifth of
        // March at 09:07:03 shows as "-3-5 9:7:3" after the year.
        String dateText=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
        String path=file.getPath();
        // The directory shown is the part of the path after Config.UserImageDir; a path made of
        // that directory followed by "x/a.jpeg" shows "x/a.jpeg".
        int end=path.indexOf(Config.UserImageDir);
        String info="";
        info+=this.getString(R.string.file_name)+":"+file.getName()+"\n";
        info+=this.getString(R.string.date)+":"+dateText+"\n";
        info+=this.getString(R.string.dirctory)+":"+path.substring(end+Config.UserImageDir.length());
        tvInfo.setText(info);
	}
	/**
	 * Loads the popu animation with an accelerating interpolator of factor 2 and keeps its end
	 * state once it finishes.
	 */
	public Animation GetAnimation()
    {
        AccelerateInterpolator interpolator = new AccelerateInterpolator(2f);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popu  );  
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        return animation;
    }
	public class OnClick implements View.OnClickListener{

        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
            case R.id.btnBack:
            	// Back starts a new AcMediaList rather than returning through the back stack, then
            	// finishes this screen.
            	AcImageDetail.this.startActivity(new Intent(AcImageDetail.this,AcMediaList.class));
            	AcImageDetail.this.finish();
                break;
            case R.id.btnDelete:
                Delete();
            } 
        } 
    }
	public void Delete()
	{
	    if(index<files.size())
	    {
    	    File file=new File(files.get(index));
    	    // A file that can't be deleted stays in the list.
    	    if(!file.delete())
    	        return;
    	    // With five files, deleting index 2 leaves four and index 2 now holds what was the
    	    // fourth file; deleting index 4 makes index equal the new size, so it wraps to 0.
    	    files.remove(index);
    	    if(!CheckEmpty())
    	    {
        	    //删除后下一张已移到当前索引位置,如果删除的是最后一张，则显示第一张
        	    if(index>=files.size())
        	        index=0;                        
        	    adapter.notifyDataSetChanged();//删除之后的更新操作
        	    gaThumb.setSelection(index);//保证当前选择的Item是下一张
        	    SetImage(index);
        	    SetInfo(index);
    	    }
    	    // The success toast also appears after the last file is deleted, following
    	    // CheckEmpty's empty-list toast.
    	    Toast.makeText(this,R.string.delete_success,Toast.LENGTH_SHORT).show();
    	}
	}
    /**
     * Returns true and hides the delete button, preview, gallery and info panel when the list is
     * empty. Nothing here makes them visible again, so the empty state lasts while this activity
     * lives.
     */
    public boolean CheckEmpty()
    {
        boolean isEmpty=false;
        if(files.size()==0)
        {
            Toast.makeText(this,R.string.none_files,Toast.LENGTH_SHORT).show();
            btnDelete.setVisibility(View.INVISIBLE);
            imgDetail.setVisibility(View.INVISIBLE);
            gaThumb.setVisibility(View.INVISIBLE);
            rlInfo.setVisibility(View.INVISIBLE);
            isEmpty=true;
        }
        return isEmpty;
    }
    // 只需重写一个类,这个类的作用就是创建一个View,的类
    class MyFactory implements ViewSwitcher.ViewFactory {
        @Override
        public View makeView() {
            System.out.println("调用了makeView()");
            ImageView imageView = new ImageView(AcImageDetail.this);
            imageView.setBackgroundColor(AcImageDetail.this.getResources().getColor(android.R.color.white));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // 设置imageSwitcher中图片的布局方式
            imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, //宽度和高度都铺满全屏
                FrameLayout.LayoutParams.FILL_PARENT));
            return imageView;
        }
    }
    /**
     * On each selection it clears the animation on the previously selected view and starts the
     * popu animation on the new one, ignoring any exception from either step.
     */
    private class SelectListener implements AdapterView.OnItemSelectedListener 
    {
      private Animation grow=null;
      private View lastView = null;

      public SelectListener()
      {
        grow = AnimationUtils.loadAnimation(AcImageDetail.this, R.anim.popu);// 初始化动画
      }
      
      public void onItemSelected(AdapterView<?> parent, View v, int position,long id)
      {
        try
        {
          if(null != lastView )
            lastView.clearAnimation();
        }
        catch (Exception e)
        {

        }

        try
        {
          v.startAnimation(grow);
        }
        catch (Exception e)
        {
            
        }
        lastView = v;
      }

      public void onNothingSelected(AdapterView<?> parent)
      {

      }

    }
    //按返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	this.startActivity(new Intent(this,AcMediaList.class));
        	this.finish();
        }
        // The back key is not consumed here; after AcMediaList is started, the event still goes on
        // to the superclass.
        return super.onKeyDown(keyCode, event);        
    }
}

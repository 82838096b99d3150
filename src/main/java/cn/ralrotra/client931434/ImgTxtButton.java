/*
 * Provides a clickable horizontal button made of an icon followed by a text label, on the mybutton
 * background. Both constructors build the same two children. The label is tagged "mText" so that
 * the focus and touch listeners can find it from the view they receive and swap its colour between
 * btncolor and btncolor_press. setText and setImgByResource fill the label and the icon after
 * construction.
 */
package cn.ralrotra.client931434;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImgTxtButton extends LinearLayout{
	private ImageView mImage;
	private TextView mText;
	/**
	 * Constructor used by layout inflation; unlike the code constructor, it centres the icon
	 * unscaled and gives the label no padding.
	 */
	public ImgTxtButton(Context context,AttributeSet attrs) {
		super(context, attrs);
		setPadding(5, 0, 5, 0);
		setMinimumHeight(35);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		setEnabled(true);
		setClickable(true);
		setFocusable(true);
		setBackgroundResource(R.drawable.mybutton);
		setOrientation(LinearLayout.HORIZONTAL);
		// attrs is passed on to the child views, so attributes from the layout XML also apply to
		// the icon and the label.
		mImage=new ImageView(context,attrs);
		mImage.setScaleType(ImageView.ScaleType.CENTER);
		mImage.setPadding(0, 0, 0, 0);				
		mText=new TextView(context,attrs);
		mText.setTextColor(getResources().getColor(R.color.btncolor));
		mText.setPadding(0, 0, 0, 0);
		// The tag is the lookup key for both listeners below, so changing it breaks the colour
		// switching.
		mText.setTag("mText");
		addView(mImage,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mText,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
	            // Gaining focus shows the pressed colour, and losing focus restores the normal
	            // one.
	            if (hasFocus) {
					 ((TextView)v.findViewWithTag("mText")).setTextColor(v.getResources().getColor(R.color.btncolor_press));     	
	            }
	            else  {
					 ((TextView)v.findViewWithTag("mText")).setTextColor(v.getResources().getColor(R.color.btncolor));     	

	            }				
			}
		});
		setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            // Down shows the pressed colour and up restores it; other actions leave the colour
	            // as it is.
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
					 ((TextView)v.findViewWithTag("mText")).setTextColor(v.getResources().getColor(R.color.btncolor_press));     	
	            }
	            else if (event.getAction() == MotionEvent.ACTION_UP) {
					 ((TextView)v.findViewWithTag("mText")).setTextColor(v.getResources().getColor(R.color.btncolor));     	
	            }
	            // Returning false leaves the event unconsumed, so the normal press state and click
	            // handling still run.
	            return false;
			}
		});

	}
	/**
	 * Constructor for buttons created in code; here the label gets 5 pixels of side padding and 2
	 * above and below.
	 */
	public ImgTxtButton(Context context) {
		super(context);
		setPadding(5, 0, 5, 0);
		setMinimumHeight(35);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		setEnabled(true);
		setClickable(true);
		setFocusable(true);
		setBackgroundResource(R.drawable.mybutton);
		setOrientation(LinearLayout.HORIZONTAL);
		mImage=new ImageView(context);
		mImage.setPadding(0, 0, 0, 0);				
		mText=new TextView(context);
		mText.setTextColor(getResources().getColor(R.color.btncolor));
		mText.setPadding(5, 2, 5, 2);
		mText.setTag("mText");
		addView(mImage,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mText,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
	            if (hasFocus) {
					 ((TextView)v.findViewWithTag("mText")).setTextColor(v.getResources().getColor(R.color.btncolor_press));     	
	            }
	            else  {
					 ((TextView)v.findViewWithTag("mText")).setTextColor(v.getResources().getColor(R.color.btncolor));     	

	            }				
			}
		});
		setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
					 ((TextView)v.findViewWithTag("mText")).setTextColor(v.getResources().getColor(R.color.btncolor_press));     	
	            }
	            else if (event.getAction() == MotionEvent.ACTION_UP) {
					 ((TextView)v.findViewWithTag("mText")).setTextColor(v.getResources().getColor(R.color.btncolor));     	
	            }
	            return false;
			}
		});

	}
	public void setText(String text){
		mText.setText(text);
	}
	/**
	 * Sets the icon from a drawable resource id; the icon wraps its content, so the image size and
	 * the label together set the button width.
	 */
	public void setImgByResource(int resid){
		mImage.setImageResource(resid);
	}
}

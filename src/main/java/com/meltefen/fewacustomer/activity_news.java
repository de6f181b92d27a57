/*
 * Shows one FAQ or news item taken from GlobalVar.faq: onCreate fills the title and two text
 * views, wraps their text in marker pairs and runs getformatted to turn those markers into styled
 * spans. If the launching intent's isVid extra is true, it opens a YouTube watch page built from
 * LargePic and finishes. Otherwise a non-empty LargePic is downloaded by the loadNewDetails task,
 * which stores it in the shared bitmap field and sizes img1 to the screen. Touches on img1 go to
 * onTouch, which drags and pinch-zooms the image through matrix and savedMatrix, using
 * SmallerThanIdentity, resetView and the isSecondImpression flag to refit it.
 */
package com.meltefen.fewacustomer;

import Model.FAQ;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.image.ImageDownloader;
import com.image.ImageLoader;

public class activity_news extends Activity implements OnTouchListener{
	activity_news parent ;
	
	// remember some things for zooming
    PointF start = new PointF();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private static final String TAG = "Touch";
	int newBmapWidth;
	int newBmapHeight;
	int zoomBmapWidth=0;
	int zoomBmapHeight=0;
	activity_news parentt;
	/**
	 * Text size in sp applied to txt2; the two size buttons keep it between 11 and 21 in steps of
	 * 2.
	 */
	float fontsize= 13;
	public ImageLoader imageLoader; 
    /**
     * Transform shown by img1 once it is in MATRIX scale type; it is rebuilt from savedMatrix on
     * every move so offsets and scales are not compounded.
     */
    Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a drag or pinch begins.
     */
    Matrix savedMatrix = new Matrix();
    
    /**
     * Current gesture: DRAG after one finger goes down, ZOOM after a second finger lands more than
     * 5 px away, NONE after any finger lifts.
     */
    int mode = NONE;
    ImageView img1;
    TextView txt2;
    /**
     * Written by loadNewDetails on a worker thread and read on the UI thread by onPostExecute and
     * resetView; stays null until the download returns, and also when it fails.
     */
    Bitmap bitmap;
	private ScaleGestureDetector SGD;
    PointF mid = new PointF();

	// remember some things for zooming
	float oldDist = 1f;
	/**
	 * Counts pinches begun since onCreate; the first pinch scales differently from later ones, see
	 * the ACTION_MOVE branch.
	 */
	int counterZoom =0;
	/**
	 * Set by resetView so that SmallerThanIdentity reports false right after a refit; cleared at
	 * the start of each touch event.
	 */
	boolean isSecondImpression = false;
	Boolean isVid;
	private float scale = 1f;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_news);
        imageLoader=new ImageLoader(getApplicationContext());
        parent = this;
        parentt = this;
        counterZoom=0;
        TextView info_small 	= (TextView)findViewById(R.id.info_small)	;
        TextView info_large 	= (TextView)findViewById(R.id.info_large)	;
        TextView signout 		= (TextView)findViewById(R.id.Lang)		;
        TextView Title 			= (TextView)findViewById(R.id.Title)		;
        
		// A missing extra yields false through the default value; the catch also falls back to
		// false if reading the intent throws.
		try {
			Intent i = getIntent();
			
			isVid = i.getBooleanExtra("isVid", false);
			}catch(Exception e)
			{isVid=false;}
		
		
		signout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try{
					// Clears the logged-in user before returning to LoginActivity, so the login
					// screen starts with no user set.
					GlobalVar.loggedInUser=null;
					
					Intent intent = new Intent();
		        	intent.setClass(parent, LoginActivity.class);
		        	finish();
		        	startActivity(intent);
		        	
				}catch(Exception er)
				{	Toast.makeText(parent.getApplicationContext()	,er.getMessage()	,Toast.LENGTH_LONG).show();}
			}
		});
		
        ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
		profile_goback.setOnClickListener(new OnClickListener()
        {
        	
			@Override
			public void onClick(View v) {
		         finish();
		         
			}

        });
        
        img1  = (ImageView)findViewById(R.id.img1)	;
        TextView txt1  = (TextView)findViewById(R.id.txt1)	;
        txt2  = (TextView)findViewById(R.id.txt2)	;
        TextView txt3  = (TextView)findViewById(R.id.txt3)	;
        
        info_small.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				// From the starting 13 this allows one step down to 11; at 11 the check fails, so
				// 11 is the floor.
				if(fontsize>=13)
				{fontsize=fontsize-2.0f; 
				txt2.setTextSize(fontsize);
				}
				}  catch(Exception er){}
			}
		});
		
        info_large.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				// Steps go 13, 15, 17, 19, 21; once fontsize reaches 21 the check fails, so 21 is
				// the ceiling.
				if(fontsize<21)
				{fontsize=fontsize+2.0f; 
				txt2.setTextSize(fontsize);
				} } catch(Exception er){}
			}
		});

        LinearLayout layout = (LinearLayout) findViewById(R.id.imageholder);
        
        img1.setScaleType(ScaleType.FIT_CENTER);
        // Routes touches on the image to onTouch below.
        img1.setOnTouchListener(this);
		TextView expand  = (TextView) findViewById(R.id.expand);
		expand.setVisibility(View.GONE);
		
		
		
		FAQ f=GlobalVar.faq;
        // The ?? and ## wrappers are markers that getformatted later replaces with styled spans,
        // so they do not appear on screen.
        txt1.setText("??"+f.Description+"??");
        txt2.setText("##"+f.Details+"##");
        
        // A 40-character title becomes its first 32 characters plus "..", 34 in all; a
        // 33-character title is shown whole.
        if (f.Title.length()>33)
        	Title.setText(f.Title.substring(0, 32)+"..");
        else
        	Title.setText(f.Title);
        
        
        if(isVid){
        	
        	img1.setVisibility(View.GONE);
        	
        	
        	String SrcPath = "rtsp://v5.cache1.c.youtube.com/CjYLENy73wIaLQnhycnrJQ8qmRMYESARFEIJbXYtZ29vZ2xlSARSBXdhdGNoYPj_hYjnq6uUTQw=/0/0/0/video.3gp";

        	VideoView myVideoView = (VideoView)findViewById(R.id.myvideoview);
        	myVideoView.setVisibility(View.VISIBLE);
        	myVideoView.setVideoURI(Uri.parse(SrcPath));
        	myVideoView.setMediaController(new MediaController(this));
        	myVideoView.requestFocus();

        	Intent intent = new Intent();
        	intent.setClass(parent, activity_video.class);
        	intent.putExtra("vidURL"	, f.LargePic);
        	intent.putExtra("vidURLTitle", f.Title);
        	
        	
       	 	try {
			             // In this branch LargePic is used as the id part of the watch address.
			             // The activity finishes after handing it to whatever app handles
			             // ACTION_VIEW; if starting it throws, the activity stays open and shows a
			             // toast.
			             Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
			                     Uri.parse("https://www.youtube.com/watch?v="+f.LargePic));
			             startActivity(browserIntent);
			             finish();
 			    } catch (Exception er)
 			    {
 			    	Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
 			    }
        	
        	  
        }
        
        // Reads the text back with its markers so getformatted can strip them and apply spans:
        // txt1 gets the ?? style and txt2 the ## style.
        CharSequence text  =txt1.getText();
        txt1.setText(getformatted(text));
        
        text  =txt2.getText();
        txt2.setText(getformatted(text));
        
       
        
        // When LargePic is empty after trimming and removeKsoapNullValue, the image and its
        // caption txt3 are hidden.
        if(GlobalVar.removeKsoapNullValue(f.LargePic.trim()).equals(""))
        {
        	img1.setVisibility(View.GONE);
        	txt3.setVisibility(View.GONE);
        }
        else {
    		// In video mode nothing is downloaded, since the branch above already used LargePic
    		// for the browser.
    		if(!isVid)
    		{
            	new loadNewDetails().execute(f.LargePic);
    	   
            }
        }
        
    }
    /**
     * Fits the bitmap to the display and keeps its aspect ratio by using the smaller ratio.
     * Example: a 600x400 bitmap on a 1080x1920 display gives xRatio 1.8 and yRatio 4.8, so it
     * becomes 1080x720. Requires bitmap to be loaded.
     */
    public void resetView()
    {
    	
    	img1.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    // Get the display dimensions so the image can be fitted to the screen
	    
    	DisplayMetrics displaymetrics = new DisplayMetrics();
        parent.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        
	    float bmapWidth = bitmap.getWidth();
	    float bmapHeight = bitmap.getHeight();
	    // Scale the new image to fit the smaller of the two sizes
	    float xRatio = (float) width / bmapWidth;
	    float yRatio = (float) height / bmapHeight;
	    float ratioMultiplier = xRatio;
		
	
		if (yRatio < xRatio)
			ratioMultiplier = yRatio;
		
	    newBmapWidth = (int) (bmapWidth * ratioMultiplier);
	    newBmapHeight = (int) (bmapHeight * ratioMultiplier);
	    
	    LayoutParams params = new LayoutParams(newBmapWidth, newBmapHeight);
	    img1.setLayoutParams(params);
	    // Makes the second SmallerThanIdentity check in the same touch event return false, so a
	    // refit happens at most once per event.
	    isSecondImpression  = true;
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast holds because img1 is the only view that registers this listener.
		ImageView view = (ImageView) v;
		// Clearing the flag lets SmallerThanIdentity inspect the matrix; if any scale is below 1,
		// resetView refits img1 and sets the flag again, so the second check passes and the event
		// is still handled.
		isSecondImpression=false;
			if(SmallerThanIdentity(matrix))
				resetView();
		
			if(!SmallerThanIdentity(matrix))
			
			{
				
								
					// Handle touch events here...
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// The action was masked with ACTION_MASK, so POINTER_DOWN and POINTER_UP match
					// whichever finger index caused them.
					case MotionEvent.ACTION_DOWN:
						savedMatrix.set(matrix);
						start.set(event.getX(), event.getY());
						mode = DRAG;
						
						break;
					
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						mode = NONE;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						oldDist = spacing(event);
						// A pinch only starts when the two fingers are more than 5 px apart, which
						// also keeps oldDist away from zero before it divides newDist.
						if (oldDist > 5f) {
							savedMatrix.set(matrix);
							midPoint(mid, event);
							mode = ZOOM;
							// MATRIX scale type is needed for setImageMatrix to take effect
							// instead of the FIT_CENTER layout.
							view.setScaleType(ScaleType.MATRIX);
							counterZoom++;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (mode == DRAG) {
							// Restarting from savedMatrix and translating by the total offset from
							// start keeps the image under the finger instead of adding up each
							// move's offset.
							matrix.set(savedMatrix);
							if(view.getLeft()>=-392){
							matrix.postTranslate(event.getX() - start.x, event.getY()
									 - start.y); // create the transformation in the matrix of points
							}
						} else if (mode == ZOOM) {
							// pinch zooming
							float newDist = spacing(event);
							Log.d(TAG, "newDist=" + newDist);
							if (newDist > 5f) {
								matrix.set(savedMatrix);
								// With oldDist 100 and newDist 150, scale is 1.5 relative to the
								// pinch start; later pinches apply it about the finger midpoint,
								// while the first adds 1 when newDist exceeds 300 and 5 otherwise
								// and scales about the top-left corner, so 1.5 becomes 6.5.
								float scale = (newDist / oldDist); // setting the scaling of the
																	// matrix...if scale > 1 means zoom in...if scale < 1 means zoom out
								if(counterZoom>1)
										matrix.postScale(scale, scale, mid.x, mid.y);
										
								else {
									if(newDist>300)
										matrix.postScale(scale+1.0f, scale+1.0f, 0,0);
									else matrix.postScale(scale+5.0f, scale+5.0f, 0,0);
								}
								Log.d(TAG, "scale=" + scale + ":width=" + view.getWidth() + ":" + (oldDist + newDist));
								
							}
						}
						break;
					}
					
										// Applied after every event, including DOWN and UP, so the
										// view always shows the current matrix.
										view.setImageMatrix(matrix);
			}
							
			
			// Returning true keeps the rest of the gesture coming to this listener.
			return true; // indicate event was handled
			
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		
			// Uses pointer indexes 0 and 1, so it is only called while two or more fingers are
			// down: on POINTER_DOWN and during a ZOOM move.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);

	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		// Fingers at (100,200) and (300,400) give a midpoint of (200,300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	public CharSequence getformatted(CharSequence text)
	{
		// Each setSpanBetweenTokens call styles only the first pair of its marker: ?? bold, 1.3x
		// and fewaWhite; ## 1.3x and fewaGreySeperator; $$ bold 1.5x; @@ 1.3x and fewaDarkBlue; !!
		// bold, 1.2x and fewaGreySeperator; %% 1.2x.
		text  =setSpanBetweenTokens(text,"??",new StyleSpan(Typeface.BOLD),new RelativeSizeSpan(1.3f)
				, new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaWhite)));
        text  =setSpanBetweenTokens(text,"##",                          new RelativeSizeSpan(1.3f),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator) ));
        text  =setSpanBetweenTokens(text,"$$",new RelativeSizeSpan(1.5f),new StyleSpan(Typeface.BOLD));
        text  =setSpanBetweenTokens(text,"@@",							      new RelativeSizeSpan(1.3f)
        		, new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaDarkBlue) ));
        text  =setSpanBetweenTokens(text,"!!",                            	  new RelativeSizeSpan(1.2f),new StyleSpan(Typeface.BOLD)
        		, new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator) ));
        text  =setSpanBetweenTokens(text,"%%",							      new RelativeSizeSpan(1.2f));
        text  =setSpanBetweenTokens(text,"%%",							      new RelativeSizeSpan(1.2f));
        return text;
	}
	public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs) {
	    // Start and end refer to the points where the span will apply
	    int tokenLen = token.length();
	    // If the token is absent, indexOf gives -1 and start becomes tokenLen - 1, so start > -1
	    // alone never rejects it; the missing pair is caught by end being -1.
	    int start = text.toString().indexOf(token) + tokenLen;
	    int end = text.toString().indexOf(token, start);

	    if (start > -1 && end > -1) {
	        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

	        // For "??Hi??" with token "??", start is 2 and end is 4, so the spans cover "Hi".
	        for (CharacterStyle c : cs)
	            ssb.setSpan(c, start, end, 0);

	        // Delete the tokens before and after the span
	        ssb.delete(end, end + tokenLen);
	        // The closing token is removed before the opening one so start and end still point at
	        // the right characters; SpannableStringBuilder shifts the spans left by tokenLen,
	        // leaving "Hi" styled at 0..2.
	        ssb.delete(start - tokenLen, start);
	        
	        text = ssb;
	    }
	    return text;
	}
	
	/**
	 * Index 0 is the x scale, 4 the y scale and 8 the last perspective value; after a zoom-out to
	 * 0.8 this returns true unless isSecondImpression is set, and the next touch refits the image.
	 */
	public boolean SmallerThanIdentity(Matrix m) {
	    if(!isSecondImpression)
	    {
	        float[] values = new float[9];
	        m.getValues(values);
	        return values[0]<1||values[4]<1||values[8]<1;// scaleX, scaleY and the perspective scale
	    }
	    else
	         return false;
           }
	/**
	 * The progress dialog appears as soon as the task object is created on the UI thread in
	 * onCreate; onPostExecute dismisses it on both the null and success paths.
	 */
	private class loadNewDetails extends AsyncTask<String, Void, String> {
		  ProgressDialog progress = ProgressDialog.show(parent, "Loading", "Please Wait", true);

		  loadNewDetails()
	      {}
	  
		  @Override
		  protected String doInBackground(String... params) {
			   // Fetches the picture here, off the UI thread; onPostExecute sizes and shows it.
			   String LargePic=params[0];
			   ImageDownloader im = new ImageDownloader();
			   // Stores the result in the shared bitmap field from the worker thread;
			   // onPostExecute reads it back on the UI thread.
			   bitmap = im.getImagefromURL(LargePic,300);
			   
			   return LargePic;
  		  }
		 
		  
		  @Override
		  protected void onProgressUpdate(Void... values) {
		   
		  }
		  
		  @Override
		  protected void onPostExecute(String LargePic) {
						   
			      // setImageBitmap runs before the null check, so a failed download leaves img1
			      // without an image and closes the dialog without resizing.
			      img1.setImageBitmap(bitmap);

			      if(bitmap==null) {progress.dismiss(); return ;}
			      
			      DisplayMetrics displaymetrics = new DisplayMetrics();
		          parent.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		          int height = displaymetrics.heightPixels;
		          int width = displaymetrics.widthPixels;
		          
			      float bmapWidth = bitmap.getWidth();
			      float bmapHeight = bitmap.getHeight();
			      // Scale the new image to fit the smaller of the two sizes
			      
			      float xRatio = (float) width / bmapWidth;
			      float yRatio = (float) height / bmapHeight;
		          float ratioMultiplier = xRatio;
			      
			
			      // Same fit as resetView, where the smaller ratio wins: 800x600 on a 720x1280
			      // display gives xRatio 0.9 and yRatio about 2.13, so img1 becomes 720x540.
			      if (yRatio < xRatio)
			    	  ratioMultiplier = yRatio;
			      
			      newBmapWidth = (int) (bmapWidth * ratioMultiplier);
			      newBmapHeight = (int) (bmapHeight * ratioMultiplier);
			      
			      
			      LayoutParams params = new LayoutParams(newBmapWidth, newBmapHeight);
			      img1.setLayoutParams(params);

			   
			   progress.dismiss();

		  }
	  
	   @Override
	   protected void onPreExecute() {
	    super.onPreExecute();
	   }
		  
	  
	 }
}

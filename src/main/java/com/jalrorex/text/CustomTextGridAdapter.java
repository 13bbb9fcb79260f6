/*
 * Renders short phrases as grid cells of randomly styled word stickers. The constructor fills the
 * phrase list, appends 95 color pairs to the static palette mColors and sets the static
 * mIsPlainText flag. The static ViewHolder reads both, so an adapter must exist before any cell is
 * arranged; with an empty palette, nextInt(0) throws. For each cell, getView splits the phrase on
 * spaces. ViewHolder.arrange then hides the six text views, styles one per word and applies one of
 * the arrageType rule sets. Every getView call draws fresh random choices, so a cell that is bound
 * again can change its look.
 */
package com.jalrorex.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrorex.ui.TempAdapter;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class CustomTextGridAdapter extends BaseAdapter{
	
	Context mContext;
	/**
	 * Phrases shown, one per cell; getCount, getItem and getStickerText all index into this list.
	 */
	private ArrayList<TextItem> mSMSList;
	public static String selected = null;
    public static String selectedTittle = null;
    public static Bitmap selecetdBmp = null;
    /**
     * Shared palette read by ViewHolder.arrageText. It is static and only appended to, so each
     * construction adds another 95 pairs; after two constructions it holds 190 entries, with each
     * pair twice.
     */
    public static ArrayList<ColorItem> mColors = new ArrayList<ColorItem>();
    /**
     * Static, so the most recently constructed adapter sets it for every ViewHolder. When true, a
     * cell gets one color pair, no background and the single-row layout.
     */
    public static boolean mIsPlainText = false; 
    /**
     * Background drawables keyed by list position and read in getView; a missing key gives null.
     */
    private HashMap<Integer, Drawable> mChache = new HashMap<Integer, Drawable>();
    
   
    /**
     * Opaque ARGB colors (alpha byte 0xff) used only to build the palette in the constructor.
     */
    int facebook    = 0xff3f5d7d;
    int seaGreen    = 0xff279b61;
    int skyBlue     = 0xff008ab8;
    int mehroon     = 0xffb0171f;
    int crimsonRed  = 0xffdc143c;
    int lightGreen  = 0xffa3e496;
    
    int lightSkyBlue  = 0xff95cae4;
    int niceRed       = 0xffcc3333;
    int niceYellow    = 0xffffcc33;
    int lightYellow   = 0xffffff7a;
    int lightPink     = 0xffffaeb9;
    int darkGreen     = 0xff006400;
    int parrotGreen   = 0xff76ee00;
    int gold          = 0xffffd700;
    int orange        = 0xffff7f00;
    
    /**
     * Drives the per-cell background choice; each ViewHolder keeps its own Random for styling.
     */
    private Random mRandom = new Random(); 
	/**
	 * text must be non-null. An empty string loads the 32 built-in phrases; any other text fills
	 * the list with 100 copies of itself.
	 */
	public CustomTextGridAdapter(Context c, String text, boolean isPLain) {
        mContext 			= c;
        // Set before any cell is drawn, because ViewHolder reads this static field during arrange.
        mIsPlainText = isPLain;
		mSMSList			= new ArrayList<TextItem>(); 		
		if(text.equals("")) {
			mSMSList.add(new TextItem("Wowww...Great.."));
			mSMSList.add(new TextItem("I like It.."));
			mSMSList.add(new TextItem("Just Awesome.."));
			mSMSList.add(new TextItem("Wonderfull"));
			mSMSList.add(new TextItem("Sexyyy.."));
			mSMSList.add(new TextItem("Just Beautiful"));
			mSMSList.add(new TextItem("Lovely.."));
			mSMSList.add(new TextItem("Must Watch"));
			mSMSList.add(new TextItem("Yo Babyy.."));
			mSMSList.add(new TextItem("Hii.. there?"));
			mSMSList.add(new TextItem("Hey What's Up?"));
			mSMSList.add(new TextItem("What A Joke?"));
			mSMSList.add(new TextItem("What's Up Buddy?"));
			mSMSList.add(new TextItem("How Are You?"));
			mSMSList.add(new TextItem("Lets Go To Party"));
			mSMSList.add(new TextItem("Good Morning!"));
			mSMSList.add(new TextItem("Good Night!"));
			mSMSList.add(new TextItem("OMG!!"));
			mSMSList.add(new TextItem("Whats the Plan?"));
			mSMSList.add(new TextItem("Happy Holidays"));
			mSMSList.add(new TextItem("Happy Weekend"));
			mSMSList.add(new TextItem("Saturday Night"));
			mSMSList.add(new TextItem("Thank You"));
			mSMSList.add(new TextItem("Bye Bye..."));
			mSMSList.add(new TextItem("LOL"));
			mSMSList.add(new TextItem("BRB"));
			mSMSList.add(new TextItem("I Like To Party"));
			mSMSList.add(new TextItem("WTF?!"));
			mSMSList.add(new TextItem("Pleaseee.."));
			mSMSList.add(new TextItem("Sorryy.."));
			mSMSList.add(new TextItem("I Miss You"));
			mSMSList.add(new TextItem("I Gonna Miss You"));
		} else {
			// 100 identical entries give 100 cells of the same text, each styled by its own random
			// draws in getView.
			for(int i=0; i<100; i++) {
				mSMSList.add(new TextItem(text));	
			}
		}
		
		// Each row adds one ColorItem. arrageText uses colorL and colorD as the text and shadow
		// colors, in either order depending on the word.
		mColors.add(new ColorItem(Color.WHITE,  Color.RED));
		mColors.add(new ColorItem(Color.WHITE,  Color.BLACK));
		mColors.add(new ColorItem(Color.WHITE,  Color.BLUE));
		mColors.add(new ColorItem(Color.WHITE,  facebook));
		mColors.add(new ColorItem(Color.WHITE,  mehroon));
		mColors.add(new ColorItem(Color.WHITE,  crimsonRed));
		mColors.add(new ColorItem(Color.WHITE,  niceRed));
		mColors.add(new ColorItem(Color.WHITE,  darkGreen));
		mColors.add(new ColorItem(Color.WHITE,  Color.DKGRAY));
		
		mColors.add(new ColorItem(Color.YELLOW, Color.RED));
		mColors.add(new ColorItem(Color.YELLOW, Color.BLACK));
		mColors.add(new ColorItem(Color.YELLOW, Color.BLUE));
		mColors.add(new ColorItem(Color.YELLOW, facebook));
		mColors.add(new ColorItem(Color.YELLOW, mehroon));
		mColors.add(new ColorItem(Color.YELLOW, crimsonRed));
		mColors.add(new ColorItem(Color.YELLOW, niceRed));
		mColors.add(new ColorItem(Color.YELLOW, darkGreen));
		mColors.add(new ColorItem(Color.YELLOW, Color.DKGRAY));
		
		mColors.add(new ColorItem(niceYellow,   Color.RED));
		mColors.add(new ColorItem(niceYellow,   Color.BLACK));
		mColors.add(new ColorItem(niceYellow,   Color.BLUE));
		mColors.add(new ColorItem(niceYellow,   facebook));
		mColors.add(new ColorItem(niceYellow,   mehroon));
		mColors.add(new ColorItem(niceYellow,   crimsonRed));
		mColors.add(new ColorItem(niceYellow,   niceRed));
		mColors.add(new ColorItem(niceYellow,   darkGreen));
		mColors.add(new ColorItem(niceYellow,   Color.DKGRAY));
		
	
		mColors.add(new ColorItem(mehroon, Color.BLACK));
		mColors.add(new ColorItem(mehroon, Color.BLUE));
		mColors.add(new ColorItem(mehroon, Color.GREEN));
		mColors.add(new ColorItem(mehroon, Color.DKGRAY));
		mColors.add(new ColorItem(mehroon, Color.CYAN));
		mColors.add(new ColorItem(mehroon, orange));
		mColors.add(new ColorItem(mehroon, gold));
		mColors.add(new ColorItem(mehroon, facebook));
		    
		mColors.add(new ColorItem(niceRed, Color.BLACK));
		mColors.add(new ColorItem(niceRed, Color.BLUE));
		mColors.add(new ColorItem(niceRed, Color.GREEN));
		mColors.add(new ColorItem(niceRed, Color.CYAN));
		mColors.add(new ColorItem(niceRed, orange));
		mColors.add(new ColorItem(niceRed, gold));
		
		mColors.add(new ColorItem(crimsonRed, Color.BLACK));
		mColors.add(new ColorItem(crimsonRed, Color.CYAN));
		mColors.add(new ColorItem(crimsonRed, orange));
		mColors.add(new ColorItem(crimsonRed, gold));
		
		mColors.add(new ColorItem(Color.RED, Color.BLACK));
		mColors.add(new ColorItem(Color.RED, Color.GREEN));
		mColors.add(new ColorItem(Color.RED, Color.CYAN));
		mColors.add(new ColorItem(Color.RED, orange));
		mColors.add(new ColorItem(Color.RED, gold));
		
		mColors.add(new ColorItem(Color.BLACK, Color.CYAN));
		
		mColors.add(new ColorItem(Color.GREEN, Color.BLACK));
		
		mColors.add(new ColorItem(Color.BLACK,  facebook));
		mColors.add(new ColorItem(Color.BLACK,  mehroon));
		mColors.add(new ColorItem(Color.BLACK,  crimsonRed));
		mColors.add(new ColorItem(Color.BLACK,  niceRed));
		mColors.add(new ColorItem(Color.BLACK,  darkGreen));
		mColors.add(new ColorItem(Color.BLACK,  orange));
		mColors.add(new ColorItem(Color.BLACK,  gold));
		
		mColors.add(new ColorItem(lightPink,  Color.RED));
		mColors.add(new ColorItem(lightPink,  Color.BLACK));
		mColors.add(new ColorItem(lightPink,  Color.BLUE));
		mColors.add(new ColorItem(lightPink,  facebook));
		mColors.add(new ColorItem(lightPink,  mehroon));
		mColors.add(new ColorItem(lightPink,  crimsonRed));
		mColors.add(new ColorItem(lightPink,  niceRed));
		mColors.add(new ColorItem(lightPink,  darkGreen));
		mColors.add(new ColorItem(lightPink,  Color.DKGRAY));
		
		mColors.add(new ColorItem(orange,  Color.RED));
		mColors.add(new ColorItem(orange,  Color.BLACK));
		mColors.add(new ColorItem(orange,  Color.BLUE));
		mColors.add(new ColorItem(orange,  facebook));
		mColors.add(new ColorItem(orange,  mehroon));
		mColors.add(new ColorItem(orange,  crimsonRed));
		mColors.add(new ColorItem(orange,  niceRed));
		mColors.add(new ColorItem(orange,  darkGreen));
		mColors.add(new ColorItem(orange, Color.DKGRAY));
		
		mColors.add(new ColorItem(parrotGreen,  Color.RED));
		mColors.add(new ColorItem(parrotGreen,  Color.BLACK));
		mColors.add(new ColorItem(parrotGreen,  Color.BLUE));
		mColors.add(new ColorItem(parrotGreen,  facebook));
		mColors.add(new ColorItem(parrotGreen,  mehroon));
		mColors.add(new ColorItem(parrotGreen,  crimsonRed));
		mColors.add(new ColorItem(parrotGreen,  niceRed));
		mColors.add(new ColorItem(parrotGreen,  darkGreen));
		mColors.add(new ColorItem(parrotGreen, Color.DKGRAY));
		
		mColors.add(new ColorItem(lightYellow,  Color.RED));
		mColors.add(new ColorItem(lightYellow,  Color.BLACK));
		mColors.add(new ColorItem(lightYellow,  Color.BLUE));
		mColors.add(new ColorItem(lightYellow,  facebook));
		mColors.add(new ColorItem(lightYellow,  mehroon));
		mColors.add(new ColorItem(lightYellow,  crimsonRed));
		mColors.add(new ColorItem(lightYellow,  niceRed));
		mColors.add(new ColorItem(lightYellow,  darkGreen));
		mColors.add(new ColorItem(lightYellow, Color.DKGRAY));
	}
	
	/**
	 * Returns the whole phrase at position, before the word split done in getView; a position
	 * outside 0..getCount()-1 throws IndexOutOfBoundsException.
	 */
	public String getStickerText(int position) {
		return mSMSList.get(position).mTitle; 
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
	    // A null convertView means there is no recycled cell: inflate text_item, cache its views
	    // in a new ViewHolder and store it as the tag. Otherwise reuse the tagged holder, whose
	    // layout rules arrange then rewrites.
	    if (convertView == null) {
	    	LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.text_item, null);
	        holder = new ViewHolder();
	        holder.mStickerTxt  		= (ImageView) convertView.findViewById(R.id.m_image);
	        holder.mContainer			= (RelativeLayout) convertView.findViewById(R.id.m_container);
	        // Indices 0..5 must follow m_text1..m_text6, because the layout rules anchor view i on
	        // view i-1 and pair it with mLPArr entry i.
	        holder.mTextArr.add(0, (TempAdapter)convertView.findViewById(R.id.m_text1));
	        holder.mTextArr.add(1, (TempAdapter)convertView.findViewById(R.id.m_text2));
	        holder.mTextArr.add(2, (TempAdapter)convertView.findViewById(R.id.m_text3));
	        holder.mTextArr.add(3, (TempAdapter)convertView.findViewById(R.id.m_text4));
	        holder.mTextArr.add(4, (TempAdapter)convertView.findViewById(R.id.m_text5));
	        holder.mTextArr.add(5, (TempAdapter)convertView.findViewById(R.id.m_text6));
	        // Must run after all six views are added, since it creates one LayoutParams per view
	        // in the same order.
	        holder.init();
	        
	        convertView.setTag(holder);
       } else {
            holder = (ViewHolder) convertView.getTag();
       }
	     
	    // Splits on single spaces, so "Lets Go To Party" gives four words: four views show and two
	    // stay GONE. Two adjacent spaces yield an empty word that still takes a view. Must be set
	    // before arrange, which reads it.
	    holder.stickerArr = mSMSList.get(position).mTitle.split(" ");
	    
	    // nextInt(156) yields 0..155, so each channel lies in 100..255.
	    int r = mRandom.nextInt(156) + 100;
	    int g = mRandom.nextInt(156) + 100;
	    int b = mRandom.nextInt(156) + 100;
	    
	    
        // Runs on every bind, so style and layout are re-randomized even for a recycled holder.
        holder.arrange();
        
        if(mChache.get(position) != null) {
        	
        }
       
       // About one bind in three, and never in plain-text mode, the container takes the drawable
       // cached for this position. The else branch clears the background so a recycled cell does
       // not keep one from another position.
       if(mRandom.nextInt(3) == 0 && !mIsPlainText) {
			holder.mContainer.setBackground(mChache.get(position));
		} else {
			holder.mContainer.setBackground(null);
		}
			
		return convertView;
	  }

	  /**
	   * Holds one cell's six word views with their LayoutParams; mTextArr.get(i) and mLPArr.get(i)
	   * always describe the same view.
	   */
	  static class ViewHolder {
		  private String[] stickerArr;
		  ImageView mStickerTxt;
		  ArrayList<TempAdapter> mTextArr = new ArrayList<TempAdapter>();
		  ArrayList<RelativeLayout.LayoutParams> mLPArr = new ArrayList<RelativeLayout.LayoutParams>();
		  RelativeLayout mContainer;
		  
		  private Random mRandom = new Random(); 
		  /**
		   * Attaches each params object once; the arrage methods later change these same objects
		   * in place rather than setting new ones.
		   */
		  public void init() {
			  for(int i=0; i<mTextArr.size(); i++) {
			  	mLPArr.add(new RelativeLayout.LayoutParams(
			  			android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
			  			android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			  	
			  	get(i).setLayoutParams(mLPArr.get(i));
			  }
		  }
		  
		  public void setVisibility(int v) {
			  for(int i=0; i<mTextArr.size(); i++) {
			  	mTextArr.get(i).setVisibility(v);
			  }
		  }
		  
		  public TempAdapter get(int i) {
			  return mTextArr.get(i);
		  }
		  
		  /**
		   * The value -1 is RelativeLayout.TRUE, so the given parent-relative verb is switched on
		   * for every view.
		   */
		  public void setRule(int flag) {
			  for(int i=0; i<mLPArr.size(); i++) {
				  mLPArr.get(i).addRule(flag, -1); 
			  }
		  }
		  
		  /**
		   * Adding a rule with value 0 unsets it. This clears the verbs the arrage methods set, so
		   * a recycled holder does not keep anchors from its previous layout.
		   */
		  private void removeRule(int i) {
			  mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			  mLPArr.get(i).addRule(RelativeLayout.CENTER_VERTICAL, 0);
			  mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, 0);
			  mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			  mLPArr.get(i).addRule(RelativeLayout.BELOW, 0);
			  mLPArr.get(i).addRule(RelativeLayout.ALIGN_LEFT, 0);
		  }
		  
		  /**
		   * Styles one view per word, in order, up to six. Extra words are dropped, and unused
		   * views keep the GONE state that arrange set.
		   */
		  private void arrageText() {
			  int j = 0;
			  // Starting pair; in mono-color mode it is used for every word.
			  ColorItem col = CustomTextGridAdapter.mColors.get(mRandom.nextInt(CustomTextGridAdapter.mColors.size()));
			  
			  // Either one color pair for the whole text or a new pair per word
			  boolean mMonoColor = true;
			  // Plain text is always mono-color. Otherwise nextInt(3) != 0 gives two chances in
			  // three of drawing a new pair for each word.
			  if(!CustomTextGridAdapter.mIsPlainText && mRandom.nextInt(3) != 0) {
					  mMonoColor = false;  
			  }
			   
			  for(String str: stickerArr) {
		  			if(j >= mTextArr.size())
		  				break;
		  			if(mMonoColor == false) 
		  				col = CustomTextGridAdapter.mColors.get(mRandom.nextInt(CustomTextGridAdapter.mColors.size()));
		  			
		  			// sh is 0 or 1 with equal odds; 0 selects size 33, 1 leaves size 25.
		  			int sh = mRandom.nextInt(2);
		  			get(j).setSize(25);
		  			if(sh == 0) {
		  				get(j).setSize(33);
		  			}
		  			
		  			// Only a multi-color word with sh 1 gets colorL as text over a colorD shadow;
		  			// every other word gets the reverse. A mono-color sticker therefore never
		  			// mixes the two orders.
		  			if(sh != 0 && mMonoColor == false) {
		  				get(j).setShadowRadius(5, 8, 8, col.colorD);
		  				get(j).setColor(col.colorL);
		  			} else {
		  				get(j).setShadowRadius(5, 8, 8, col.colorL);
		  				get(j).setColor(col.colorD);
		  			}
		  			
		  			get(j).init(str);
					get(j).setVisibility(View.VISIBLE);
					j++;
					
			  }
					
		  }
		  
		  /**
		   * Single row: each view sits right of the previous one and is centred vertically; a lone
		   * word is centred in the parent instead.
		   */
		  private void arrageType0() {
			  for(int i=0; i<mLPArr.size(); i++) {
				  removeRule(i);
				  if(i >0) {
					  mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, get(i-1).getId());
				  }
				  if(stickerArr.length == 1)
					  mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				  else
				  mLPArr.get(i).addRule(RelativeLayout.CENTER_VERTICAL, -1); 
			  }
		  }
		  
		  /**
		   * Vertical stack: each view sits below the previous one and is centred horizontally; a
		   * lone word is centred in the parent.
		   */
		  private void arrageType1() {
			  for(int i=0; i<mLPArr.size(); i++) {
				  removeRule(i);
				  if(i >0) {
					  mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i-1).getId());
				  }
				  if(stickerArr.length == 1)
					  mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				  else
				  mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL, -1); 
			  }
		  }
		  
		  /**
		   * Sets the same rules as arrageType1, so cases 1 and 2 in arrange both give the vertical
		   * stack.
		   */
		  private void arrageType2() {
			  for(int i=0; i<mLPArr.size(); i++) {
				  removeRule(i);
				  if(i >0) {
					  mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i-1).getId());
				  }
				  if(stickerArr.length == 1)
					  mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				  else
				  mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL, -1); 
				  
			  }
		  }
		  
		  /**
		   * Used for three-word phrases. View 0 keeps no position rule, so it sits at the parent's
		   * top-left. View 1 goes right of view 0 and view 2 below view 1, both with
		   * CENTER_HORIZONTAL. Views 3 to 5 get no rules.
		   */
		  private void arrageType3() {
			  for(int i=0; i<mLPArr.size(); i++) {
				  removeRule(i);
				  if(i == 1) {
					  mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, get(i-1).getId());
					  mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				  } else if(i == 2) {
					  mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i-1).getId());
					 mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL, -1); 
				  }
				  
				  if(stickerArr.length == 1)
					  mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				  
			  }
		  }
		  
		  /**
		   * Used for four-word phrases. Views 0 and 1 form the first row. View 2 goes below view 1
		   * with a 10-pixel left margin, and view 3 goes right of view 2 and below view 1, forming
		   * the second row.
		   */
		  private void arrageType4() {
			  for(int i=0; i<mLPArr.size(); i++) {
				  removeRule(i);
				  if(i == 1) {
					  mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, get(i-1).getId());
				  } else if(i == 2) {
					  mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i-1).getId());
					  mLPArr.get(i).addRule(RelativeLayout.ALIGN_LEFT, -1);
					  mLPArr.get(i).leftMargin = 10;
				  } else if(i == 3) {
					  mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, get(i-1).getId());
					  mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i-2).getId());
					  mLPArr.get(i).addRule(RelativeLayout.ALIGN_LEFT, -1);
				  }
				  if(stickerArr.length == 1)
					  mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				  
			  }
		  }
		  /**
		   * Order matters: hide all six views, let arrageText show and style one per word, then
		   * set the position rules.
		   */
		  public void arrange() {
			  setVisibility(View.GONE);
			  int type = 0;
			  arrageText();
			  
			  // An empty params list means init has not run; return before the layout methods
			  // index into it.
			  if(mLPArr.size() == 0) {
				  	setRule(RelativeLayout.CENTER_IN_PARENT);
				 	return;
			  }
			  
			  // Plain text always gets the single-row layout.
			  if(mIsPlainText) {
				  arrageType0();
				  return;
				}
			  
			  // Nine equally likely cases. A three-word phrase gets arrageType3 for cases 3, 5 and
			  // 7 (3 in 9), the stack for 1 and 2 (2 in 9) and the row otherwise (4 in 9). A
			  // four-word phrase gets arrageType4 for cases 4, 6 and 8. Any other length gets the
			  // stack 2 in 9 and the row 7 in 9.
			  type = mRandom.nextInt(9);
			  
			  switch (type) {
		    	case 0: {
		    		arrageType0();
		    		break;
		    		}
		    	case 1: {
		    		arrageType1();
		    		break;
		    	}
		    	case 2: {
		    		arrageType2();
		    		break;
		    	}
		    	// Falls back to the row unless the phrase has exactly three words.
		    	case 3: {
		    		if(stickerArr.length == 3)
		    			arrageType3();
		    		else 
		    			arrageType0();
		    		break;
		    	}
		    	// Falls back to the row unless the phrase has exactly four words.
		    	case 4: {
		    		if(stickerArr.length == 4)
		    			arrageType4();
		    		else 
		    			arrageType0();
		    		break;
		    	}
		    	case 5: {
		    		if(stickerArr.length == 3)
		    			arrageType3();
		    		else 
		    			arrageType0();
		    		break;
		    	}
		    	case 6: {
		    		if(stickerArr.length == 4)
		    			arrageType4();
		    		else 
		    			arrageType0();
		    		break;
		    	}
		    	case 7: {
		    		if(stickerArr.length == 3)
		    			arrageType3();
		    		else 
		    			arrageType0();
		    		break;
		    	}
		    	case 8: {	
		    		if(stickerArr.length == 4)
		    			arrageType4();
		    		else 
		    			arrageType0();
		    		break;
		    	}
		    	}
			  
		  }
	  }
	  
	  

	@Override
	public int getCount() {
		return mSMSList.size();
	}

	@Override
	public TextItem getItem(int position) {
		return mSMSList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; the list does not change after construction.
		return position; 
	}
}

/*
 * Holds static helpers that switch the system default input method, carry editor state across a
 * connection as JSON text, and capture screenshots. setContext must run before any method that
 * reads mContext, since every settings and input-manager call goes through it. cmdEnable4SIME and
 * cmdRestoreIME form a pair: the first makes the IME found by getMagicImeId the default and
 * records the previous default in mDefaultIME, and the second switches back to that record or to a
 * fallback. Each packet/unpacket pair encodes an object as a JSON array whose first element says
 * whether it was null, followed by its fields in a fixed order that both sides share.
 */
package com.android.server.conn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils {
	private static final String TAG ="Utils";
	public static final String S4_IME_KEYID_KEYWORDS = "com.lenovo.magicime"; //MagicIME id keyword
	public static final String BAIDU_IME_KEYID_KEYWORDS = "com.baidu";
	/**
	 * Shared static context, left null until setContext is called, so helpers called before that
	 * throw NullPointerException.
	 */
	private static Context mContext = null;
	public static final String TAG_DEFAULT_IME = "defaultIme";
	/**
	 * The single remembered IME to restore, read and written only under mLocker; null means
	 * nothing is recorded.
	 */
	private static String mDefaultIME = null;
	/**
	 * Guards mDefaultIME and serializes the switch and restore sequences. Java monitors are
	 * reentrant, so the record getter and setter can be called while cmdEnable4SIME or
	 * cmdRestoreIME already hold the lock.
	 */
	private static final Object mLocker = new Object();

	public static void setContext(Context context)
	{
		mContext = context;
	}

        public static boolean setSystemDefualtIME(String ImeId){
            return Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ImeId);
        }

        public static String getSystemDefualtIME(){
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        }
	
	public static String getMagicImeId()
	{
		return getImeId(S4_IME_KEYID_KEYWORDS);
	}
	
	public static String getBaiduImeId()
	{
		return getImeId(BAIDU_IME_KEYID_KEYWORDS);
	}

	/**
	 * Matches by substring, not equality, and returns the first hit in the order
	 * getInputMethodList gives. If several installed IMEs contain the keyword, only the first is
	 * ever used; the method returns null when none matches.
	 */
	public static String getImeId(String keywords)
	{
		Log.d(TAG, "getImeId");
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> imis = imm.getInputMethodList();
		String id = null;
		for(int i=0;i<imis.size();i++)
		{
		    InputMethodInfo imi = imis.get(i);
 	            if (imi.getId().contains(keywords))
			{
				id = imi.getId();
				return id;
			}
		}

		return null;
	}

	public static boolean isMagicImeCurrent()
	{		
		String magicIme = Utils.getImeId(Utils.S4_IME_KEYID_KEYWORDS);
		if (magicIme == null)
		{
			Log.w(TAG, "can't find MagicIME! nothing to do");
			return false;
		}
		else
		{
			try 
			{
				String curInputMethodId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
				// A null setting makes equalsIgnoreCase throw, and the catch below turns that into
				// a false result.
				if (curInputMethodId.equalsIgnoreCase(magicIme))
				{
					return true;
				}
			}
			catch (Exception e) 
			{
				Log.w(TAG, e.toString());
			}	
		}

		return false;
	}
	public static String getSystemDefautIme()
	{
		try 
		{
			return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		}
		catch (Exception e) 
		{
			Log.w(TAG, e.toString());
		}	
		return null;
	}

	/**
	 * Returns the first installed IME whose id lacks the S4_IME_KEYID_KEYWORDS keyword, or null if
	 * every one contains it.
	 */
	public static String getSystemImeExceptMagicIme()
	{
		InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> imis = imm.getInputMethodList();		
		for(int i=0;i<imis.size();i++)
		{
		    InputMethodInfo imi = imis.get(i);
 	            if (!imi.getId().contains(S4_IME_KEYID_KEYWORDS))
			{
				return imi.getId();
			}
		}

		return null;
	}
	/* editor start */
	public static String packetExtractedText(ExtractedText et)
	{
		// The layout is [isNull, flags, partialEndOffset, partialStartOffset, selectionEnd,
		// selectionStart, startOffset, text], with the end offsets placed before the start
		// offsets. A selection from 3 to 5 over "abc" therefore packs as [false, flags, ..., 5, 3,
		// startOffset, "abc"].
		JSONArray ja = new JSONArray();
		if (et == null) 
		{
			ja.put(true);
		}
		else 
		{
			ja.put(false);
			
			ja.put(et.flags);
			ja.put(et.partialEndOffset);
			ja.put(et.partialStartOffset);
			ja.put(et.selectionEnd);
			ja.put(et.selectionStart);
			ja.put(et.startOffset);
			ja.put(et.text);	
		}		

		Log.i(TAG, "ExtractedText:"+ja.toString());
		return ja.toString();
	}
	public static ExtractedText unpacketExtractedText(String str_json)
	{
		// Always returns an object, never null. A packed null or malformed JSON leaves a default
		// ExtractedText, and a short array leaves it partly filled up to the failing index.
		ExtractedText et = new ExtractedText();
			try {
				JSONArray ja = new JSONArray(str_json);
				int index = 0;
				// Fields are read with the same index sequence packetExtractedText writes them in,
				// so changing either order breaks the other.
				boolean isNULL = ja.getBoolean(index++);
				if (!isNULL)
				{
					et.flags = ja.getInt(index++);
					et.partialEndOffset= ja.getInt(index++);
					et.partialStartOffset= ja.getInt(index++);
					et.selectionEnd= ja.getInt(index++);
					et.selectionStart= ja.getInt(index++);
					et.startOffset = ja.getInt(index++);
					et.text = getStringOrNull(ja, index++);	
				}
                		else
                		{
                    			Log.i(TAG, "ExtractedText = null");
                		}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}

		return et;
	}
	/**
	 * The layout is the isNull flag, then seven ints (actionId through inputType), then four text
	 * fields (actionLabel, fieldName, hintText, privateImeOptions); unpacketEditorInfo reads them
	 * back by the same indexes.
	 */
	public static String packetEditorInfo(EditorInfo ei)
	{
		JSONArray ja = new JSONArray();
		if (ei == null)
		{
			ja.put(true);
		}
		else
		{
			ja.put(false);
			
			ja.put(ei.actionId);
			ja.put(ei.fieldId);
			ja.put(ei.imeOptions);
			ja.put(ei.initialCapsMode);
			ja.put(ei.initialSelEnd);
			ja.put(ei.initialSelStart);
			ja.put(ei.inputType);
			ja.put(ei.actionLabel);
			ja.put(ei.fieldName);
			ja.put(ei.hintText);
			ja.put(ei.privateImeOptions);
		}	

		Log.i(TAG, "EditorInfo:"+ja.toString());
		return ja.toString();
	}

	public static EditorInfo unpacketEditorInfo(String str_json)
	{
		// As with unpacketExtractedText, a packed null or a parse error yields a default
		// EditorInfo rather than null.
		EditorInfo ei = new EditorInfo();
			try {
				JSONArray ja = new JSONArray(str_json);
				int index = 0;
                boolean isNULL = ja.getBoolean(index++);
                if(!isNULL){
                    ei.actionId = ja.getInt(index++);
                    ei.fieldId = ja.getInt(index++);
                    ei.imeOptions = ja.getInt(index++);
                    ei.initialCapsMode = ja.getInt(index++);
                    ei.initialSelEnd = ja.getInt(index++);
                    ei.initialSelStart = ja.getInt(index++);
                    ei.inputType = ja.getInt(index++);
                    ei.actionLabel = getStringOrNull(ja, index++);
                    ei.fieldName = getStringOrNull(ja, index++);
                    ei.hintText = getStringOrNull(ja, index++);
                    ei.privateImeOptions = getStringOrNull(ja, index++);
                }
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}

		return ei;
	}

	/** A null packed by packetEditorInfo or packetExtractedText reads back as null, not "null". */
	private static String getStringOrNull(JSONArray ja, int index) throws JSONException
	{
		return ja.isNull(index) ? null : ja.getString(index);
	}
	/* editor end */

		public static Bitmap takeScreenShot(Activity activity){
   		 // 1..调用getWindow().getDecorView()方法获得DecorView对象
    		View view = activity.getWindow().getDecorView();
   		 // 2.调用decorview.setDrawingCacheEnabled(true);开启绘图缓存
   		 	view.setDrawingCacheEnabled(true);
   		 // 3.调用decorview.buildDrawingCache(); 生成缓存
    		view.buildDrawingCache();
   		 // 4.调用decorview中的getDrawingCache();来得到缓存的Bitmap
    		Bitmap bitmap = view.getDrawingCache();

   		 // 5.获得Rect对象
    		Rect frame = new Rect();

   		 // 6.调用decorView.getWindowVisibleDisplayFrame(frame);把应用区域的信息放入frame对象中
    		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

   		 // 7.获得状态栏高度
    		int statusBarHeight = frame.top;
    		// The crop covers the full display width from the status bar's bottom edge down. For
    		// example, a 1920-pixel-high display with frame.top 48 keeps rows 48 to 1919, a height
    		// of 1872.
    		int width = activity.getWindowManager().getDefaultDisplay().getWidth();

   		 // 8.调用Bitmap.createBitmap()来创建最终的Bitmap图片
    		Bitmap bitmap2 =Bitmap.createBitmap(bitmap, 0, statusBarHeight, width,
        								activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);

    		//9.禁止decorView图像缓存， 以释放资源。
    		view.destroyDrawingCache();

    		//10.返回bitmap2
   		 return bitmap2;
	}
	
	public static void savePic(Bitmap b, String strFileName) {  
      		try {  
            		FileOutputStream fos = new FileOutputStream(strFileName);  
            		if (null != fos) {  
                    		// PNG is lossless, so the quality value 90 has no effect.
                    		b.compress(Bitmap.CompressFormat.PNG, 90, fos);  
                    		fos.flush();  
                    		fos.close();  
            		}  
      		} catch (Exception e) {  
            		e.printStackTrace();  
      		}  
	}  
	
	/**
	 * Does nothing if the keyword IME is missing or is already the default, so the recorded IME is
	 * overwritten only when a real switch succeeds.
	 */
	public static void cmdEnable4SIME()
	{
		Log.v(TAG, "==>cmdEnable4SIME()");
		
		synchronized(mLocker)
		{
			String magicIme = Utils.getMagicImeId();
			if (magicIme == null)
			{
				Log.w(TAG, "can't find MagicIME! nothing to do");
			}
			else
			{
				try 
				{
					String curInputMethodId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
					if (!curInputMethodId.equalsIgnoreCase(magicIme))
					{
						Log.e("MagicSwitchIME", "cmdEnable4SIME - switchInputMethod to "+magicIme);
						boolean ret = Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, magicIme);
						if (ret)
						{
							Utils.setRecordDefaultIME(curInputMethodId);
						}
						else
						{
							Log.w(TAG, "fail to change MagicIme!");
						}
					}
				}
				catch (Exception e) 
				{
					Log.w(TAG, e.toString());
				}	
			}	
		}	
	}

	/**
	 * If the keyword IME is current, switches to the recorded IME, else to the IME found by the
	 * second keyword lookup, else to the first IME without the keyword, and clears the record on
	 * success. If it is not current, the current default is recorded instead, so a later call has
	 * a target.
	 */
	public static void cmdRestoreIME()
	{
		Log.v(TAG, "==>cmdRestoreIME()");
				
		synchronized(mLocker)
		{
			
			String magicIme = Utils.getMagicImeId();
			if (magicIme == null)
			{
				Log.w(TAG, "can't find MagicIME! nothing to do");
			}
			else
			{
				try 
				{
					String curInputMethodId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);	
					if (curInputMethodId.equalsIgnoreCase(magicIme))
					{
						String switchIme = getRecordDefaultIME();
						if (switchIme == null)
							switchIme = Utils.getBaiduImeId();
						if (switchIme == null)
						switchIme = Utils.getSystemImeExceptMagicIme();					

						// Checked only when assertions are enabled; otherwise a matching id is
						// written as is.
						assert(!magicIme.equalsIgnoreCase(switchIme)): "the IME will be switched must not be equal with MagicIme in cmdRestoreIME()";
						Log.e("MagicSwitchIME", "cmdRestoreIME - switchInputMethod to "+switchIme);
						// Prints the current call stack to standard error, showing which caller
						// requested the restore.
						Thread.dumpStack();
						boolean ret = Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, switchIme);
						if (ret)
						{
							Utils.setRecordDefaultIME(null);
						}
						else
						{
							Log.w(TAG, Settings.Secure.DEFAULT_INPUT_METHOD+":"+mDefaultIME+":"+ret);
						}		
					}
					else
					{
						Utils.setRecordDefaultIME(curInputMethodId);
					}
				}
				catch (Exception e) 
				{
					Log.w(TAG, e.toString());
				}	
			}
		}
	}	

	public static String getRecordDefaultIME()
	{
		synchronized(mLocker)
		{			
			return mDefaultIME;
		}
	}

	public static void setRecordDefaultIME(String ime)
	{
		synchronized(mLocker)
		{
			mDefaultIME = ime;
		}
	}	
}

/*
 * Reads a bundled XML resource once, on the first getInstance call, into two lists of NeedApp
 * entries: app tags with appSelf="yes" go to one list, all others to the other. The pull-parse
 * loop hands each start and end tag to handler methods. The start handler builds a NeedApp per app
 * tag, derives its channel value from the brand property and device name, and attaches following
 * device tags to the most recent app. The parse runs entirely inside the constructor, and errors
 * are printed, leaving whatever entries were built so far.
 */
package com.android.server.conntech.config;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import com.android.server.conntech.R;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConntechlConfig {
    private static final String TAG = "ConntechlConfig";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ConntechlConfig mConntechlConfig=null;
    /**
     * Used only during construction: opened, fully parsed, then closed.
     */
    private XmlResourceParser mParser;

    private ConntechlConfig(Context mContext){
        mParser =  mContext.getResources().getXml(R.xml.conntechconfig);
        this.parser();
        mParser.close();
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the Context passed to later
     * calls is ignored.
     */
    public static final synchronized ConntechlConfig getInstance(Context mContext){
        if(mConntechlConfig == null){
            mConntechlConfig = new ConntechlConfig(mContext);
        }
        return mConntechlConfig;
    }

    /**
     * Returns the live list, which stays null if no app-update tag was read.
     */
    public List<NeedApp> getNeedApps(){
        return needApps;
    }

    public List<NeedApp> getselfNeedApps(){
        return selfneedApps;
    }

    /**
     * Each event is handled before next() advances; an exception ends the loop, keeping entries
     * added before it.
     */
    private void parser(){
        try {
            int eventType = mParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType)                                         {
                    case XmlPullParser.START_DOCUMENT:
                        this.logDebug("parse xml start document");
                        break;
                    case XmlPullParser.START_TAG:
                        String startTag = mParser.getName();
                        this.logDebug("parse xml start tag  "+startTag);
                        // The attribute dump is built on every start tag; with debugging off it
                        // logs a fixed placeholder instead.
                        this.logDebug(this.debugAttributeValue(mParser));
                        this.onExecueStartTagEvent(mParser, startTag);
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = mParser.getName();
                        this.logDebug("parse xml end tag "+endTag);
                        this.onExecuteEndTagEvent(mParser, endTag);
                        break;
                }
                eventType = mParser.next();
            }
            this.logDebug("parse xml end document");
        }catch(Exception e){
           e.printStackTrace();
        }
    }

    private void logDebug(String msg){
        Log.d(TAG,msg);
    }


    private void logError(String msg){
        Log.e(TAG,msg);
    }

    /**
     * The initial parse runs in the constructor with the default true, so changing this afterwards
     * affects only later calls to debugAttributeValue.
     */
    public void setDebugInfor(boolean enable){
        openDeug = enable;
    }

    /**
     * For example, <app name="x" needVersionCode="3"> yields "Tag=app  name=x ; needVersionCode=3
     * ;  LineNumber:" followed by the parser's line number.
     */
    public String debugAttributeValue( XmlResourceParser parser){
        if(openDeug){
            StringBuilder sb = new StringBuilder();
            int attrCount = parser.getAttributeCount();
            sb.append("Tag="+parser.getName()+"  ");
            for(int i=0;i<attrCount;i++){
                sb.append(parser.getAttributeName(i)+"="+parser.getAttributeValue(i));
                sb.append(" ; ");
            }
            sb.append(" LineNumber:"+parser.getLineNumber());
            return sb.toString();
        }else{
            return "need open debug switch";
        }
    }
    /**
     * Only the app-update end tag does anything, logging how many non-self apps were collected.
     */
    protected void onExecuteEndTagEvent(XmlResourceParser parser, String tag){
        if("app-update".equals(tag)){
            Log.d(TAG,"needApps :"+needApps.size());
        }
        if("app".equals(tag)){

        }
        if("suppoertTv".equals(tag)){

        }
    }
    protected void onExecueStartTagEvent(XmlResourceParser parser, String tag) throws XmlPullParserException {
        if(tag.equals("conntechconfig")){
            Log.d(TAG,parser.getAttributeName(0)+"  "+parser.getAttributeValue(0));
        }
        // Each app-update tag replaces both lists and clears lastApp, so a second app-update block
        // discards entries from the first.
        if("app-update".equals(tag)){
            needApps = new ArrayList<>();
            selfneedApps = new ArrayList<>();
            lastApp = null;
        }
        if("app".equals(tag)){
            // Missing attributes keep these defaults; the version code stays -1 when absent or not
            // a valid integer.
            String pkgName="";
            String needVerisonName="";
            String appkey = "";
            String appSelf = "";
            String needChannel = "";
            int needVersionCode = -1;
            int attrCount = parser.getAttributeCount();
            for(int i=0;i<attrCount;i++){
                String name = parser.getAttributeName(i);
                String value = parser.getAttributeValue(i);
                // Only the name attribute is matched ignoring case; the others must match exactly.
                if("name".equalsIgnoreCase(name)){
                    pkgName = value;
                }else{
                    if("needVersionCode".equals(name)){
                        try{
                            needVersionCode = Integer.parseInt(value);
                        }catch(NumberFormatException e){
                            Log.e(TAG,"needVersionCode format error");
                            e.printStackTrace();
                        }
                    }
                    if("needVerisonName".equals(name)){
                        needVerisonName = value;
                    }
                    if("appKey".equals(name)){
                        appkey = value;
                    }
                    if("appSelf".equals(name)){
                        appSelf = value;
                    }
                    if("needChannel".equals(name)){
                        needChannel = value;
                    }
                }
            }
            NeedApp app = new NeedApp(pkgName,needVerisonName,needVersionCode,appkey);


            // A channel is set only when needChannel is exactly "yes", and the brand defaults to
            // Lenovo when the property is unset. With device "foo": Lenovo gives "" for self apps
            // and "foo" otherwise; any casing of Sharp gives "Sharp_foo"; brand "Acme" gives
            // "Acme_foo".
            String deviceValue = Build.DEVICE;
            if("yes".equals(needChannel)){
                String brand = SystemProperties.get("ro.product.brand", "Lenovo");
                Log.d("cfgdbg","brand:"+brand);
                if("Lenovo".equalsIgnoreCase(brand)){
                    if("yes".equalsIgnoreCase(appSelf)){
                        app.setChannelValue("");
                    }else{
                        app.setChannelValue(deviceValue);
                    }
                }else if("Sharp".equalsIgnoreCase(brand)){
                    app.setChannelValue("Sharp"+"_"+deviceValue);
                }else{
                    app.setChannelValue(brand+"_"+deviceValue);
                }
            }
            Log.d("cfgdbg","app "+app.getPkgName()+"  init from xml channel :"+app.getChannelValue());
            // Recorded before the list is chosen, so device tags attach to self and non-self apps
            // alike.
            lastApp = app;
            if("yes".equalsIgnoreCase(appSelf)){
                // The lists exist only after an app-update tag, so an app read before one is kept
                // as lastApp but added to neither list.
                if(selfneedApps!=null){
                    selfneedApps.add(app);
                }
            }else{
                if(needApps!=null){
                    needApps.add(app);
                }
            }
        }
        // Only the first attribute is checked, and the tag only logs when it is name="suppoertTv".
        if("device-fifter".equals(tag)){
            String name = parser.getAttributeName(0);
            String value = parser.getAttributeValue(0);
            if("suppoertTv".equals(value) && "name".equals(name)){
                Log.d(TAG,"device-fifter.......");
            }
        }
        if("device".equals(tag)){
            int attrCount = parser.getAttributeCount();
            String deviceName = "";
            for(int i=0;i<attrCount;i++){
                String name = parser.getAttributeName(i);
                String value = parser.getAttributeValue(i);
                if("deviceName".equalsIgnoreCase(name)){
                    deviceName = value;
                }
            }
            // A device tag is added to the enclosing app, the last one read in either list.
            // deviceName stays empty when the attribute is missing.
            if(lastApp != null){
                lastApp.addSupportTv(deviceName);
            }
        }
    }

    /**
     * Searches needApps only, not the self list; with duplicate package names the last match wins,
     * and no match returns null.
     */
    public NeedApp getNeedAppByPkgName(String pkgName){
        NeedApp pkgNameApp = null;
        for(NeedApp app : needApps){
            if(app.getPkgName()!= null && app.getPkgName().equals(pkgName)){
                pkgNameApp = app;
            }
        }
        return pkgNameApp;
    }


    private List<NeedApp> needApps;
    private List<NeedApp> selfneedApps;
    private NeedApp lastApp;



    /**
     * Defaults to on, so the parse in the constructor logs full attribute dumps.
     */
    private boolean openDeug = true;
}

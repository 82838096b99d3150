/*
 * Builds, in code, a settings screen for background notifications: an on/off switch, a vibrate
 * switch, a check interval list, and the start and end hours of the checking window. Each change
 * listener writes its value to the "cn.ralrotra.client931434_preferences" file by hand. The
 * PushType string decides which service the switch starts or stops: CheckNewService for "http" and
 * TuisongService for "socket". The interval list is only built and shown for "http", where a
 * change restarts CheckNewService.
 */
package cn.ralrotra.client931434;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import cn.ralrotra.push.TuisongService;

public class LocalSettingsActivity extends PreferenceActivity {
	
	 /**
	  * Interval labels, filled in onCreate because getString needs the resources; the label at
	  * index i names entryValues[i].
	  */
	 String[] entries = new String[0];
	 /**
	  * Check intervals in milliseconds, paired by index with entries: 300000 is 5 minutes and
	  * 7200000 is 2 hours.
	  */
	 final String[] entryValues = {"300000","1800000","3600000","7200000"};
	 /**
	  * Start hours 0 to 12 and end hours 13 to 24 serve as both labels and stored values, so any
	  * chosen start comes before any chosen end.
	  */
	 final String[] starttime = {"0","1","2","3","4","5","6","7","8","9","10","11","12"};
	 final String[] endtime = {"13","14","15","16","17","18","19","20","21","22","23","24"};
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         MyApplication.mApp.addActivity(this);
         entries = new String[]{getString(R.string.every)+"5"+getString(R.string.minutes),
        		 getString(R.string.every)+"30"+getString(R.string.minutes),
        		 getString(R.string.every)+"1"+getString(R.string.hour),
        		 getString(R.string.every)+"2"+getString(R.string.hour)
         };
         
         // entries must be set before this call, because the interval list takes them while the
         // hierarchy is built.
         setPreferenceScreen(createPreferenceHierarchy());
         // A transparent cache colour hint stops the list from flashing the default background
         // colour while scrolling.
         getListView().setBackgroundColor(Color.TRANSPARENT);
     	 getListView().setCacheColorHint(Color.TRANSPARENT);
     	 // This later call replaces the transparent background with contentbg, while the cache
     	 // colour hint stays transparent.
     	 getListView().setBackgroundColor(getResources().getColor(R.color.contentbg));

     }


     private PreferenceScreen createPreferenceHierarchy() {
         // Root
    	 PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
         
         // Defaults when nothing is stored: a 2 hour interval and a window from 7 to 20 o'clock.
         SharedPreferences prefs = getSharedPreferences("cn.ralrotra.client931434_preferences", MODE_PRIVATE);
         String interval = prefs.getString("interval", "7200000");
         String starttimeValue = prefs.getString("starttime", "7");
         String endtimeValue = prefs.getString("endtime", "20");
         // The BackgroundNotification string gives the switch's default, with "1" meaning on,
         // until a choice is stored.
         boolean bgnotification = this.getString(R.string.BackgroundNotification).equals("1");
         final CheckBoxPreference bgnotificationCK = new CheckBoxPreference(this);
         bgnotificationCK.setTitle(R.string.messagestring4);
         bgnotificationCK.setKey("bgnotification");
         bgnotificationCK.setDefaultValue(bgnotification);
         boolean newStatus = getPreferenceManager().getSharedPreferences().getBoolean("bgnotification",bgnotification);
         bgnotificationCK.setSummary((newStatus? getString(R.string.turnon):getString(R.string.turnoff)));
         bgnotificationCK.setChecked(newStatus);
         
                 
         final CheckBoxPreference vibrateCK = new CheckBoxPreference(this);
         vibrateCK.setTitle(R.string.noticevibration);
         vibrateCK.setKey("vibrate");
         vibrateCK.setDefaultValue(true);
         newStatus = getPreferenceManager().getSharedPreferences().getBoolean("vibrate",true);
         vibrateCK.setSummary((newStatus? getString(R.string.turnon):getString(R.string.turnoff)));
         vibrateCK.setChecked(newStatus);
        
         final ListPreference intervalList =new ListPreference(this);
         if (getString(R.string.PushType).equals("http")){
 	         intervalList.setTitle( R.string.checknewcontent );
	         intervalList.setKey("checknewcontent");
	         intervalList.setEntries(entries);
	         intervalList.setEntryValues(entryValues);
	         intervalList.setValue(interval);
	         // getEntry turns the stored value into its label, so "7200000" shows the 2 hour
	         // label.
	         intervalList.setSummary(intervalList.getEntry());
	         intervalList.setOnPreferenceChangeListener(
	        		 new Preference.OnPreferenceChangeListener() {
	        			 @Override
	        			 public boolean onPreferenceChange(Preference preference, Object newValue) {
	        				 int i;
	        				 // Only the first three values are compared; if none matches, i ends
	        				 // at 3, the last index, so "7200000" still gets the 2 hour label.
	        				 for( i=0;i<3;i++){
	        					 if(entryValues[i].equals(newValue))
	        						 break;
	        				 }
	        				 intervalList.setSummary(entries[i]);
	        				 SharedPreferences prefs = getSharedPreferences("cn.ralrotra.client931434_preferences", MODE_PRIVATE);
	        				 SharedPreferences.Editor editor = prefs.edit();
	        				 editor.putString("interval", (String)newValue);
	        				 editor.commit();
	        				 // Stopping and then starting CheckNewService makes it start afresh
	        				 // after the new interval has been committed.
	        				 if (getString(R.string.PushType).equals("http")){
	        					 stopService(new Intent(LocalSettingsActivity.this,CheckNewService.class));
	        					 startService(new Intent(LocalSettingsActivity.this,CheckNewService.class));
	        				 }
	        				 // Returning true lets the list also store newValue as its own value.
	        				 return true;
	        			 }
	        		 }        		 
   		     );
         }
	         
         final ListPreference startl =new ListPreference(this);
         startl.setTitle( R.string.checkstarttime );
         startl.setKey("starttime");
         startl.setEntries(starttime);
         startl.setEntryValues(starttime);
         startl.setValue(starttimeValue);
         // The summary is the hour followed by the o'clock string, for example "7" followed by
         // that text.
         startl.setSummary(starttimeValue+getString(R.string.oclock));
         startl.setOnPreferenceChangeListener(
        		 new Preference.OnPreferenceChangeListener() {
        			 @Override
        			 public boolean onPreferenceChange(Preference preference, Object newValue) {
        				 startl.setSummary((String)newValue+getString(R.string.oclock));

        				 SharedPreferences prefs = getSharedPreferences("cn.ralrotra.client931434_preferences", MODE_PRIVATE);
        				 SharedPreferences.Editor editor = prefs.edit();
        				 editor.putString("starttime", (String)newValue);
        				 editor.commit();
        				 return true;
        			 }
        		 }        		 
		        
		     );
     	  
         final ListPreference endl =new ListPreference(this);
         endl.setTitle( R.string.checkendtime );
         endl.setKey("endtime");
         endl.setEntries(endtime);
         endl.setEntryValues(endtime);
         endl.setValue(endtimeValue);
         endl.setSummary(endtimeValue+getString(R.string.oclock));
         endl.setOnPreferenceChangeListener(
        		 new Preference.OnPreferenceChangeListener() {
        			 @Override
        			 public boolean onPreferenceChange(Preference preference, Object newValue) {
        				 endl.setSummary((String)newValue+getString(R.string.oclock));
        				 SharedPreferences prefs = getSharedPreferences("cn.ralrotra.client931434_preferences", MODE_PRIVATE);
        				 SharedPreferences.Editor editor = prefs.edit();
        				 editor.putString("endtime", (String)newValue);
        				 editor.commit();
        				 return true;
        			 }
        		 }        		 
	        
	     );
                 
         // Turning the switch on starts the service that matches PushType, and turning it off
         // stops it; a PushType other than "http" or "socket" only updates the summary and the
         // stored flag.
         bgnotificationCK.setOnPreferenceChangeListener(
        		 new Preference.OnPreferenceChangeListener() {
        			 @Override
        			 public boolean onPreferenceChange(Preference preference, Object newValue) {
        				 SharedPreferences prefs = getSharedPreferences("cn.ralrotra.client931434_preferences", MODE_PRIVATE);
        				 SharedPreferences.Editor editor = prefs.edit();
        				 if((Boolean)newValue){
        					 if (getString(R.string.PushType).equals("http")){
        						 startService(new Intent(LocalSettingsActivity.this,CheckNewService.class));
        					 }
        				     if (getString(R.string.PushType).equals("socket")){
        				    	 startService(new Intent(LocalSettingsActivity.this, TuisongService.class));
          					 }
        					 bgnotificationCK.setSummary(getString(R.string.turnon));
        					 editor.putBoolean("bgnotification", true);
        					 editor.commit();
        				 }
        				 else{
        					 if (getString(R.string.PushType).equals("http")){
        						 stopService(new Intent(LocalSettingsActivity.this,CheckNewService.class));
        					 }
        					 if (getString(R.string.PushType).equals("socket")){
        						 stopService(new Intent(LocalSettingsActivity.this,TuisongService.class));
        					 }
        					 bgnotificationCK.setSummary(getString(R.string.turnoff));
        					 editor.putBoolean("bgnotification", false);
        					 editor.commit();
        				 }
        				 return true;
        			 }
        		 }        		 
   		     );
			         
         vibrateCK.setOnPreferenceChangeListener(
        		 new Preference.OnPreferenceChangeListener() {
        			 @Override
        			 public boolean onPreferenceChange(Preference preference, Object newValue) {
        				 vibrateCK.setSummary(((Boolean)newValue)? getString(R.string.turnon):getString(R.string.turnoff));
        				 SharedPreferences prefs = getSharedPreferences("cn.ralrotra.client931434_preferences", MODE_PRIVATE);
        				 SharedPreferences.Editor editor = prefs.edit();
        				 editor.putBoolean("vibrate", (Boolean)newValue);
        				 return true;
        			 }
        		 }        		 
		     );
			     
         // The order of addition is the order shown: switch, vibrate, interval (http only), start
         // hour, end hour.
         root.addPreference(bgnotificationCK);
         root.addPreference(vibrateCK);
		 if (getString(R.string.PushType).equals("http")){
			 root.addPreference(intervalList);
		 }
		 root.addPreference(startl);
         root.addPreference(endl);		 
         return root;
     }
}

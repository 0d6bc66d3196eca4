/*
 * Wraps the Facebook SDK for the extension. It toggles automatic app-event logging from an opt-out
 * flag, and it sends purchase, content-view, add-to-cart and checkout events through a single
 * AppEventsLogger. That logger is bound to the context's activity and is created the first time it
 * is needed. All calls come from the native function classes through FacebookSDKContext.
 */
package au.dorderix.mobile.ane.social.facebook;

import android.os.Bundle;
import android.util.Log;

import au.dorderix.mobile.ane.ExtensionContext;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookSDK 
{
	private ExtensionContext _context;
	private AppEventsLogger _logger;
	
	/**
	 * Creates the logger on first use, so any log method called before the activity exists fails
	 * here.
	 */
	private AppEventsLogger getLogger()
	{
		if( _logger == null )
			_logger = AppEventsLogger.newLogger( _context.getActivity() );
		
		return _logger;
	}
	
	public FacebookSDK(ExtensionContext extCtx)
	{
		_context = extCtx;
	}
	
	public void init( boolean optOutTrackingDefault )
	{
		Log.d("dorderix.FacebookSDK", "optOutTrackingDefault: " + optOutTrackingDefault);
		// The flag is inverted: opting out (true) turns automatic logging off.
		FacebookSdk.setAutoLogAppEventsEnabled( !optOutTrackingDefault );
		if( !optOutTrackingDefault )
		{
			// Only when tracking is allowed does it activate the app and report the current
			// activity as created and resumed.
			AppEventsLogger.activateApp( _context.getActivity().getApplication() );
			ActivityLifecycleTracker.onActivityCreated( _context.getActivity() );
			ActivityLifecycleTracker.onActivityResumed( _context.getActivity() );
		}
	}
	
	public void updateOptOutTracking( boolean optOutTracking )
	{
		Log.d("dorderix.FacebookSDK", "optOutTracking: " + optOutTracking);
		// Changes automatic logging only; it does not repeat the activation that init performs.
		FacebookSdk.setAutoLogAppEventsEnabled( !optOutTracking );
	}
	
	public void logPurchase( double amount, String currency )
	{
		Log.d("dorderix.FacebookSDK", "logPurchase:" + amount + "," + currency);
		// Negative amounts and a null currency are skipped, while zero is logged. An unknown
		// currency code makes Currency.getInstance throw to the caller.
		if( !( amount < 0 ) && currency != null )
		{
			getLogger().logPurchase( BigDecimal.valueOf( amount ), Currency.getInstance( currency ) );
		}
	}
	
	public void enableDebugging()
	{
		FacebookSdk.setIsDebugEnabled( true );
		FacebookSdk.addLoggingBehavior( LoggingBehavior.APP_EVENTS );
	}
	
	public void logItemView( String contentId, String contentType )
	{
		Log.d("dorderix.FacebookSDK", "logItemView( " + contentId + "," + contentType + " )" );
		
		Bundle data = new Bundle();
		
		// A null or empty id or type is left out of the bundle rather than sent as an empty value.
		if( contentId != null && contentId.length() > 0 )
			data.putString( "fb_content_id", contentId );
			
		if( contentType != null && contentType.length() > 0 )
			data.putString( "fb_content_type", contentType );
			
		getLogger().logEvent( "fb_mobile_content_view", data );

	}
	
	public void logItemAddedToCart( double amount, String contentType, String contentId, String currency )
	{
		Bundle bundle = new Bundle();
		// Unlike logItemView, null values are put into the bundle without any check.
		bundle.putString( "fb_content_type", contentType );
		bundle.putString( "fb_content_id", contentId );
		bundle.putString( "fb_currency", currency );

		getLogger().logEvent( "fb_mobile_add_to_cart", amount, bundle );
	}	
	
	public void logCheckoutInitiated( double amount, int num_items, String currency )
	{
		Bundle bundle = new Bundle();
		bundle.putInt( "fb_num_items", num_items );
		bundle.putString( "fb_currency", currency );
		getLogger().logEvent ("fb_mobile_initiated_checkout", amount, bundle);
	}	
	
	
	
}

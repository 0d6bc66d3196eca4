/*
 * Formats a millisecond timestamp, passed as an ActionScript Number, with the device's locale date
 * format taken from the application context. When the second argument is true, it adds the locale
 * time format after a space. Any failure, such as a missing argument, yields null.
 */
package au.dorderix.mobile.ane.util;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatterFormat implements FREFunction
{	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try {
			long time = (long)args[0].getAsDouble();
			boolean showTime = args[1].getAsBool();

			Date date = new Date(time);
	
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getActivity().getApplicationContext());
			if(showTime)
			{
				DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context.getActivity().getApplicationContext());
				return FREObject.newObject(dateFormat.format(date) + " " + timeFormat.format(date));
			}else
			{
				return FREObject.newObject(dateFormat.format(date));
			}
		}catch(Exception exception){}
		
		return null;
	}

}

/*
 * Bridge call that passes the first two arguments as ints and the third as a string to the
 * assistant's initialise method, then returns null; a bad or missing argument, or a failure inside
 * initialise, is dispatched as an exception.
 */
package au.dorderix.mobile.ane.imageassistant.functions;

import au.dorderix.mobile.ane.imageassistant.ImageAssistant;
import au.dorderix.mobile.ane.imageassistant.ImageAssistantContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitialiseFunction implements FREFunction 
{
	@Override
	public FREObject call(FREContext iContext, FREObject[] args) 
	{
		ImageAssistantContext context = (ImageAssistantContext)iContext;
		ImageAssistant assistant = context.getAssistant();
		
    	try 
    	{
    		assistant.initialise(args[0].getAsInt(), args[1].getAsInt(), args[2].getAsString());
		} 
    	catch (Exception e) 
    	{
    		context.dispatchException(e, "dorderix.InitialiseFunction");
		}

		return null;
	}
}

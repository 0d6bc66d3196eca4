package au.dorderix.mobile.ane.util;

import au.dorderix.util.FileUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitExtensionFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// Points FileUtil's temporary files at this app's cache directory.
		FileUtil.setTempDirectory(context.getActivity().getCacheDir());
		return null;
	}
}

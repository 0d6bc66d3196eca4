// Stand-in for the Adobe AIR runtime (not shipped with the app): the runtime's entry activity,
// a blank stage that forwards its results and lifecycle to AndroidActivityWrapper.
package air.com.adobe.appentry;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;

public class AppEntry extends Activity
{
	private AndroidActivityWrapper wrapper()
	{
		return AndroidActivityWrapper.GetAndroidActivityWrapper();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FrameLayout stage = new FrameLayout(this);
		stage.setBackgroundColor(Color.rgb(0x2B, 0x4C, 0x7E));
		setContentView(stage);
		wrapper().setActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		wrapper().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() { super.onRestart(); wrapper().onActivityStateChanged(ActivityState.RESTARTED); }

	@Override
	protected void onStart() { super.onStart(); wrapper().onActivityStateChanged(ActivityState.STARTED); }

	@Override
	protected void onResume() { super.onResume(); wrapper().onActivityStateChanged(ActivityState.RESUMED); }

	@Override
	protected void onPause() { super.onPause(); wrapper().onActivityStateChanged(ActivityState.PAUSED); }

	@Override
	protected void onStop() { super.onStop(); wrapper().onActivityStateChanged(ActivityState.STOPPED); }

	@Override
	protected void onDestroy() { super.onDestroy(); wrapper().onActivityStateChanged(ActivityState.DESTROYED); }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		wrapper().onConfigurationChanged(newConfig);
	}
}

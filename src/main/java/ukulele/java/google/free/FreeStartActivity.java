/*
 * Start activity of the free ukulele build, which hands StartActivity FreePhoneActivity as the
 * phone activity class and FreeTabletActivity as the tablet one.
 */
package ukulele.java.google.free;

import com.dradario.guitar.MainPhoneActivity;
import com.dradario.guitar.MainTabletActivity;
import com.dradario.guitar.StartActivity;

public class FreeStartActivity extends StartActivity 
{

	@Override
	protected final Class<? extends MainPhoneActivity> getPhoneActivityClass() 
	{
		return FreePhoneActivity.class;
	}
	
	@Override
	protected final Class<? extends MainTabletActivity> getTabletActivityClass() 
	{
		return FreeTabletActivity.class;
	}
}

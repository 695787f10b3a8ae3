package cn.ralvitor.ecalendarTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartActivityTest {

	@Test
	public void launchShowsThisMonth() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		TextView title = a.findViewById(R.id.titile_gre_ym);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
		TextView yi = a.findViewById(R.id.textView7);
		System.out.println("yi=" + yi.getText());
		assertTrue(yi.getText().length() > 0);
	}
}

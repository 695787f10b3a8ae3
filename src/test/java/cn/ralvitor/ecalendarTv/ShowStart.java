package cn.ralvitor.ecalendarTv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): launches StartActivity as the Android host would, waits for its
 * weather, saves target/start.png and prints the screen's texts. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowStart extends AppTest {

	@Test
	public void show() throws Exception {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		final TextView temperature = a.findViewById(R.id.textView_hightodaytemperature);
		waitFor(() -> temperature.getText().length() > 0);
		Thread.sleep(500);
		waitFor(() -> true);
		View root = a.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen texts:");
		for (String t : texts(root)) {
			System.out.println("  " + t);
		}
		System.out.println("Screenshot: target/start.png");
	}
}

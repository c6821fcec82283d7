package jp.co.veltedor.android.GameAppCommon;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import jp.co.veltedor.android.toyboxing3d2.GameAppActivity;
import jp.co.veltedor.android.toyboxing3d2.R;

/**
 * The start, run on its own (mvn test -Dtest=GameStart): starts GameAppActivity under Robolectric,
 * plays the device's part of creating and sizing the GL surface, saves a picture of the window as
 * target/start.png and prints which screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		GameAppActivity a = Robolectric.buildActivity(GameAppActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		a.mGLES2IF.onSurfaceCreated(null, null);
		a.mGLES2IF.onSurfaceChanged(null, a.mGLView.getWidth(), a.mGLView.getHeight());
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		int[] screens = {R.id.game_loading_layout, R.id.game_menu_layout, R.id.game_playing_layout, R.id.game_editing_layout};
		String[] names = {"loading", "menu", "playing", "editing"};
		for (int i = 0; i < screens.length; i++) {
			if (a.findViewById(screens[i]).getVisibility() == View.VISIBLE) {
				System.out.println("Screen shown: " + names[i] + " (picture: target/start.png)");
			}
		}
	}
}

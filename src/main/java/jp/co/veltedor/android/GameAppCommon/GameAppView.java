package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import jp.co.veltedor.android.gles2.GLES2IF;

/**
 * The OpenGL ES 2 view the engine draws into. Frames are drawn on request; touches reach the
 * engine only while they are enabled.
 */
public class GameAppView extends GLSurfaceView {
	private boolean mDrawStop;
	private boolean mEnabledTouches;

	public GameAppView(Context context, GLES2IF gles2if) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(gles2if);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setDrawStop(boolean drawStop) {
		mDrawStop = drawStop;
	}

	public boolean isDrawStop() {
		return mDrawStop;
	}

	public void setEnabledTouches(boolean enabled) {
		mEnabledTouches = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnabledTouches) {
			return false;
		}
		GLES2IF.TouchEvent(event.getActionMasked(), event.getX(), event.getY());
		return true;
	}
}

/*
 * Bridges Java and the native engine. Commands go out as static native methods, and the
 * GLSurfaceView.Renderer methods pass GL-thread callbacks to native code. report(), which native
 * code calls, moves each event onto the main thread and passes it to the callback registered by
 * the constructor. The callback and main handler are static, so the most recently constructed
 * instance's callback receives the reports. Wrappers that take a handler and runnable call native
 * code synchronously on the caller's thread and then post the runnable.
 */
package jp.co.veltedor.android.gles2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Java side of the native engine's JNI binding, and the renderer of the GameAppView.
 * A (Handler, Runnable) pair on a call posts the runnable to that handler once the call is done.
 */
public class GLES2IF implements GLSurfaceView.Renderer {
	static {
		// The library loads when the class is first used, before any native method can be called.
		System.loadLibrary("GameAppEngine");
	}

	/**
	 * What the engine reports back, always on the main thread.
	 */
	public interface GameAppIFCallback {
		void gameAppIFSurfaceCreated();
		void gameAppIFSurfaceChanged();
		void gameAppIFSetupFinished();
		void gameAppIFProgress(String message, float percent);
		void gameAppIFDocumentOpened(String path);
		void gameAppIFDocumentSaved(String path);
		void gameAppIFChangedSelectNode();
		void gameAppIFGameFinished(int result);
		void gameAppIFShowAd();
	}

	/**
	 * Static because report() is static and is called without an instance. Each construction
	 * replaces it.
	 */
	private static GameAppIFCallback sCallback;
	private static Handler sMainHandler;
	/**
	 * Read once from the constructing context and passed to native code on every surface change.
	 */
	private final float mDensity;

	public GLES2IF(Context context, GameAppIFCallback callback) {
		sCallback = callback;
		sMainHandler = new Handler(Looper.getMainLooper());
		mDensity = context.getResources().getDisplayMetrics().density;
		// The callback and handler are set before Init, so any report made during Init can be
		// posted.
		Init();
	}

	/**
	 * Entry the engine calls to report. what: 0 surface created, 1 surface changed, 2 setup finished,
	 * 3 progress (text, value 0..1), 4 document opened (text = path), 5 document saved (text = path),
	 * 6 selection changed, 7 round finished (value = 0, 1 or -1), 8 show ad.
	 */
	public static void report(final int what, final String text, final float value) {
		// Posting to the main looper runs the callbacks on the UI thread even when the engine
		// reports from the GL thread.
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The callback is read when the task runs, so the one registered at that moment is
				// used.
				GameAppIFCallback c = sCallback;
				switch (what) {
				case 0: c.gameAppIFSurfaceCreated(); break;
				case 1: c.gameAppIFSurfaceChanged(); break;
				case 2: c.gameAppIFSetupFinished(); break;
				case 3: c.gameAppIFProgress(text, value); break;
				case 4: c.gameAppIFDocumentOpened(text); break;
				case 5: c.gameAppIFDocumentSaved(text); break;
				case 6: c.gameAppIFChangedSelectNode(); break;
				// The float is truncated toward zero: 1.0 gives 1 and -1.0 gives -1.
				case 7: c.gameAppIFGameFinished((int)value); break;
				// Any what value outside 0 to 7 also ends up here.
				default: c.gameAppIFShowAd(); break;
				}
			}
		});
	}

	/**
	 * Does nothing if either argument is null. Otherwise the runnable is posted, not run inline,
	 * so it runs after the handler's already queued messages.
	 */
	private static void done(Handler handler, Runnable runnable) {
		if (handler != null && runnable != null) {
			handler.post(runnable);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Renderer callbacks run on the GL thread.
		SurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Width and height are in pixels. The density goes with them so native code can scale.
		SurfaceChanged(width, height, mDensity);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		DrawFrame();
	}

	public static void GameControl(int control, float value, Handler handler, Runnable runnable) {
		nativeGameControl(control, value);
		done(handler, runnable);
	}

	public static void GameControl2(int control, float param, float value, Handler handler, Runnable runnable) {
		nativeGameControl2(control, param, value);
		done(handler, runnable);
	}

	public static void SetSkyboxTexture(int index, Handler handler, Runnable runnable) {
		nativeSetSkyboxTexture(index);
		done(handler, runnable);
	}

	public static void SetGroundTexture(int index, Handler handler, Runnable runnable) {
		nativeSetGroundTexture(index);
		done(handler, runnable);
	}

	public static void ChangeViewType(Handler handler, Runnable runnable) {
		nativeChangeViewType();
		done(handler, runnable);
	}

	public static void AppEdit(Handler handler, Runnable runnable) {
		nativeAppEdit();
		done(handler, runnable);
	}

	/**
	 * The runnable is posted once nativeAppSave returns, separately from the document-saved report
	 * that native code sends through report().
	 */
	public static void AppSave(String path, Handler handler, Runnable runnable) {
		nativeAppSave(path);
		done(handler, runnable);
	}

	/**
	 * Called only from the constructor.
	 */
	private static native void Init();
	public static native void SurfaceCreated();
	public static native void SurfaceChanged(int width, int height, float density);
	public static native void DrawFrame();
	public static native void TouchEvent(int action, float x, float y);
	private static native void nativeGameControl(int control, float value);
	private static native void nativeGameControl2(int control, float param, float value);
	public static native float GetGameControlValue(int control, float param);
	public static native void SetDisplayQuality(int quality);
	public static native int GetDisplayQuality();
	public static native String AppFilePath();
	public static native void TmpPlaySound(String name, int a, int b, int c);
	public static native float GetDensity();
	public static native void StartAllTrain(boolean start);
	public static native void SetDefaultViewType();
	public static native void SetAutoRotate(boolean rotate);
	public static native boolean IsSetuped();
	private static native void nativeSetSkyboxTexture(int index);
	private static native void nativeSetGroundTexture(int index);
	private static native void nativeChangeViewType();
	public static native void SetNightMode(boolean night, boolean animated);
	public static native boolean GetNightMode();
	public static native boolean GetEditMode();
	public static native boolean IsModified();
	private static native void nativeAppEdit();
	public static native void AppNew();
	public static native void AppOpen(String path);
	private static native void nativeAppSave(String path);
}

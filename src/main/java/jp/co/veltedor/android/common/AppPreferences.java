/*
 * Stores and reads the game's settings through static methods over the default shared preferences,
 * one fixed key per setting, so no instance or set-up call is needed first. Each getter returns
 * its own default when its key is absent. Each setter writes with a synchronous commit, so a
 * following getter sees the new value. Setters for stage index, display quality and player count
 * remove the key for out-of-range input instead of storing it, so the next read falls back to the
 * default. Texture and appearance indices go through the shared int helpers and are stored
 * unchecked.
 */
package jp.co.veltedor.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
	// 最後にクリアしたステージインデックス
	private final static String PREF_LAST_CLEAR_GAME_STAGE_INDEX_KEY = "PREF_LAST_CLEAR_GAME_STAGE_INDEX_KEY";

	// サウンドエフェクト
	private final static String PREF_SOUND_EFFECT_KEY = "PREF_SOUND_EFFECT_KEY";
	
	// ドキュメントファイル
	private final static String PREF_DOCUMENT_FILE_PATH_KEY = "PREF_DOCUMENT_FILE_PATH_KEY";
	
	// 描画クオリティ
	private final static String PREF_DISPLAY_QUALITY_KEY = "PREF_DISPLAY_QUALITY_KEY";
	
	// プレイ人数
	private final static String PREF_NUMBER_OF_PLAYERS_KEY = "PREF_NUMBER_OF_PLAYERS_KEY";
	
	// 地面のテクスチャ
	private final static String PREF_GROUND_TEXTURE_INDEX = "PREF_GROUND_TEXTURE_INDEX";
	
	// スカイボックスのテクスチャ
	private final static String PREF_SKYBOX_TEXTURE_INDEX = "PREF_SKYBOX_TEXTURE_INDEX";
	
	// シーンオブジェクトの外見
	private final static String PREF_SCENE_APPEARANCE_INDEX = "PREF_SCENE_APPEARANCE_INDEX";
	
	// プレイヤーとスレイブの外見
	private final static String PREF_RAGDOLL_APPEARANCE_INDEX_0 = "PREF_RAGDOLL_APPEARANCE_INDEX_0";
	private final static String PREF_RAGDOLL_APPEARANCE_INDEX_1 = "PREF_RAGDOLL_APPEARANCE_INDEX_1";
	
	/**
	 * 最後にクリアしたステージインデックス
	 */
	public static int getLastClearGameStageIndex(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns -1 when nothing is stored, and the setter removes the key for any negative
		// index, so a cleared value and a never-set value both read as -1.
		return pref.getInt(PREF_LAST_CLEAR_GAME_STAGE_INDEX_KEY, -1);
	}
	
	/**
	 * 最後にクリアしたステージインデックス
	 */
	public static void setLastClearGameStageIndex(Context context, int index) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		if (editor != null) {
			// A negative index removes the key instead of storing it; e.g.
			// setLastClearGameStageIndex(ctx, -5) leaves getLastClearGameStageIndex returning -1.
			if (index >= 0) {
				editor.putInt(PREF_LAST_CLEAR_GAME_STAGE_INDEX_KEY, index);
			} else {
				editor.remove(PREF_LAST_CLEAR_GAME_STAGE_INDEX_KEY);
			}
			// commit writes synchronously, so this call blocks until the value is saved.
			editor.commit();
		}
	}
	
	/**
	 * サウンドエフェクトの有無
	 */
	public static boolean getSoundEffect(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Sound effects count as on until false has been stored.
		return pref.getBoolean(PREF_SOUND_EFFECT_KEY, true);
	}
	
	/**
	 * サウンドエフェクトの有無
	 */
	public static void setSoundEffect(Context context, boolean soundEffect) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		if (editor != null) {
			editor.putBoolean(PREF_SOUND_EFFECT_KEY, soundEffect);
			editor.commit();
		}
	}
	
	/**
	 * ドキュメントファイルパス
	 */
	public static String getDocumentFilePath(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns null until a path is saved; storing null through setDocumentFilePath acts as
		// removing the key, so the getter returns null again.
		return pref.getString(PREF_DOCUMENT_FILE_PATH_KEY, null);
	}
	
	/**
	 * ドキュメントファイルパス
	 */
	public static void setDocumentFilePath(Context context, String filePath) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		if (editor != null) {
			editor.putString(PREF_DOCUMENT_FILE_PATH_KEY, filePath);
			editor.commit();
		}
	}
	
	/**
	 * 描画クオリティ
	 */
	public static int getDisplayQuality(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// The default 2 lies inside the 0 to 3 range that the setter accepts.
		return pref.getInt(PREF_DISPLAY_QUALITY_KEY, 2);
	}
	
	/**
	 * 描画クオリティ
	 */
	public static void setDisplayQuality(Context context, int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		if (editor != null) {
			// Only 0 through 3 are kept; e.g. 4 removes the key, so getDisplayQuality then returns
			// 2.
			if ((0 <= value) && (value <= 3)) {
				editor.putInt(PREF_DISPLAY_QUALITY_KEY, value);
			} else {
				editor.remove(PREF_DISPLAY_QUALITY_KEY);
			}
			editor.commit();
		}
	}
	
	/**
	 * プレイ人数
	 */
	public static int getNumberOfPlayer(Context context) {
		// The default 7 equals the upper limit that the setter accepts.
		return getPrefIntValues(context, PREF_NUMBER_OF_PLAYERS_KEY, 7);
	}
	
	/**
	 * プレイ人数
	 */
	public static void setNumberOfPlayer(Context context, int playerNumber) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
		if (editor != null) {
			// Only 2 through 7 players are stored; e.g. 1 or 8 removes the key, and
			// getNumberOfPlayer then returns 7.
			if ((2 <= playerNumber) && (playerNumber <= 7)) {
				editor.putInt(PREF_NUMBER_OF_PLAYERS_KEY, playerNumber);
			} else {
				editor.remove(PREF_NUMBER_OF_PLAYERS_KEY);
			}
			editor.commit();
		}
	}
	
	/**
	 * 地面のテクスチャインデックスを取得
	 */
	public static int getGroundTextureIndex(Context context) {
		return getPrefIntValues(context, PREF_GROUND_TEXTURE_INDEX, 0);
	}
	
	/**
	 * 地面のテクスチャインデックスを保存
	 */
	public static void setGroundTextureIndex(Context context, int value) {
		// There is no range check here: any int, including a negative one, is kept and read back
		// unchanged.
		setPrefIntValues(context, PREF_GROUND_TEXTURE_INDEX, value);
	}
	
	/**
	 * スカイボックスのテクスチャインデックスを取得
	 */
	public static int getSkyboxTextureIndex(Context context) {
		return getPrefIntValues(context, PREF_SKYBOX_TEXTURE_INDEX, 0);
	}
	
	/**
	 * スカイボックスのテクスチャインデックスを保存
	 */
	public static void setSkyboxTextureIndex(Context context, int value) {
		setPrefIntValues(context, PREF_SKYBOX_TEXTURE_INDEX, value);
	}
	
	/**
	 * シーンのアピアランスインデックスを取得
	 */
	public static int getSceneAppearanceIndex(Context context) {
		return getPrefIntValues(context, PREF_SCENE_APPEARANCE_INDEX, 0);
	}
	
	/**
	 * シーンのアピアランスインデックスを保存
	 */
	public static void setSceneAppearanceIndex(Context context, int value) {
		setPrefIntValues(context, PREF_SCENE_APPEARANCE_INDEX, value);
	}
	
	/**
	 * プレイヤーのアピアランスインデックスを取得
	 */
	public static int getRagDollAppearanceIndex_0(Context context) {
		return getPrefIntValues(context, PREF_RAGDOLL_APPEARANCE_INDEX_0, 0);
	}
	
	/**
	 * プレイヤーのアピアランスインデックスを保存
	 */
	public static void setRagDollAppearanceIndex_0(Context context, int value) {
		setPrefIntValues(context, PREF_RAGDOLL_APPEARANCE_INDEX_0, value);
	}
	
	/**
	 * スレイブプレイヤーのアピアランスインデックスを取得
	 */
	public static int getRagDollAppearanceIndex_1(Context context) {
		return getPrefIntValues(context, PREF_RAGDOLL_APPEARANCE_INDEX_1, 0);
	}
	
	/**
	 * スレイブプレイヤーのアピアランスインデックスを保存
	 */
	public static void setRagDollAppearanceIndex_1(Context context, int value) {
		setPrefIntValues(context, PREF_RAGDOLL_APPEARANCE_INDEX_1, value);
	}
	
	// Int値を取得
	private static int getPrefIntValues(Context context, String prefKey, int defaultValue) {
		// Uses the context as passed rather than its application context, as the methods above do.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt(prefKey, defaultValue);
	}
	
	// Int値を保存
	private static void setPrefIntValues(Context context, String prefKey, int value) {
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (editor != null) {
			editor.putInt(prefKey, value);
			// Unlike the range-checked setters, this never removes the key, so the default given
			// to getPrefIntValues only applies before the first save.
			editor.commit();
		}
	}
}

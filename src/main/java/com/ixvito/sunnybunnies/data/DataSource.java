/*
 * Loads the level list from the levels.json asset and keeps the player's progress and sound
 * setting in SharedPreferences. The constructor parses every level, then sets each one's saved
 * lock state and star count on it, so each LevelData holds both layout and progress.
 * saveLevelSuccess updates the levels in memory and the stored values together, keyed by level
 * index. A missing or malformed file leaves an empty level list instead of an exception.
 */
package com.ixvito.sunnybunnies.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.util.Log;

import com.ixvito.sunnybunnies.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class DataSource {
    private static final String TAG = "DataSource";

    /**
     * Per-level keys get the index appended: level 2's stars are stored under starCount_2.
     */
    private static final String KEY_SOUND_ON = "isSoundOn" ;
    private static final String KEY_LOCKED = "isLocked_" ;
    private static final String KEY_STAR_COUNT = "starCount_" ;

    public LevelData[] levels ;

    private SharedPreferences preferences ;

    public DataSource(Context context){
        preferences = context.getSharedPreferences(context.getString(R.string.savedPref), Context.MODE_PRIVATE) ;

        // IOException covers a missing asset and JSONException a bad format or a missing required
        // key; either way readLevels returns nothing, so no level is kept.
        try {
            levels = readLevels(context.getAssets().open("levels.json")) ;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "levels.json: " + e.getMessage()) ;
            levels = new LevelData[0] ;
        }

        // the first level is open from the start
        for(int i = 0; i < levels.length; i++){
            // Locked by default except index 0, so with no saved data only the first level is
            // open; a saved unlock overrides the default.
            levels[i].isLocked = preferences.getBoolean(KEY_LOCKED + i, i > 0) ;
            levels[i].starCount = preferences.getInt(KEY_STAR_COUNT + i, 0) ;
        }
    }

    public boolean getIsSoundOn(){
        return preferences.getBoolean(KEY_SOUND_ON, true) ;
    }

    public void setIsSoundOn(boolean isSoundOn){
        // commit writes before returning.
        preferences.edit().putBoolean(KEY_SOUND_ON, isSoundOn).commit() ;
    }

    /**
     * Record a won level: its best star count is kept and the next level unlocked
     */
    public void saveLevelSuccess(int levelIndex, int starCount){
        SharedPreferences.Editor editor = preferences.edit() ;

        // Only a better result is written, so stored 3 with a new 2 keeps 3.
        if(starCount > levels[levelIndex].starCount){
            levels[levelIndex].starCount = starCount ;
            editor.putInt(KEY_STAR_COUNT + levelIndex, starCount) ;
        }
        // The last level has no next level to unlock.
        if(levelIndex + 1 < levels.length){
            levels[levelIndex + 1].isLocked = false ;
            editor.putBoolean(KEY_LOCKED + (levelIndex + 1), false) ;
        }
        // One commit for both changes; it may hold none when the stars are not better and this is
        // the last level.
        editor.commit() ;
    }

    private LevelData[] readLevels(InputStream inputStream) throws JSONException {
        // The \A delimiter makes next() return the whole stream as one token.
        Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A") ;
        JSONArray levelArray = new JSONArray(scanner.next()) ;
        scanner.close() ;

        LevelData[] result = new LevelData[levelArray.length()] ;
        for(int i = 0; i < result.length; i++){
            JSONObject levelObject = levelArray.getJSONObject(i) ;
            LevelData level = new LevelData() ;

            // getJSONArray, getJSONObject, getDouble and getInt throw on a missing key, so these
            // fields are required; only trees, read with optJSONArray, may be absent, and then
            // level.trees is not set here.
            JSONArray stars = levelObject.getJSONArray("successStars") ;
            level.successStars = new int[stars.length()] ;
            for(int j = 0; j < stars.length(); j++){
                level.successStars[j] = stars.getInt(j) ;
            }

            JSONObject areaSize = levelObject.getJSONObject("areaSize") ;
            level.areaSize = new PointF((float) areaSize.getDouble("x"), (float) areaSize.getDouble("y")) ;
            level.groundY = (float) levelObject.getDouble("groundY") ;
            level.minScale = (float) levelObject.getDouble("minScale") ;
            level.maxScale = (float) levelObject.getDouble("maxScale") ;
            level.startScale = (float) levelObject.getDouble("startScale") ;

            JSONObject slingShot = levelObject.getJSONObject("slingShot") ;
            level.slingShot = new SlingShotData((float) slingShot.getDouble("x"), (float) slingShot.getDouble("y")) ;

            JSONArray balls = levelObject.getJSONArray("balls") ;
            level.balls = new BallData[balls.length()] ;
            for(int j = 0; j < balls.length(); j++){
                // Each ball is a bare integer in the array, handed to BallData.
                level.balls[j] = new BallData(balls.getInt(j)) ;
            }

            JSONArray boxes = levelObject.getJSONArray("boxes") ;
            level.boxes = new BoxData[boxes.length()] ;
            for(int j = 0; j < boxes.length(); j++){
                JSONObject box = boxes.getJSONObject(j) ;
                level.boxes[j] = new BoxData((float) box.getDouble("x"), (float) box.getDouble("y"), box.getInt("type")) ;
            }

            JSONArray platforms = levelObject.getJSONArray("platforms") ;
            level.platforms = new PlatformData[platforms.length()] ;
            for(int j = 0; j < platforms.length(); j++){
                JSONObject platform = platforms.getJSONObject(j) ;
                level.platforms[j] = new PlatformData((float) platform.getDouble("x"), (float) platform.getDouble("y"), platform.getInt("type")) ;
            }

            JSONArray trees = levelObject.optJSONArray("trees") ;
            if(trees != null){
                level.trees = new TreeData[trees.length()] ;
                for(int j = 0; j < trees.length(); j++){
                    JSONObject tree = trees.getJSONObject(j) ;
                    level.trees[j] = new TreeData((float) tree.getDouble("x"), (float) tree.getDouble("y"), tree.getInt("type")) ;
                }
            }

            result[i] = level ;
        }
        return result ;
    }
}
